/* Stand-in for the AppLog library's debug EventsSender: it keeps its host, logs it and the switch, and never connects anywhere. */
package com.ss.android.common.util;

import android.util.Log;

public class EventsSender {
	private static final EventsSender instance = new EventsSender();
	private String host;

	public static EventsSender inst() {
		return instance;
	}

	public void setHost(String host) {
		this.host = host;
		Log.i("AppLog", "EventsSender host " + host);
	}

	public void setSenderEnable(boolean senderEnable) {
		Log.i("AppLog", "EventsSender enable " + senderEnable + " host " + host);
	}
}
