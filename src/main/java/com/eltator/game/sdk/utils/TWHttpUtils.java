/*
 * Reads typed values from the application's manifest meta-data bundle. If the package lookup
 * fails, an empty bundle is used instead, so a lookup gives the type's default value.
 */
package com.eltator.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class TWHttpUtils {

	public static boolean getBooleanFromMateData(Context context, String name) {
		return getMetaData(context).getBoolean(name);
	}

	/**
	 * A missing key gives 0, which TwAPI.initSDK then turns into the string "0".
	 */
	public static int getIntFromMateData(Context context, String name) {
		return getMetaData(context).getInt(name);
	}

	private static Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return Bundle.EMPTY;
		}
	}
}
