/*
 * Previews widget transparency. drawNet paints a gray-and-white checkerboard, and drawBody then
 * lays plates of the chosen color over it, fading from opaque on the left to nearly clear on the
 * right. setColor stores the color and redraws.
 */
package com.eldavan.avolume.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class SeekAlpha extends SeekView {
	private int color = Color.BLACK;
	
	public SeekAlpha(Context context) {
		super(context);
	}

	public SeekAlpha(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekAlpha(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	/**
	 * Alpha drops with the plate index. With 80 plates, plate 0 is 255 and plate 40 is
	 * 255-127=128. Each plate starts where the previous one ended.
	 */
	@Override
	protected void drawBody(Canvas canvas) {
		drawNet(canvas);
		bodyPaint.setStyle(Paint.Style.FILL);
		bodyPaint.setColor(color);
		
		RectF r = new RectF(2, bottom-height+2, plateW+2, bottom-2);
		int x = 1;
		for(int i=0; i < numPlates; i++) {
			int alpha = 255 - i*255/numPlates;
			bodyPaint.setAlpha(alpha);
			r.offsetTo(x, r.top);
			canvas.drawRect(r, bodyPaint);
			x = (int) (x + r.width());
		}
	}

	/**
	 * Squares are height/5 wide and drawn every second position in a row. Every other row is
	 * shifted by one square, which gives the checkerboard.
	 */
	private void drawNet(Canvas canvas) {
		canvas.drawColor(Color.WHITE); //erase bg
		
		int s = height/5;
		float dx = 0;
		RectF r = new RectF(0,0,s,s);
		bodyPaint.setColor(Color.rgb(196, 196, 196)); // light gray
		
		for(float y=2; y < height; y+=r.height()) {
			for(float x=1; x < width; x+=2*r.width()) {
					r.offsetTo(x+dx, y);
					canvas.drawRect(r, bodyPaint);
			}
			// shift every other row to get a checkerboard
			if(dx == 0) {
				dx = r.width();
			} else {
				dx = 0;
			}
		}
		
		// Paints the bottom 3 px white so the squares stop above the border.
		bodyPaint.setColor(Color.WHITE);
		r = new RectF(0, height-3, width, height);
		canvas.drawRect(r, bodyPaint);
	}
}
