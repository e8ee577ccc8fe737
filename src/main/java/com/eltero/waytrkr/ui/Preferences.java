/*
 * Settings screen whose whole content is built from the mainprefsdlg preference XML resource.
 */
package com.eltero.waytrkr.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.eltero.waytrkr.R;

public class Preferences extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.mainprefsdlg);
	}
}
