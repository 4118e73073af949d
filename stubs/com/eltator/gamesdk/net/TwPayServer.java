/*
 * Stand-in for the SDK's billing service: no payment can be made here, so every order is unpaid.
 * Only a test's own call to setPaid changes that.
 */
package com.eltator.gamesdk.net;

import android.util.Log;

public class TwPayServer {
	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static boolean pay(String orderId, String productName, int money) {
		Log.i("twh5", "pay " + orderId + " " + productName + " " + money + " paid=" + paid);
		return paid;
	}
}
