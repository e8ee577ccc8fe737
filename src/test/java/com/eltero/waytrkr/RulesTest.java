/*
 * Checks the rules under file tracking and the GPS tab directly on their classes, with no user
 * actions. It covers the track optimizer that decides which fixes are kept, the service's distance
 * count and speed filter, the coordinate and unit adapters, the loading of setting strings, and
 * number formatting. Fixes come from at, which places them a given number of metres due north of
 * 40N 3W at a given second. The optimizer tests feed fixes in order and rely on the last kept fix
 * that it carries between calls.
 */
package com.eltero.waytrkr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.preference.PreferenceManager;

import com.eltero.waytrkr.adapters.CoordinateAdapterBase;
import com.eltero.waytrkr.adapters.DecimalCoordinateAdapter;
import com.eltero.waytrkr.adapters.ImperialUnitAdapter;
import com.eltero.waytrkr.adapters.MetricUnitAdapter;
import com.eltero.waytrkr.adapters.NauticUnitAdapter;
import com.eltero.waytrkr.adapters.SexagesimalCoordinateAdapter;
import com.eltero.waytrkr.adapters.UnitAdapterBase;
import com.eltero.waytrkr.internal.TrackerService;
import com.eltero.waytrkr.internal.appData;
import com.eltero.waytrkr.tracker.TrackOptimizer;
import com.eltero.waytrkr.ui.Compass;
import com.eltero.waytrkr.ui.gpsControlTabHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules that file tracking and the GPS tab rest on. */
public class RulesTest extends AppHarness {
	/** A fix the given metres north of 40N 3W. */
	private static Location at(double north, float speed, float bearing, float accuracy, long seconds) {
		Location loc = new Location("gps");
		// Here 111035 m is taken as one degree of latitude, so north/111035 degrees is about that
		// many metres.
		loc.setLatitude(40.0 + north / 111035.0);
		loc.setLongitude(-3.0);
		loc.setSpeed(speed);
		loc.setBearing(bearing);
		loc.setAccuracy(accuracy);
		loc.setTime(seconds * 1000);
		return loc;
	}

	@Test
	public void optimizerDropsFixesWithoutGoodAccuracy() {
		TrackOptimizer optimizer = new TrackOptimizer();
		assertFalse(optimizer.IsRelevantPosition(null));
		Location noAccuracy = at(0, 0, 0, 5, 0);
		noAccuracy.removeAccuracy();
		assertFalse(optimizer.IsRelevantPosition(noAccuracy));
		assertFalse(optimizer.IsRelevantPosition(at(0, 0, 0, 45.5f, 0)));
		// The limit is inclusive: 45 m is accepted and 45.5 m is not. A fix with no accuracy at
		// all is also rejected.
		assertTrue(optimizer.IsRelevantPosition(at(0, 0, 0, 45f, 0)));
	}

	@Test
	public void optimizerKeepsEvery250MetresFromTheLastKeptFix() {
		TrackOptimizer optimizer = new TrackOptimizer();
		assertTrue(optimizer.IsRelevantPosition(at(0, 5, 0, 5, 0)));
		assertFalse(optimizer.IsRelevantPosition(at(150, 5, 0, 5, 30)));
		assertFalse(optimizer.IsRelevantPosition(at(245, 5, 0, 5, 49)));
		assertTrue(optimizer.IsRelevantPosition(at(255, 5, 0, 5, 51)));
		// Distance is measured from the last kept fix: 400 is only 145 m past the fix kept at 255,
		// so it is dropped.
		assertFalse(optimizer.IsRelevantPosition(at(400, 5, 0, 5, 80)));
	}

	@Test
	public void optimizerKeepsSpeedAndHeadingChangesBeyondFiveMetres() {
		TrackOptimizer optimizer = new TrackOptimizer();
		// This first fix is kept and becomes the base for the speed and heading comparisons below.
		optimizer.IsRelevantPosition(at(0, 10, 90, 5, 0));
		// 1.5 m/s per second is no change yet; more is.
		assertFalse(optimizer.IsRelevantPosition(at(20, 13, 90, 5, 2)));
		// Speed change is measured per second since the last kept fix: 13 minus 10 over 2 s is
		// 1.5, not enough, while 13.2 gives 1.6 and is kept.
		assertTrue(optimizer.IsRelevantPosition(at(20, 13.2f, 90, 5, 2)));
		// 10 degrees is no turn yet; more is.
		assertFalse(optimizer.IsRelevantPosition(at(40, 13.2f, 100, 5, 4)));
		// Against the 90 degrees kept, 100 is a 10 degree change and is dropped, while 101 is 11
		// and is kept.
		assertTrue(optimizer.IsRelevantPosition(at(40, 13.2f, 101, 5, 4)));
		// A turn within 5 m is GPS wander.
		assertFalse(optimizer.IsRelevantPosition(at(44, 13.2f, 180, 5, 6)));
		// The fix at 44 is 4 m from the one kept at 40, so its turn to 180 is ignored. At 46 it is
		// 6 m away and is kept.
		assertTrue(optimizer.IsRelevantPosition(at(46, 13.2f, 180, 5, 6)));
		// Across north the turn is the shorter way round: 355 to 3 degrees is 8.
		assertTrue(optimizer.IsRelevantPosition(at(66, 13.2f, 355, 5, 8)));
		// 355 was kept at 66, so 3 degrees 20 m later is an 8 degree turn, and it is dropped.
		assertFalse(optimizer.IsRelevantPosition(at(86, 13.2f, 3, 5, 10)));
	}

	@Test
	public void optimizerResetKeepsTheNextFix() {
		TrackOptimizer optimizer = new TrackOptimizer();
		optimizer.IsRelevantPosition(at(0, 5, 0, 5, 0));
		assertFalse(optimizer.IsRelevantPosition(at(1, 5, 0, 5, 1)));
		optimizer.Reset();
		// After Reset there is no last kept fix, so the very fix dropped a moment ago is now kept.
		assertTrue(optimizer.IsRelevantPosition(at(1, 5, 0, 5, 1)));
	}

	@Test
	public void serviceCountsDistanceOnlyToAccurateFixes() {
		TrackerService service = Robolectric.buildService(TrackerService.class).create().get();
		service.onLocationChanged(at(0, 5, 0, 5, 0));
		// A fix with 45 m accuracy adds nothing to the distance, though the service still receives
		// it.
		service.onLocationChanged(at(1000, 5, 0, 45, 10));
		assertEquals(0.0, service.getDistance(), 0.0);
		service.onLocationChanged(at(1500, 5, 0, 44, 20));
		// Distance runs from the accurate fix at 0 to the one at 1500, giving 500 m; the skipped
		// fix at 1000 adds nothing. ReportCount counts all three fixes.
		assertEquals(500.0, service.getDistance(), 1.0);
		assertEquals(3, service.ReportCount);
	}

	@Test
	public void highSpeedSettingKeepsThePreviousSpeed() {
		TrackerService plain = Robolectric.buildService(TrackerService.class).create().get();
		plain.onLocationChanged(at(0, 10, 0, 5, 0));
		// Without the setting, the jump from 10 to 120 m/s is taken as reported.
		plain.onLocationChanged(at(0, 120, 0, 5, 1));
		assertEquals(120f, plain.LastLocation.getSpeed(), 0f);

		PreferenceManager.getDefaultSharedPreferences(phone()).edit().putBoolean("htcdreamgpsworkaround", true).commit();
		TrackerService filtered = Robolectric.buildService(TrackerService.class).create().get();
		Location first = at(0, 120, 0, 5, 0);
		filtered.onLocationChanged(first);
		// The first fix has no previous speed, so its 120 m/s is left as it is.
		assertEquals(120f, first.getSpeed(), 0f);
		filtered.onLocationChanged(at(0, 10, 0, 5, 1));
		filtered.onLocationChanged(at(0, 110, 0, 5, 2));
		assertEquals(110f, filtered.LastLocation.getSpeed(), 0f);
		filtered.onLocationChanged(at(0, 111, 0, 5, 3));
		// With htcdreamgpsworkaround on, 110 m/s passes, while 111 m/s is replaced by the previous
		// speed, 110.
		assertEquals(110f, filtered.LastLocation.getSpeed(), 0f);
	}

	@Test
	public void coordinatesShowTheirHemisphereAndTruncate() {
		CoordinateAdapterBase decimal = new DecimalCoordinateAdapter();
		assertEquals("40.50000ºN,3.25000ºW", decimal.getCoordinates(40.5, -3.25));
		assertEquals("33.90000ºS,151.20000ºE", decimal.getCoordinates(-33.9, 151.2));
		CoordinateAdapterBase sexagesimal = new SexagesimalCoordinateAdapter();
		assertEquals("3º45'00\"S,151º15'00\"E", sexagesimal.getCoordinates(-3.75, 151.25));
		// 40.99999 is 40º59'59.964": truncated, not rounded up to 41º.
		assertEquals("40º59'59\"N", sexagesimal.getLatitude(40.99999));
		// -0.001 degrees is 3.6 seconds, shown truncated as 03 and west because of the sign.
		// Minutes and seconds take two digits; degrees do not.
		assertEquals("0º00'03\"W", sexagesimal.getLongitude(-0.001));
	}

	@Test
	public void unitAdaptersConvert() {
		UnitAdapterBase metric = new MetricUnitAdapter(phone());
		// Unit adapters round to one decimal, unlike formatNumber: 100 ft is 30.48 m and shows
		// 30.5, and 10 knots is 18.52 km/h, shown as 18.5.
		assertEquals("36.0 18.5 30.5 100.0 1.5", all(metric));
		assertEquals("km/h m m km", captions(metric));
		UnitAdapterBase imperial = new ImperialUnitAdapter(phone());
		assertEquals("22.4 11.5 100.0 328.1 0.9", all(imperial));
		assertEquals("mph ft ft mi", captions(imperial));
		UnitAdapterBase nautic = new NauticUnitAdapter(phone());
		// Nautic mixes units: speed in knots, height in feet, dimensions in metres and distance in
		// nautical miles, 1500 m being 0.8 NM.
		assertEquals("19.4 10.0 100.0 100.0 0.8", all(nautic));
		assertEquals("kn ft m NM", captions(nautic));
		assertEquals("328.1", nautic.HeightFromMeters(100));
		// Both conversions turn 100 m into 328.08 ft, shown as 328.1.
		assertEquals("328.1", imperial.DimensionFromMeters(100));
	}

	/** 10 m/s, 10 knots, 100 ft, 100 m and 1500 m. */
	private static String all(UnitAdapterBase a) {
		return a.SpeedFromMs(10) + " " + a.SpeedFromKnots(10) + " " + a.HeightFromFeet(100) + " "
				+ a.DimensionFromMeters(100) + " " + a.DistanceFromMeters(1500);
	}

	private static String captions(UnitAdapterBase a) {
		return a.SpeedUnitCaption() + " " + a.HeightUnitCaption() + " " + a.DimensionUnitCaption() + " "
				+ a.DistanceUnitCaption();
	}

	@Test
	public void loadMapsTheSettingStrings() {
		launch(ANDROID_ID);
		appData data = appData.getCurrent();
		assertTrue(data.fileTrackEnabled);
		assertFalse(data.onlineTrackEnabled);
		assertEquals(Compass.CPS_FLOATINGARROW, data.compassStyle);

		PreferenceManager.getDefaultSharedPreferences(phone()).edit().putString("cfgunits", "KNOT")
				.putString("cfgcoordinateformat", "1").putString("compassstyle", "1").commit();
		// Load rereads the default shared preferences into the same object; KNOT selects nautic
		// units.
		data.Load();
		assertEquals(UnitAdapterBase.ADAPTER_NAUTIC, data.displayUnits);
		assertTrue(data.getUnitAdapter() instanceof NauticUnitAdapter);
		assertTrue(data.getCoordinateAdapter() instanceof SexagesimalCoordinateAdapter);
		assertEquals(Compass.CPS_FIXEDARROW, data.compassStyle);

		PreferenceManager.getDefaultSharedPreferences(phone()).edit().putString("cfgunits", "furlong")
				.putString("cfgcoordinateformat", "2").putString("compassstyle", "up").commit();
		// Unknown strings leave each setting as the last load set it, rather than resetting it to
		// its default.
		data.Load();
		assertEquals(UnitAdapterBase.ADAPTER_NAUTIC, data.displayUnits);
		assertEquals(CoordinateAdapterBase.COORD_SEXAGESIMAL, data.coordinateFormat);
		assertEquals(Compass.CPS_FIXEDARROW, data.compassStyle);
	}

	@Test
	public void formatNumberTruncatesAndPads() {
		// 2.678 becomes 2.67, cut rather than rounded, and 3.0 is padded to the three decimals
		// asked for.
		assertEquals("2.67", gpsControlTabHandler.formatNumber(2.678, 2));
		assertEquals("3.000", gpsControlTabHandler.formatNumber(3.0, 3));
		// Truncation is toward zero: -0.55 becomes -0.5, not -0.6.
		assertEquals("-0.5", gpsControlTabHandler.formatNumber(-0.55, 1));
		// NaN shows as two dashes instead of a number, as does negative infinity below.
		assertEquals("--", gpsControlTabHandler.formatNumber(Double.NaN, 2));
		assertEquals("--", gpsControlTabHandler.formatNumber(Double.NEGATIVE_INFINITY, 2));
	}
}
