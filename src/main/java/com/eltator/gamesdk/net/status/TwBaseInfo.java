/*
 * Process-wide app and channel IDs held as strings. TwAPI.initSDK sets them from manifest
 * meta-data, and tests also write them directly.
 */
package com.eltator.gamesdk.net.status;

public class TwBaseInfo {
	public static String gAppId = "";
	// AppLogUtils reads it from onResume on, before TwAPI.initSDK fills it
	public static String gChannelId = "";
}
