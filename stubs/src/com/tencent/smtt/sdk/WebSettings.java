/*
 * Stand-in for the X5 browser's com.tencent.smtt.sdk.WebSettings: the setters the app calls, handed
 * on to the platform WebSettings of the stand-in WebView.
 */
package com.tencent.smtt.sdk;

public class WebSettings {

	public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

	public enum PluginState { ON, ON_DEMAND, OFF }

	public enum RenderPriority { NORMAL, HIGH, LOW }

	private final android.webkit.WebSettings settings;

	WebSettings(android.webkit.WebSettings settings) {
		this.settings = settings;
	}

	public void setJavaScriptEnabled(boolean flag) {
		settings.setJavaScriptEnabled(flag);
	}

	public void setAllowFileAccess(boolean allow) {
		settings.setAllowFileAccess(allow);
	}

	public void setLayoutAlgorithm(LayoutAlgorithm l) {
		settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
	}

	public void setSupportZoom(boolean support) {
		settings.setSupportZoom(support);
	}

	public void setUseWideViewPort(boolean use) {
		settings.setUseWideViewPort(use);
	}

	public void setSupportMultipleWindows(boolean support) {
		settings.setSupportMultipleWindows(support);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		settings.setLoadWithOverviewMode(overview);
	}

	public void setAppCacheEnabled(boolean flag) {
		settings.setAppCacheEnabled(flag);
	}

	public void setDatabaseEnabled(boolean flag) {
		settings.setDatabaseEnabled(flag);
	}

	public void setDomStorageEnabled(boolean flag) {
		settings.setDomStorageEnabled(flag);
	}

	public void setGeolocationEnabled(boolean flag) {
		settings.setGeolocationEnabled(flag);
	}

	public void setAppCacheMaxSize(long size) {
		settings.setAppCacheMaxSize(size);
	}

	public void setAppCachePath(String path) {
		settings.setAppCachePath(path);
	}

	public void setDatabasePath(String path) {
		settings.setDatabasePath(path);
	}

	public void setGeolocationDatabasePath(String path) {
		settings.setGeolocationDatabasePath(path);
	}

	public void setPluginState(PluginState state) {
		settings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
	}

	public void setRenderPriority(RenderPriority priority) {
		settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
	}
}
