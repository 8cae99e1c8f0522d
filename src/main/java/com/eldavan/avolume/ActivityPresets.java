/*
 * Shows four widget preview images, each drawn by a new WidgetBmp that reads the current settings.
 * onResume opens a DB and onPause closes it, so onPause depends on onResume having run first.
 * getSize works out a 2x2-cell widget size in pixels from the display metrics and stores it in the
 * static ww and wh. Radio group changes are accepted but do nothing.
 */
package com.eldavan.avolume;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;

public class ActivityPresets extends Activity implements RadioGroup.OnCheckedChangeListener {
	
	/**
	 * The order of these ids is the order the previews are filled; the array length sets the loop
	 * count.
	 */
	private static final int w_ids[] = {R.id.pre_img_1,R.id.pre_img_2,R.id.pre_img_3,R.id.pre_img_4};
	Bitmap mBitmap;
    Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_presets);
		context = getApplicationContext();
		Log.e("A-Log","ActivityPresets context=" + context);
        getSize(context);
        // Each pass builds its bitmap from the same current settings, then puts it into the
        // matching ImageView.
        for (int i=0; i<w_ids.length ;i++) {
        	WidgetBmp wbmp = new WidgetBmp(context);
    		wbmp.getCurrSettings();
    		mBitmap = wbmp.createBitmap();
            ImageView img = (ImageView) findViewById(w_ids[i]);
            img.setImageBitmap(mBitmap);
        }
	}
	
	@Override
    protected void onPause() {
        db.closeIt();
        super.onPause();
    }

    @Override
    protected void onResume() {
    	// A new DB is opened on each resume and closed again in onPause.
    	db = new DB(context, DB.getVersion(context));
        super.onResume();
    }
    
    protected DB db;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}
	
	private static int ww, wh;

	// Widget size in pixels for a 2x2 cell widget
	private static void getSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);
		// Cell sizes are in dp: 80x100 by default, or 106x74 when the display is wider than it is
		// tall.
		int xCellSize 	= 80;
		int yCellSize 	= 100;
		int xWidgetSize = 2;
		int yWidgetSize = 2;
	    if (metrics.widthPixels > metrics.heightPixels) {
	    	xCellSize 	= 106;
	    	yCellSize 	= 74;
	    }
	    // Landscape example at density 2.0: ww = 106*2*2 = 424 and wh = 74*2*2 = 296. The int cast
	    // truncates fractional results.
	    ww = (int) (xCellSize*xWidgetSize*metrics.density);
	    wh = (int) (yCellSize*yWidgetSize*metrics.density);
	}

}
