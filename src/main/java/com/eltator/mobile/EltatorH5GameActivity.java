/*
 * Hosts an H5 game in a WebView and routes login, logout and payment through the TwAPI SDK.
 * onCreate builds the full-screen layout and WebView. On Android M and later it then asks for any
 * missing permissions before initSDK, and on older versions it initialises at once. The SDK's init
 * callback schedules login two seconds later. A successful login builds the game URL from the
 * user's id and token, loads it and hides the ready page. Page JavaScript calls back through the
 * "twAnd" bridge to log out or pay, and each activity lifecycle event is forwarded to TwAPI.
 */
package com.eltator.mobile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.h5.game.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EltatorH5GameActivity extends Activity {
	private int cnt;
	private RelativeLayout mReadyPage;
	/**
	 * onLoginResult appends query parameters straight after this prefix, so it must keep its
	 * trailing "?".
	 */
	private final String basicGameUrl = "https://www.h5game.example/api/h5/inGame.php?";
	private int mWebCnt;
	private WebView mWebView;
	/**
	 * Gets each URL passed to shouldOverrideUrlLoading, except those containing the payment path
	 * tested there.
	 */
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();

	/**
	 * Runtime permissions checked on Android M and later; checkNeedPermissionState copies the ones
	 * not yet granted into mPermissionList.
	 */
	String[] permissions = new String[] {
			Manifest.permission.READ_EXTERNAL_STORAGE,  
			Manifest.permission.WRITE_EXTERNAL_STORAGE,  
			Manifest.permission.READ_PHONE_STATE
	};
	List<String> mPermissionList = new ArrayList<String>();

	/**
	 * 检测权限状态
	 */
	private void checkNeedPermissionState() {
		// Cleared first so that a repeated check never keeps an entry that has since been granted.
		mPermissionList.clear();
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permissions[i]);
			}
		}
	}

	private void delaylogin() {

		// The task runs on the Timer's own thread, so login is posted back to the UI thread.
		// Cancelling the timer after its single run ends that thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new StartGame());
				timer.cancel();
			}
		}, 2000);

	}

	private void initSDK(Bundle savedInstanceState) {
		TwAPI.getInstance().setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
		// Every SDK result arrives through this callback, and onInitResult starts the login chain,
		// so anything that must happen before login has to come before initSDK.
		TwAPI.getInstance().initSDK(this, savedInstanceState, new TwSDKCallBack() {

			@Override
			public void onExitResult(boolean b) {

				// Positive button only closes the dialog; the neutral button finishes the activity
				// and then ends the process.
				new AlertDialog.Builder(EltatorH5GameActivity.this).setTitle("\u9000\u51fa\u6e38\u620f?")
						.setCancelable(true)
						.setPositiveButton("\u7ee7\u7eed\u6e38\u620f", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int i) {

								return;

							}

						}).setNeutralButton("\u9000\u51fa\u6e38\u620f", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								EltatorH5GameActivity.this.finish();
								System.exit(0);

							}
						}).show();
			}

			// 初始化回调
			@Override
			public void onInitResult(int result) {
				// The result code is not checked; login is scheduled whatever init reports.
				Log.i("eltator", "init success");
				delaylogin();
			}

			@Override
			public void onLoginResult(TwUser user) {
				// Example: appid 123, user "bob", id 42 and token t give basicGameUrl +
				// "appid=123&uname=bob&uid=42&sessionid=t". The log line below leaves out uname
				// and sessionid.
				String gameUrl = basicGameUrl + "appid=" + TwBaseInfo.gAppId + "&uname=" + user.getUsername()
						+ "&uid=" + user.getUserID() + "&sessionid=" + user.getToken();
				Log.i("twh5", "gameUrl = " + basicGameUrl + "appid=" + TwBaseInfo.gAppId + "&uid=" + user.getUserID());
				mWebView.setVisibility(View.VISIBLE);
				mReadyPage.setVisibility(View.GONE);
				mWebView.loadUrl(gameUrl);
			}

			@Override
			public void onLogoutResult(int result) {
				// Only code 8 is handled. It shows the ready page again, replaces the game page
				// with about:blank and restarts login, which leads back to onLoginResult. Other
				// codes are ignored.
				switch (result) {
					case 8:
						Log.i("twh5", "onLogoutResult success");
						mReadyPage.setVisibility(View.VISIBLE);
						mWebView.loadUrl("about:blank");
						TwAPI.getInstance().login(EltatorH5GameActivity.this);

						break;
				}
			}

			@Override
			public void onPayResult(int result) {
				// Codes 10, 11 and 33 each show their own toast; any other code shows nothing.
				switch (result) {

					case 10:
						ToastUtils.toastShow(EltatorH5GameActivity.this, "\u652f\u4ed8\u6210\u529f");
						break;
					case 11:
						ToastUtils.toastShow(EltatorH5GameActivity.this, "\u652f\u4ed8\u5931\u8d25");
						break;
					case 33:
						ToastUtils.toastShow(EltatorH5GameActivity.this, "\u652f\u4ed8\u53d6\u6d88");
						break;
					default:
						break;
				}
			}
		});
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initwebview() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)// 仅对4.2及以上版本有效
		{
			mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}

		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		mWebView.getSettings().setDomStorageEnabled(true);
		// Runs after the WebView is found and before any page loads, so every request carries the
		// version suffix.
		setUa();

		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes WebInterface to page JavaScript as twAnd. Bridge methods are called on a WebView
		// background thread, which is why each one posts its work to the UI thread.
		mWebView.addJavascriptInterface(new WebInterface(), "twAnd");
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView webView, String url) {
				if (cnt == 0) {
					cnt++;
				}
				if (mWebCnt > 0) {
					mWebCnt = 0;
					return;
				}
				if (url.equals(basicGameUrl)) {
					mWebCnt++;
				}
				super.onLoadResource(webView, url);
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				Log.i("X5webview", "load finish");
				// After logout loads about:blank, this check leaves the ready page visible; only a
				// real page hides it.
				if (!TextUtils.isEmpty(webView.getUrl()) && !webView.getUrl().equals("about:blank")) {
					mReadyPage.setVisibility(View.GONE);
				}
				super.onPageFinished(webView, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every branch returns true, so the WebView never navigates on its own. An
				// alipays: URL opens an external app via ACTION_VIEW, a URL containing "weixin"
				// opens TwWebReActivity with the URL as "pay_url", and any other URL is loaded
				// here. The alipays check runs first, so an alipays URL that also contains
				// "weixin" takes the first path.
				if (!url.contains("/Payment/WeiXinH5")) {
					loadHistoryUrls.add(url);
				}
				if (parseAlipayScheme(url)) {
					// If the app for the scheme is not installed, a toast is shown and the URL is
					// dropped, so the current page stays.
					if (!Util.isAppInstalled(EltatorH5GameActivity.this, "com.eg.android.AlipayGphone")) {
						Toast.makeText(EltatorH5GameActivity.this, "\u60a8\u5c1a\u672a\u5b89\u88c5\u652f\u4ed8\u5b9d", Toast.LENGTH_LONG).show();
					} else {
						Uri alipayUrl = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, alipayUrl);
						startActivity(intent);
					}
				} else if (!url.contains("weixin")) {
					view.loadUrl(url);
				} else {
					// Same rule as above: without the app installed, the payment URL is dropped
					// after a toast.
					if (!Util.isAppInstalled(EltatorH5GameActivity.this, "com.tencent.mm")) {
						Toast.makeText(EltatorH5GameActivity.this, "\u60a8\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1", Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(EltatorH5GameActivity.this, TwWebReActivity.class);
						intent.putExtra("pay_url", url);
						startActivity(intent);
					}
				}
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient());
	}

	private boolean parseAlipayScheme(String scheme) {
		boolean isAlipayScheme = false;
		// Matches the text anywhere in the URL, not only as its scheme prefix.
		if (scheme.contains("alipays:")) {
			isAlipayScheme = true;
		} else {
			Log.i("pay", "alipay return fasle ");
		}
		return isAlipayScheme;
	}

	private void requestPermissons(Bundle savedInstanceState) {
		// An empty list means everything is granted, so the SDK starts now. Otherwise initSDK
		// waits for onRequestPermissionsResult with request code 1.
		if(mPermissionList.isEmpty()){
			initSDK(savedInstanceState);
		}else{
			ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 1);
		} 
	}

	private void setUa() {
		// 在ua末尾追加包的版本信息
		String ua = mWebView.getSettings().getUserAgentString();
		String vtw = "";
		try {
			// For versionName "1.2" and versionCode 3 this gives " TW_Webview(wzcq)/1.2.3". If the
			// package lookup fails, vtw stays empty and the user agent is unchanged.
			vtw = " TW_Webview(wzcq)/" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "."
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mWebView.getSettings().setUserAgentString(ua + vtw);
	}

	private void setWebviewBg() {
		// The drawable set next replaces this colour as the background.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setBackgroundResource(R.drawable.h5background);
	}

	private void testNoEltaTorLogin() {
		mWebView.setVisibility(View.VISIBLE);
		mReadyPage.setVisibility(View.GONE);
		mWebView
				.loadUrl("https://www.h5game.example/api/h5/inGame.php?appid=APP_ID&uname=testuser&uid=10000001&sessionid=SESSION_ID");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.i("twh5", "onBackPressed");
		TwAPI.getInstance().exit(EltatorH5GameActivity.this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		TwAPI.getInstance().onConfigurationChanged(newConfig);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must be called before setContentView, so window setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.game);
		// Both views must be found before setWebviewBg and initwebview, which use mWebView.
		mReadyPage = findViewById(R.id.tw_homepage_readypage);
		mWebView = findViewById(R.id.tw_tencent_webview);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setWebviewBg();
		initwebview();
		// Below M, permissions are granted at install time, so the SDK starts without a request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Log.i("twh5", "Build.VERSION.SDK_INT >= Build.VERSION_CODES.M");
			checkNeedPermissionState();
			requestPermissons(savedInstanceState);
		} else {
			Log.i("twh5", "Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
			initSDK(savedInstanceState);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		TwAPI.getInstance().onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is consumed here and passed to TwAPI.exit instead of the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("eltator", "onkeydown");
			TwAPI.getInstance().exit(EltatorH5GameActivity.this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	class StartGame implements Runnable {

		@Override
		public void run() {
			TwAPI.getInstance().login(EltatorH5GameActivity.this);

		}

	}

	class WebInterface {

		@JavascriptInterface
		public void logout() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TwAPI.getInstance().logout(EltatorH5GameActivity.this);
				}
			});
		}

		@JavascriptInterface
		public void pay(final String orderId, final String productName, final int money) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					TwAPI.getInstance().pay(EltatorH5GameActivity.this, orderId, productName, money);
				}
			});
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TwAPI.getInstance().onNewIntent(intent);
	}

	/**
	 * Like the other lifecycle overrides here, this calls super first and then forwards the same
	 * event to TwAPI.
	 */
	protected void onPause() {
		super.onPause();
		TwAPI.getInstance().onPause();
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 1:

			// Starts false for an empty result array, as when the request is cancelled, so initSDK
			// is not called then. Any single denial shows a toast and also leaves the SDK
			// uninitialised.
			boolean allGranted = grantResults.length > 0;
			for (int i = 0; i < grantResults.length; i++) {
				if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
					Toast.makeText(this, "\u8bf7\u524d\u5f80\u8bbe\u7f6e\u6743\u9650\u754c\u9762\u6279\u51c6\u6743\u9650\u518d\u91cd\u542f\u6e38\u620f", Toast.LENGTH_LONG).show();
					allGranted = false;
					break;
				}

			}
			if (allGranted) {
				// Passes null because the savedInstanceState from onCreate is not kept.
				initSDK(null);
			}
			break;

		default:
			break;
		}

	}

	protected void onRestart() {
		super.onRestart();
		TwAPI.getInstance().onRestart();
	}

	protected void onResume() {
		super.onResume();
		TwAPI.getInstance().onResume();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		TwAPI.getInstance().onSaveInstanceState(outState);
	}

	protected void onStart() {
		super.onStart();
		TwAPI.getInstance().onStart();
	}

	protected void onStop() {
		super.onStop();
		TwAPI.getInstance().onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		TwAPI.getInstance().onWindowFocusChanged(hasFocus);
	}

}
