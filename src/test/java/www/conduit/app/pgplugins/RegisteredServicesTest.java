/*
 * Tests the smaller services through the main activity's exec. It covers closeApp finishing the
 * activity, the three orientation words and one rejected word, and the device info object under a
 * French 360 by 640 configuration. It also covers fling directions reported until Gestures is
 * stopped.
 */
package www.conduit.app.pgplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.annotation.Config;

import www.conduit.app.AppTestBase;

public class RegisteredServicesTest extends AppTestBase
{
	@Test
	public void closeAppFinishesTheApp()
	{
		assertEquals(success("null"), exec("ConduitApp", "closeApp"));
		assertTrue(m_act.isFinishing());
	}

	@Test
	public void setOrientationTakesPortraitLandscapeOrAuto()
	{
		assertEquals(success("null"), exec("ConduitOrientation", "setOrientation", "landscape"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, m_act.getRequestedOrientation());
		exec("ConduitOrientation", "setOrientation", "portrait");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, m_act.getRequestedOrientation());
		exec("ConduitOrientation", "setOrientation", "auto");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, m_act.getRequestedOrientation());
		assertEquals(error("\"Illegal arguments\""), exec("ConduitOrientation", "setOrientation", "sideways"));
	}

	@Test
	@Config(qualifiers = "fr-rFR-w360dp-h640dp")
	public void deviceInfoDescribesDevice()
	{
		// Width, height and language follow the configured qualifiers; version and model are what
		// Robolectric's build reports.
		assertEquals(success("{\"platform\":\"Android\",\"version\":\"15\",\"model\":\"robolectric\",\"width\":360,\"height\":640,\"language\":\"fr\"}"),
			exec("ExDeviceInfo", "getDeviceInfo"));
	}

	/**
	 * Sends down, move and up events 20 ms apart, from 100,100 to the target, and returns the last
	 * JavaScript the app sent.
	 */
	private String fling(float toX, float toY)
	{
		long start = SystemClock.uptimeMillis();
		m_act.appView.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 100, 0));
		m_act.appView.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_MOVE, (100 + toX) / 2, (100 + toY) / 2, 0));
		m_act.appView.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_UP, toX, toY, 0));

		return lastJs();
	}

	private static String flung(String direction)
	{
		return "javascript:PhoneGap.callbackSuccess(\"cb\",{\"status\":1,\"message\":\"" + direction + "\",\"keepCallback\":true});";
	}

	@Test
	public void gesturesReportFlingsUntilStopped()
	{
		exec("Gestures", "start");
		// Moving from 100,100 to 0,110 goes 100 left and 10 down, so horizontal speed wins: left.
		assertEquals(flung("left"), fling(0, 110));
		// Moving to 110,300 goes 10 right and 200 down, so vertical speed wins: down.
		assertEquals(flung("down"), fling(110, 300));

		assertEquals(success("null"), exec("Gestures", "stop"));
		// After stop no fling answer is sent, so the last JavaScript is still stop's own OK.
		assertEquals(success("null"), fling(300, 100));
	}
}
