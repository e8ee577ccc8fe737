/*
 * Runs file tracking end to end: the user starts tracking, the harness feeds fixes through the
 * service, and the test reads the KML file left in the WayTRKR folder of external storage. It also
 * checks the service's foreground notification and wake lock, a repeated start command, a start
 * with no tracking chosen and a folder that cannot be created. onlyTrack asserts there is exactly
 * one track file named as the prefix followed by an 8-digit and a 6-digit group, and returns its
 * text.
 */
package com.eltero.waytrkr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

public class FileTrackingTest extends AppHarness {
	private static File trackDir() {
		return new File(Environment.getExternalStorageDirectory(), "WayTRKR");
	}

	private static String onlyTrack(String prefix) throws Exception {
		File[] files = trackDir().listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName(), files[0].getName().matches(prefix + "_\\d{8}_\\d{6}\\.kml"));
		return new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
	}

	/** Two fixes 850 m apart are kept; a third 8 m on, same speed and heading, is dropped. */
	private void drive() {
		// By the optimizer rules in RulesTest, the second fix is past the 250 m step. The third is
		// neither far enough nor a change of speed or heading.
		fix(40.0, -3.0, 10f, 90f, 5f, 1000);
		fix(40.0, -2.99, 10f, 90f, 5f, 61000);
		fix(40.0, -2.9899, 10f, 90f, 5f, 62000);
	}

	@Test
	public void fileTrackWritesTheKmlThroughTheService() throws Exception {
		launch(ANDROID_ID);
		startTracking();
		Notification note = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals(R.drawable.gpsnotification, note.icon);
		assertEquals(app.getString(R.string.ids_svc_trackstart), note.tickerText.toString());
		// Tapping the notification brings back the main activity.
		Intent tap = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(waytrkr.class.getName(), tap.getComponent().getClassName());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The wake lock is held while the service tracks, and stopping must release it.
		assertTrue(lock.isHeld());
		assertTrue(app.IsGPSActive());

		drive();
		stopTracking();
		assertFalse(lock.isHeld());
		assertFalse(app.IsGPSActive());

		String kml = onlyTrack("MyTrack");
		String start = "<Placemark><name>" + app.getString(R.string.ids_file_trkstart) + "</name>";
		String end = "<Placemark><name>" + app.getString(R.string.ids_file_trkstop) + "</name>";
		// The start placemark comes before the track line and the stop placemark after it. Without
		// the altitude setting, each point is written as longitude, latitude, 0.
		assertTrue(kml.indexOf(start) < kml.indexOf("<LineString>"));
		assertTrue(kml.contains("<coordinates>\n-3.0,40.0,0\n-2.99,40.0,0\n    </coordinates>"));
		assertTrue(kml.indexOf("</LineString>") < kml.indexOf(end));
		// The stop placemark sits on the last kept fix, not on the dropped third one.
		assertTrue(kml.contains("<coordinates>-2.99,40.0,0</coordinates>"));
		assertFalse(kml.contains("<Folder>"));
		assertTrue(kml.endsWith("</Placemark>\n</Document></kml>\n"));
	}

	@Test
	public void repeatedStartRequestLeavesNoReceiverOrWakeLockBehind() {
		launch(ANDROID_ID);
		startTracking();
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		// A second start command with a new id reaches the running service. Waiting for a location
		// listener again lets it settle before the stop.
		service.startCommand(0, 2);
		await(() -> !shadowOf(gps()).getLocationUpdateListeners().isEmpty());
		stopTracking();
		// The lock taken by the first start is released too, and no location listener is left, so
		// a repeated start must not keep what the first one took.
		assertFalse(first.isHeld());
		assertTrue(shadowOf(gps()).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void fileSettingsNameTheFileAndAddDetailsAndAltitude() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(phone()).edit().putString("cfgfileprefix", "Trip")
				.putBoolean("cfgfiledetailed", true).putBoolean("cfgfilealtitude", true).commit();
		launch(ANDROID_ID);
		startTracking();
		drive();
		stopTracking();

		String kml = onlyTrack("Trip");
		// With altitude on, each point carries the fix altitude: 100 plus 1 s gives 101.0, and 100
		// plus 61 s gives 161.0.
		assertTrue(kml.contains("<altitudeMode>absolute</altitudeMode>\n    <coordinates>\n-3.0,40.0,101.0\n-2.99,40.0,161.0\n"));
		// There is one ' km/h - ' description per kept fix, two in all.
		assertEquals(2, kml.split(" km/h - ", -1).length - 1);
		assertTrue(kml.contains("<Folder><name>" + app.getString(R.string.ids_file_details) + "</name>\n"
				+ "<Placemark><name>"));
		assertTrue(kml.contains("36.0 km/h - 161.0 m</description>"));
		assertTrue(kml.endsWith("</Placemark>\n</Folder>\n</Document></kml>\n"));
		// The prefix setting changes only the file name; there is still one file.
		assertEquals(1, trackDir().listFiles().length);
	}

	@Test
	public void startWithNoTrackingChosenAsksForNoService() {
		launch(ANDROID_ID);
		// File tracking is on by default and online tracking off, so this tap leaves nothing
		// chosen.
		tap(R.id.filetrackcontrol);
		tap(R.id.trackstartcmd);
		assertNull(shadowOf(phone()).getNextStartedService());
		assertTrue(view(R.id.trackstartcmd).isEnabled());
	}

	@Test
	public void trackFileThatCannotBeCreatedShowsTheErrorAndStartsNoGps() throws Exception {
		// An empty regular file sits where the WayTRKR folder belongs, so the folder cannot be
		// created and the track file cannot be opened.
		Files.write(trackDir().toPath(), new byte[0]);
		launch(ANDROID_ID);
		tap(R.id.trackstartcmd);
		assertEquals(app.getString(R.string.ids_err_track_fileerror),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(phone()).getNextStartedService());
	}
}
