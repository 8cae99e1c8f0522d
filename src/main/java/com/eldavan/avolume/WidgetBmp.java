/*
 * Renders the volume widget's image into an off-screen bitmap. The constructors run in a fixed
 * order: getChannels reads which channels are enabled and the border flag from db, getDisplay sets
 * dpi, then the orientation and channel count pick a bitmap size of 256 or 192 per side.
 * setIconsSizes derives the icon, gap and scale sizes from that size, and initBitmap makes the
 * paints and canvas. createBitmap then draws the rounded background, one icon and one scale image
 * for each enabled channel, and the optional border. The level values in volumeSet decide whether
 * a channel gets its normal or its "_d" icon.
 */
package com.eldavan.avolume;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class WidgetBmp {
	/**
	 * Entries 6-11 are reached by adding VolumeSet.NUM_CHANNELS to a channel index when that
	 * channel's level is below 1.
	 */
	static private final int[] icons = {R.drawable.alarm, R.drawable.media, R.drawable.tube, R.drawable.notif, R.drawable.system, R.drawable.ringer, //0-5 
		R.drawable.alarm_d, R.drawable.media_d, R.drawable.tube_d, R.drawable.notif_d, R.drawable.system_d, R.drawable.ringer_d  // 6-11
	};
	/**
	 * Each bitmap side is one of these two lengths, so the image is wide (256x192), tall (192x256)
	 * or square.
	 */
	static private final int S_MAX = 256;
	static private final int S_MIN = 192;
	private int bmpWidth, bmpHeight;
	private Canvas canvas;
	private Bitmap mBitmap;
	private int numChannels = 0;
	private boolean[] aChan;
	private int borderSize = 1;
	private Paint bgPaint, borderPaint;
	private Context context;
	private DB db;
	private VolumeSet volumeSet;
	private boolean wborder;
	private int dpi;
	private int wsize;
	private boolean screenPortrait;
	private int iconW, iconH;
	private int spaceX, spaceY;
	private int scaleW, scaleH;
	private int currY;
	
	/**
	 * Without widget options, more than 4 channels gives a tall image, exactly 4 a square one, and
	 * fewer than 4 a wide one.
	 */
	public WidgetBmp(Context context) {
		this.context = context;
		db = new DB(context, DB.getVersion(context));
		getChannels();
		screenPortrait = getDisplay(context);
		bmpWidth = S_MAX;
		bmpHeight = S_MIN;
		if(numChannels > 4) { 
			bmpWidth = S_MIN;
			bmpHeight = S_MAX;
		} else if (numChannels > 3) {
			bmpWidth = S_MAX;
			bmpHeight = S_MAX;
		}
		// Uses the dpi that getDisplay just set, so setIconsSizes has a density-based size to work
		// from.
		wsize = dpi*2;
		setIconsSizes();
		initBitmap();
	}
	
	public WidgetBmp(Context context, AppWidgetManager appWidgetManager, int widgetID) {
		this.context = context;
		db = new DB(context, DB.getVersion(context));
		getChannels();
		screenPortrait = getDisplay(context);
		
		// A portrait widget is only tall with more than 4 channels. With fewer than 4 it stays
		// wide, and with exactly 4 it is square.
		if(isWidgetPortrait(context, appWidgetManager, widgetID)) { // portrait
			bmpWidth = S_MIN;
			bmpHeight = S_MAX;
			if(numChannels < 4) { // landscape
				bmpWidth = S_MAX;
				bmpHeight = S_MIN;
			} else if(numChannels == 4) { // square
				bmpWidth = S_MAX;
				bmpHeight = S_MAX;
			}
		} else { // landscape
			bmpWidth = S_MAX;
			bmpHeight = S_MIN;
			if(numChannels > 3) { // square
				bmpWidth = S_MAX;
				bmpHeight = S_MAX;
			}
		} 
		
		setIconsSizes();
		initBitmap();
	}
	
	/**
	 * Besides returning true when the screen is taller than wide, this sets dpi, and later size
	 * math depends on that value.
	 */
	private boolean getDisplay(Context context) {
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		dpi = metrics.densityDpi; 
		if(dpi < 100) dpi = 240;  // fallback for bad density values
		return metrics.widthPixels < metrics.heightPixels;
	}
	
	/**
	 * On API 16+, wsize becomes the sum of the four min/max size options. The widget counts as
	 * portrait when its width is below its height. For example, on a portrait screen with min
	 * width 180 and max height 300, the result is portrait. If reading the options throws, the
	 * screen orientation is used instead.
	 */
	@SuppressLint("NewApi") 
	private boolean isWidgetPortrait(Context context, AppWidgetManager appWidgetManager, int widgetID) {
		boolean b = screenPortrait; // default value.
		wsize = dpi*2;
		try {
			if(Build.VERSION.SDK_INT >= 16) {
				Bundle options = appWidgetManager.getAppWidgetOptions(widgetID);
				int w1 = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
				int w2 = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
				int h1 = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
				int h2 = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

				wsize = w1+w2+h1+h2;
				
				if(screenPortrait) {
					b = w1 < h2; // min width < max height ==> portrait
				} else {
					b = w2 < h1; // max width < min height ==> portrait
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * Worked case for a 256x192 bitmap with 3 channels and no border: iconH=58, iconW=63,
	 * spaceY=0, spaceX=2, scaleW=161, and scaleH goes from 43 down to the cap of 34.
	 */
	private void setIconsSizes() {
		if(wsize < 100) wsize = dpi*2; // fallback when widget size is unknown

		// Treating zero channels as one prevents division by zero.
		int nc = (numChannels == 0)? 1 : numChannels;
		// With wsize 480 the border is 896/480+1=2 px. Without a border, borderSize stays 1 and
		// still reserves room in the layout.
		if(wborder) borderSize = 896/wsize+1;

		if(nc<3) {
			spaceY = bmpHeight/(nc*6);  
		} else spaceY = 0;
		iconH = (bmpHeight-16-borderSize*2 - spaceY*nc/3)/nc; // 16 px for margins
		iconW = bmpWidth*3/10 - 12 - borderSize; // 30% of width
		if(iconH > iconW) iconH = iconW; 
		// After iconH is clamped to iconW, the space left over is spread over the rows again.
		spaceY = (bmpHeight-16-borderSize*2 - iconH*nc)/nc; // recalculate
		if(iconW > iconH*4/3) iconW = iconH*4/3;   // keep aspect ratio at most 4:3
		spaceX = iconW/16 - 1;
		
		scaleW = bmpWidth - iconW - spaceX*3 - borderSize*2 - 24;
		scaleH = (bmpHeight - borderSize*2 - 2)*7/(nc*10);
		
		// Caps the scale height relative to the icon height. Counts above 5 get no cap.
		if((nc < 4) && scaleH > (iconH*6/10)) scaleH = iconH*6/10;
		if(nc == 4) { 
			if(scaleH > (iconH*6/10)) scaleH = iconH*6/10;
		}
		if(nc == 5) { 
			if(scaleH > (iconH*65/100)) scaleH = iconH*65/100;
		}
	}
	
	/**
	 * Channel keys are "w0", "w1" and so on, enabled by default. This must run before the sizes
	 * are set, because they depend on numChannels.
	 */
	private void getChannels() {
		aChan = new boolean[VolumeSet.NUM_CHANNELS];
		for(int i=0; i < VolumeSet.NUM_CHANNELS; i++) {
			aChan[i] = db.getBoolean("w"+i, true);
			if(aChan[i]) numChannels ++;
		}
		volumeSet = new VolumeSet(context);
		wborder = db.getBoolean("wborder", false);
	}
	
	/**
	 * The background defaults to black at alpha 128. borderPaint exists only when wborder is set,
	 * and createBitmap uses it only then.
	 */
	public void initBitmap() {
		// Create bg Bitmap instance and canvas.
		mBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
		bgPaint = new Paint();
		bgPaint.setColor(db.getInt("color", Color.BLACK));
		bgPaint.setAlpha(db.getInt("alpha", 128));
		bgPaint.setStyle(Paint.Style.FILL);
		
		if(wborder) {
			borderPaint = new Paint();
			borderPaint.setColor(Color.rgb(196, 196, 196));
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderSize);
		}
		canvas = new Canvas(mBitmap);
	}

	public void getCurrSettings() {
		volumeSet.getCurrSettings();
	}
	
	public Bitmap createBitmap() {
		// Centres the rows, leaving out the spacing after the last row. With 3 rows of 58 and no
		// spacing: (192-174)/2=9.
		currY = (bmpHeight-(iconH+spaceY)*numChannels+spaceY)/2; // center vertically
		
		// Integer division happens before the conversion to float. For dpi 240, 3840/448=8, so
		// r=9.
		float r = dpi*16/448+1;  // corner radius scaled by density
		RectF rectf = new RectF(5, 5, bmpWidth-6, bmpHeight-6);
		canvas.drawRoundRect(rectf, r, r, bgPaint);
		for(int i = 0; i < VolumeSet.NUM_CHANNELS; i++) {
			addChannel(i);
		}
		if(wborder) canvas.drawRoundRect(rectf, r, r, borderPaint);
		// Closed only after every addChannel call, because those calls read db.
		db.closeIt();
		return mBitmap;
	}

	/**
	 * Disabled channels are skipped without moving currY, so drawn rows stay packed. The scale is
	 * drawn right of the icon and lowered by iconH-scaleH*6/5. For example, 58-40 puts it 18 px
	 * below the row top.
	 */
	private void addChannel(int chan) {
		if(db.getBoolean("w"+chan, true)) {
			int n = chan;
			if(volumeSet.lev[chan] < 1) n+=VolumeSet.NUM_CHANNELS;
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), icons[n]);
			canvas.drawBitmap(resizeImage(bmp, iconW, iconH), spaceX+borderSize+6, currY, null);
			
			bmp = BitmapFactory.decodeResource(context.getResources(), volumeSet.getChanScale(chan));
			canvas.drawBitmap(resizeImage(bmp, scaleW, scaleH), iconW+spaceX*2+borderSize+6, currY+(iconH-scaleH*6/5), null); 
			currY += iconH+spaceY;
		}
	}
	
	/**
	 * Filtering is turned on so the scaled icons look smooth.
	 */
	private Bitmap resizeImage(Bitmap src, int w, int h) {
		return Bitmap.createScaledBitmap(src, w, h, true);
	}
	
}
