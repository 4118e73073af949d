/* Stand-in for the AppLog library's TeaAgent: each call is one log line under the tag AppLog, and nothing is sent. */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TeaAgent {

	public static void init(TeaConfig config) {
		Log.i("AppLog", "init appName=" + config.appName + " channel=" + config.channel + " aid=" + config.aid);
	}

	public static void setDebug(boolean debug) {
		Log.i("AppLog", "setDebug " + debug);
	}

	public static void onPause(Context context) {
		Log.i("AppLog", "onPause");
	}

	public static void onResume(Context context) {
		Log.i("AppLog", "onResume");
	}

	public static void setUserUniqueID(String uid) {
		Log.i("AppLog", "setUserUniqueID " + uid);
	}

	public static void setHeaderInfo(Map commonOptions) {
		Log.i("AppLog", "setHeaderInfo " + commonOptions);
	}
}
