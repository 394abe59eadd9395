/*
 * PhoneGap plugin that opens a URL in a separate browser activity and can later resize or close
 * it. The browser runs either full screen or as a modal window placed by a rectangle given in page
 * coordinates. The open activity is tracked in a static field that setExternalBrowserActivity sets
 * and onLinkClosed clears, and while that field is set, openLink refuses new links. As the
 * listener of BaseExternalBrowser, this plugin forwards URL changes and closing back to the page's
 * navigator.webBrowser handlers. YouTube links are handed to another app instead, and the return
 * from that app also counts as a closed link.
 */
package www.conduit.app.pgplugins;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.CookieManager;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.conduit.app.pgplugins.exbrowse.BaseExternalBrowser;
import www.conduit.app.pgplugins.exbrowse.ExternalBrowserListenerItf;
import www.conduit.app.pgplugins.exbrowse.FullScrExternalBrowser;
import www.conduit.app.pgplugins.exbrowse.ModalExternalBrowser;

public class ExternalBrowser extends Plugin implements ExternalBrowserListenerItf
{
	/**
	 * The page lays out rectangles for a 320 by 480 portrait screen, and parseRectangle scales
	 * them to the real display.
	 */
	private static final int SCR_WIDTH = 320;
	
	private static final int SCR_HEIGHT = 480;
	
	private static final String YOUTUBE_PREFIX = "http://www.youtube.com";
	
	private static BaseExternalBrowser s_externalBrowserAct = null;
	
	private static final int ACTIVITY_START_REQUEST_CODE = 1;

	private static final String OPEN_LINK = "openLink";
	
	private static final String CLOSE_LINK = "closeLink";
	
	private static final String SET_RECT = "setRect";
	
	/**
	 * True only after openLink has accepted a modal request; setRect requires it.
	 */
	private boolean m_isModal = false;
	
	// -------------------------------------------------------------------------------------------
	
	public PluginResult execute(String action, JSONArray data, String callbackId)
	{
		PluginResult retVal = null;

		try
		{
			if (action.equals(OPEN_LINK))
			{
				retVal = openLink(data.getJSONObject(0));
			}
			else if (action.equals(CLOSE_LINK))
			{
				retVal = closeLink();
			}
			else if (action.equals(SET_RECT))
			{
				retVal = setRect(data.getJSONObject(0));
			}
			else
			{
				retVal = new PluginResult(Status.ERROR);
			}
		}
		catch (JSONException e)
		{
			// Missing or mistyped arguments in data produce a bare error result.
			retVal = new PluginResult(Status.ERROR);
		}

		return retVal;
	}
	
	// -------------------------------------------------------------------------------------------
	
	private Rect parseRectangle(JSONObject rectObj)
	{
		Rect retVal = null;
		
		if (rectObj != null)
		{
			try 
			{
				int htmlWidth;
				int htmlHeight;
				
				// Get scaling factor
				WindowManager wm = ctx.getWindowManager();
				Display display = wm.getDefaultDisplay();
				int displayWidth = display.getWidth();
				int displayHeight = display.getHeight();
				int orientation = display.getOrientation();
				
				// In landscape, the page's assumed width and height are swapped.
				if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180)
				{
					htmlWidth = SCR_WIDTH;
					htmlHeight = SCR_HEIGHT;
				}
				else
				{
					htmlWidth = SCR_HEIGHT;
					htmlHeight = SCR_WIDTH;
				}
				
				// Example: a 480x800 portrait display gives factors of 1.5 and about 1.667. So
				// left 10, top 30, width 100 and height 60 become Rect(15, 50, 165, 150).
				float widthFactor = (float)displayWidth / (float)htmlWidth;
				float heightFactor = (float)displayHeight / (float)htmlHeight;
				
				int left = Math.round(rectObj.getInt("left") * widthFactor);
				int top = Math.round(rectObj.getInt("top") * heightFactor);
				int width = Math.round(rectObj.getInt("width") * widthFactor);
				int height = Math.round(rectObj.getInt("height") * heightFactor);
				retVal = new Rect(left, top, left + width, top + height);
			} 
			catch (JSONException e) 
			{
				
			}
			
		}
		
		// Null when rectObj is null, or when any of left, top, width or height is missing or is
		// not an integer.
		return retVal;
	}
	
	// -------------------------------------------------------------------------------------------
	
	private PluginResult setRect(JSONObject rectObj)
	{
		PluginResult retVal;
		
		// Resizing needs both an open browser activity and modal mode, so a full-screen browser is
		// refused.
		if (s_externalBrowserAct != null && m_isModal)
		{
			Rect rect = parseRectangle(rectObj);
			
			if (rect == null)
			{
				retVal = new PluginResult(Status.ERROR, "Illegal arguments");
			}
			else
			{
				s_externalBrowserAct.setRectangle(rect);
				retVal = new PluginResult(Status.OK);
			}
		}
		else 
		{
			retVal = new PluginResult(Status.ERROR, "Illegal state");
		}
		
		
		return retVal;
	}
	
	// -------------------------------------------------------------------------------------------
	
	private PluginResult closeLink()
	{
		PluginResult retVal;
		
		if (s_externalBrowserAct == null)
		{
			retVal = new PluginResult(Status.ERROR, "Link not open");
		}
		else 
		{
			// s_externalBrowserAct stays set here; only onLinkClosed clears it.
			s_externalBrowserAct.finish();
			retVal = new PluginResult(Status.OK);
		}
		
		return retVal;
	}

	// -------------------------------------------------------------------------------------------
	
	private PluginResult openLink(JSONObject args)
	{
		PluginResult retVal;
		
		if (s_externalBrowserAct != null)
		{
			retVal = new PluginResult(Status.ERROR, "Link already open");
		}
		else
		{
			// Reset first, so that a YouTube link or a failed parse leaves the plugin in non-modal
			// state.
			m_isModal = false;
			Rect rect = null;
			String url;
			String title;
			
			try
			{
				url = args.getString("url");
				
				if (url.equals("http://social.example/Logout.aspx"))
				{
					// Opening this particular logout URL first clears every cookie in the shared
					// CookieManager.
					CookieManager cm = CookieManager.getInstance();
					cm.removeAllCookie();
				}
				
				if (url.startsWith(YOUTUBE_PREFIX))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					// onActivityResult treats any return from this activity as the link closing
					// and ignores the result code. s_externalBrowserAct is not set for this path,
					// so another link can be opened in the meantime.
					ctx.startActivityForResult(this, intent, ACTIVITY_START_REQUEST_CODE);
					return new PluginResult(Status.OK);
				}
				else
				{
					// optString gives an empty title and optBoolean gives false when the keys are
					// absent.
					title = args.optString("title");
					m_isModal = args.optBoolean("isModal");
					
					if (m_isModal)
					{
						// A missing or invalid rect leaves rect null, and the modal browser is
						// then started without the rectangle extra.
						rect = parseRectangle(args.optJSONObject("rect"));
					}
				}
			}
			catch (JSONException e)
			{
				return new PluginResult(Status.ERROR);
			}
			
			Intent intent = new Intent();
			
			if (m_isModal)
			{
				intent.setClass(ctx, ModalExternalBrowser.class);
				
				if (rect != null)
				{
					// The extra holds left, top, width and height, not right and bottom.
					intent.putExtra("rectangle", new int[] {rect.left, rect.top, rect.width(), rect.height()});
				}
			}
			else
			{
				intent.setClass(ctx, FullScrExternalBrowser.class);
			}
			
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			// Registers this plugin to receive the browser's URL-change and close events.
			BaseExternalBrowser.setListener(this);
			ctx.startActivity(intent);
			retVal = new PluginResult(Status.OK);
		}
		
		return retVal;
	}

	// -------------------------------------------------------------------------------------------

	public void onURLLoad(String url)
	{
		// Escape the URL so it can't break out of the JS string literal
		String safeUrl = (url == null) ? null : url.replace("\\", "\\\\").replace("'", "\\'");
		String jsStr = "navigator.webBrowser.__onURLChangedEvent('" + safeUrl + "');";
		sendJavascript(jsStr);
	}

	// -------------------------------------------------------------------------------------------

	public static void setExternalBrowserActivity(BaseExternalBrowser activity)
	{
		s_externalBrowserAct = activity;
	}

	// -------------------------------------------------------------------------------------------

	public void onLinkClosed()
	{
		s_externalBrowserAct = null;
		sendJavascript("navigator.webBrowser.__onLinkClosed();");
	}
	
	// -------------------------------------------------------------------------------------------
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		onLinkClosed();
	}
}
