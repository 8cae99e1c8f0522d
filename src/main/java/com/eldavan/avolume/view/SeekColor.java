/*
 * A hue picker built on SeekView. The plates run from hue 90 through 300 degrees of hue, wrapping
 * past 360. The leftmost 4 plates are painted black and the rightmost 4 white, and getColor maps
 * progress onto that same layout. setColor does the reverse and turns a color back into progress
 * through getPlate.
 */
package com.eldavan.avolume.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

public class SeekColor extends SeekView {
	private float[] hsv = {350f, 1, 1}; // hue range used: 90-360 then 0-90
	
	public SeekColor(Context context) {
		super(context);
	}

	public SeekColor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekColor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void drawBody(Canvas canvas) {
		// x uses integer math, so plates sit at whole-pixel steps of width/numPlates.
		RectF r = new RectF(1, bottom-height+2, plateW+2, bottom-2);
		for(int i=0; i < numPlates; i++) {
			hsv[0] = getH(i);
			bodyPaint.setColor(Color.HSVToColor(hsv));
			float x = width*i/numPlates;
			r.offsetTo(x, r.top);
			canvas.drawRect(r, bodyPaint);
		}
		// beautify edges
		r = new RectF(1, bottom-height+2, plateW*4, bottom-2);
		bodyPaint.setColor(Color.BLACK);
		canvas.drawRect(r, bodyPaint);
		
		bodyPaint.setColor(Color.WHITE);
		r.offsetTo(width-r.width(), r.top);
		canvas.drawRect(r, bodyPaint);
	}

	/**
	 * For example, with progress 50 of 100 and 80 plates, plate 40 gives hue 90+150=240.
	 */
	public int getColor() {
		int plate = numPlates*getProgress()/getMax();
		if(plate < 4) return Color.BLACK;
		if(plate > numPlates-5) return Color.WHITE;
		hsv[0] = getH(plate);
		return Color.HSVToColor(hsv);
	}
	
	/**
	 * White maps to numPlates-2, which getColor reads back as white. Black, or a failed
	 * conversion, leaves plate 0. Hue 240 maps to plate 150*80/300+2=42.
	 */
	public void setColor(int color) {
		int plate = 0;
		if(color == Color.WHITE) plate = numPlates-2;
		else if(color != Color.BLACK) {
			try {
				float[] colorHsv = new float[3];
				Color.colorToHSV(color, colorHsv);
				plate = getPlate(colorHsv[0]);
			} catch(Exception e) {
				Log.e("A-Log", "colorToHSV: " + e.toString() + "; color=" + color + ";");
				
			}
		}
		int progress = getMax()*plate/numPlates;
		if(progress > getMax()) progress = getMax();
		setProgress(progress);
	}

	// spectrum: 90 - 360 + 0 - 90
	private int getH(int plate) {
		// Plate 79 of 80 gives 90+296=386, which wraps to 26.
		int h = 90+300*plate/numPlates;
		if(h > 360) h-=360;
		return h;
	}

	/**
	 * Hues below 90 are moved up by 360 so the range is continuous before it is scaled to plates.
	 */
	private int getPlate(float h) {
		float hh = h;
		if(hh < 90) hh += 360;
		return (int)((hh-90)*numPlates)/300+2;
	}

}
