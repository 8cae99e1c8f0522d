/*
 * Robolectric tests for ActivitySettings. They check that the checkboxes mirror DB flags and store
 * them, and that the transparency and colour bars store their values on release. They also check
 * that the preview bitmap in wbg follows those values. Each test writes through the screen and
 * reads back through one shared DB handle on the application context. Native graphics mode gives
 * real pixels for getPixel and for drawing a view onto a Canvas.
 */
package com.eldavan.avolume;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldavan.avolume.view.SeekColor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivitySettingsTest {
	/**
	 * A and W list the checkbox ids in the same order as the DB keys "a0".."a5" and "w0".."w5", so
	 * index i pairs a box with key "a"+i or "w"+i.
	 */
	private static final int[] A = {R.id.a0, R.id.a1, R.id.a2, R.id.a3, R.id.a4, R.id.a5};
	private static final int[] W = {R.id.w0, R.id.w1, R.id.w2, R.id.w3, R.id.w4, R.id.w5};
	private final Context context = RuntimeEnvironment.getApplication();
	private final DB db = new DB(context, DB.getVersion(context));
	private ActivityController<ActivitySettings> controller;
	private ActivitySettings s;

	@Before
	public void setUp() {
		// With no active network the connectivity manager reports no connection, so starting
		// screens makes no network request.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private void start() {
		controller = Robolectric.buildActivity(ActivitySettings.class).setup();
		s = controller.get();
	}

	private CheckBox box(int id) {
		return s.findViewById(id);
	}

	/**
	 * The pixel is taken 10 pixels in from the right edge at half height. The tests expect its
	 * alpha byte to follow the stored transparency and its RGB to follow the stored colour.
	 */
	private int previewPixel() {
		Bitmap b = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.wbg)).getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() - 10, b.getHeight() / 2);
	}

	/**
	 * setProgress alone does not tell the listener, so the helper replays a user change (fromUser
	 * true) and then the end of a touch. The screen stores values on that last call.
	 */
	private void release(int id, int progress) {
		SeekBar bar = s.findViewById(id);
		bar.setProgress(progress);
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onProgressChanged(bar, progress, true);
		l.onStopTrackingTouch(bar);
	}

	@Test
	public void boxesShowStoredFlagsAndAreSavedAndTheMainScreenFollows() {
		start();
		// Without stored values, indexes 3 and 4 are off for both the a and the w flags, and
		// wborder is off.
		boolean[] on = {true, true, true, false, false, true};
		for (int i = 0; i < 6; i++) {
			assertEquals(on[i], box(A[i]).isChecked());
			assertEquals(on[i], box(W[i]).isChecked());
		}
		assertFalse(box(R.id.wborder).isChecked());

		// A click on w0 or wborder is written to the DB at once.
		box(R.id.w0).performClick();
		box(R.id.wborder).performClick();
		assertFalse(db.getBoolean("w0", true));
		assertTrue(db.getBoolean("wborder", false));
		// A click on a1 is not written at once: the flag still reads true after the click and
		// turns false only after the pause.
		box(R.id.a1).performClick();
		assertTrue(db.getBoolean("a1", true));
		controller.pause();
		assertFalse(db.getBoolean("a1", true));

		// A new main screen reads the stored flags, so the ch_1 row is hidden after a1 was turned
		// off, and ch_0 stays shown.
		ActivityVolume v = Robolectric.buildActivity(ActivityVolume.class).setup().get();
		assertEquals(View.GONE, v.findViewById(R.id.ch_1).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.ch_0).getVisibility());
	}

	@Test
	public void transparencyLabelFollowsTheDragAndTheValueIsStoredOnRelease() {
		start();
		TextView label = s.findViewById(R.id.v_alpha);
		assertEquals("74%", label.getText().toString());
		SeekBar bar = s.findViewById(R.id.s_alpha);
		// A drag updates the label at once (progress 128 shows "50%") while the stored alpha stays
		// at its earlier value of 64 until release.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 128, true);
		assertEquals("50%", label.getText().toString());
		assertEquals(64, db.getInt("alpha", 0));
		release(R.id.s_alpha, 128);
		// After release at progress 128 the stored alpha is 127, not the raw progress. The
		// preview's top byte (unsigned shift by 24) carries the same 127.
		assertEquals(127, db.getInt("alpha", 0));
		assertEquals(127, previewPixel() >>> 24);
	}

	@Test
	public void pickedColourIsStoredAndShownByTheTransparencyBarAndThePreview() {
		start();
		// After a release at progress 128, the colour bar reports a colour that is not opaque
		// black. The same value is stored under "color".
		release(R.id.s_color, 128);
		int picked = ((SeekColor) s.findViewById(R.id.s_color)).getColor();
		assertNotEquals(0xff000000, picked);
		assertEquals(picked, db.getInt("color", 0));
		// Only the low 24 bits are compared, because the preview's alpha comes from the
		// transparency setting, not from the picked colour.
		assertEquals(picked & 0xffffff, previewPixel() & 0xffffff);

		SeekBar alpha = s.findViewById(R.id.s_alpha);
		// The bitmap is as tall as the bar's bottom so that the sample point fits. The pixel two
		// in from the left at the bar's middle must equal the picked colour, which shows that the
		// transparency bar is drawn in it.
		Bitmap drawn = Bitmap.createBitmap(alpha.getWidth(), alpha.getBottom(), Bitmap.Config.ARGB_8888);
		alpha.draw(new Canvas(drawn));
		assertEquals(picked, drawn.getPixel(2, alpha.getBottom() - alpha.getHeight() / 2));
	}
}
