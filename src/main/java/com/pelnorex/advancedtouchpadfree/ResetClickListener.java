/*
 * Puts a slider preference's seek bar back at its default value when the reset view is clicked.
 */
package com.pelnorex.advancedtouchpadfree;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {

	final SeekBarPreference preference;

	ResetClickListener(SeekBarPreference preference)
	{
		this.preference = preference;
	}

	@Override
	public final void onClick(View v)
	{
		// Progress counts from minValue, so the default is shifted: with a minimum of 10 and a
		// default of 50, progress becomes 40.
		preference.seekBar.setProgress(preference.defaultValue - preference.minValue);
	}
}
