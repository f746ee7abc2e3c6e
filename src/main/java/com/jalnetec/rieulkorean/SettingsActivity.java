package com.jalnetec.rieulkorean;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The user settings, kept in the default SharedPreferences that the rest of the app reads.
 */
public class SettingsActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
