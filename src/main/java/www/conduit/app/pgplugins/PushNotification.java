/*
 * Registers the app with Google's C2DM push service and relays the outcome to the page. execute
 * makes this instance C2DMReceiver's listener, asks the C2DM service to register or unregister,
 * and keeps the page callback open. The receiver later calls the C2DMListenerItf methods here,
 * which answer the stored callback id. Incoming messages instead call a page function directly.
 */
package www.conduit.app.pgplugins;

import android.app.PendingIntent;
import android.content.Intent;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.conduit.app.C2DMListenerItf;
import www.conduit.app.C2DMReceiver;

public class PushNotification extends Plugin implements C2DMListenerItf
{
	private static final String REGISTER = "register";
	
	private static final String UNREGISTER = "unregister";
	
	private String m_registerCallbackId;
	
	private String m_unregisterCallbackId;
	
	// -------------------------------------------------------------------------------------------
	
	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId)
	{
		PluginResult retVal;
		
		// Set on every call, unknown actions included, so the receiver reports to the instance
		// last used.
		C2DMReceiver.setC2DMListener(this);
		
		try
		{
			if (action.equals(REGISTER))
			{
				Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
				// The first argument names the sender account to register for; without it
				// getString throws and the call answers ERROR.
				intent.putExtra("sender", data.getString(0));
				m_registerCallbackId = callbackId;
				startC2DMService(intent);
				retVal = new PluginResult(Status.NO_RESULT);
				retVal.setKeepCallback(true);
			}
			else if (action.equals(UNREGISTER))
			{
				m_unregisterCallbackId = callbackId;
				startC2DMService(new Intent("com.google.android.c2dm.intent.UNREGISTER"));
				retVal = new PluginResult(Status.NO_RESULT);
				retVal.setKeepCallback(true);
			}
			else
			{
				retVal = new PluginResult(Status.ERROR);
			}
		}
		catch (JSONException e)
		{
			retVal = new PluginResult(Status.ERROR);
		}
		
		return retVal;
	}
	
	// -------------------------------------------------------------------------------------------
	
	private void startC2DMService(Intent intent)
	{
		// C2DM's service is in Google's services framework; a service intent must name its package
		intent.setPackage("com.google.android.gsf");
		// The app extra is a broadcast PendingIntent by which C2DM identifies the requesting
		// application.
		intent.putExtra("app", PendingIntent.getBroadcast(ctx, 0, new Intent(), 0));
		ctx.startService(intent);
	}
	
	// -------------------------------------------------------------------------------------------
	
	public void handleNotif(String message)
	{
		// JSONObject.quote makes a double-quoted literal with inner quotes and backslashes
		// escaped, so any message text stays one JavaScript string argument.
		sendJavascript("navigator.pushNotification.__onMessage(" + JSONObject.quote(message) + ");");
	}
	
	// -------------------------------------------------------------------------------------------
	
	public void registerSuccess(String registrationId)
	{
		// The id comes from the latest register call; a second register before the answer
		// redirects it to the newer callback.
		success(new PluginResult(Status.OK, registrationId), m_registerCallbackId);
	}
	
	// -------------------------------------------------------------------------------------------
	
	public void registerFail()
	{
		error(new PluginResult(Status.ERROR), m_registerCallbackId);
	}
	
	// -------------------------------------------------------------------------------------------
	
	public void unregisterSuccess()
	{
		success(new PluginResult(Status.OK), m_unregisterCallbackId);
	}
	
	// -------------------------------------------------------------------------------------------
	
	public void unregisterFail()
	{
		error(new PluginResult(Status.ERROR), m_unregisterCallbackId);
	}
}
