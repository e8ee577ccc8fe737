/*
 * Exercises online tracking and SOS alarms against a feed server run as a separate Java process,
 * which prints a line for each request it handles. A daemon reader thread copies those lines into
 * a queue, and hear and hearNothing wait on that queue. Before each test, file tracking is turned
 * off, online tracking is turned on and the queue is emptied. Report timing is driven by wait,
 * which advances the main looper clock, so a 120-second interval costs no real time.
 */
package com.eltero.waytrkr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.eltero.waytrkr.internal.appData;
import com.eltero.waytrkr.tracker.LTTracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Online tracking and SOS alarms, reported to the stand-in feed server of stubs/. */
public class OnlineTrackingTest extends AppHarness {
	private static Process server;
	private static final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();

	@BeforeClass
	public static void startFeedServer() throws Exception {
		// The java launcher compiles the single source file before running it, so the first line
		// is given up to 60 seconds.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/FeedServer.java")
				.redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
				for (String line; (line = out.readLine()) != null;)
					heard.add(line);
			} catch (Exception e) { }
		});
		// As a daemon, the reader does not keep the JVM alive after the tests end, even while the
		// server's output stays open.
		reader.setDaemon(true);
		reader.start();
		assertTrue(hear(60).startsWith("FeedServer listening"));
	}

	@AfterClass
	public static void stopFeedServer() {
		server.destroy();
	}

	@Before
	public void onlineOnly() {
		PreferenceManager.getDefaultSharedPreferences(phone()).edit().putBoolean("filetrackenabled", false)
				.putBoolean("onlineTrackEnabled", true).commit();
		// Without this, lines left from an earlier test would be read as this test's replies.
		heard.clear();
	}

	/** The next line the server prints. */
	private static String hear(int seconds) throws Exception {
		String line = heard.poll(seconds, TimeUnit.SECONDS);
		if (line == null)
			fail("the feed server said nothing");
		return line;
	}

	private static void hearNothing() throws Exception {
		// One second of silence is taken to mean nothing was sent.
		assertNull(heard.poll(1, TimeUnit.SECONDS));
	}

	private static void wait(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void onlineTrackingReportsEachIntervalUntilStop() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(phone()).edit().putString("ltprofile", "2")
				.putString("ltupdateinterval", "30").commit();
		launch(ANDROID_ID);
		startTracking();
		fix(40.5, -3.75, 10f, 90f, 5f, 1000);
		// 10 m/s is 19.4384449 knots. The first accurate fix is reported at once, without waiting
		// for the interval.
		assertEquals("fix AERGMIXOEJTCF3YA profile 2: 40.5,-3.75 bearing 90.0 speed 19.4384449 kn", hear(10));
		await(() -> GLOBAL.g_onlineReportCount == 1);
		// Index 0 holds Tracking started, so the report's two log lines follow it.
		assertTrue(logLines().get(1).endsWith("> Reporting position"));
		assertTrue(logLines().get(2).endsWith("> Position report sent"));

		fix(40.6, -3.7, 12f, 80f, 5f, 20000);
		// The 30 s interval counts from the first report: after 29 s there is still nothing, and
		// at 30 s the newer fix is sent, 12 m/s being 23.32613388 knots.
		wait(29);
		hearNothing();
		wait(1);
		assertEquals("fix AERGMIXOEJTCF3YA profile 2: 40.6,-3.7 bearing 80.0 speed 23.32613388 kn", hear(10));
		await(() -> GLOBAL.g_onlineReportCount == 2);

		stopTracking();
		// After the stop, no report comes even when 120 s pass.
		wait(120);
		hearNothing();
	}

	@Test
	public void sosRaisesAndClearsTheAlarm() throws Exception {
		launch(ANDROID_ID);
		startTracking();
		tap(R.id.tracksoscmd);
		assertEquals("alarm raised for AERGMIXOEJTCF3YA", hear(10));
		tap(R.id.sostrackcontrol);
		assertEquals("alarm cleared for AERGMIXOEJTCF3YA", hear(10));
	}

	@Test
	public void sosWithTheServerDownIsLogged() throws Exception {
		// Waiting for the process makes sure the server has exited before the app tries to send.
		stopFeedServer();
		server.waitFor();
		try {
			launch(ANDROID_ID);
			startTracking();
			tap(R.id.tracksoscmd);
			await(() -> logLines().stream().anyMatch(line -> line.endsWith("> SOS alarm not sent")));
		} finally {
			// Old output is dropped first, so startFeedServer reads the new process's listening
			// line. The restart keeps the server up for the tests that follow.
			heard.clear();
			startFeedServer();
		}
	}

	@Test
	public void trackerStartedAgainReportsAgain() throws Exception {
		launch(ANDROID_ID);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setAccuracy(5f);
		// The tracker is built directly on the current app data without the service, so the test
		// controls each Start and Stop pair.
		LTTracker tracker = new LTTracker(appData.getCurrent());
		for (int start = 0; start < 2; start++) {
			tracker.Start();
			tracker.TrackPosition(loc);
			shadowOf(Looper.getMainLooper()).idle();
			// A report in the second round shows that Stop followed by Start leaves the tracker
			// able to report again.
			assertTrue(hear(10).startsWith("fix "));
			tracker.Stop();
		}
	}

	@Test
	public void sosWithoutOnlineTrackingSendsNothing() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(phone()).edit().putBoolean("filetrackenabled", true)
				.putBoolean("onlineTrackEnabled", false).putBoolean("sosTrackEnabled", true).commit();
		launch(ANDROID_ID);
		startTracking();
		// With online tracking off, both SOS controls stay disabled even with SOS tracking on, so
		// nothing reaches the server.
		assertFalse(view(R.id.tracksoscmd).isEnabled());
		assertFalse(view(R.id.sostrackcontrol).isEnabled());
		hearNothing();
	}

	@Test
	public void refusedLoginSendsNoFix() throws Exception {
		launch(null);
		startTracking();
		fix(40.5, -3.75, 10f, 90f, 5f, 1000);
		// Without a device id the server refuses the login; the app then sends no fix and counts
		// no report.
		assertEquals("login refused: null", hear(10));
		hearNothing();
		assertEquals(0, GLOBAL.g_onlineReportCount);
	}

	@Test
	public void inaccurateFixesStartNoReport() throws Exception {
		launch(ANDROID_ID);
		startTracking();
		fix(40.5, -3.75, 10f, 90f, 45f, 1000);
		wait(120);
		hearNothing();
		// Only the Tracking started line is logged: a 45 m fix does not begin reporting, even
		// after 120 s.
		assertEquals(1, logLines().size());
	}

	@Test
	public void intervalThatIsNoNumberFallsBackTo120Seconds() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(phone()).edit().putString("ltupdateinterval", "often").commit();
		launch(ANDROID_ID);
		startTracking();
		fix(40.5, -3.75, 10f, 90f, 5f, 1000);
		assertTrue(hear(10).startsWith("fix "));
		// A value that is not a number falls back to 120 s: nothing is sent at 119 s, and a report
		// comes at 120.
		wait(119);
		hearNothing();
		wait(1);
		assertTrue(hear(10).startsWith("fix "));
	}
}
