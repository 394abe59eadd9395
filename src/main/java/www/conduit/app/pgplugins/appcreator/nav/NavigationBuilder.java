package www.conduit.app.pgplugins.appcreator.nav;

import org.json.JSONArray;

import www.conduit.app.pgplugins.AppCreator;
import www.conduit.app.pgplugins.appcreator.PageActivity;

/**
 * Basic utility construction for construction of menu systems from a defining JSONArray.
 */
public abstract class NavigationBuilder 
{
	/**
	 * This is the menu structure as received from the config file
	 */
	protected JSONArray m_pages;
	
	/**
	 * Pointer to the app creator module instance holding all the menu's compnents as well as other aspects of the app
	 */
	protected AppCreator m_appCreator;

	/**
	 * pages holds one config entry per page, read by index in addPage.
	 */
	public NavigationBuilder(AppCreator appCreator, JSONArray pages) 
	{
		m_appCreator = appCreator;
		m_pages = pages;
	}
	
	/**
	 * Construct and add all the components to the app's UI container according to the JSONArray given in the
	 * constructor.
	 * 
	 * @throws Exception
	 */
	public void build() throws Exception
	{
		int pageArrLen = m_pages.length() ;
		for(int i = 0 ; i < pageArrLen ; i++)
		{
			// Pages are added in array order, so the UI order follows the config order.
			addPage(i);
		}
	}
	
	/**
	 * Construct, and add to the app UI a single page, according to the specs taken
	 * from the pages array by the index given in <code>index</code>.
	 * 
	 * @param index 	location of the wanted page in the array
	 * @throws Exception
	 */
	public void addPage(int index) throws Exception 
	{
		// Subclasses call this first, so PageActivity has its AppCreator before any page activity
		// can be created.
		PageActivity.setAppCreator(m_appCreator);
	}
}
