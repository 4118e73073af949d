package com.eltator.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TwWebReActivityTest {

	@Test
	public void loadsThePayUrlAndHandsWeixinLinksToWeChat() {
		String payUrl = "https://pay.h5game.example/weixin/pay?order=1";
		Intent start = new Intent(RuntimeEnvironment.getApplication(), TwWebReActivity.class).putExtra("pay_url", payUrl);
		TwWebReActivity activity = Robolectric.buildActivity(TwWebReActivity.class, start).setup().get();
		// The WebView is the only child of the content frame, because onCreate passes it straight
		// to setContentView.
		WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(payUrl, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());

		String weixin = "weixin://wap/pay?prepayid=1";
		// Calling the client directly plays the part of the page navigating. A true result means
		// the WebView will not load the link itself.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, weixin));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(weixin, intent.getDataString());
		assertTrue(activity.isFinishing());
	}
}
