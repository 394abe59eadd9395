/*
 * Builds the app's tab UI, with one tab for each entry of the pages array. The constructor
 * inflates the tab layout into the AppCreator root and prepares its TabHost, so it must run before
 * any addPage call. The inherited build() then calls addPage once per index. Each call reads the
 * entry's label, folder, id and icon, and adds a tab whose content is a PageActivity started with
 * the "url" and "pageId" extras.
 */
package www.conduit.app.pgplugins.appcreator.nav;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import www.conduit.app.ConduitApp;
import www.conduit.app.Utils;
import www.conduit.app.pgplugins.AppCreator;
import www.conduit.app.pgplugins.appcreator.PageActivity;

public class TabbedNavigationBuilder extends NavigationBuilder 
{
	/**set the tab host*/
	private TabHost m_tabHost ;
	
	/**
	 * Set the TabHost according to the JSONArray's specifications
	 * remember passed parameter
	 * 
	 * @param appCreator parent application AppCreator object
	 * @param pages pages array given in the application config file in the JSONArray's format 	 
	 */
	public TabbedNavigationBuilder(AppCreator appCreator, JSONArray pages) 
	{
		super(appCreator, pages) ;
		// Passing m_appCreator.root as the parent attaches the inflated layout to it, so the
		// activity-wide findViewById on the next line can find the TabHost.
		m_appCreator.ctx.getLayoutInflater().inflate(ConduitApp.getLayoutId("tabs_layout"), m_appCreator.root) ;
		m_tabHost = (TabHost)m_appCreator.ctx.findViewById(android.R.id.tabhost); 
		
		// TabHost.setup with a LocalActivityManager is what lets tabs take an Intent as content.
		// The manager must be in the created state (dispatchCreate) before tabs start their
		// activities.
		LocalActivityManager lam = new LocalActivityManager(m_appCreator.ctx, true) ;
		lam.dispatchCreate(null) ;
		
		m_tabHost.setup(lam);
	}

	/**
	 * @see www.conduit.app.pgplugins.appcreator.nav.NavigationBuilder#addPage(int)
	 */
	@Override
	public void addPage(int index) throws Exception 
	{
		// The base call stores the AppCreator in PageActivity's static field, which
		// PageActivity.onCreate uses once the tab's activity is created.
		super.addPage(index);
		
		// getJSONObject and getString throw JSONException when a key is missing, so one bad entry
		// stops build() at that index and keeps the tabs already added.
		JSONObject page = m_pages.getJSONObject(index) ;		
		
		String pageLabel = page.getString("label");
		String pageFolder = page.getString("pageFolder") ;
		String pageId = page.getString("pageId");
		String pageIcon = page.getString("icon");

		Intent intent = new Intent(m_appCreator.ctx, PageActivity.class);
		intent.putExtra("url", pageFolder);
		intent.putExtra("pageId", pageId);
		
		TabSpec tabSpec = m_tabHost.newTabSpec(pageLabel);
		View indicatorView = createTabView(pageLabel, Utils.createDrawableFromUrl(pageIcon));
		tabSpec.setIndicator(indicatorView);
		tabSpec.setContent(intent);
		m_tabHost.addTab(tabSpec);
	}

	/**
	 * Builds the tab indicator from the "tab_view" layout; it is inflated with no parent and
	 * attached only when the TabHost uses it.
	 */
	private View createTabView(String title, Drawable icon) 
	{
		View view = m_appCreator.ctx.getLayoutInflater().inflate(ConduitApp.getLayoutId("tab_view"), null) ;
		TextView textView = (TextView) view.findViewById(ConduitApp.getId("textViewTab"));
		textView.setText(title);
		ImageView imageViewIcon = (ImageView) view.findViewById(ConduitApp.getId("imageViewTab")) ;		
		imageViewIcon.setImageDrawable(icon) ;
		return view;
	}
}
