/*
 * Answers getDeviceInfo with one JSON object describing the device: platform name, OS release
 * string, model, current display width and height in pixels, and the default locale's language
 * code. execute builds the object through getDeviceInfo and wraps it in an OK result. Other
 * actions, and any JSONException while building, answer ERROR.
 */
package www.conduit.app.pgplugins;

import android.os.Build;
import android.view.Display;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoEx extends Plugin
{
	private static final String GET_DEVICE_INFO = "getDeviceInfo";
	
	// -------------------------------------------------------------------------------------------
	
	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId)
	{
		PluginResult retVal;
		
		try
		{
			if (action.equals(GET_DEVICE_INFO))
			{
				retVal = new PluginResult(Status.OK, getDeviceInfo());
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
	
	private JSONObject getDeviceInfo() throws JSONException
	{
		Display display = ctx.getWindowManager().getDefaultDisplay();
		JSONObject info = new JSONObject();
		
		info.put("platform", "Android");
		info.put("version", Build.VERSION.RELEASE);
		info.put("model", Build.MODEL);
		// Display.getWidth and getHeight give the size in the current rotation, so width and
		// height swap when the device turns.
		info.put("width", display.getWidth());
		info.put("height", display.getHeight());
		info.put("language", Locale.getDefault().getLanguage());
		
		return info;
	}
}
