/*
 * One Robolectric test checks that each of the four image views on ActivityPresets holds a bitmap
 * drawn from the default settings, sized 256 by 256. The activity is then taken through the rest
 * of its lifecycle.
 */
package com.eldavan.avolume;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityPresetsTest {

	@Test
	public void eachImageShowsAWidgetPreviewOfTheCurrentSettings() {
		ActivityController<ActivityPresets> c = Robolectric.buildActivity(ActivityPresets.class).setup();
		for (int id : new int[] {R.id.pre_img_1, R.id.pre_img_2, R.id.pre_img_3, R.id.pre_img_4}) {
			// The casts expect each image view to hold a BitmapDrawable; any other drawable fails
			// the test with a ClassCastException.
			Bitmap b = ((BitmapDrawable) ((ImageView) c.get().findViewById(id)).getDrawable()).getBitmap();
			// Four streams are on by default (w3 and w4 are off): a square preview.
			assertEquals(256, b.getWidth());
			assertEquals(256, b.getHeight());
		}
		// Pausing, stopping and destroying the activity runs the teardown callbacks that a bare
		// setup() leaves pending.
		c.pause().stop().destroy();
	}
}
