/*
 * Shows the settings screen as a preference activity, building its whole tree from the preferences
 * XML resource.
 */
package com.pelnorex.advancedtouchpadfree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public final class Preferences extends PreferenceActivity {

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
