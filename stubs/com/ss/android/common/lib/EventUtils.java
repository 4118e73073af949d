/* Stand-in for the AppLog library's EventUtils: each event is one log line under the tag AppLog, and nothing is sent. */
package com.ss.android.common.lib;

import android.util.Log;

import java.util.Arrays;

/**
 * In the library, each of these calls reports a predefined event through AppLog. In this stub no
 * event is queued or counted, so a test can only check the log line.
 */
public class EventUtils {

	public static void setCheckout(String currencyType, String orderId, String reason, int realCurrencyAmount,
			boolean isVirtualCurrencyPayment, String realCurrencyType, String virtualCurrencyType, boolean isSuccess) {
		Log.i("AppLog", "setCheckout " + Arrays.asList(currencyType, orderId, reason, realCurrencyAmount,
				isVirtualCurrencyPayment, realCurrencyType, virtualCurrencyType, isSuccess));
	}

	public static void setPurchase(String currencyType, String orderId, String productId, int currencyAmount,
			String productCategory, String productName, boolean isSuccess, int io) {
		Log.i("AppLog", "setPurchase " + Arrays.asList(currencyType, orderId, productId, currencyAmount,
				productCategory, productName, isSuccess, io));
	}

	public static void setRegister(String registerType, boolean isSuccess) {
		Log.i("AppLog", "setRegister " + Arrays.asList(registerType, isSuccess));
	}

	public static void setAccessAcount(String accountType, boolean isSuccess) {
		Log.i("AppLog", "setAccessAcount " + Arrays.asList(accountType, isSuccess));
	}

	public static void setAccessPaymentChannel(String paymentChannel, boolean isSuccess) {
		Log.i("AppLog", "setAccessPaymentChannel " + Arrays.asList(paymentChannel, isSuccess));
	}

	public static void setAddCart(String currencyType, String productId, String productCategory, int productCount,
			boolean isSuccess) {
		Log.i("AppLog", "setAddCart " + Arrays.asList(currencyType, productId, productCategory, productCount, isSuccess));
	}

	public static void setLogin(String accountType, boolean isSuccess) {
		Log.i("AppLog", "setLogin " + Arrays.asList(accountType, isSuccess));
	}

	public static void setQuest(String questId, String questType, String questName, int questNo, boolean isSuccess,
			String questDescription) {
		Log.i("AppLog", "setQuest " + Arrays.asList(questId, questType, questName, questNo, isSuccess, questDescription));
	}

	public static void setUpdateLevel(int level) {
		Log.i("AppLog", "setUpdateLevel " + level);
	}

	public static void setViewContent(String contentType, String contentName, String topicName) {
		Log.i("AppLog", "setViewContent " + Arrays.asList(contentType, contentName, topicName));
	}
}
