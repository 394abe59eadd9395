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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ConduitMainActTest
{
	@Test
	public void startShowsSplashLoadsIndexAndRunsServices()
	{
		ConduitMainAct act = Robolectric.buildActivity(ConduitMainAct.class).setup().get();
		ShadowWebView web = shadowOf(act.appView);

		assertEquals(R.drawable.splash_screen, shadowOf(act.root.getBackground()).getCreatedFromResId());
		assertEquals("file:///android_asset/www/index.html", web.getLastLoadedUrl());
		WebViewClient client = web.getWebViewClient();
		client.onPageFinished(act.appView, web.getLastLoadedUrl());
		assertNull(act.root.getBackground());

		act.exec("ExternalBrowser", "closeLink", "cb1", "[]");
		assertEquals("javascript:PhoneGap.callbackError(\"cb1\",{\"status\":2,\"message\":\"Link not open\",\"keepCallback\":false});", web.getLastLoadedUrl());
		act.exec("NoSuchService", "any", "cb2", "[]");
		assertTrue(web.getLastLoadedUrl().startsWith("javascript:PhoneGap.callbackError(\"cb2\""));

		assertFalse(client.shouldOverrideUrlLoading(act.appView, "http://example.com/"));
		assertTrue(client.shouldOverrideUrlLoading(act.appView, "tel:123"));
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("tel:123", intent.getDataString());
	}
}
