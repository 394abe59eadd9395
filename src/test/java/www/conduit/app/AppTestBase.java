package www.conduit.app;

import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as its launcher does, and calls its services as the page does */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	protected ConduitMainAct m_act;

	@Before
	public void startApp()
	{
		// setup runs create, start and resume, so onCreate has already loaded the first page.
		m_act = Robolectric.buildActivity(ConduitMainAct.class).setup().get();
	}

	/** Gives what the app last loaded or sent to its page */
	protected String lastJs()
	{
		// Results and scripts both go through appView.loadUrl, so the last loaded URL is the
		// latest message.
		return shadowOf(m_act.appView).getLastLoadedUrl();
	}

	protected String exec(String service, String action, Object... args)
	{
		// Every call uses the callback id "cb", which success and error expect.
		m_act.exec(service, action, "cb", new JSONArray(Arrays.asList(args)).toString());
		return lastJs();
	}

	protected static String success(String jsonMessage)
	{
		// keepCallback is false, so this fits only one-shot answers. Kept callbacks need their own
		// string.
		return "javascript:PhoneGap.callbackSuccess(\"cb\",{\"status\":1,\"message\":" + jsonMessage + ",\"keepCallback\":false});";
	}

	protected static String error(String jsonMessage)
	{
		return "javascript:PhoneGap.callbackError(\"cb\",{\"status\":2,\"message\":" + jsonMessage + ",\"keepCallback\":false});";
	}
}
