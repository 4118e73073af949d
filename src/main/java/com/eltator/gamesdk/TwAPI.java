/*
 * Singleton facade that the host activity drives. initSDK stores the activity and the callback,
 * copies the app and channel IDs from manifest meta-data into TwBaseInfo, starts AppLogUtils and
 * reports init result 0. login and pay build modal AlertDialogs whose button handlers call
 * TwServer or TwPayServer and report through the stored callback. initSDK must therefore run
 * before any other call, or mCallBack and mActivity are still null. onPause and onResume forward
 * the stored activity to AppLogUtils, and the other lifecycle hooks do nothing.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.net.TwPayServer;
import com.eltator.gamesdk.net.TwServer;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.AppLogUtils;

public class TwAPI {
	private static TwAPI instance;
	private Activity mActivity;
	private TwSDKCallBack mCallBack;

	/**
	 * Lazily creates the one shared instance. The method is synchronized so that two first calls
	 * cannot each create one.
	 */
	public static synchronized TwAPI getInstance() {
		if (instance == null) {
			instance = new TwAPI();
		}
		return instance;
	}

	public void setScreenOrientation(int orientation) {
	}

	public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack callBack) {
		mActivity = activity;
		mCallBack = callBack;
		// The + "" turns the meta-data int into the string that TwBaseInfo holds: 1001 in the
		// manifest becomes "1001", and an absent key becomes "0".
		TwBaseInfo.gAppId = TWHttpUtils.getIntFromMateData(activity, "ELTATOR_APPID") + "";
		TwBaseInfo.gChannelId = TWHttpUtils.getIntFromMateData(activity, "ELTATOR_CHANNELID") + "";
		AppLogUtils.init(activity);
		mCallBack.onInitResult(0);
	}

	/**
	 * Shows a non-cancelable account and password form. The user cannot leave it without a
	 * successful sign-in, because every refusal leads to a new form.
	 */
	public void login(final Activity activity) {
		final EditText account = new EditText(activity);
		account.setHint("\u8d26\u53f7");
		final EditText password = new EditText(activity);
		password.setHint("\u5bc6\u7801");
		// The text variation masks the password as it is typed.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		form.addView(account);
		form.addView(password);

		new AlertDialog.Builder(activity).setTitle("\u767b\u5f55").setView(form).setCancelable(false)
				.setPositiveButton("\u767b\u5f55", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						TwUser user;
						// A refused sign-in arrives as an IllegalArgumentException. Its message
						// becomes the toast, and login is called again because the button press
						// has already closed this dialog.
						try {
							user = TwServer.login(account.getText().toString(), password.getText().toString());
						} catch (IllegalArgumentException e) {
							ToastUtils.toastShow(activity, e.getMessage());
							login(activity);
							return;
						}
						// The uid is handed to AppLogUtils before the game hears about the login.
						AppLogUtils.setUserUniqueID(user.getUserID());
						mCallBack.onLoginResult(user);
					}
				}).show();
	}

	public void logout(Activity activity) {
		// Reports the fixed code 8 without contacting any server. The activity argument is not
		// used.
		mCallBack.onLogoutResult(8);
	}

	/**
	 * The dialog is titled with the product name and shows the amount in its message. It cannot be
	 * dismissed, so a result always reaches the callback through one of its two buttons.
	 */
	public void pay(Activity activity, final String orderId, final String productName, final int money) {
		new AlertDialog.Builder(activity).setTitle(productName).setMessage("\u91d1\u989d: " + money)
				.setCancelable(false)
				.setPositiveButton("\u652f\u4ed8", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// TwPayServer.pay runs only on confirm and yields 10 when it returns true
						// and 11 when it returns false. The cancel button below reports 33 without
						// calling it.
						mCallBack.onPayResult(TwPayServer.pay(orderId, productName, money) ? 10 : 11);
					}
				}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						mCallBack.onPayResult(33);
					}
				}).show();
	}

	/**
	 * Reports true at once, with no dialog and no cleanup.
	 */
	public void exit(Activity activity) {
		mCallBack.onExitResult(true);
	}

	/**
	 * Uses the activity stored by initSDK, not one passed in, so it depends on initSDK having run.
	 */
	public void onPause() {
		AppLogUtils.onPause(mActivity);
	}

	public void onResume() {
		AppLogUtils.onResume(mActivity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onRestart() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
