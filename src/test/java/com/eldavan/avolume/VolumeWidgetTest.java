/*
 * Robolectric tests for VolumeWidget and VolumeService through ShadowAppWidgetManager. Placing and
 * removing widgets starts and stops the service. Each widget's view is read back as an ImageView
 * and its bitmap is checked for icon colours, border, background alpha and size. The tests also
 * cover the per-widget tap intents, redraws after leaving the main or settings screen, and the
 * service's settings observer. Stream volumes are set on the shadow AudioManager and flags are
 * written through the shared DB before a widget is drawn.
 */
package com.eldavan.avolume;

import static android.media.AudioManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VolumeWidgetTest {
	// The colours of the placeholder icons: alarm, media, notifications, and any muted stream.
	private static final int RED = 0xffe53935, BLUE = 0xff1e88e5, ORANGE = 0xfffb8c00, GREY = 0xff9e9e9e;
	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	/**
	 * The shadow creates widgets and hands back the view that each widget id currently shows.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	private final DB db = new DB(app, DB.getVersion(app));

	@Before
	public void setUp() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * The widget's view is an ImageView whose BitmapDrawable holds the rendered picture.
	 */
	private Bitmap widget(int id) {
		return ((BitmapDrawable) ((ImageView) widgets.getViewFor(id)).getDrawable()).getBitmap();
	}

	/**
	 * Compares whole ARGB values, so a pixel with the right RGB but another alpha does not count.
	 * The scan stops at the first match.
	 */
	private static boolean has(Bitmap b, int colour) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		for (int p : px) if (p == colour) return true;
		return false;
	}

	@Test
	public void placingTheFirstWidgetStartsTheServiceAndRemovingTheLastStopsIt() {
		// Creating the first widget sets doCheckLaunch to false and starts VolumeService.
		widgets.createWidget(VolumeWidget.class, R.layout.widget);
		assertFalse(db.getBoolean("doCheckLaunch", true));
		assertEquals(VolumeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		shadowOf(app).clearStartedServices();
		// The disable broadcast is delivered by hand and must stop the service without starting it
		// again.
		new VolumeWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertEquals(VolumeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void eachUpdateDrawsTheStreamsLeftOnInTheStoredColourWithTheBorder() {
		// Alarm at 0 is drawn grey, not red. Music at 5 is drawn blue. No orange is expected even
		// though notifications are at 5.
		am.setStreamVolume(STREAM_ALARM, 0, 0);
		am.setStreamVolume(STREAM_MUSIC, 5, 0);
		am.setStreamVolume(STREAM_NOTIFICATION, 5, 0);
		db.setBoolean("wborder", true);
		Bitmap b = widget(widgets.createWidget(VolumeWidget.class, R.layout.widget));
		assertEquals(256, b.getWidth());
		assertEquals(256, b.getHeight());
		assertTrue(has(b, GREY));
		assertFalse(has(b, RED));
		assertTrue(has(b, BLUE));
		assertFalse(has(b, ORANGE));
		// Near the right edge at half height the background reads 0x40000000: alpha 64 over black.
		assertEquals(0x40000000, b.getPixel(b.getWidth() - 10, b.getHeight() / 2));
		// Five pixels below the top, at mid width, the turned-on border reads opaque 0xffc4c4c4.
		assertEquals(0xffc4c4c4, b.getPixel(b.getWidth() / 2, 5));
	}

	/**
	 * The sizes are sent as widget options, and updateAll redraws every widget with them.
	 */
	private void report(int id, int minWidth, int maxWidth, int minHeight, int maxHeight) {
		Bundle size = new Bundle();
		size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
		size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, maxWidth);
		size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
		size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
		AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, size);
		VolumeWidget.updateAll(app);
	}

	@Test
	public void sizeFollowsTheNumberOfStreamsAndTheReportedSize() {
		db.setBoolean("w3", true);
		db.setBoolean("w4", true);
		int id = widgets.createWidget(VolumeWidget.class, R.layout.widget);
		// With all six streams on, a report of 150..200 wide by 250..300 high gives 192 by 256. A
		// wide report of 300..400 by 100..150 gives 256 by 256.
		report(id, 150, 200, 250, 300);
		assertEquals(192, widget(id).getWidth());
		assertEquals(256, widget(id).getHeight());
		report(id, 300, 400, 100, 150);
		assertEquals(256, widget(id).getWidth());
		assertEquals(256, widget(id).getHeight());

		// With w0..w3 off only two streams remain, and the same tall report now gives 256 by 192.
		for (int i = 0; i < 4; i++) db.setBoolean("w" + i, false);
		report(id, 150, 200, 250, 300);
		assertEquals(256, widget(id).getWidth());
		assertEquals(192, widget(id).getHeight());
	}

	@Test
	public void tappingAWidgetOpensTheMainScreenThroughItsOwnPendingIntent() {
		int[] ids = widgets.createWidgets(VolumeWidget.class, R.layout.widget, 2);
		Intent main = new Intent(app, ActivityVolume.class);
		// FLAG_NO_CREATE returns only an existing PendingIntent, so a non-null result shows the
		// widget made one. The widget id is the request code, which makes the two widgets' intents
		// differ.
		PendingIntent first = PendingIntent.getActivity(app, ids[0], main, PendingIntent.FLAG_NO_CREATE);
		assertNotNull(first);
		assertNotEquals(first, PendingIntent.getActivity(app, ids[1], main, PendingIntent.FLAG_NO_CREATE));
		widgets.getViewFor(ids[1]).performClick();
		assertEquals(ActivityVolume.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingTheMainScreenOrSettingsRedrawsEveryWidget() {
		// Music is at 0 when the widgets are first drawn. It is raised only afterwards, so blue
		// can appear only after a redraw.
		am.setStreamVolume(STREAM_MUSIC, 0, 0);
		int[] ids = widgets.createWidgets(VolumeWidget.class, R.layout.widget, 2);
		am.setStreamVolume(STREAM_MUSIC, 5, 0);
		// Pausing the settings screen redraws both widgets with music at 5. Pausing the main
		// screen redraws them again after music returns to 0.
		Robolectric.buildActivity(ActivitySettings.class).setup().pause();
		for (int id : ids) assertTrue(has(widget(id), BLUE));
		am.setStreamVolume(STREAM_MUSIC, 0, 0);
		Robolectric.buildActivity(ActivityVolume.class).setup().pause();
		for (int id : ids) assertFalse(has(widget(id), BLUE));
	}

	@Test
	public void theServiceRedrawsOnASettingsChangeUntilItIsDestroyed() throws Exception {
		am.setStreamVolume(STREAM_MUSIC, 0, 0);
		int id = widgets.createWidget(VolumeWidget.class, R.layout.widget);
		// Two start commands still leave exactly one observer registered on the system settings
		// URI.
		ServiceController<VolumeService> service = Robolectric.buildService(VolumeService.class).create().startCommand(0, 1).startCommand(0, 2);
		ContentResolver resolver = app.getContentResolver();
		assertEquals(1, shadowOf(resolver).getContentObservers(Settings.System.CONTENT_URI).size());

		am.setStreamVolume(STREAM_MUSIC, 5, 0);
		Thread.sleep(300);
		// The redraw does not happen inside the notifying call: right after it and an idle, the
		// widget shows no blue yet.
		resolver.notifyChange(Settings.System.getUriFor("volume_music"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(has(widget(id), BLUE));
		// A second notification, together with the looper idle, must return within 200 ms, so the
		// work is not done on the main thread.
		long start = System.nanoTime();
		resolver.notifyChange(Settings.System.getUriFor("volume_music"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(System.nanoTime() - start < 200_000_000L);
		// The blue music icon must appear within about 2 s, drawn from another thread.
		for (int i = 0; i < 40 && !has(widget(id), BLUE); i++) Thread.sleep(50);
		assertTrue(has(widget(id), BLUE));

		// Destroying the service unregisters its observer, and the SettingsContentObserver$Waiter
		// threads must be gone within about 1 s.
		service.destroy();
		assertTrue(shadowOf(resolver).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
		boolean waiting = true;
		for (int i = 0; i < 20 && waiting; i++) {
			Thread.sleep(50);
			waiting = Thread.getAllStackTraces().values().stream().anyMatch(stack ->
					java.util.Arrays.stream(stack).anyMatch(f -> f.getClassName().endsWith("SettingsContentObserver$Waiter")));
		}
		assertFalse(waiting);
	}
}
