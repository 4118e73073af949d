package com.eltator.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 微信H5支付页: 打开 pay_url, 把 weixin:// 链接交给微信
 */
public class TwWebReActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("weixin://")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					finish();
					return true;
				}
				// Any other URL returns false, so the WebView keeps loading it in place.
				return false;
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("pay_url"));
	}
}
