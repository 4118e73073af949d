/*
 * Forwards app lifecycle, account and payment events to the TeaAgent/EventUtils analytics library,
 * but only when that is switched on. init reads manifest meta-data once and stores the result in
 * the static isAppLog flag. Every other forwarding method checks that flag and also requires
 * TwBaseInfo.gChannelId to equal "1"; otherwise it does nothing, so calls made before init, or on
 * another channel, are dropped. setDebug reads the debug meta-data key on its own and enables the
 * event sender when the key is set.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;
import com.ss.android.common.util.EventsSender;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.util.Map;

import org.json.JSONObject;

public class AppLogUtils {
	/**
	 * Keys of manifest meta-data entries, read through TWHttpUtils.
	 */
	public static final String ELTATOR_APPLOG = "ELTATOR_APPLOG";
	public static final String ELTATOR_JRTT_APPIID = "ELTATOR_JRTT_APPIID";
	public static final String ELTATOR_JRTTAPPLOG_DEBUG = "JRTTAPPLOG_DEBUG";
	/**
	 * Set only by init and false until init runs, so every forwarding method below is a no-op
	 * before then.
	 */
	private static boolean isAppLog = false;
	/**
	 * Shared by init and setDebug, and each overwrites it from the same meta-data key.
	 */
	private static boolean isDebug = false;

	public static void init(Context context) {

		isAppLog = TWHttpUtils.getBooleanFromMateData(context, ELTATOR_APPLOG);

		Log.i("eltator", "isAppLog=" + isAppLog);
		if (isAppLog) {

			// 未配置渠道号时默认使用 67
			String channelId = TWHttpUtils.getIntFromMateData(context,
					"ELTATOR_CHANNELID") == 0 ? 67 + ""
					: TWHttpUtils.getIntFromMateData(context,
							"ELTATOR_CHANNELID")
							+ "";

			// TeaAgent gets the channel string built above and the aid from ELTATOR_JRTT_APPIID.
			// For example, ELTATOR_CHANNELID set to 5 gives "5", and a value of 0 gives "67".
			TeaAgent.init(TeaConfigBuilder
					.create(context)
					.setAppName(CommonFunctionUtils.getAppName(context))
					.setChannel(channelId)
					.setAid(
							TWHttpUtils.getIntFromMateData(context,
									ELTATOR_JRTT_APPIID)).createTeaConfig());

			isDebug = TWHttpUtils.getBooleanFromMateData(context,
					ELTATOR_JRTTAPPLOG_DEBUG);
			Log.i("eltator", "AppLogUtils: init succ");

			// This class only ever passes true to TeaAgent.setDebug, so a false flag leaves
			// TeaAgent's debug setting as it was.
			if (isDebug) {
				TeaAgent.setDebug(true);
			}
		}

	}

	public static void onPause(Context context) {
		// Same gate as every method below: forwarded only when the channel is "1" and init has
		// enabled AppLog.
		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {
			Log.i("eltator", "AppLogUtils: onPause");
			TeaAgent.onPause(context);
		}

	}

	public static void onResume(Context context) {
		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {
			Log.i("eltator", "AppLogUtils: onResume");
			TeaAgent.onResume(context);
		}
	}

	public static void setCheckout(String currencyType,
			String orderId,
			String reason,
			int realCurrencyAmount,
			boolean isVirtualCurrencyPayment,
			String realCurrencyType, String virtualCurrencyType,
			boolean isSuccess) {

		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {
			Log.i("eltator", "AppLogUtils setCheckout");
			EventUtils
					.setCheckout(currencyType, orderId, reason,
							realCurrencyAmount, isVirtualCurrencyPayment,
							realCurrencyType, virtualCurrencyType,
							isSuccess);
		}
	}

	/**
	 * Unlike the other methods, this one ignores isAppLog and the channel. It only enables the
	 * event sender with a fixed host when the debug key is true, and nothing is changed when it is
	 * false.
	 */
	public static void setDebug(Context context) {
		isDebug = TWHttpUtils.getBooleanFromMateData(context,
				ELTATOR_JRTTAPPLOG_DEBUG);

		Log.i("eltator", "ELTATOR_JRTTAPPLOG_DEBUG = " + isDebug);

		if (isDebug) {

			EventsSender.inst().setHost("192.168.6.157:10304");
			EventsSender.inst().setSenderEnable(true);
		}
	}

	/**
	 * All arguments, including io, go unchanged and in the same order to EventUtils.setPurchase.
	 */
	public static void setPurchase(String currencyType,
			String orderId,
			String productId,
			int currencyAmount,
			String productCategory,
			String productName,
			boolean isSuccess, int io) {
		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {

			Log.i("eltator", "AppLogUtils setPurchase");
			EventUtils.setPurchase(currencyType, orderId, productId,
					currencyAmount, productCategory, productName, isSuccess, io);
		}
	}

	public static void setRegister(String registerType, boolean isSuccess) {

		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {
			Log.i("eltator", "AppLogUtils: setRegister=" + registerType);
			EventUtils.setRegister(registerType, isSuccess);
		}
	}

	public static void setUserUniqueID(String uid) {
		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {
			Log.i("eltator", "AppLogUtils: setUserUniqueID=" + uid);
			TeaAgent.setUserUniqueID(uid);
		}
	}

	/**
	 * These methods are protected and non-static, so they need an AppLogUtils instance or
	 * subclass, yet they read the same static flags as the static methods.
	 */
	protected void onEventV3(String eventName, JSONObject eventParam) {
		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {
			AppLogNewUtils.onEventV3(eventName, eventParam);
		}
	}

	protected void onEventV3Bundle(String eventName, Bundle bundle) {
		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {
			AppLogNewUtils.onEventV3Bundle(eventName, bundle);
		}
	}

	protected void setAccessAcount(String accountType, boolean isSuccess) {
		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {
			EventUtils.setAccessAcount(accountType, isSuccess);
		}
	}

	protected void setAccessPaymentChannel(String paymentChannel,
			boolean isSuccess) {
		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {
			EventUtils.setAccessPaymentChannel(paymentChannel, isSuccess);
		}
	}

	protected void setAddCart(String currencyType,
			String productId,
			String productCategory,
			int productCount,

			boolean isSuccess) {
		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {
			EventUtils.setAddCart(currencyType, productId, productCategory,
					productCount, isSuccess);
		}
	}

	protected void setHeaderInfo(Context context, Map commonOptions) {
		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {
			TeaAgent.setHeaderInfo(commonOptions);
		}
	}

	protected void setLogin(String accountType, boolean isSuccess) {
		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {
			EventUtils.setLogin(accountType, isSuccess);
		}
	}

	protected void setQuest(String questId,
			String questType,
			String questName,
			int questNo,
			boolean isSuccess, String questDescription) {
		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {
			EventUtils.setQuest(questId, questType, questName, questNo,
					isSuccess, questDescription);
		}
	}

	protected void setUpdateLevel(int level) {

		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {
			EventUtils.setUpdateLevel(level);
		}
	}

	protected void setViewContent(String contentType, String contentName,
			String topicName) {
		if (TwBaseInfo.gChannelId.equals("1") && isAppLog) {
			EventUtils.setViewContent(contentType, contentName, topicName);
		}
	}

}
