/*
 * Activity base that shows a URL in a WebView, with a blocking progress dialog until the first
 * content is drawn. Subclasses call init() from onCreate, and init reads the "title" and "url"
 * extras. Page starts and the final close are reported to one static listener shared by all
 * instances. setListener must be called before the first page load, because onPageStarted and
 * onPause call the listener with no null check.
 */
package www.conduit.app.pgplugins.exbrowse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import www.conduit.app.ConduitApp;
import www.conduit.app.pgplugins.ExternalBrowser;

public abstract class BaseExternalBrowser extends Activity
{
	private static ExternalBrowserListenerItf s_ebListener ;
	
	private WebView m_webView ;
	private ProgressDialog m_activityIndicator ;
	
	protected void init()
	{
		// Registration happens before the layout is set, so the activity is registered even when
		// init returns early below.
		ExternalBrowser.setExternalBrowserActivity(this) ;

		try 
		{
			setContentView(ConduitApp.getLayout("external_browser")) ;
		} catch (Exception e) {
			// When the layout or the WebView cannot be found, init returns quietly, leaving no
			// WebView, no dialog and no loaded page.
			return ;
		}
		
		Intent intent = getIntent() ;
		String title = intent.getStringExtra("title") ;
		setTitle(title);
		String url = intent.getStringExtra("url");
		
		try {
			
			m_webView = (WebView)findViewById(ConduitApp.getId("webview_ext_browser")) ;

		} catch (Exception e) {
			return ;
		}

		m_webView.setWebViewClient(new EBWebViewClient()) ;
	    // The listener fires for each new picture, but it clears the field after the first
	    // dismiss, so later pictures do nothing.
	    m_webView.setPictureListener(new WebView.PictureListener(){
			@Override
			public void onNewPicture(WebView view, Picture picture) {
				// Hide the loading indicator once the page content is drawn
				if (m_activityIndicator != null)
				{
					m_activityIndicator.dismiss() ;
					m_activityIndicator = null ;
				}
			}}) ;

		m_webView.getSettings().setJavaScriptEnabled(true) ;
		m_webView.getSettings().setSupportZoom(true) ;
		m_webView.getSettings().setBuiltInZoomControls(true) ;
		// The dialog is indeterminate and not cancelable, so only the first drawn picture or
		// onDestroy closes it.
		m_activityIndicator = ProgressDialog.show(this, "", "Loading...", true, false) ;
		m_webView.loadUrl(url) ;
	}
	
	public static void setListener(ExternalBrowserListenerItf listener)
	{
		s_ebListener = listener ;
	}

	@Override
	protected void onPause()
	{
		super.onPause() ;
		
		// isFinishing separates a real close from a pause such as going to the background, so
		// onLinkClosed is sent only while the activity is finishing.
		if(isFinishing())
		{
			s_ebListener.onLinkClosed() ;
		}
	}

	@Override
	protected void onDestroy()
	{
		// The page may close before it draws
		if (m_activityIndicator != null)
		{
			m_activityIndicator.dismiss() ;
			m_activityIndicator = null ;
		}
		
		super.onDestroy() ;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig) ;
	}
	
	/**
	 * Lets callers move or resize the browser window after it is created.
	 */
	public abstract void setRectangle(Rect rectangle) ;

	private class EBWebViewClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// Reports every navigation start in this WebView, including links the user follows
			// inside it.
			s_ebListener.onURLLoad(url) ;
		}
	}
}
