package www.conduit.app.pgplugins.appcreator;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Interface that implements the JS API for web-to-web communication
 * via the msgReceiever/msgSender modules.<br>
 * Instances of this class should be created for each page loaded into conduit.
 * Static facilities of these instances enable us to access them uniquely using 
 * the pageId as key and send a message to the target page
 *
 */
public final class NativeComJSInterface 
{

	/**Mapping between pageId and the page their webview*/
	private static Map<String, WebView> s_pagesWebViews = new HashMap<String, WebView>();

	/**Mapping between pageId and the page their activity*/
	private static Map<String, Activity> s_pagesActivities = new HashMap<String, Activity>();

	/**The pageId of the page encapsulating this interface*/
	private String m_pageId;

	/**
	 * Construct a new NativeComJSInterface Object for thet pageId given as parameter
	 * (which is associated with the web view specified on the second parameter).
	 * 
	 * 
	 * @param pageId	the id of the page using this interface.
	 * @param wv	the WebView belonging to the new page (identified by <code>pageId</code>).
	 * @param activity The Activity the page has been loaded into.
	 */
	public NativeComJSInterface(String pageId, WebView wv, Activity activity) 
	{
		// Registering under an existing pageId replaces the earlier page, so messages for that id
		// go to the most recent page.
		this.m_pageId = pageId ;

		s_pagesWebViews.put(pageId, wv);
		s_pagesActivities.put(pageId, activity);
	}

	/**
	 * Send the message contains by <code>parameters</code> to the target page.<br>
	 * <code>parameters</code> build in the pattern "send;target_page_id:message_string"
	 * 
	 * @param parameters	the parameters for this JavaScript method.  
	 */
	public void sendMessage(String parameters)
	{
		String targetPageId = parseTartget(parameters);
		// Both lookups give null for an unknown target; only the activity is checked below, so the
		// constructor must fill both maps together.
		final WebView  targetWebView =   s_pagesWebViews.get(targetPageId) ;
		Activity targetActivity =  s_pagesActivities.get(targetPageId) ;

		// Message and sender id go inside single-quoted JavaScript literals in a javascript: URL,
		// so both are fully escaped first.
		final String escapedMessage = escapeJsString(parseMessageStr(parameters));
		final String jsStatement = "javascript:msgReceiverEventListener('" + escapedMessage + "','" + escapeJsString(m_pageId) + "')";
			
		Log.i("com", parameters);

		if (targetActivity == null)
		{
			// The target page hasn't been opened
			return;
		}

		// WebView.loadUrl must run on the UI thread, while JavaScript interface calls arrive on a
		// background thread.
		targetActivity.runOnUiThread(new Runnable(){
			public void run(){
				targetWebView.loadUrl(jsStatement);
			}

		});
	}

	/**
	 * Encode a value as the content of a JavaScript string literal,
	 * writing every character other than ASCII letters and digits as a unicode escape.
	 * 
	 * @param value		the value to encode.
	 * @return String			the encoded value
	 */
	private static String escapeJsString(String value)
	{
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length() * 2);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int p = hex.length(); p < 4; p++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	/**
	 * Extract the message from the params.<br>
	 * NOTICE : the syntax "send;target:message" should be follow.
	 * 
	 * @param parameters		the parameters for this JavaScript method.
	 * @return String			the message
	 */
	private String parseMessageStr( String parameters){
		// Everything after the first ':' is the message, including later colons. "send;p2:hi"
		// gives "hi". With no ':' at all, the whole string is returned.
		int msgIndex = parameters.indexOf(':') + 1;
		return parameters.substring(msgIndex);
	}

	/**
	 * Extract the target value from the params.<br>
	 * NOTICE : the syntax "send;target:message" should be follow.
	 * 
	 * @param parameters		the parameters for this JavaScript method.
	 * @return String			the target
	 */
	private String parseTartget(String parameters)
	{
		// "send;p2:hi" gives start 5 and end 7, so "p2". With no ':', end is -1 and substring
		// throws StringIndexOutOfBoundsException.
		int start = parameters.indexOf(';') + 1 ;
		int end = parameters.indexOf(':') ;

		return parameters.substring(start, end);
	}
}
