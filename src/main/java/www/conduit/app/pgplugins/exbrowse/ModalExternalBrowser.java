/*
 * External browser whose window can be placed and sized on screen. The optional int array extra
 * "rectangle" sets its position and size before init loads the page, and setRectangle changes them
 * later.
 */
package www.conduit.app.pgplugins.exbrowse;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class ModalExternalBrowser extends BaseExternalBrowser
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState) ;

		int rectangle[] = getIntent().getIntArrayExtra("rectangle") ;
		
		if( rectangle != null)
		{
			Window win = getWindow() ;
			WindowManager.LayoutParams lParams = win.getAttributes() ;
			// The array is read as x, y, width, height. For example, {10, 20, 300, 400} puts the
			// window's top-left corner at (10, 20) with a size of 300 by 400.
			lParams.x = rectangle[0] ;
			lParams.y = rectangle[1] ;
			lParams.width = rectangle[2] ;
			lParams.height = rectangle[3] ;
			// TOP|LEFT gravity makes x and y offsets from the top-left corner. It is set only
			// here, when the extra is present.
			lParams.gravity = Gravity.TOP | Gravity.LEFT ;
			
			win.setAttributes(lParams) ;
		}

		init() ;
	}
	
	@Override
	public void setRectangle(final Rect rectangle)
	{
		// The window attributes are changed on the UI thread, so setRectangle can be called from
		// any thread. The new values use whatever gravity the window already has.
		runOnUiThread(new Runnable(){
			
			@Override
			public void run()
			{
				Window win = getWindow() ;
				WindowManager.LayoutParams lParams = win.getAttributes() ;
				lParams.x = rectangle.left ;
				lParams.y = rectangle.top ;
				lParams.width = rectangle.width() ;
				lParams.height = rectangle.height() ;

				win.setAttributes(lParams) ;

			}} );
	}
}
