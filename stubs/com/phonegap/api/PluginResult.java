// Stand-in for PhoneGap's Android library, which no reachable registry serves:
// written from this app's calls. A plugin's answer to one call of the page.
package com.phonegap.api;

import org.json.JSONObject;

public class PluginResult
{
	public enum Status
	{
		/**
		 * This stub lists only three statuses, so ERROR has ordinal 2 in toJSONString; PhoneGap's
		 * enum has more statuses, giving ERROR a higher ordinal.
		 */
		NO_RESULT, OK, ERROR
	}

	private final Status m_status;

	private final String m_message;

	private boolean m_keepCallback = false;

	// -------------------------------------------------------------------------------------------

	public PluginResult(Status status)
	{
		m_status = status;
		m_message = "null";
	}

	public PluginResult(Status status, String message)
	{
		m_status = status;
		m_message = JSONObject.quote(message);
	}

	public PluginResult(Status status, int message)
	{
		m_status = status;
		m_message = Integer.toString(message);
	}

	public PluginResult(Status status, JSONObject message)
	{
		m_status = status;
		m_message = message.toString();
	}

	// -------------------------------------------------------------------------------------------

	public Status getStatus()
	{
		return m_status;
	}

	public void setKeepCallback(boolean keepCallback)
	{
		m_keepCallback = keepCallback;
	}

	// -------------------------------------------------------------------------------------------

	public String toJSONString()
	{
		return "{\"status\":" + m_status.ordinal() + ",\"message\":" + m_message + ",\"keepCallback\":" + m_keepCallback + "}";
	}
}
