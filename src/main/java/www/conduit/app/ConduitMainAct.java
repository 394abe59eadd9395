/*
 * Main activity, built on PhoneGap's DroidGap, that loads the bundled index.html into the web view
 * and registers the native plugins that JavaScript can call. It also installs a web view client
 * that lets the web view load file, http and https URLs itself. It keeps itself in a static field
 * so that static helpers such as closeApp and setRequestedOrientationStat can act on the live
 * activity. Those helpers need onCreate to have run, and onDestroy or closeApp must not yet have
 * cleared the field.
 */
package www.conduit.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.CacheManager;
import android.webkit.WebView;

import com.phonegap.DroidGap;

import java.lang.reflect.Method;

import www.conduit.app.pgplugins.appcreator.NativeComJSInterface;

public class ConduitMainAct extends DroidGap
{
	private static final String DEVICE_INFO_PLUGIN = "ExDeviceInfo";
	
	private static final String DEVICE_INFO_PLUGIN_CLASS = "www.conduit.app.pgplugins.DeviceInfoEx" ;
	
	private static final String APP_PLUGIN = "ConduitApp";
	
	private static final String APP_PLUGIN_CLASS = "www.conduit.app.pgplugins.ConduitAppPlugin";
	
	private static final String GESTURES_PLUGIN = "Gestures";
	
	private static final String GESTURES_PLUGIN_CLASS = "www.conduit.app.pgplugins.Gestures";
	
	private static final String PUSH_NOTIFICATION_PLUGIN = "PushNotification";
	
	private static final String PUSH_NOTIFICATION_PLUGIN_CLASS = "www.conduit.app.pgplugins.PushNotification";
	
	private static final String EXTERNAL_BROWSER_PLUGIN = "ExternalBrowser";
	
	private static final String EXTERNAL_BROWSER_PLUGIN_CLASS = "www.conduit.app.pgplugins.ExternalBrowser";
	
	private static final String ORIENTATION_PLUGIN = "ConduitOrientation";
	
	private static final String ORIENTATION_PLUGIN_CLASS = "www.conduit.app.pgplugins.ConduitOrientation";
	
	private static final String APP_CREATOR_PLUGIN = "AppCreator";
	
	private static final String APP_CREATOR_PLUGIN_CLASS = "www.conduit.app.pgplugins.AppCreator";
	
	private static final String INDEX_HTML = "file:///android_asset/www/index.html";
	
	private static Activity s_thisActivity;
	
	// -------------------------------------------------------------------------------------------
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// Assigned before anything else in setup, and cleared again in onDestroy and in closeApp.
    	s_thisActivity = this;
        
    	super.onCreate(savedInstanceState);
        
    	try
    	{
			// The splash image is looked up by name. If the drawable is missing, the exception is
			// swallowed and no splash property is set.
			super.setIntegerProperty("splashscreen", ConduitApp.getDrawableResource("splash_screen"));
    	}
    	catch (Exception e) 
		{
			
		}
    	
        super.loadUrl(INDEX_HTML);
        // Each pair maps the service name that JavaScript calls to the name of the plugin class
        // that handles it.
        super.addService(DEVICE_INFO_PLUGIN, DEVICE_INFO_PLUGIN_CLASS);
        super.addService(APP_PLUGIN, APP_PLUGIN_CLASS);
        super.addService(GESTURES_PLUGIN, GESTURES_PLUGIN_CLASS);
        super.addService(PUSH_NOTIFICATION_PLUGIN, PUSH_NOTIFICATION_PLUGIN_CLASS);
        super.addService(EXTERNAL_BROWSER_PLUGIN, EXTERNAL_BROWSER_PLUGIN_CLASS);
        super.addService(ORIENTATION_PLUGIN, ORIENTATION_PLUGIN_CLASS);
        super.addService(APP_CREATOR_PLUGIN, APP_CREATOR_PLUGIN_CLASS);
        // Replaces the default client with ConduitWebViewClient, defined below, which decides how
        // URLs are routed.
        super.setWebViewClient(appView, new ConduitWebViewClient(this));
        
        // Exposes a NativeComJSInterface to page scripts as the global ComNative object.
        appView.addJavascriptInterface(new NativeComJSInterface("appbase", appView, this), "ComNative");
        
        // Workaround for disabling cache.
        try 
        {
            // The static method is looked up reflectively and made accessible. Any Throwable, such
            // as the method being absent, is ignored, and the cache setting is left as it was.
            Method m = CacheManager.class.getDeclaredMethod("setCacheDisabled", boolean.class);
            m.setAccessible(true);
            m.invoke(null, true);
        } 
        catch (Throwable e) 
        {
        }
    }
    
    // -------------------------------------------------------------------------------------------
    
    public static void closeApp()
    {
    	// Requires that onCreate has run and that the static reference has not yet been cleared.
    	s_thisActivity.finish();
    	s_thisActivity = null;
    }
    
    // -------------------------------------------------------------------------------------------
    
    public static void setRequestedOrientationStat( int requestedOrientation)
    {
    	s_thisActivity.setRequestedOrientation(requestedOrientation);
    }
    
    // -------------------------------------------------------------------------------------------
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	
    	s_thisActivity = null;
    }
    
    // -------------------------------------------------------------------------------------------
    
    private class ConduitWebViewClient extends DroidGap.GapViewClient
    {
    	private static final String HTTP_PREFIX = "http://";
    	private static final String FILE_PREFIX = "file://";
    	private static final String HTTPS_PREFIX = "https://";
    	
    	// -------------------------------------------------------------------------------------------
    	
        public ConduitWebViewClient(DroidGap droidGap) 
        {
        	super(droidGap);
        }
        
        // -------------------------------------------------------------------------------------------
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url)
        {
        	boolean retVal;
    	
        	// Returning false lets the web view load these URLs itself, so an https page, for
        	// example, stays in the app. Any other scheme, such as mailto: or tel:, is handed to
        	// DroidGap's base handling.
        	if (url.startsWith(FILE_PREFIX) || url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX))
        	{
        		retVal = false;
        	}
        	else 
        	{
        		retVal = super.shouldOverrideUrlLoading(webView, url);
        	}
        	
        	return retVal;
        }
    }
}
