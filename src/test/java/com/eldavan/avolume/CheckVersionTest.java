/*
 * Tests for CheckVersion and ActivityRate against a local HTTP server from StatsServer. Its URL
 * reaches the app through the system property avol.srvURL. The server's answer sets a machine id
 * and a newer-version flag. The prompts store the counters "NumRuns", "NumRate", "NumUpgrade" and
 * "rated" in the AVOL_PREF preferences. The request runs off the test thread, so results are
 * polled with await. The static CheckVersion.isNewVersion is reset before each test because a
 * static outlives a single test.
 */
package com.eldavan.avolume;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(ActivityVolume.AVOL_PREF, Context.MODE_PRIVATE);
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		CheckVersion.isNewVersion = false;
		// By default the server publishes code 1 and version "1.0", which starts no upgrade
		// prompt.
		serve(1, "1.0");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Stops any earlier server before starting one on a free port. The property then carries the
	 * port that was actually bound.
	 */
	private void serve(int code, String name) throws Exception {
		if (server != null) server.stop(0);
		server = StatsServer.start(0, code, name);
		System.setProperty("avol.srvURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/servlet/bp?c=checkVersion&app=avol");
	}

	/**
	 * Polls up to 60 times, 50 ms apart (about 3 s), then asserts once more, so a timeout fails
	 * with an assertion instead of passing quietly.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	/** Starts the main screen and returns the prompt that its version check opened, or null. */
	private ActivityRate startMain() {
		// Clearing first ensures that the intent read below comes from this start only.
		shadowOf(app).clearNextStartedActivities();
		Robolectric.buildActivity(ActivityVolume.class).setup();
		Intent opened = shadowOf(app).getNextStartedActivity();
		if (opened == null) return null;
		assertEquals(ActivityRate.class.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityRate.class, opened).setup().get();
	}

	/**
	 * Sets the static fields directly, so that either the upgrade or the rating variant of the
	 * prompt opens without asking the server.
	 */
	private ActivityRate prompt(boolean upgrade) {
		CheckVersion.isNewVersion = upgrade;
		CheckVersion.newVersion = "2.0";
		return Robolectric.buildActivity(ActivityRate.class).setup().get();
	}

	@Test
	public void firstRunStoresTheMidThatTheServerAssignsAndTheRunCount() throws Exception {
		assertNull(startMain());
		// The server hands out ids from 1, so the first run stores mid 1 and NumRuns 1.
		await(() -> prefs.getInt("mid", 0) != 0);
		assertEquals(1, prefs.getInt("mid", 0));
		assertEquals(1, prefs.getInt("NumRuns", 0));
		assertNull(startMain());
		assertEquals(2, prefs.getInt("NumRuns", 0));
		// After the second start and a pause, mid is still 1: the stored mid was sent, so the
		// server gave no new one.
		Thread.sleep(500);
		assertEquals(1, prefs.getInt("mid", 0));
	}

	@Test
	public void aNewerVersionOpensTheUpgradePromptOnTheNextStart() throws Exception {
		serve(2, "2.0");
		// The first start only learns of version 2.0 from the server's answer. The prompt opens on
		// the next start and shows that version.
		startMain();
		await(() -> CheckVersion.isNewVersion);
		ActivityRate upgrade = startMain();
		assertEquals("2.0", ((TextView) upgrade.findViewById(R.id.t_version)).getText().toString());

		upgrade.findViewById(R.id.b_no).performClick();
		// b_no on the upgrade prompt stores NumUpgrade -40, after which the next start opens
		// nothing.
		assertEquals(-40, prefs.getInt("NumUpgrade", 0));
		assertNull(startMain());
	}

	@Test
	public void anUnratedAppGetsTheRatingPromptAfterTenRunsUntilRateIsTapped() {
		// At NumRate 10 the rating variant opens, which has no t_version.
		prefs.edit().putInt("NumRate", 10).commit();
		ActivityRate rate = startMain();
		assertNull(rate.findViewById(R.id.t_version));
		rate.findViewById(R.id.b_rate).performClick();
		assertEquals("market://details?id=com.eldavan.avolume", shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals(1, prefs.getInt("rated", 0));
		assertTrue(rate.isFinishing());
		// Once rated is 1, even NumRate 20 opens no prompt.
		prefs.edit().putInt("NumRate", 20).commit();
		assertNull(startMain());
	}

	@Test
	public void noAndLaterStoreTheirCountsAndCloseStoresNothing() {
		// b_no on the rating prompt stores NumRate -30. b_later stores 0, read with a default of 1
		// so that an absent key would fail.
		prompt(false).findViewById(R.id.b_no).performClick();
		assertEquals(-30, prefs.getInt("NumRate", 0));
		prompt(false).findViewById(R.id.b_later).performClick();
		assertEquals(0, prefs.getInt("NumRate", 1));
		// b_later on the upgrade prompt stores NumUpgrade -10.
		prompt(true).findViewById(R.id.b_later).performClick();
		assertEquals(-10, prefs.getInt("NumUpgrade", 0));

		ActivityRate close = prompt(true);
		// i_close finishes the prompt but leaves NumUpgrade at -10 and rated at 0.
		close.findViewById(R.id.i_close).performClick();
		assertTrue(close.isFinishing());
		assertEquals(-10, prefs.getInt("NumUpgrade", 0));
		assertEquals(0, prefs.getInt("rated", 0));
	}

	@Test
	public void withNoNetworkNothingIsAskedAndNoPromptOpens() throws Exception {
		// Without a network, even NumRate 20 opens no prompt, and mid stays 0 after half a second,
		// so no request was answered.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		prefs.edit().putInt("NumRate", 20).commit();
		assertNull(startMain());
		Thread.sleep(500);
		assertEquals(0, prefs.getInt("mid", 0));
	}
}
