/*
 * Tests the AppCreator service, which builds the app's header and tabbed pages from a JSON config
 * and manages header buttons. A loopback HTTP server serves the app's own icon file as every
 * remote icon and counts each download. Before each test, createApp builds a two-page app. The
 * tests cover the title, tab indicators and page intents, page loading and the back key, header
 * buttons, when icons are fetched, and messages between pages.
 */
package www.conduit.app.pgplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalnovio.app_240b0e0eb1934d25aa4ea374c0d082d1.app.R;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

import www.conduit.app.AppTestBase;
import www.conduit.app.pgplugins.appcreator.NativeComJSInterface;
import www.conduit.app.pgplugins.appcreator.PageActivity;

public class AppCreatorTest extends AppTestBase
{
	private static HttpServer s_iconServer;

	private static String s_iconUrl;

	/**
	 * Counts downloads served, for the test that checks when icons are fetched; that test resets
	 * it to zero.
	 */
	private static final AtomicInteger s_iconReads = new AtomicInteger();

	@BeforeClass
	public static void serveIcon() throws Exception
	{
		// The app's own icon serves as every remote icon; the 48 that assertions compare against
		// is the width it is expected to decode to.
		final byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
		s_iconServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s_iconServer.createContext("/icon", exchange ->
		{
			s_iconReads.incrementAndGet();
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, icon.length);
			exchange.getResponseBody().write(icon);
			exchange.close();
		});
		s_iconServer.start();
		s_iconUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s_iconServer.getAddress().getPort() + "/icon";
	}

	@AfterClass
	public static void stopIconServer()
	{
		s_iconServer.stop(0);
	}

	@Before
	public void createApp() throws Exception
	{
		// The first page gives a bare folder name and the second a full web URL; the page tests
		// expect the folder under the bundled pages and the URL loaded as is.
		JSONArray pages = new JSONArray()
			.put(new JSONObject().put("label", "News").put("pageFolder", "news").put("pageId", "p1").put("icon", s_iconUrl))
			.put(new JSONObject().put("label", "Web").put("pageFolder", "http://example.com/web").put("pageId", "p2").put("icon", s_iconUrl));

		// A successful createApp answers OK with a null message.
		assertEquals(success("null"), exec("AppCreator", "createApp", new JSONObject().put("label", "My App").put("pages", pages)));
	}

	private PageActivity startPage(String label)
	{
		TabHost tabHost = m_act.findViewById(android.R.id.tabhost);
		// The page activity is built by hand from the intent the tab was given, the one the app
		// would start for that tab.
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(label)).getContentAsIntent();

		return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
	}

	private static WebView pageView(Activity page)
	{
		return page.findViewById(R.id.webView);
	}

	// -------------------------------------------------------------------------------------------

	@Test
	public void createAppBuildsHeaderAndTabs() throws Exception
	{
		ViewGroup header = m_act.findViewById(R.id.header_layout);
		assertEquals("My App", ((TextView)header.getChildAt(header.getChildCount() - 1)).getText());

		TabHost tabHost = m_act.findViewById(android.R.id.tabhost);
		assertEquals("News", tabHost.getCurrentTabTag());
		ShadowTabSpec tab = shadowOf(shadowOf(tabHost).getSpecByTag("Web"));
		View indicator = tab.getIndicatorAsView();
		assertEquals("Web", ((TextView)indicator.findViewById(R.id.textViewTab)).getText());
		// A drawable width of 48 shows the downloaded icon was decoded into the tab indicator.
		assertEquals(48, ((ImageView)indicator.findViewById(R.id.imageViewTab)).getDrawable().getIntrinsicWidth());
		Intent intent = tab.getContentAsIntent();
		assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://example.com/web", intent.getStringExtra("url"));
		assertEquals("p2", intent.getStringExtra("pageId"));

		// An icon instead of a label heads the app; a config without pages is refused
		assertEquals(error("null"), exec("AppCreator", "createApp", new JSONObject().put("icon", s_iconUrl)));
		assertEquals(48, ((ImageView)header.getChildAt(header.getChildCount() - 1)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void pageLoadsItsUrlClearsButtonsAndSendsBackKey() throws Exception
	{
		// A header button is added before any page starts; starting a page is expected to clear
		// the right side, as checked below.
		exec("AppCreator", "addInfoBarButton", 7, s_iconUrl, true);
		PageActivity news = startPage("News");
		assertEquals("file:///android_asset/www/pages/news/index.html", shadowOf(pageView(news)).getLastLoadedUrl());
		assertEquals(0, ((ViewGroup)m_act.findViewById(R.id.header_right_layout)).getChildCount());
		assertEquals("http://example.com/web", shadowOf(pageView(startPage("Web"))).getLastLoadedUrl());

		// The page consumes the back key and forwards it to its script as a backBtnPressed call.
		assertTrue(news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("javascript:conduitApi.__BCAPI.app.backBtnPressed()", shadowOf(pageView(news)).getLastLoadedUrl());
	}

	@Test
	public void infoBarButtonsAreAddedClickedAndRemoved() throws Exception
	{
		// The answer echoes the button id; true places the button on the right side and false on
		// the left.
		assertEquals(success("7"), exec("AppCreator", "addInfoBarButton", 7, s_iconUrl, true));
		assertEquals(success("8"), exec("AppCreator", "addInfoBarButton", 8, s_iconUrl, false));
		ViewGroup right = m_act.findViewById(R.id.header_right_layout);
		ViewGroup left = m_act.findViewById(R.id.header_left_layout);
		ImageView button = (ImageView)right.getChildAt(0);
		assertEquals(7, button.getId());
		assertEquals(48, button.getDrawable().getIntrinsicWidth());
		assertEquals(8, left.getChildAt(0).getId());
		button.performClick();
		// A click calls infoBarBtnClicked with the button id through the main activity's WebView.
		assertEquals("javascript:conduitApi.__BCAPI.app.infoBarBtnClicked(7)", lastJs());

		// An icon path that cannot be read answers ERROR.
		assertEquals(error("null"), exec("AppCreator", "addInfoBarButton", 9, "icons/missing", true));
		assertEquals(success("null"), exec("AppCreator", "removeInfoBarButton", 7));
		// Removing one button only hides it with GONE, while removeAllInfoBarButtons detaches
		// every child from both sides.
		assertEquals(View.GONE, button.getVisibility());
		assertEquals(success("null"), exec("AppCreator", "removeAllInfoBarButtons"));
		assertEquals(0, right.getChildCount() + left.getChildCount());
		assertEquals(error("null"), exec("AppCreator", "noSuchAction"));
	}

	@Test
	public void remoteIconsAreReadBeforeTheUiThreadRuns() throws Exception
	{
		// A separate thread calls exec off the UI thread, as the page bridge does.
		Thread bridge = new Thread(() ->
		{
			// The pages array here is empty, yet the header icon is still applied, as checked
			// after idling.
			m_act.exec("AppCreator", "createApp", "cb", "[{\"icon\":\"" + s_iconUrl + "\",\"pages\":[]}]");
			m_act.exec("AppCreator", "addInfoBarButton", "cb", "[7,\"" + s_iconUrl + "\",true]");
		});
		s_iconReads.set(0);
		bridge.start();
		bridge.join();
		// Both icons were fetched during the exec calls, one read each, before any queued UI work
		// ran.
		assertEquals(2, s_iconReads.get());

		// Runs the UI work the calls queued, which places the header icon and the button.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup header = m_act.findViewById(R.id.header_layout);
		assertEquals(48, ((ImageView)header.getChildAt(header.getChildCount() - 1)).getDrawable().getIntrinsicWidth());
		assertEquals(48, ((ImageView)m_act.findViewById(7)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void pageMessageReachesTargetPage()
	{
		PageActivity sender = startPage("News");
		PageActivity target = startPage("Web");

		((NativeComJSInterface)shadowOf(pageView(sender)).getJavascriptInterface("ComNative")).sendMessage("send;p2:hello there");
		// The target receives the text in a single-quoted argument, with its space written as an
		// escape, followed by the sender's page id.
		assertEquals("javascript:msgReceiverEventListener('hello\\u0020there','p1')", shadowOf(pageView(target)).getLastLoadedUrl());
	}
}
