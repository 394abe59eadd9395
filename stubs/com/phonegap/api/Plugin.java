// Stand-in for PhoneGap's Android library, which no reachable registry serves:
// written from this app's calls. A service that the page calls through DroidGap.exec.
package com.phonegap.api;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.phonegap.DroidGap;

import org.json.JSONArray;

public abstract class Plugin
{
	public DroidGap ctx;

	public ViewGroup root;

	public WebView webView;

	// -------------------------------------------------------------------------------------------

	public abstract PluginResult execute(String action, JSONArray args, String callbackId);

	// -------------------------------------------------------------------------------------------

	public void success(PluginResult result, String callbackId)
	{
		ctx.sendResult(result, callbackId);
	}

	/**
	 * This sends exactly as success does in this stub, while PhoneGap routes error to the page's
	 * error callback.
	 */
	public void error(PluginResult result, String callbackId)
	{
		ctx.sendResult(result, callbackId);
	}

	public void sendJavascript(String statement)
	{
		ctx.sendJavascript(statement);
	}

	// -------------------------------------------------------------------------------------------

	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
	}
}
