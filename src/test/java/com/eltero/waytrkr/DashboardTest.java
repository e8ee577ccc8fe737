/*
 * Drives the app through the harness with GPS fixes and checks what the GPS and Log tabs show, and
 * how saved settings and toggles change them. Fixes go in through startTracking and fix. Then
 * refresh moves the main looper clock on by a second, so timed screen updates have run before the
 * panels are read. Each panel is a view holding a value text and a unit text, which the panel,
 * value and unit helpers read.
 */
package com.eltero.waytrkr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eltero.waytrkr.ui.Compass;
import com.eltero.waytrkr.ui.Preferences;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The GPS tab, the Log tab and the settings that shape them. */
public class DashboardTest extends AppHarness {
	private TextView panel(int panelId, int part) {
		return view(panelId).findViewById(part);
	}

	private String value(int panelId) {
		return panel(panelId, R.id.dpValue).getText().toString();
	}

	private String unit(int panelId) {
		return panel(panelId, R.id.dpUnit).getText().toString();
	}

	/**
	 * idleFor moves the fake clock forward, which plain idle does not, so messages the app posted
	 * with a delay of up to a second also run.
	 */
	private void refresh() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void gpsTabShowsTheFixAndItsStatus() {
		launch(ANDROID_ID);
		startTracking();
		fix(40.5, -3.75, 10f, 90f, 5f, 1000);
		// The longitude is the same and the fix is 0.009 degrees further north, about 1000 m, so
		// distance shows 1.0 km. 10 m/s shows as 36.0 km/h, and the harness sets altitude to 100
		// plus 61 seconds, 161.0.
		fix(40.509, -3.75, 10f, 90f, 5f, 61000);
		refresh();
		assertEquals("Fix/5.0", value(R.id.trkStatusMain));
		assertEquals("m", unit(R.id.trkStatusMain));
		assertEquals(Color.WHITE, panel(R.id.trkStatusLatitude, R.id.dpValue).getCurrentTextColor());
		assertEquals("40.50900ºN", value(R.id.trkStatusLatitude));
		assertEquals("3.75000ºW", value(R.id.trkStatusLongitude));
		assertEquals("36.0", value(R.id.trkStatusSpeed));
		assertEquals("km/h", unit(R.id.trkStatusSpeed));
		assertEquals("161.0", value(R.id.trkStatusAltitude));
		assertEquals("1.0", value(R.id.trkStatusDistance));
		assertEquals("km", unit(R.id.trkStatusDistance));
		// The heading text is padded to three characters, hence the space before 90.
		assertEquals(" 90º", panel(R.id.trkStatusHeading, R.id.cpValue).getText().toString());

		// An accuracy of 45 m switches the status to Waiting and turns the coordinate text grey.
		fix(40.509, -3.75, 10f, 90f, 45f, 62000);
		refresh();
		assertEquals("Waiting/45.0", value(R.id.trkStatusMain));
		assertEquals(Color.rgb(128, 128, 128), panel(R.id.trkStatusLatitude, R.id.dpValue).getCurrentTextColor());

		stopTracking();
		refresh();
		assertEquals(app.getString(R.string.ids_gpsstatus_disabled), value(R.id.trkStatusMain));
	}

	@Test
	public void logTabShowsTrackStartAndStop() throws Exception {
		launch(ANDROID_ID);
		// The Log tab's view is registered as the global logger as soon as the app starts.
		assertSame(view(R.id.logData), GLOBAL.g_logger);
		startTracking();
		stopTracking();
		List<String> lines = logLines();
		assertEquals(2, lines.size());
		// Each line is an HH:MM:SS time, a '> ' separator and the message. Exactly two lines means
		// nothing else was logged between start and stop.
		assertTrue(lines.get(0), lines.get(0).matches("\\d\\d:\\d\\d:\\d\\d> Tracking started"));
		assertTrue(lines.get(1), lines.get(1).matches("\\d\\d:\\d\\d:\\d\\d> Tracking stopped"));
	}

	@Test
	public void settingsShowOnTheGpsTabWhenTheAppComesBack() {
		launch(ANDROID_ID);
		shadowOf((Activity) app).clickMenuItem(R.id.generalsettingscmd);
		// The app is paused and stopped while the settings screen is open and restarted
		// afterwards, so it must pick up the new values on the way back.
		controller.pause().stop();
		Preferences settings = Robolectric.buildActivity(Preferences.class,
				shadowOf((Activity) app).getNextStartedActivity()).setup().get();
		((ListPreference) settings.findPreference("cfgunits")).setValue("mph");
		((ListPreference) settings.findPreference("cfgcoordinateformat")).setValue("1");
		((ListPreference) settings.findPreference("compassstyle")).setValue("1");
		settings.finish();
		controller.restart().resume();

		startTracking();
		fix(40.5, -3.75, 10f, 90f, 5f, 1000);
		refresh();
		// Format 1 gives degrees, minutes and seconds: 40.5 is 40º30'00" and 3.75 W is 3º45'00".
		// In mph units, 10 m/s is 22.4.
		assertEquals("40º30'00\"N", value(R.id.trkStatusLatitude));
		assertEquals("3º45'00\"W", value(R.id.trkStatusLongitude));
		assertEquals("22.4", value(R.id.trkStatusSpeed));
		assertEquals("mph", unit(R.id.trkStatusSpeed));
		assertEquals("ft", unit(R.id.trkStatusAltitude));
		assertEquals("mi", unit(R.id.trkStatusDistance));
		Compass compass = view(R.id.cpCompass);
		// The compass keeps its style in a private field, read here by reflection; style 1 is the
		// fixed arrow.
		assertEquals(Compass.CPS_FIXEDARROW, (int) ReflectionHelpers.getField(compass, "_compassStyle"));
	}

	@Test
	public void trackingTogglesAreSavedAndRestored() throws Exception {
		launch(ANDROID_ID);
		tap(R.id.filetrackcontrol);
		tap(R.id.onlinetrackcontrol);
		// The activity is destroyed and newProcess clears static state, so the toggles can only
		// come back from what was saved, not from memory.
		controller.pause().stop().destroy();

		newProcess();
		launch(ANDROID_ID);
		// File tracking starts on and online tracking off, so one tap on each flips them to off
		// and on.
		assertFalse(((CompoundButton) view(R.id.filetrackcontrol)).isChecked());
		assertTrue(((CompoundButton) view(R.id.onlinetrackcontrol)).isChecked());
	}
}
