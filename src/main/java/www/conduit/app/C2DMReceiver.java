/*
 * Receives C2DM registration and message broadcasts and routes them. Registration results go to a
 * static listener. Incoming messages go both to that listener and to a status bar notification
 * that opens ConduitMainAct. The listener is a static field set through setC2DMListener, so every
 * receiver instance shares it, and it stays null until some caller sets it.
 */
package www.conduit.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class C2DMReceiver extends BroadcastReceiver
{
	private static C2DMListenerItf s_c2dmListener;
	
	private static final int NOTIF_ID = 0;
	
	// -------------------------------------------------------------------------------------------
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Actions other than these two are ignored.
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION"))
		{
			handleRegistration(intent);
		}
		else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
		{
			handleMessage(context, intent);
		}
	}
	
	// -------------------------------------------------------------------------------------------

	public static void setC2DMListener(C2DMListenerItf c2dmListener)
	{
		s_c2dmListener = c2dmListener;
	}
	
	// -------------------------------------------------------------------------------------------
	
	private void handleMessage(Context context, Intent intent)
	{
		String message = intent.getStringExtra("message");
		
		// The notification below is posted whether or not a listener is set.
		if (s_c2dmListener != null)
		{
			s_c2dmListener.handleNotif(message);
		}
		
		NotificationManager notifMan = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
		Notification notif = new Notification();
		notif.tickerText = "Got Notification";
		notif.when = System.currentTimeMillis();
		
		try 
		{
			// If the lookup throws, icon keeps its default value of 0.
			notif.icon = ConduitApp.getDrawableResource("icon");
		} 
		catch (Exception e) 
		{
		}
		
		Intent notifIntent = new Intent(context, ConduitMainAct.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifIntent, 0);
		String contentText = " Message=" + message;
		notif.setLatestEventInfo(context, "Notification Content", contentText, contentIntent);
		
		// Because the id is always 0, each new message replaces the previous notification instead
		// of adding another one.
		notifMan.notify(NOTIF_ID, notif);
	}

	// -------------------------------------------------------------------------------------------
	
	private void handleRegistration(Intent intent)
	{
		String registrationId = intent.getStringExtra("registration_id");
		
		if (s_c2dmListener == null)
		{
			// No page listens: the app was started for this broadcast alone
		}
		else if (intent.getStringExtra("error") != null)
		{
			// An error together with the unregistered extra means unregistering failed. Because
			// error is checked first, a failed unregister never reports unregisterSuccess, and
			// registration_id is used only when neither extra is present.
			if (intent.getStringExtra("unregistered") == null)
			{
				// Registration failed
				s_c2dmListener.registerFail();
			}
			else 
			{
				// Unregister failed.
				s_c2dmListener.unregisterFail();
			}
		}
		else if (intent.getStringExtra("unregistered") != null)
		{
			// Unregister successful
			s_c2dmListener.unregisterSuccess();
		}
		else if (registrationId != null)
		{
			// Registration successful
			s_c2dmListener.registerSuccess(registrationId);
		}
	}
}
