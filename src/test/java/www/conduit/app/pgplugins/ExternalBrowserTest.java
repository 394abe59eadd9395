/*
 * Tests the ExternalBrowser service, which opens links in a separate browser activity and reports
 * back to the page. One test covers a full-screen browser that reports URL changes and closes on
 * back. Another hands a YouTube link to the system viewer. The others cover a modal browser whose
 * page-given rectangle is scaled to the display, moved and closed. Each ended browse reports
 * __onLinkClosed to the page.
 */
package www.conduit.app.pgplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.WebView;

import com.zalnovio.app_240b0e0eb1934d25aa4ea374c0d082d1.app.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import www.conduit.app.AppTestBase;
import www.conduit.app.pgplugins.exbrowse.FullScrExternalBrowser;
import www.conduit.app.pgplugins.exbrowse.ModalExternalBrowser;

// The page's 320x480 scales by two to this display
@Config(qualifiers = "w640dp-h960dp")
public class ExternalBrowserTest extends AppTestBase
{
	private static final String LINK_CLOSED = "javascript:navigator.webBrowser.__onLinkClosed();";

	@After
	public void forgetBrowser()
	{
		// The service keeps the open browser in static state, so it is cleared after each test to
		// keep tests apart.
		ExternalBrowser.setExternalBrowserActivity(null);
	}

	private <T extends Activity> ActivityController<T> startBrowser(Class<T> browserClass)
	{
		Intent intent = shadowOf(m_act).getNextStartedActivity();
		assertEquals(browserClass.getName(), intent.getComponent().getClassName());

		// The browser activity is built from the intent the service started, after checking that
		// the intent names the expected class.
		return Robolectric.buildActivity(browserClass, intent).setup();
	}

	private static JSONObject rect(int left, int top, int width, int height) throws Exception
	{
		return new JSONObject().put("left", left).put("top", top).put("width", width).put("height", height);
	}

	// -------------------------------------------------------------------------------------------

	@Test
	public void openLinkShowsPageReportsUrlsAndClosesOnBack() throws Exception
	{
		JSONObject link = new JSONObject().put("url", "http://example.com/a").put("title", "A");
		assertEquals(success("null"), exec("ExternalBrowser", "openLink", link));
		ActivityController<FullScrExternalBrowser> browser = startBrowser(FullScrExternalBrowser.class);
		WebView view = browser.get().findViewById(R.id.webview_ext_browser);
		assertEquals("http://example.com/a", shadowOf(view).getLastLoadedUrl());
		assertEquals("A", browser.get().getTitle());
		// Only one link may be open at a time, so a second openLink answers Link already open.
		assertEquals(error("\"Link already open\""), exec("ExternalBrowser", "openLink", link));

		shadowOf(view).getWebViewClient().onPageStarted(view, "http://example.com/it's", null);
		// The URL goes into a single-quoted argument, so its apostrophe arrives backslash-escaped.
		assertEquals("javascript:navigator.webBrowser.__onURLChangedEvent('http://example.com/it\\'s');", lastJs());

		browser.get().onBackPressed();
		// Link closed is reported once the browser pauses after back was pressed, and a new
		// openLink then succeeds.
		browser.pause();
		assertEquals(LINK_CLOSED, lastJs());
		assertEquals(success("null"), exec("ExternalBrowser", "openLink", link));
	}

	@Test
	public void youTubeLinkGoesToSystemViewer() throws Exception
	{
		exec("ExternalBrowser", "openLink", new JSONObject().put("url", "http://www.youtube.com/watch?v=1"));
		// A YouTube link starts a viewer for result instead of the browser activity, and that
		// result counts as the link closing.
		Intent viewer = shadowOf(m_act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("http://www.youtube.com/watch?v=1", viewer.getDataString());

		shadowOf(m_act).receiveResult(viewer, Activity.RESULT_OK, null);
		assertEquals(LINK_CLOSED, lastJs());
	}

	@Test
	public void modalBrowserIsPlacedMovedAndClosed() throws Exception
	{
		exec("ExternalBrowser", "openLink", new JSONObject().put("url", "http://example.com/m").put("isModal", true).put("rect", rect(10, 20, 100, 50)));
		ActivityController<ModalExternalBrowser> browser = startBrowser(ModalExternalBrowser.class);
		WindowManager.LayoutParams place = browser.get().getWindow().getAttributes();
		// The page's rectangle at 10,20 sized 100 by 50 doubles to 20,40 sized 200 by 100 on this
		// display.
		assertEquals("20,40 200x100", place.x + "," + place.y + " " + place.width + "x" + place.height);

		assertEquals(success("null"), exec("ExternalBrowser", "setRect", rect(0, 5, 160, 240)));
		place = browser.get().getWindow().getAttributes();
		// setRect moves the open modal window: 0,5 sized 160 by 240 becomes 0,10 sized 320 by 480.
		assertEquals("0,10 320x480", place.x + "," + place.y + " " + place.width + "x" + place.height);

		assertEquals(success("null"), exec("ExternalBrowser", "closeLink"));
		assertTrue(browser.get().isFinishing());
		browser.pause();
		assertEquals(LINK_CLOSED, lastJs());
		// After closing, setRect answers Illegal state and closeLink answers Link not open.
		assertEquals(error("\"Illegal state\""), exec("ExternalBrowser", "setRect", rect(0, 0, 10, 10)));
		assertEquals(error("\"Link not open\""), exec("ExternalBrowser", "closeLink"));
	}

	@Test
	@Config(qualifiers = "w960dp-h640dp")
	public void modalRectangleScalesToTurnedDisplay() throws Exception
	{
		// With the display turned to 960 by 640, the same rectangle is expected to double just as
		// on the upright display.
		shadowOf(m_act.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		exec("ExternalBrowser", "openLink", new JSONObject().put("url", "http://example.com/m").put("isModal", true).put("rect", rect(10, 20, 100, 50)));
		WindowManager.LayoutParams place = startBrowser(ModalExternalBrowser.class).get().getWindow().getAttributes();
		assertEquals("20,40 200x100", place.x + "," + place.y + " " + place.width + "x" + place.height);
	}
}
