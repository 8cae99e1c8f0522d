/*
 * Robolectric tests that drive ActivityNote through its buttons. Each test builds a fresh activity
 * from an intent and clicks views. It then checks whether the activity finishes, which intent it
 * starts next, and which views the loaded layout holds. The first test also reads the DB flag
 * "doCheckLaunch" to show that neither exit path turned it off.
 */
package com.eldavan.avolume;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityNoteTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * setup() runs create, start and resume, so the returned activity is laid out and clickable.
	 * Each call builds a new instance, which lets one test open the screen twice.
	 */
	private ActivityNote start(Intent intent) {
		return Robolectric.buildActivity(ActivityNote.class, intent).setup().get();
	}

	@Test
	public void okWithoutTheTickAndCloseKeepTheNote() {
		ActivityNote n = start(new Intent(context, ActivityNote.class));
		n.findViewById(R.id.b_ok).performClick();
		assertTrue(n.isFinishing());
		n = start(new Intent(context, ActivityNote.class));
		// Ticking cb1 and then leaving through i_close instead of b_ok must not store the tick.
		n.findViewById(R.id.cb1).performClick();
		n.findViewById(R.id.i_close).performClick();
		assertTrue(n.isFinishing());
		// With a default of true, this passes whether the flag is absent or stored as true. It
		// fails only if false was written.
		assertTrue(new DB(context, DB.getVersion(context)).getBoolean("doCheckLaunch", true));
	}

	@Test
	public void howOpensTheHowToPageByItsActionAndMoreTheWebPage() {
		ActivityNote n = start(new Intent(context, ActivityNote.class));
		n.findViewById(R.id.b_how).performClick();
		Intent how = shadowOf(n).getNextStartedActivity();
		// The how intent carries sbj 1, and resolving it through the package manager shows that it
		// targets ActivityNote again rather than another screen.
		assertEquals(1, how.getIntExtra("sbj", 0));
		assertEquals(ActivityNote.class.getName(),
				context.getPackageManager().resolveActivity(how, 0).activityInfo.name);
		assertTrue(n.isFinishing());

		// The intent opened by b_how gives the how-to layout, which has no cb1 checkbox but does
		// have b_more, which opens a web page with ACTION_VIEW.
		ActivityNote h = start(how);
		assertNull(h.findViewById(R.id.cb1));
		h.findViewById(R.id.b_more).performClick();
		Intent web = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.google.ru/search?q=android+add+widget&oq=android+add+widget", web.getDataString());
	}

	@Test
	public void theHintActionWithoutSbjShowsTheNote() {
		// An intent with only the hint action and no sbj extra gives the note layout, which has
		// b_how and lacks b_more.
		ActivityNote n = start(new Intent("com.eldavan.avolume.hint"));
		assertNotNull(n.findViewById(R.id.b_how));
		assertNull(n.findViewById(R.id.b_more));
	}
}
