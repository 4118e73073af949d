/*
 * Robolectric tests for EltatorH5GameActivity. They start it with or without the three listed
 * permissions, wait for the login form, and sign in by filling the form's fields. They then check
 * the game WebView, the JavaScript bridge twAnd, the pay and back-key dialogs, link handling and
 * the AppLog lifecycle lines. Outcomes are read from log lines under the tags eltator and AppLog
 * and from the latest toast.
 */
package com.eltator.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.net.TwPayServer;
import com.eltator.gamesdk.net.TwServer;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.h5.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EltatorH5GameActivityTest {
	/**
	 * The activity is expected to request exactly these, with request code 1. start(true) grants
	 * them up front, after which init runs without waiting for onRequestPermissionsResult.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };

	/**
	 * setup() drives create, start, resume and visible, so onResume has already run when the
	 * controller is returned.
	 */
	private static ActivityController<EltatorH5GameActivity> start(boolean granted) {
		if (granted) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		}
		return Robolectric.buildActivity(EltatorH5GameActivity.class).setup();
	}

	/** Waits for a login form other than the one given (the SDK shows it 2 s after init). */
	private static AlertDialog awaitLoginForm(AlertDialog previous) throws InterruptedException {
		// Polls up to 60 rounds of 100 ms, about 6 s. Each round idles the main looper so that
		// queued work can show the form. It sleeps in real time, because the test for init expects
		// at least 1900 ms of wall time before the form appears.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// previous is skipped because after a refused sign-in the closed form may still be the
			// latest dialog. The title check makes sure it is the login dialog and not some other
			// AlertDialog.
			if (dialog != null && dialog != previous && dialog.isShowing()) {
				assertEquals("\u767b\u5f55", shadowOf(dialog).getTitle().toString());
				return dialog;
			}
			Thread.sleep(100);
		}
		// fail throws an AssertionError, so the return below is never reached, but Java still
		// requires it.
		fail("no login form");
		return null;
	}

	private static void signIn(AlertDialog form, String account, String password) {
		// Child 0 is the account field and child 1 is the password field, in the order TwAPI.login
		// adds them.
		LinearLayout fields = (LinearLayout) shadowOf(form).getView();
		((EditText) fields.getChildAt(0)).setText(account);
		((EditText) fields.getChildAt(1)).setText(password);
		// The click runs the form's handler, and idling then runs whatever it posted to the main
		// looper before the caller checks the result.
		form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WebView webView(EltatorH5GameActivity activity) {
		return activity.findViewById(R.id.tw_tencent_webview);
	}

	private static boolean logged(String tag, String text) {
		// Matches by substring against every line logged under the tag, so a fragment such as
		// "init success" is enough.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void install(String packageName) {
		// Registering a bare PackageInfo makes getPackageInfo for that name succeed instead of
		// throwing NameNotFoundException.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void startShowsTheReadyPageOverTheHiddenGameWebView() {
		EltatorH5GameActivity activity = start(false).get();
		WebView webView = webView(activity);

		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tw_homepage_readypage).getVisibility());
		assertEquals(View.GONE, webView.getVisibility());
		assertEquals(R.drawable.h5background, shadowOf(webView.getBackground()).getCreatedFromResId());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().getDomStorageEnabled());
		assertTrue(webView.getSettings().getUserAgentString().endsWith(" TW_Webview(wzcq)/1.0.1"));
		assertNotNull(shadowOf(webView).getJavascriptInterface("twAnd"));
	}

	@Test
	public void missingPermissionsAreRequestedAndOneRefusalStopsInit() {
		EltatorH5GameActivity activity = start(false).get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// All three permissions are asked for in one request with code 1, which the result call
		// below reuses.
		assertEquals(1, request.requestCode);
		assertEquals(PERMISSIONS.length, request.requestedPermissions.length);

		// Only the middle permission is refused, and that single refusal is enough to stop init
		// even though the others are granted.
		activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED });

		assertEquals("\u8bf7\u524d\u5f80\u8bbe\u7f6e\u6743\u9650\u754c\u9762\u6279\u51c6\u6743\u9650\u518d\u91cd\u542f\u6e38\u620f",
				ShadowToast.getTextOfLatestToast());
		assertFalse(logged("eltator", "init success"));
	}

	@Test
	public void grantingEveryPermissionStartsTheSdk() throws InterruptedException {
		EltatorH5GameActivity activity = start(false).get();
		// Before the permission result arrives, init must not have run.
		assertFalse(logged("eltator", "init success"));

		// All three granted under request code 1 lets init run and, about 2 s later, the login
		// form appear.
		activity.onRequestPermissionsResult(1, PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });

		assertTrue(logged("eltator", "init success"));
		awaitLoginForm(null);
	}

	@Test
	public void initReadsTheManifestStartsAppLogAndLogsInTwoSecondsLater() throws InterruptedException {
		// The time is taken before start so that the elapsed check covers the whole delay from
		// init to the form.
		long started = System.currentTimeMillis();
		start(true);

		// The test app's meta-data is expected to hold 1001 and 1, which initSDK stores as these
		// strings.
		assertEquals("1001", TwBaseInfo.gAppId);
		assertEquals("1", TwBaseInfo.gChannelId);
		assertTrue(logged("AppLog", "init appName=H5 Game channel=1 aid=160001"));
		assertTrue(logged("eltator", "init success"));
		// No dialog exists right after start, which shows the form is delayed rather than opened
		// during init.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		awaitLoginForm(null);
		// 1900 leaves a 100 ms margin below the 2 s delay.
		assertTrue(System.currentTimeMillis() - started >= 1900);
	}

	@Test
	public void signingInOpensTheGamePage() throws InterruptedException {
		EltatorH5GameActivity activity = start(true).get();
		signIn(awaitLoginForm(null), "alice", "secret");

		// The game URL carries appid from TwBaseInfo, uname as typed, the uid that TwServer
		// assigned, and a lowercase-hex session id.
		String url = shadowOf(webView(activity)).getLastLoadedUrl();
		assertTrue(url, url.matches("https://www\\.h5game\\.example/api/h5/inGame\\.php\\?appid=1001&uname=alice"
				+ "&uid=(\\d+)&sessionid=[0-9a-f]+"));
		// The uid is cut out of the URL so that the AppLog line is matched against the same value;
		// for example, uid=10000001 must appear as "setUserUniqueID 10000001".
		String uid = url.replaceAll(".*&uid=(\\d+)&.*", "$1");
		assertTrue(logged("AppLog", "setUserUniqueID " + uid));
		assertEquals(View.GONE, activity.findViewById(R.id.tw_homepage_readypage).getVisibility());
		assertEquals(View.VISIBLE, webView(activity).getVisibility());
	}

	@Test
	public void refusedSignInsToastAndShowTheFormAgain() throws InterruptedException {
		// Signing in once before the activity starts registers the account with the password
		// "right" and keeps its uid for the last check.
		String uid = TwServer.login("bob", "right").getUserID();
		EltatorH5GameActivity activity = start(true).get();
		AlertDialog form = awaitLoginForm(null);

		// An empty password is refused before any password comparison, with the empty-fields
		// message.
		signIn(form, "bob", "");
		assertEquals("\u8d26\u53f7\u548c\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", ShadowToast.getTextOfLatestToast());
		// Passing the old form makes the wait skip it and return the new form that login builds
		// after the refusal.
		form = awaitLoginForm(form);

		signIn(form, "bob", "wrong");
		assertEquals("\u5bc6\u7801\u9519\u8bef", ShadowToast.getTextOfLatestToast());
		form = awaitLoginForm(form);
		// Two refusals must leave the game page unloaded.
		assertNull(shadowOf(webView(activity)).getLastLoadedUrl());

		signIn(form, "bob", "right");
		// The accepted sign-in reuses the uid registered earlier, not a new one.
		assertTrue(shadowOf(webView(activity)).getLastLoadedUrl().contains("&uname=bob&uid=" + uid + "&"));
	}

	@Test
	public void logoutFromTheGamePageShowsTheReadyPageAndTheFormAgain() throws InterruptedException {
		EltatorH5GameActivity activity = start(true).get();
		AlertDialog form = awaitLoginForm(null);
		signIn(form, "carol", "secret");

		((EltatorH5GameActivity.WebInterface) shadowOf(webView(activity)).getJavascriptInterface("twAnd")).logout();

		// Calling the bridge's logout directly, as the page's JavaScript would, must show the
		// ready page, blank the game WebView and bring the form back.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tw_homepage_readypage).getVisibility());
		assertEquals("about:blank", shadowOf(webView(activity)).getLastLoadedUrl());
		// form is the pre-logout form, so the wait insists on a fresh one.
		awaitLoginForm(form);
	}

	@Test
	public void payFromTheGamePageIsConfirmedAndReported() throws InterruptedException {
		EltatorH5GameActivity activity = start(true).get();
		awaitLoginForm(null);
		EltatorH5GameActivity.WebInterface twAnd = (EltatorH5GameActivity.WebInterface) shadowOf(webView(activity))
				.getJavascriptInterface("twAnd");
		// Each round pairs a button with the toast it should produce: cancel, then confirm while
		// unpaid, then confirm while paid. Those rounds cover TwAPI.pay's codes 33, 11 and 10 in
		// turn.
		int[] buttons = { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_POSITIVE };
		String[] toasts = { "\u652f\u4ed8\u53d6\u6d88", "\u652f\u4ed8\u5931\u8d25", "\u652f\u4ed8\u6210\u529f" };
		try {
			for (int i = 0; i < buttons.length; i++) {
				// i == 2 holds only in the last round, so only that payment succeeds.
				TwPayServer.setPaid(i == 2);
				twAnd.pay("order" + i, "gems", 6);
				// TwAPI.pay's confirmation uses the product name as its title and puts the amount
				// in its message.
				AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals("gems", shadowOf(confirm).getTitle().toString());
				assertTrue(shadowOf(confirm).getMessage().toString().contains("6"));

				confirm.getButton(buttons[i]).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			}
		} finally {
			// paid is static, so it is restored even when an assertion fails partway.
			TwPayServer.setPaid(false);
		}
	}

	@Test
	public void backKeyAsksBeforeLeavingTheGame() throws InterruptedException {
		EltatorH5GameActivity activity = start(true).get();
		awaitLoginForm(null);

		// A true return means the back key is consumed and does not close the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\u9000\u51fa\u6e38\u620f?", shadowOf(dialog).getTitle().toString());
		assertEquals("\u9000\u51fa\u6e38\u620f", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

		// The positive button must only close the dialog and leave the activity running.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void alipayAndWeixinLinksNeedTheirApps() {
		EltatorH5GameActivity activity = start(false).get();
		WebView webView = webView(activity);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		String alipay = "alipays://platformapi/startapp?appId=1";
		String weixin = "https://pay.h5game.example/weixin/pay?order=1";
		// Clears any intents started during setup, so getNextStartedActivity sees only what these
		// links start.
		shadowOf(activity).clearNextStartedActivities();

		// Without the apps installed, each link is consumed with a toast and nothing is started.
		assertTrue(client.shouldOverrideUrlLoading(webView, alipay));
		assertEquals("\u60a8\u5c1a\u672a\u5b89\u88c5\u652f\u4ed8\u5b9d", ShadowToast.getTextOfLatestToast());
		client.shouldOverrideUrlLoading(webView, weixin);
		assertEquals("\u60a8\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Once these package names are installed, the alipays link opens as an ACTION_VIEW intent
		// and the pay URL goes to TwWebReActivity in its pay_url extra.
		install("com.eg.android.AlipayGphone");
		install("com.tencent.mm");
		client.shouldOverrideUrlLoading(webView, alipay);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(alipay, intent.getDataString());
		client.shouldOverrideUrlLoading(webView, weixin);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TwWebReActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(weixin, intent.getStringExtra("pay_url"));
		// Neither link was ever loaded into the game WebView.
		assertNull(shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void otherLinksLoadInTheGameAndAllButWeixinH5AreRemembered() throws Exception {
		EltatorH5GameActivity activity = start(false).get();
		WebView webView = webView(activity);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Both URLs load in the game WebView, but only the first is expected to be kept in
		// loadHistoryUrls.
		String page = "http://www.h5game.example/game/level2";
		String payment = "http://www.h5game.example/Payment/WeiXinH5?order=1";

		assertTrue(client.shouldOverrideUrlLoading(webView, page));
		assertEquals(page, shadowOf(webView).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(webView, payment);
		assertEquals(payment, shadowOf(webView).getLastLoadedUrl());

		// loadHistoryUrls is private, so it is read by reflection. The cast to List is unchecked,
		// hence the suppression on the method.
		Field history = EltatorH5GameActivity.class.getDeclaredField("loadHistoryUrls");
		history.setAccessible(true);
		List<String> urls = (List<String>) history.get(activity);
		assertTrue(urls.contains(page));
		// The payment page was loaded but not recorded in the history.
		assertFalse(urls.contains(payment));
	}

	@Test
	public void pauseAndResumeReachAppLog() throws InterruptedException {
		// setup() has already resumed the activity, so an onResume line exists and no onPause line
		// yet.
		ActivityController<EltatorH5GameActivity> controller = start(true);
		assertTrue(logged("AppLog", "onResume"));
		assertFalse(logged("AppLog", "onPause"));

		controller.pause();
		assertTrue(logged("AppLog", "onPause"));
		awaitLoginForm(null);
	}
}
