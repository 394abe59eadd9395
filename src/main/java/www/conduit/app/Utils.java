package www.conduit.app;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

public class Utils
{
	public static Drawable createDrawableFromUrl(String imgUrl) throws Exception
	{
		URL url = new URL(imgUrl);
		Drawable drwable = Drawable.createFromStream((InputStream)url.getContent(), "src");
		
		return drwable;
	}
	
}
