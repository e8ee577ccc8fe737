/*
 * Launches the app through the harness and checks what it shows before any tracking starts. It
 * covers the tab count, the device id derived from ANDROID_ID, the settings and exit menu items,
 * the online registration link and the error shown when the phone reports no id.
 */
package com.eltero.waytrkr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.widget.TextView;

import com.eltero.waytrkr.internal.appData;
import com.eltero.waytrkr.ui.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppStartTest extends AppHarness {
	@Test
	public void startsWithFourTabsAndTheirHandlers() {
		launch(ANDROID_ID);
		assertEquals(4, app.getTabHost().getTabWidget().getTabCount());
		// 01 23 45 67 89 ab cd ef, each byte xored with the one before: 01 22 66 22 ee 22 66 22 ef,
		// then the xor of those nine, 00; in base 32 that is AERGMIXOEJTCF3YA.
		assertEquals("AERGMIXOEJTCF3YA", ((TextView) view(R.id.aboutDeviceId)).getText().toString());
		TextView status = view(R.id.trkStatusMain).findViewById(R.id.dpValue);
		// Before Start is tapped, no service runs, so the GPS status panel shows the disabled
		// text.
		assertEquals(app.getString(R.string.ids_gpsstatus_disabled), status.getText().toString());
	}

	@Test
	public void menuOpensSettingsAndExits() {
		launch(ANDROID_ID);
		shadowOf((Activity) app).clickMenuItem(R.id.generalsettingscmd);
		Intent settings = shadowOf((Activity) app).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());
		Preferences screen = Robolectric.buildActivity(Preferences.class, settings).setup().get();
		ListPreference units = (ListPreference) screen.findPreference("cfgunits");
		// The units list offers exactly three values.
		assertEquals(3, units.getEntryValues().length);

		shadowOf((Activity) app).clickMenuItem(R.id.exitcmd);
		// isFinishing is checked right after the click, so the exit handler must finish the
		// activity before returning.
		assertTrue(app.isFinishing());
	}

	@Test
	public void registerOnlineOpensThePortalForThisDevice() {
		launch(ANDROID_ID);
		tap(R.id.aboutRegisterOnlineCmd);
		Intent open = shadowOf((Activity) app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The link ends with the same encoded id that the About tab shows.
		assertTrue(open.getDataString().endsWith("deviceid=AERGMIXOEJTCF3YA"));
	}

	@Test
	public void deviceWithoutIdShowsTheErrorAndNoId() {
		// A null id leaves Settings.Secure with no ANDROID_ID, so the app has no seed for a device
		// id.
		launch(null);
		assertEquals(app.getString(R.string.error_nouidseed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The failure leaves deviceId null and the About field empty; no partial id is shown.
		assertNull(appData.getCurrent().deviceId);
		assertEquals("", ((TextView) view(R.id.aboutDeviceId)).getText().toString());
	}
}
