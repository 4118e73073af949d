/* Stand-in for the AppLog library's AppLogNewUtils: each event is one log line under the tag AppLog, and nothing is sent. */
package com.ss.android.common.lib;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class AppLogNewUtils {

	public static void onEventV3(String eventName, JSONObject eventParam) {
		Log.i("AppLog", "onEventV3 " + eventName + " " + eventParam);
	}

	public static void onEventV3Bundle(String eventName, Bundle bundle) {
		Log.i("AppLog", "onEventV3Bundle " + eventName + " " + bundle);
	}
}
