/*
 * Checks the main activity right after launch. The splash background shows until the page reports
 * it has finished, and the bundled index page loads first. A closeLink with no link open and an
 * unknown service both answer through the error callback. The WebView client keeps web URLs in the
 * WebView and sends a tel URL to an ACTION_VIEW activity.
 */
package www.conduit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import com.zalnovio.app_240b0e0eb1934d25aa4ea374c0d082d1.app.R;

import org.junit.Test;

public class ConduitMainActTest extends AppTestBase
{
	@Test
	public void startShowsSplashLoadsIndexAndRunsServices()
	{
		assertEquals(R.drawable.splash_screen, shadowOf(m_act.root.getBackground()).getCreatedFromResId());
		assertEquals("file:///android_asset/www/index.html", lastJs());
		WebViewClient client = shadowOf(m_act.appView).getWebViewClient();
		// onPageFinished is called by hand here, and it is what removes the splash background.
		client.onPageFinished(m_act.appView, lastJs());
		assertNull(m_act.root.getBackground());

		assertEquals(error("\"Link not open\""), exec("ExternalBrowser", "closeLink"));
		assertTrue(exec("NoSuchService", "any").startsWith("javascript:PhoneGap.callbackError(\"cb\""));

		assertFalse(client.shouldOverrideUrlLoading(m_act.appView, "http://example.com/"));
		assertTrue(client.shouldOverrideUrlLoading(m_act.appView, "tel:123"));
		Intent intent = shadowOf(m_act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("tel:123", intent.getDataString());
	}
}
