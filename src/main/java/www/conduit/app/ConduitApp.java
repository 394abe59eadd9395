/*
 * Keeps a static reference to the running Application and uses it to look up resource ids by name,
 * through reflection on the app package's generated R class. Every lookup requires onCreate to
 * have run, because the package name comes from that stored instance. getId and getLayoutId return
 * 0 on any failure, while getDrawableResource and getLayout throw.
 */
package www.conduit.app;

import android.app.Application;

public class ConduitApp extends Application
{
	private static ConduitApp s_this;
	
	// -------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// Set here so the static lookups can reach getPackageName.
		s_this = this;
	}
	
	// -------------------------------------------------------------------------------------------
	
	@Override
	public void onTerminate()
	{
		super.onTerminate();
		
		s_this = null;
	}
	
	// -------------------------------------------------------------------------------------------
	
	public static int getDrawableResource(String resourceName) throws Exception
	{
		return getResourcesClass("drawable").getField(resourceName).getInt(null);
	}

	// -------------------------------------------------------------------------------------------

	private static Class<?> getResourcesClass(String className) throws Exception
	{
		ClassLoader loader = ConduitMainAct.class.getClassLoader();
		Class<?> myClass = loader.loadClass(s_this.getPackageName() + ".R");

		Class<?>[] classes = myClass.getClasses();

		// Nested classes are matched by name suffix, e.g. "layout" matches R$layout, and the first
		// match wins. If none match, null is returned, and the caller's getField call then throws.
		for (Class<?> c : classes)
		{
			if (c.getName().endsWith(className))
			{
				return c;
			}
		}

		return null;
	}
	
	// -------------------------------------------------------------------------------------------

	public static int getId(String idName)
	{
		int retVal = 0;
		
		try 
		{
			retVal = getResourcesClass("id").getField(idName).getInt(null);
		}
		catch (Exception e)
		{
			
		}
		
		return retVal;
	}
	
	// -------------------------------------------------------------------------------------------

	public static int getLayoutId(String idName)
	{
		int retVal = 0;
		
		try 
		{
			retVal = getResourcesClass("layout").getField(idName).getInt(null);
		}
		catch (Exception e)
		{
			
		}
		
		return retVal;
	}
	
	// -------------------------------------------------------------------------------------------

	public static int getLayout(String layoutName) throws Exception
	{
		return getResourcesClass("layout").getField(layoutName).getInt(null);
	}
}
