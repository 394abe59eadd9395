/*
 * Downloads the content at a URL and decodes it into a Drawable; network and cast failures reach
 * the caller as exceptions.
 */
package www.conduit.app;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

public class Utils
{
	public static Drawable createDrawableFromUrl(String imgUrl) throws Exception
	{
		URL url = new URL(imgUrl);
		InputStream stream = (InputStream)url.getContent();
		Drawable drwable = Drawable.createFromStream(stream, "src");
		stream.close();
		
		return drwable;
	}
	
}
