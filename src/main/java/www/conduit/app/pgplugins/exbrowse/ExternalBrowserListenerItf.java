/*
 * Callbacks for a page load starting and the browser closing.
 */
package www.conduit.app.pgplugins.exbrowse;

public interface ExternalBrowserListenerItf 
{
	public void onURLLoad(String url) ;
	
	public void onLinkClosed() ;
}
