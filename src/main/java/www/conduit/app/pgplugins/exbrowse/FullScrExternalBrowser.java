package www.conduit.app.pgplugins.exbrowse;

import android.graphics.Rect;
import android.os.Bundle;

/**
 * Full-screen external browser, so setRect leaves its size unchanged.
 */
public class FullScrExternalBrowser extends BaseExternalBrowser
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState) ;

		init() ;
	}
	
	@Override
	public void setRectangle(Rect rectangle)
	{
		// A full screen browser has no rectangle to apply
	}
}
