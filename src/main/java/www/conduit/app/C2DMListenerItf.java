/*
 * Callbacks through which push registration results and incoming push messages reach a listener.
 */
package www.conduit.app;

public interface C2DMListenerItf
{
	public void handleNotif(String message);
	
	public void registerSuccess(String registrationId);
	
	public void registerFail();
	
	public void unregisterSuccess();
	
	public void unregisterFail();
}
