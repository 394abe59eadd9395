/*
 * PhoneGap plugin that builds native UI around the web view when JavaScript asks for it. It
 * creates a header showing a text label or an icon, tabbed pages built by TabbedNavigationBuilder,
 * and image buttons in the header's left and right button areas. execute only parses arguments and
 * does any network read on the calling thread. It then posts the view work to the UI thread and
 * returns NO_RESULT with the callback kept open, so the posted runnable can later report success
 * or error to the same callbackId. The button actions depend on m_headerLayout, which only
 * createApp sets.
 */
package www.conduit.app.pgplugins;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import java.io.InputStream;
import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;

import www.conduit.app.ConduitApp;
import www.conduit.app.Utils;
import www.conduit.app.pgplugins.appcreator.nav.NavigationBuilder;
import www.conduit.app.pgplugins.appcreator.nav.TabbedNavigationBuilder;

public class AppCreator extends Plugin
{
	private static final String CREATE_APP = "createApp";

	private static final String ADD_INFO_BAR_BUTTON = "addInfoBarButton";
	
	private static final String REMOVE_INFO_BAR_BUTTON = "removeInfoBarButton";
	
	private static final String REMOVE_ALL_INFO_BAR_BUTTONS = "removeAllInfoBarButtons";
	
	/**
	 * Null until createApp's header step has run on the UI thread.
	 */
	private RelativeLayout m_headerLayout;

	// -------------------------------------------------------------------------------------------

	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId)
	{
		PluginResult retVal = null;

		try
		{
			if (action.equals(CREATE_APP))
			{
				createApp(data.getJSONObject(0), callbackId);
				retVal = new PluginResult(Status.NO_RESULT);
				retVal.setKeepCallback(true);
			}
			else if (action.equals(ADD_INFO_BAR_BUTTON))
			{
				// Arguments are positional: the button id, the icon URL or asset path, and true to
				// place the button on the right.
				addInfoBarButton(data.getInt(0), data.getString(1), data.getBoolean(2), callbackId);
				retVal = new PluginResult(Status.NO_RESULT);
				retVal.setKeepCallback(true);
			}
			else if (action.equals(REMOVE_INFO_BAR_BUTTON))
			{
				removeInfoBarButton(data.getInt(0), callbackId);
				retVal = new PluginResult(Status.NO_RESULT);
				retVal.setKeepCallback(true);
			}
			else if (action.equals(REMOVE_ALL_INFO_BAR_BUTTONS))
			{
				removeAllInfoBarButtons(callbackId);
				retVal = new PluginResult(Status.NO_RESULT);
				retVal.setKeepCallback(true);
			}
			else
			{
				// Unknown actions fail at once, without posting anything.
				retVal = new PluginResult(Status.ERROR);
			}
		}
		catch (Exception e)
		{
			e.getStackTrace();
			// Reached when arguments are missing or of the wrong type, or when an icon download in
			// createApp or addInfoBarButton throws before any UI work is posted.
			retVal = new PluginResult(Status.ERROR);
		}

		return retVal;
	}

	// -------------------------------------------------------------------------------------------
	
	private void removeInfoBarButton(final int id, final String callbackId)
	{
		final AppCreator creator = this;
		
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				View child = m_headerLayout.findViewById(id);
				
				// The button is hidden, not removed, so it stays in the header and can still be
				// found by this id. The id must belong to a view inside the header.
				child.setVisibility(View.GONE);
				
				creator.success(new PluginResult(Status.OK), callbackId);
			}
		};
	
		ctx.runOnUiThread(runnable);
	}

	// -------------------------------------------------------------------------------------------
	
	public void removeAllInfoBarButtons(final String callbackId)
	{
		final AppCreator creator = this;
		
		Runnable runnable = new Runnable() 
		{
			public void run() 
			{
				// If the header does not exist yet, nothing is cleared and no callback is sent. A
				// null callbackId also skips the callback.
				if (m_headerLayout != null)
				{
					LinearLayout header = (LinearLayout)m_headerLayout.findViewById(ConduitApp.getId("header_right_layout"));
					header.removeAllViews();
					header = (LinearLayout)m_headerLayout.findViewById(ConduitApp.getId("header_left_layout"));
					header.removeAllViews();
					
					if (callbackId != null)
					{
						creator.success(new PluginResult(Status.OK), callbackId);
					}
				}
			}
		};
		
		ctx.runOnUiThread(runnable);
	}
	
	// -------------------------------------------------------------------------------------------
	
	private void addInfoBarButton(final int id, final String iconUrl, final boolean addToRight, final String callbackId) throws Exception
	{
		final AppCreator creator = this;
		// A remote icon is read here, off the UI thread
		final Drawable remoteDrawable = iconUrl.startsWith("http://") ? Utils.createDrawableFromUrl(iconUrl) : null;
		
		Runnable runnable = new Runnable() 
    	{
			@Override
			public void run() 
			{
				try
				{
					ImageView buttonImageView = new ImageView(ctx);
					Drawable drawable;
					
					if (iconUrl.startsWith("http://"))
					{
						drawable = remoteDrawable;
					}
					else
					{
						String iconUrlStr= "www/" + iconUrl;
						URI uri = new URI(iconUrlStr);
						// Normalising resolves relative segments, e.g. "img/../icons/a.png"
						// becomes "www/icons/a.png".
						iconUrlStr = uri.normalize().getPath();
						InputStream iconStream = ctx.getAssets().open(iconUrlStr);
						drawable = Drawable.createFromStream(iconStream, null);
						iconStream.close();
					}
					
					buttonImageView.setId(id);
					buttonImageView.setImageDrawable(drawable);
					// Fixed width of 34 pixels; the height fills the button row.
					buttonImageView.setLayoutParams(new LinearLayout.LayoutParams(34, ViewGroup.LayoutParams.MATCH_PARENT));
					buttonImageView.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							// Tells the page which button was tapped by passing its numeric id.
							ctx.sendJavascript("conduitApi.__BCAPI.app.infoBarBtnClicked(" + id + ")");
						}
					});
					
					LinearLayout buttonsLayout = (LinearLayout)m_headerLayout.findViewById(addToRight ? ConduitApp.getId("header_right_layout") : ConduitApp.getId("header_left_layout"));
					buttonsLayout.addView(buttonImageView);
					
					// The success result carries the button id.
					creator.success(new PluginResult(Status.OK, id), callbackId);
				}
				catch (Exception e)
				{
					creator.error(new PluginResult(Status.ERROR), callbackId);
				}
			}
		};
    
		ctx.runOnUiThread(runnable);
	}
	
	// -------------------------------------------------------------------------------------------

	private void createApp(final JSONObject appDataObj, final String callbackId) throws Exception
	{
		final AppCreator creator = this;
		// The header's icon is read here, off the UI thread
		final Drawable appIcon = appDataObj.has("label") ? null : Utils.createDrawableFromUrl(appDataObj.getString("icon"));

		Runnable runnable = new Runnable()
		{
			public void run()
			{
				try
				{
					// The header is built before the pages, so the pages are not built if the
					// header step fails. An exception in either step is reported to the callback
					// through error.
					createHeader(appDataObj);
					createPages(appDataObj, creator);

					creator.success(new PluginResult(Status.OK), callbackId);
				}
				catch (Exception e)
				{
					creator.error(new PluginResult(Status.ERROR), callbackId);
				}
			}

			private void createPages(JSONObject appDataObj, AppCreator appCreator) throws Exception
			{
				JSONArray pages = appDataObj.getJSONArray("pages");

				NavigationBuilder navBuilder = new TabbedNavigationBuilder(appCreator, pages);

				navBuilder.build();
			}

			private void createHeader(JSONObject appDataObj) throws Exception
			{
				View headerView;

				if (appDataObj.has("label"))
				{
					String appLabel = appDataObj.getString("label");
					TextView tv = new TextView(ctx);

					tv.setText(appLabel);

					headerView = tv;
				}
				else
				{
					ImageView iv = new ImageView(ctx);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					
					iv.setImageDrawable(appIcon);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					iv.setLayoutParams(layoutParams);

					headerView = iv;
				}

				// Inflates the header layout into DroidGap's root view, then finds its
				// header_layout container and adds the label or icon to it.
				ctx.getLayoutInflater().inflate(ConduitApp.getLayoutId("header"), root);
				m_headerLayout = (RelativeLayout)ctx.findViewById(ConduitApp.getId("header_layout"));
				m_headerLayout.addView(headerView);
			}
		};

		ctx.runOnUiThread(runnable);
	}
}
