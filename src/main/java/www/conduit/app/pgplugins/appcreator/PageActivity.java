package www.conduit.app.pgplugins.appcreator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import www.conduit.app.ConduitApp;
import www.conduit.app.pgplugins.AppCreator;

/**
 * This activity is used for showing a page in Conduit.<br>
 * We are using this activity in TABs - which means each tab has a EmbeddedPage.<br>
 * This class facilitates the implementation of the back menu functionality.
 * 
 *
 */
public class PageActivity extends Activity 
{
	/**Console log tag*/
	private static final String LOG_TAG = "Web Console";

	/**The pages path within the uses app*/
	private static final String FILE_PREFIX = "file:///android_asset/www/pages/";

	/**This Activity is only created by AppCreator - static pointer to the AppCreator plugin*/
	private static AppCreator s_appCreator;

	/**The page's html*/
	private WebView m_webView;

	/**The page files folder name*/
	private String m_pageLocation;
	
	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        // setAppCreator must have run before this activity is created, because s_appCreator is
        // dereferenced below without a check.
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the WebView lookup returns null.
        setContentView(ConduitApp.getLayoutId("page"));

        // Clean old Native Buttons because they might been build for other page
        s_appCreator.removeAllInfoBarButtons(null);

        Intent pageIntent = getIntent();
        m_pageLocation = pageIntent.getStringExtra("url") ;
        String pageId = pageIntent.getStringExtra("pageId");

        m_webView = (WebView) findViewById(ConduitApp.getId("webView"));
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.setWebViewClient(new PageWebViewClient());
        m_webView.setWebChromeClient(new PageWebChromeClient());
        
        // The interface is registered under this pageId, which makes the page a message target for
        // other pages. In JavaScript it appears as window.ComNative.
        m_webView.addJavascriptInterface(new NativeComJSInterface(pageId,m_webView,this), "ComNative");
        // This activity is exposed to the page's JavaScript as ConduitMenuManager.
        m_webView.addJavascriptInterface(this, "ConduitMenuManager");
        String pageUrl = m_pageLocation;
        
        if(!m_pageLocation.startsWith("http://")){
        	// Offline page - add file path
        	pageUrl = FILE_PREFIX + pageUrl + "/index.html";
        }
        m_webView.loadUrl(pageUrl);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    boolean handled = false;
	    
	    switch (event.getKeyCode()) 
	    {
	    case KeyEvent.KEYCODE_BACK: 
			// Back is always consumed and handed to the page's JavaScript, so the page decides
			// what back does and the activity does not finish here.
			m_webView.loadUrl("javascript:conduitApi.__BCAPI.app.backBtnPressed()");
	    	handled = true ;
		    break ;
	    default: 
	    	handled = super.onKeyDown(keyCode, event);
	    	break;
	    }
	    
	    return handled;
	 }

	/**
	 * Set the AppCreator object. <b>This must be set BEFORE creating this activity</b> 
	 *
	 * @param appCreator the AppCreator object.
	 */
	public static void setAppCreator(AppCreator appCreator)
	{
		// The field is static, so every PageActivity shares one AppCreator and the last call wins.
		s_appCreator = appCreator;
	}

	private class PageWebViewClient extends WebViewClient 
	{
		/**
		 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// we don't run popups from a page into a separated activity
			return false;
		}

		/**
		 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			StringBuilder sb = new StringBuilder("PageWebViewClient.onReceivedError: ") ;
			sb.append("Error code=").append(errorCode).append(" Description=").append(description) ;
			sb.append(" URL=").append(failingUrl);
			
			// Load errors are only logged. Nothing is shown to the user.
			Log.e(LOG_TAG, sb.toString());
		}
	}
	

	private class PageWebChromeClient extends WebChromeClient
	{
		  @Override
		  public void onConsoleMessage(String message, int lineNumber, String sourceID) 
		  {
		    Log.d(LOG_TAG, sourceID + ": Line " + Integer.toString(lineNumber) + " : " + message);
		  }
	}
}
