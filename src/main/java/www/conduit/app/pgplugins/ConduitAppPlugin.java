/*
 * Service whose only recognised action, closeApp, has the main activity close the app and answers
 * OK; every other action answers ERROR and does nothing else.
 */
package www.conduit.app.pgplugins;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;

import www.conduit.app.ConduitMainAct;

public class ConduitAppPlugin extends Plugin
{
	private static final String CLOSE_APP = "closeApp";
	
	// -------------------------------------------------------------------------------------------
	
	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId)
	{
		PluginResult retVal;
		
		if (action.equals(CLOSE_APP))
		{
			ConduitMainAct.closeApp();
			retVal = new PluginResult(Status.OK);
		}
		else
		{
			retVal = new PluginResult(Status.ERROR);
		}
		
		return retVal;
	}
}
