/*
 * Robolectric tests for ActivityVolume, run against the shadow AudioManager. Each stream row shows
 * a "level / max" label and is shown or hidden by the DB flags a0..a5. In these tests row 0 is the
 * alarm, row 1 is music and row 5 is the ring stream. Slider drags, icon taps and mode buttons
 * change stream volumes and the ringer mode. The tests also cover the options menu, the note
 * opened on leaving, and a background thread that refreshes the labels after a volume key. setUp
 * removes the network before any screen starts.
 */
package com.eldavan.avolume;

import static android.media.AudioManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityVolumeTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	private ActivityController<ActivityVolume> controller;
	private ActivityVolume a;

	@Before
	public void setUp() {
		// No network: CheckVersion asks nothing here.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private void start() {
		controller = Robolectric.buildActivity(ActivityVolume.class).setup();
		a = controller.get();
	}

	private String label(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees the next one. Null
	 * means no activity was started since the last call.
	 */
	private String nextStarted() {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * Replays a whole touch: start, a user change to the given progress, then stop.
	 */
	private void drag(int id, int progress) {
		SeekBar s = a.findViewById(id);
		SeekBar.OnSeekBarChangeListener l = shadowOf(s).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(s);
		l.onProgressChanged(s, progress, true);
		l.onStopTrackingTouch(s);
	}

	@Test
	public void labelsShowLevelOverMaxAndStoredFlagsHideStreams() {
		// The volume is set before the screen starts, so the first label already shows 5.
		am.setStreamVolume(STREAM_MUSIC, 5, 0);
		DB db = new DB(context, DB.getVersion(context));
		db.setBoolean("a0", false);
		start();
		assertEquals("5 / " + am.getStreamMaxVolume(STREAM_MUSIC), label(R.id.t_1));
		// Row 0 is hidden by the stored a0 flag. Rows 3 and 4 are hidden by their defaults.
		int[] visible = {View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE};
		int[] rows = {R.id.ch_0, R.id.ch_1, R.id.ch_2, R.id.ch_3, R.id.ch_4, R.id.ch_5};
		for (int i = 0; i < 6; i++) assertEquals(visible[i], a.findViewById(rows[i]).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.AUDIO_MODE).getVisibility());

		db.setBoolean("a5", false);
		// The test closes its own DB handle before pause and resume, and the screen rereads the
		// flags on resume.
		db.closeIt();
		controller.pause().resume();
		assertEquals(View.GONE, a.findViewById(R.id.ch_5).getVisibility());
		// With a5 off, the AUDIO_MODE block is hidden together with the ring row.
		assertEquals(View.GONE, a.findViewById(R.id.AUDIO_MODE).getVisibility());
	}

	@Test
	public void sliderDragAndReleaseSetTheStreamVolume() {
		start();
		// A drag to progress 34 sets music to 3, and the label follows.
		drag(R.id.s_1, 34);
		assertEquals(3, am.getStreamVolume(STREAM_MUSIC));
		assertEquals("3 / " + am.getStreamMaxVolume(STREAM_MUSIC), label(R.id.t_1));
		SeekBar s = a.findViewById(R.id.s_1);
		// Here only setProgress and a release are sent, with no change callback. The release alone
		// reads the bar's progress: 75 gives 8.
		s.setProgress(75);
		shadowOf(s).getOnSeekBarChangeListener().onStopTrackingTouch(s);
		assertEquals(8, am.getStreamVolume(STREAM_MUSIC));
	}

	@Test
	public void ringStreamsLeaveSilentWhenRaisedAndEnterItWhenReleasedAtZero() {
		// The ringer starts silent with ring volume 4.
		am.setRingerMode(RINGER_MODE_SILENT);
		am.setStreamVolume(STREAM_RING, 4, 0);
		start();
		// Raising the ring slider to 60 leaves silent mode for normal and sets ring volume 6.
		drag(R.id.s_5, 60);
		assertEquals(RINGER_MODE_NORMAL, am.getRingerMode());
		assertEquals(6, am.getStreamVolume(STREAM_RING));
		// Releasing at progress 2 counts as zero here and puts the ringer back into silent.
		drag(R.id.s_5, 2);
		assertEquals(RINGER_MODE_SILENT, am.getRingerMode());
	}

	@Test
	public void iconsRaiseToMaxMuteAndSilence() {
		am.setStreamVolume(STREAM_RING, 3, 0);
		start();
		// max_0 and min_0 act on the alarm stream: the first raises it to its maximum, the second
		// sets 0 and updates the t_0 label.
		a.findViewById(R.id.max_0).performClick();
		assertEquals(am.getStreamMaxVolume(STREAM_ALARM), am.getStreamVolume(STREAM_ALARM));
		a.findViewById(R.id.min_0).performClick();
		assertEquals(0, am.getStreamVolume(STREAM_ALARM));
		assertEquals("0 / " + am.getStreamMaxVolume(STREAM_ALARM), label(R.id.t_0));

		// min_5 switches the ringer to silent but leaves the ring volume at 3. max_5 restores
		// normal mode and the full ring volume.
		a.findViewById(R.id.min_5).performClick();
		assertEquals(RINGER_MODE_SILENT, am.getRingerMode());
		assertEquals(3, am.getStreamVolume(STREAM_RING));
		a.findViewById(R.id.max_5).performClick();
		assertEquals(RINGER_MODE_NORMAL, am.getRingerMode());
		assertEquals(am.getStreamMaxVolume(STREAM_RING), am.getStreamVolume(STREAM_RING));
	}

	@Test
	public void modeButtonsSetTheRingerModeAndVibrateBuzzesOnlyWhenChosen() {
		am.setRingerMode(RINGER_MODE_VIBRATE);
		start();
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The screen starts while the ringer is already on vibrate, yet it does not buzz. Only a
		// click on mode_vibrate gives the 200 ms vibration.
		assertFalse(shadowOf(v).isVibrating());
		a.findViewById(R.id.mode_silent).performClick();
		assertEquals(RINGER_MODE_SILENT, am.getRingerMode());
		a.findViewById(R.id.mode_vibrate).performClick();
		assertEquals(RINGER_MODE_VIBRATE, am.getRingerMode());
		assertEquals(200, shadowOf(v).getMilliseconds());
		a.findViewById(R.id.mode_normal).performClick();
		assertEquals(RINGER_MODE_NORMAL, am.getRingerMode());
	}

	@Test
	public void menuItemAndSettingsLinkOpenSettings() {
		start();
		assertNotNull(a.getActionBar());
		// A PopupMenu with no anchor is used only to get an empty Menu for onCreateOptionsMenu to
		// fill.
		Menu menu = new PopupMenu(a, null).getMenu();
		assertTrue(a.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
		shadowOf(a).clickMenuItem(R.id.action_settings);
		assertEquals(ActivitySettings.class.getName(), nextStarted());
		a.findViewById(R.id.a_settings).performClick();
		assertEquals(ActivitySettings.class.getName(), nextStarted());
	}

	@Test
	public void leavingOpensTheNoteUnlessAnIconWasTappedOrTheNoteTurnedItOff() {
		start();
		// Pausing a screen on which no icon was tapped opens ActivityNote.
		controller.pause();
		assertEquals(ActivityNote.class.getName(), nextStarted());
		controller.resume();
		// After a tap on max_1, the next pause opens nothing. The following resume and pause open
		// the note again.
		a.findViewById(R.id.max_1).performClick();
		controller.pause();
		assertNull(nextStarted());

		controller.resume().pause();
		// The note is built from the intent that the pause just started. Ticking cb1 and
		// confirming with b_ok turns the launch note off, so a later main screen opens nothing on
		// pause.
		ActivityNote note = Robolectric.buildActivity(ActivityNote.class, shadowOf(a).getNextStartedActivity()).setup().get();
		note.findViewById(R.id.cb1).performClick();
		note.findViewById(R.id.b_ok).performClick();
		controller.destroy();
		start();
		controller.pause();
		assertNull(nextStarted());
	}

	@Test
	public void volumeKeyRefreshesTheScreenAfterComingBack() throws Exception {
		am.setStreamVolume(STREAM_MUSIC, 0, 0);
		start();
		// The sleep gives the background Waiter thread time to start, so that the count below
		// includes it.
		Thread.sleep(100);
		long waiters = waiters();
		// A pause and resume must leave the same number of Waiter threads once things settle
		// (polled for up to about 1 s), not one more.
		controller.pause().resume();
		for (int i = 0; i < 20 && waiters() != waiters; i++) Thread.sleep(50);
		assertEquals(waiters, waiters());
		AtomicReference<Thread> setBy = new AtomicReference<>();
		((TextView) a.findViewById(R.id.t_1)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			// Records which thread changes the label, to check afterwards that the update was made
			// on the main thread.
			public void onTextChanged(CharSequence s, int start, int before, int count) { setBy.set(Thread.currentThread()); }
			public void afterTextChanged(Editable e) {}
		});
		am.setStreamVolume(STREAM_MUSIC, 9, 0);
		// The volume is set first and the key event comes after, so the refresh it starts finds
		// the level at 9.
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		String expected = "9 / " + am.getStreamMaxVolume(STREAM_MUSIC);
		// Polls for up to about 2 s, idling the main looper each time so that work posted from the
		// background thread can run.
		for (int i = 0; i < 40 && !expected.equals(label(R.id.t_1)); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, label(R.id.t_1));
		assertSame(Looper.getMainLooper().getThread(), setBy.get());
	}

	/**
	 * Counts live threads that have a frame of ActivityVolume$Waiter anywhere in their stack.
	 */
	private static long waiters() {
		return Thread.getAllStackTraces().values().stream().filter(stack ->
				java.util.Arrays.stream(stack).anyMatch(f -> f.getClassName().endsWith("ActivityVolume$Waiter"))).count();
	}
}
