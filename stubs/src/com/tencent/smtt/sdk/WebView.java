/*
 * Stand-in for the X5 browser's com.tencent.smtt.sdk.WebView, which can't be had here: a view
 * holding a platform android.webkit.WebView and handing the called members on to it.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {

	private final android.webkit.WebView web;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stub always renders with the platform WebView. The X5 SDK does the same only when
		// its own X5 core is not loaded, and otherwise draws through that core.
		web = new android.webkit.WebView(context);
		addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public WebSettings getSettings() {
		return new WebSettings(web.getSettings());
	}

	public void loadUrl(String url) {
		web.loadUrl(url);
	}

	public void setWebViewClient(final WebViewClient client) {
		web.setWebViewClient(client == null ? null : new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				client.onPageStarted(WebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
					String failingUrl) {
				client.onReceivedError(WebView.this, errorCode, description, failingUrl);
			}
		});
	}

	public void destroy() {
		web.destroy();
	}
}
