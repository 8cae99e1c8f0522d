/*
 * Edits the widget look and which channels the app and the widget show. onResume loads DB values
 * into checkboxes and the alpha and color seek bars. Each checkbox or seek-bar change writes back
 * and redraws the preview, and onPause saves every checkbox before closing the DB. It then calls
 * VolumeWidget.updateAll so widgets pick up the new values. setWbgIcon lays a WidgetBmp render
 * over a checkerboard from drawNet.
 */
package com.eldavan.avolume;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldavan.avolume.view.SeekAlpha;
import com.eldavan.avolume.view.SeekColor;

public class ActivitySettings extends Activity implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Opened in onResume and closed in onPause; every listener that writes to it only fires while
	 * the activity is in the foreground.
	 */
	private DB db;
	private Context context;
	/**
	 * ab holds the keys "a0".."a5" and wb holds "w0".."w5", index for index. Six views are
	 * assigned by hand, so the loops over NUM_CHANNELS need it to be six.
	 */
	private CheckBox[] ab;
	private CheckBox[] wb;
	private CheckBox wborder;
	
	private TextView v_alpha;
	private SeekAlpha  s_alpha;
	private SeekColor s_color;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		context = getApplicationContext();
		
		ab = new CheckBox[VolumeSet.NUM_CHANNELS];
		ab[0] = (CheckBox) findViewById(R.id.a0);
		ab[1] = (CheckBox) findViewById(R.id.a1);
		ab[2] = (CheckBox) findViewById(R.id.a2);
		ab[3] = (CheckBox) findViewById(R.id.a3);
		ab[4] = (CheckBox) findViewById(R.id.a4);
		ab[5] = (CheckBox) findViewById(R.id.a5);
		wb = new CheckBox[VolumeSet.NUM_CHANNELS];
		wb[0] = (CheckBox) findViewById(R.id.w0);
		wb[1] = (CheckBox) findViewById(R.id.w1);
		wb[2] = (CheckBox) findViewById(R.id.w2);
		wb[3] = (CheckBox) findViewById(R.id.w3);
		wb[4] = (CheckBox) findViewById(R.id.w4);
		wb[5] = (CheckBox) findViewById(R.id.w5);
		wborder = (CheckBox) findViewById(R.id.wborder);
		
		v_alpha = (TextView)findViewById(R.id.v_alpha);
		s_alpha = (SeekAlpha) findViewById(R.id.s_alpha);
		s_alpha.setOnSeekBarChangeListener(this);
		// A 0..255 range matches an alpha byte; the alpha bar shows transparency, so its progress
		// is 255 minus alpha.
		s_alpha.setMax(255);
		s_color = (SeekColor) findViewById(R.id.s_color);
		s_color.setOnSeekBarChangeListener(this);
		s_color.setMax(255);
	}
	
	@Override
    protected void onResume() {
		db = new DB(context, DB.getVersion(context));
		// When "alpha" is unset, the default is 255*(1-wbg): wbg 0 gives 255 (opaque) and wbg 1
		// gives 0.
		int alpha = db.getInt("alpha", 255*(1-db.getInt("wbg",0)));
		// Inverted: alpha 255 gives progress 0, which is 0% transparent.
		s_alpha.setProgress(255-alpha);
		s_alpha.setColor(db.getInt("color", Color.BLACK));
		v_alpha.setText(getTransp(alpha));
		getAchan();
		setWbgIcon();
		// Checkbox listeners are attached only after getAchan has set the states, so loading does
		// not write back. The ab boxes get no listener; they are saved in onPause or when a wb box
		// or wborder changes.
		for (int i=0; i<VolumeSet.NUM_CHANNELS; i++) {
			wb[i].setOnCheckedChangeListener(this);
		}
		wborder.setOnCheckedChangeListener(this);
		super.onResume();
		
		s_color.setColor(db.getInt("color", Color.BLACK));
    }
	
	/**
	 * Missing channel keys default to shown (true), while the border defaults to off.
	 */
	protected void getAchan() {
		int i;
		for (i=0;i<VolumeSet.NUM_CHANNELS;i++) {
			ab[i].setChecked(db.getBoolean("a" + i,true));
			wb[i].setChecked(db.getBoolean("w" + i,true));
		}
		wborder.setChecked(db.getBoolean("wborder",false));
    }
	
	/**
	 * Writes every box, changed or not, under the same keys that getAchan reads.
	 */
	protected void setAchan() {
		int i;
		for (i=0;i<VolumeSet.NUM_CHANNELS;i++) {
			db.setBoolean("a" + i,ab[i].isChecked());
			db.setBoolean("w" + i,wb[i].isChecked());
		}
		db.setBoolean("wborder",wborder.isChecked());
    }
	
	@Override
    protected void onPause() {
		// Saves before the DB is closed; updateAll runs afterwards so widgets are redrawn from the
		// stored values.
		setAchan();
        db.closeIt();
        VolumeWidget.updateAll(context);
        super.onPause();
    }
	
	private void setWbgIcon() {
		drawNet();
		ImageView tv = (ImageView)findViewById(R.id.wbg);
		WidgetBmp wbmp = new WidgetBmp(context);
		wbmp.getCurrSettings();
		Bitmap bmp = wbmp.createBitmap();
		tv.setImageBitmap(bmp);
	}
	
	/**
	 * Integer math, for example alpha 128: (127*100)/255 = 49, giving "49%". Alpha 255 gives "0%"
	 * and alpha 0 gives "100%".
	 */
	private String getTransp(int alpha) {
		return Integer.toString((255-alpha)*100/255)+"%";
	}
	
	// Checkerboard background behind the widget preview
	@SuppressLint("NewApi")
	private void drawNet() {
		int h = 120;
		int w = 180;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        int s = 10;
        float dx = 0;
        RectF r = new RectF(0,0,s,s);
        Paint p = new Paint();
        p.setColor(Color.rgb(196, 196, 196));
        // Gray squares are 10 px. The inner loop steps two widths, and dx swaps between 0 and one
        // width on each row, which makes the checkerboard.
        for (float y=0; y<=h; y+=r.height()) {
        	for (float x=0; x<w; x+=2*r.width()) {
        		r.offsetTo(x+dx, y);
        		canvas.drawRect(r, p);
        	}
        	if (dx == 0) {
        		dx = r.width();
        	} else {
        		dx = 0;
        	}
        }
        p.setColor(Color.WHITE);
        // Paints the bottom 3-pixel strip, from y 117 to 120, white.
        r = new RectF(0,117,w,h);
        canvas.drawRect(r, p);
        FrameLayout tv = (FrameLayout)findViewById(R.id.wbg_f);
        // setBackground exists from API 16 on; older releases use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
        	tv.setBackground(new BitmapDrawable(getResources(), bmp));
        } else {
        	tv.setBackgroundDrawable(new BitmapDrawable(bmp));
        }
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any wb or wborder toggle saves all checkboxes first, then rebuilds the preview.
		setAchan();
		setWbgIcon();
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// During a drag, only user moves of the alpha bar refresh the percent label; the value is
		// stored when the drag ends.
		if (fromUser) {
			int id = seekBar.getId();
			if (id == R.id.s_alpha) {
				v_alpha.setText(getTransp(255 - progress));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		int id = seekBar.getId();
		// Any bar other than s_alpha is handled as the color bar. Its color is stored and also
		// passed to the alpha bar.
		if (id == R.id.s_alpha) {
			db.setInt("alpha", 255 - progress);
		} else  {
			db.setInt("color", s_color.getColor());
			s_alpha.setColor(s_color.getColor());
		}
		setWbgIcon();
	}

}
