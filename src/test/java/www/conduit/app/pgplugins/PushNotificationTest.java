/*
 * Tests the PushNotification service together with C2DMReceiver by sending the app broadcasts
 * shaped like C2DM's. It checks the REGISTER and UNREGISTER requests the page triggers, and that
 * registration, unregistration and failure reach the stored page callbacks. It also checks that an
 * incoming message calls the page and posts a notification, even with no page listening.
 */
package www.conduit.app.pgplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import www.conduit.app.AppTestBase;
import www.conduit.app.C2DMReceiver;
import www.conduit.app.ConduitMainAct;

public class PushNotificationTest extends AppTestBase
{
	private static final String APP = "com.zalnovio.app_240b0e0eb1934d25aa4ea374c0d082d1.app";

	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	/** Sends a broadcast to the app as Google's C2DM service does */
	private void sendFromC2DM(String action, String extra, String value)
	{
		// C2DM addresses the app by package, so the broadcast carries the package as both category
		// and target.
		m_act.sendBroadcast(new Intent(action).addCategory(APP).setPackage(APP).putExtra(extra, value));
		// Idling the main looper delivers the broadcast to the receiver before the test reads
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextC2DMRequest(String action)
	{
		Intent request = shadowOf(m_act).getNextStartedService();
		assertEquals(action, request.getAction());
		// Each request must carry the app extra as a broadcast PendingIntent, as startC2DMService
		// sets it.
		assertTrue(shadowOf((PendingIntent)request.getParcelableExtra("app")).isBroadcastIntent());

		return request;
	}

	// -------------------------------------------------------------------------------------------

	@Test
	public void registrationAndUnregistrationReachPageCallbacks()
	{
		exec("PushNotification", "register", "sender@example.com");
		assertEquals("sender@example.com", nextC2DMRequest("com.google.android.c2dm.intent.REGISTER").getStringExtra("sender"));
		sendFromC2DM(REGISTRATION, "registration_id", "reg-1");
		// A registration_id extra answers the register callback with the id as its message.
		assertEquals(success("\"reg-1\""), lastJs());

		exec("PushNotification", "unregister");
		nextC2DMRequest("com.google.android.c2dm.intent.UNREGISTER");
		sendFromC2DM(REGISTRATION, "unregistered", "reg-1");
		// An unregistered extra answers the unregister callback with a null message.
		assertEquals(success("null"), lastJs());
		assertEquals(error("null"), exec("PushNotification", "noSuchAction"));
	}

	@Test
	public void failedRegistrationAnswersError()
	{
		exec("PushNotification", "register", "sender@example.com");
		sendFromC2DM(REGISTRATION, "error", "SERVICE_NOT_AVAILABLE");
		// An error extra answers the register callback with a bare ERROR.
		assertEquals(error("null"), lastJs());
	}

	@Test
	public void broadcastsWithNoPageListeningStillPostNotification()
	{
		// Clears any listener left from earlier use, so these broadcasts find no page.
		C2DMReceiver.setC2DMListener(null);
		sendFromC2DM(REGISTRATION, "registration_id", "reg-2");
		sendFromC2DM("com.google.android.c2dm.intent.RECEIVE", "message", "hi");

		NotificationManager manager = (NotificationManager)m_act.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification text is the message after a leading space and Message=.
		assertEquals(" Message=hi", shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void messageReachesPageAndPostsNotification()
	{
		exec("PushNotification", "register", "sender@example.com");
		sendFromC2DM("com.google.android.c2dm.intent.RECEIVE", "message", "say \"hi\"");
		// Quotes inside the message arrive escaped within a double-quoted argument.
		assertEquals("javascript:navigator.pushNotification.__onMessage(\"say \\\"hi\\\"\");", lastJs());

		NotificationManager manager = (NotificationManager)m_act.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notif = shadowOf(manager).getNotification(0);
		assertEquals(" Message=say \"hi\"", notif.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(notif.contentIntent).getSavedIntent();
		assertEquals(ConduitMainAct.class.getName(), opens.getComponent().getClassName());
	}
}
