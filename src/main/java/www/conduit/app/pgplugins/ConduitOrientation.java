/*
 * Service that fixes or frees the screen orientation. execute accepts only setOrientation and
 * passes its first argument to setOrientation, which maps portrait, landscape and auto to
 * ActivityInfo constants and applies them through the main activity's static setter. Other actions
 * and a missing argument answer a bare ERROR, and any other word answers ERROR with Illegal
 * arguments and changes nothing.
 */
package www.conduit.app.pgplugins;

import android.content.pm.ActivityInfo;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;
import org.json.JSONException;

import www.conduit.app.ConduitMainAct;

public class ConduitOrientation extends Plugin
{
	private static final String SET_ORIENTATION = "setOrientation";
	
	// -------------------------------------------------------------------------------------------
	
	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId)
	{
		PluginResult retVal;
		
		try
		{
			if (action.equals(SET_ORIENTATION))
			{
				// getString(0) throws JSONException on an empty argument array, and the catch
				// below turns that into ERROR.
				retVal = setOrientation(data.getString(0));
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
	
	private PluginResult setOrientation(String orientation)
	{
		PluginResult retVal = new PluginResult(Status.OK);
		
		// The match is case-sensitive, so Portrait answers Illegal arguments.
		if (orientation.equals("portrait"))
		{
			ConduitMainAct.setRequestedOrientationStat(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (orientation.equals("landscape"))
		{
			ConduitMainAct.setRequestedOrientationStat(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else if (orientation.equals("auto"))
		{
			ConduitMainAct.setRequestedOrientationStat(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		else
		{
			retVal = new PluginResult(Status.ERROR, "Illegal arguments");
		}
		
		return retVal;
	}
}
