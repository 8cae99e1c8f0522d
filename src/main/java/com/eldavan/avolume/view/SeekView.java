/*
 * A SeekBar that paints itself. On the first draw, init creates the paints and stores the view's
 * size and position. Each draw then calls drawBody, which subclasses fill in, followed by the
 * border and the progress marker. Because init runs only while bodyPaint is null, those sizes are
 * read only once.
 */
package com.eldavan.avolume.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekView extends SeekBar {
	protected Paint bodyPaint;
	protected Paint markPaint;
	/**
	 * Subclasses divide the width into this many plates, for both drawing and value mapping.
	 */
	protected int numPlates = 80;
	protected int width, height;
	protected int left, bottom;
	protected float plateW;
	
	public SeekView(Context context) {
		super(context);
	}

	public SeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	protected void init() {
		bodyPaint = new Paint();
		bodyPaint.setStyle(Paint.Style.FILL);
		markPaint = new Paint();
		markPaint.setColor(Color.BLACK);
		markPaint.setStyle(Paint.Style.STROKE);
		width = getWidth();
		height = getHeight();
		left =  getLeft();
		bottom = getBottom();
		// The division is done in integers before being stored as a float. A width of 400 gives 5.
		plateW = width/numPlates;
	}
	
	@Override
	public void draw(Canvas canvas) {
		if(bodyPaint == null) {
			init();
		}
		drawBody(canvas);
		drawBorder(canvas);
		drawMark(canvas);
	}

	protected void drawBody(Canvas canvas) {
		// override me
	}

	protected void drawBorder(Canvas canvas) {
		RectF border = new RectF(0, bottom-height+2, width-1, bottom-3);  
		markPaint.setColor(Color.BLACK);
		markPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(border, markPaint);
	}

	/**
	 * The marker is 4 plates wide, starts 5 px left of the progress position, and is kept inside
	 * the view. With width 400 and progress 50 of 100, x is 195. It is drawn as a black outline
	 * with two white outlines inside.
	 */
	private void drawMark(Canvas canvas) {
		int prog = getProgress();
		float x = width*prog/getMax()-5;
		if(x < 0) x = 0;
		if(x > width-plateW*4) x = width-plateW*4;
		RectF m = new RectF(0, bottom-height, plateW*4, bottom-1);
		m.offsetTo(x, m.top);
		markPaint.setColor(Color.BLACK);
		canvas.drawRect(m, markPaint);
		RectF m1 = new RectF(1, bottom-height+1, plateW*4-1, bottom-2);
		m1.offsetTo(x+1, m1.top);
		markPaint.setColor(Color.WHITE);
		canvas.drawRect(m1, markPaint);
		RectF m2 = new RectF(2, bottom-height+2, plateW*4-2, bottom-3);
		m2.offsetTo(x+2, m2.top);
		canvas.drawRect(m2, markPaint);
	}

}
