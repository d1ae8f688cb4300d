/*
 * View click listener that finishes the activity; the activity keeps one instance as
 * exitClickListener.
 */
package com.pelnorex.advancedtouchpadfree;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

		final AdvancedTouchpadActivity activity;

		FinishClickListener(AdvancedTouchpadActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onClick(View v)
		{
			activity.finish();
		}
	}
