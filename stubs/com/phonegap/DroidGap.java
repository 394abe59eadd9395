// Stand-in for PhoneGap's Android library, which no reachable registry serves:
// written from this app's calls. An activity that shows the app's pages in a WebView
// and runs the services (plugins) that the page calls through exec.
package com.phonegap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DroidGap extends Activity
{
	public LinearLayout root;

	public WebView appView;

	private int m_splashscreen = 0;

	private final Map<String, String> m_services = new HashMap<String, String>();

	private final Map<String, Plugin> m_plugins = new HashMap<String, Plugin>();

	private Plugin m_activityResultPlugin;

	// -------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		appView = new WebView(this);
		appView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		appView.getSettings().setJavaScriptEnabled(true);
		appView.addJavascriptInterface(this, "PhoneGap");
		root.addView(appView);
		setContentView(root);
	}

	// -------------------------------------------------------------------------------------------

	public void setIntegerProperty(String name, int value)
	{
		if (name.equals("splashscreen"))
		{
			m_splashscreen = value;
		}
	}

	public void loadUrl(String url)
	{
		if (m_splashscreen != 0)
		{
			root.setBackgroundResource(m_splashscreen);
		}

		appView.loadUrl(url);
	}

	public void setWebViewClient(WebView view, WebViewClient client)
	{
		view.setWebViewClient(client);
	}

	public void addService(String serviceName, String className)
	{
		m_services.put(serviceName, className);
	}

	// -------------------------------------------------------------------------------------------

	public void exec(String service, String action, String callbackId, String args)
	{
		PluginResult result;

		try
		{
			// This stub runs the plugin at once on the caller's thread and turns every exception
			// into a plain ERROR. PhoneGap's plugin manager runs asynchronous actions on a new
			// thread and reports failures with statuses such as CLASS_NOT_FOUND_EXCEPTION.
			result = getPlugin(service).execute(action, new JSONArray(args), callbackId);
		}
		catch (Exception e)
		{
			result = new PluginResult(Status.ERROR, e.toString());
		}

		if (result.getStatus() != Status.NO_RESULT)
		{
			sendResult(result, callbackId);
		}
	}

	private Plugin getPlugin(String service) throws Exception
	{
		Plugin plugin = m_plugins.get(service);

		if (plugin == null)
		{
			if (!m_services.containsKey(service))
			{
				throw new ClassNotFoundException("Unknown service: " + service);
			}

			plugin = (Plugin)Class.forName(m_services.get(service)).newInstance();
			plugin.ctx = this;
			plugin.root = root;
			plugin.webView = appView;
			m_plugins.put(service, plugin);
		}

		return plugin;
	}

	public void sendResult(PluginResult result, String callbackId)
	{
		String callback = (result.getStatus() == Status.OK) ? "PhoneGap.callbackSuccess(" : "PhoneGap.callbackError(";

		sendJavascript(callback + JSONObject.quote(callbackId) + "," + result.toJSONString() + ");");
	}

	public void sendJavascript(final String statement)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				appView.loadUrl("javascript:" + statement);
			}
		});
	}

	// -------------------------------------------------------------------------------------------

	public void startActivityForResult(Plugin plugin, Intent intent, int requestCode)
	{
		m_activityResultPlugin = plugin;
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		if (m_activityResultPlugin != null)
		{
			m_activityResultPlugin.onActivityResult(requestCode, resultCode, intent);
		}
	}

	// -------------------------------------------------------------------------------------------

	public static class GapViewClient extends WebViewClient
	{
		private final DroidGap m_droidGap;

		public GapViewClient(DroidGap droidGap)
		{
			m_droidGap = droidGap;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// This stub hands every URL to an ACTION_VIEW activity. PhoneGap's own client handles
			// tel, mailto and similar schemes one by one and keeps app and allowed URLs in its
			// WebView.
			m_droidGap.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			m_droidGap.root.setBackgroundResource(0);
		}
	}
}
