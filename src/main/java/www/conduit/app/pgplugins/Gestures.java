/*
 * Reports flings on the app's WebView to the page as direction words. start stores the caller's
 * callback id and, on the UI thread, installs a touch listener that feeds a GestureDetector. Each
 * fling then answers that callback with OK and left, right, up or down, keeping it open for more.
 * stop removes the listener, forgets the id and answers OK.
 */
package www.conduit.app.pgplugins;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;

import org.json.JSONArray;

public class Gestures extends Plugin
{
	private static final String START = "start";
	
	private static final String STOP = "stop";
	
	/**
	 * Callback id that FlingListener answers; null before start and after stop.
	 */
	private String m_callbackId;
	
	// -------------------------------------------------------------------------------------------
	
	@Override
	public PluginResult execute(String action, JSONArray data, String callbackId)
	{
		PluginResult retVal;
		
		if (action.equals(START))
		{
			m_callbackId = callbackId;
			setFlingDetection(true);
			retVal = new PluginResult(Status.NO_RESULT);
			// NO_RESULT with keepCallback sends nothing now and keeps the page callback alive for
			// the fling results.
			retVal.setKeepCallback(true);
		}
		else if (action.equals(STOP))
		{
			setFlingDetection(false);
			m_callbackId = null;
			retVal = new PluginResult(Status.OK);
		}
		else
		{
			retVal = new PluginResult(Status.ERROR);
		}
		
		return retVal;
	}
	
	// -------------------------------------------------------------------------------------------
	
	private void setFlingDetection(final boolean detect)
	{
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				OnTouchListener listener = null;
				
				if (detect)
				{
					final GestureDetector detector = new GestureDetector(ctx, new FlingListener());
					
					listener = new OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							detector.onTouchEvent(event);
							// Returning false leaves the touch unconsumed, so the WebView's own
							// handling still runs.
							return false;
						}
					};
				}
				
				webView.setOnTouchListener(listener);
			}
		};
		
		ctx.runOnUiThread(runnable);
	}
	
	// -------------------------------------------------------------------------------------------
	
	private class FlingListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			String direction;
			
			if (Math.abs(velocityX) > Math.abs(velocityY))
			{
				// The larger absolute velocity picks the axis, and a tie goes vertical; velocityX
				// -800 with velocityY 300 gives left.
				direction = (velocityX > 0) ? "right" : "left";
			}
			else
			{
				direction = (velocityY > 0) ? "down" : "up";
			}
			
			PluginResult result = new PluginResult(Status.OK, direction);
			result.setKeepCallback(true);
			success(result, m_callbackId);
			
			return true;
		}
	}
}
