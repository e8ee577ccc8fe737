package com.eltero.waytrkr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.eltero.waytrkr.internal.TrackerService;
import com.eltero.waytrkr.internal.appData;
import com.eltero.waytrkr.ui.LogView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the phone and the user around WayTRKR: starts the app as the launcher does, taps its
 * controls, starts and destroys the TrackerService it asks for and feeds fixes from the GPS device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	/** A device id as Android gives it: 16 hex digits. */
	protected static final String ANDROID_ID = "0123456789abcdef";

	protected ActivityController<waytrkr> controller;
	protected waytrkr app;
	protected ServiceController<TrackerService> service;

	/** Each test is a new process, so the app's static state starts empty. */
	@Before
	public void newProcess() {
		ReflectionHelpers.setStaticField(appData.class, "_appData", null);
		logContents().clear();
		GLOBAL.g_gpsConnection = null;
		GLOBAL.g_logger = null;
		GLOBAL.g_onlineReportCount = 0;
	}

	protected Application phone() {
		return RuntimeEnvironment.getApplication();
	}

	protected void launch(String androidId) {
		Settings.Secure.putString(phone().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(phone(), waytrkr.class);
		controller = Robolectric.buildActivity(waytrkr.class, main).setup();
		app = controller.get();
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		return (T) app.findViewById(id);
	}

	protected void tap(int id) {
		view(id).performClick();
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected LocationManager gps() {
		return (LocationManager) phone().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The user taps Start; Android starts the service the app asked for. */
	protected void startTracking() {
		tap(R.id.trackstartcmd);
		Intent asked = shadowOf(phone()).getNextStartedService();
		assertNotNull("no TrackerService asked for", asked);
		service = Robolectric.buildService(TrackerService.class, asked).create().startCommand(0, 1);
		await(() -> !shadowOf(gps()).getLocationUpdateListeners().isEmpty());
	}

	/** The user taps Stop; Android destroys the service the app stopped. */
	protected void stopTracking() {
		tap(R.id.trackstopcmd);
		assertNotNull("service not stopped", shadowOf(phone()).getNextStoppedService());
		service.destroy();
		idle();
	}

	/** A fix from the GPS device; returns once the app's GPS thread has handled it. */
	protected void fix(double lat, double lon, float speed, float bearing, float accuracy, long time) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setSpeed(speed);
		loc.setBearing(bearing);
		loc.setAccuracy(accuracy);
		loc.setAltitude(100 + time / 1000);
		loc.setTime(time);
		HandlerThread receiver = (HandlerThread) shadowOf(gps()).getLocationUpdateListeners().get(0);
		shadowOf(gps()).simulateLocation(loc);
		shadowOf(receiver.getLooper()).idle();
		idle();
	}

	private static List<String> logContents() {
		return ReflectionHelpers.getStaticField(LogView.class, "m_logContents");
	}

	/** The lines the Log tab shows. */
	protected static List<String> logLines() {
		return new ArrayList<String>(logContents());
	}

	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(10); } catch (InterruptedException e) { }
		}
	}
}
