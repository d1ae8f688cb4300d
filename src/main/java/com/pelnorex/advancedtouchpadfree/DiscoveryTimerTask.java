package com.pelnorex.advancedtouchpadfree;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class DiscoveryTimerTask extends TimerTask {

		final AdvancedTouchpadActivity activity;

		DiscoveryTimerTask(AdvancedTouchpadActivity activity) {
            this.activity = activity;
        }

		@Override
		public final void run() {
      ((InputMethodManager) activity.getSystemService("input_method")).toggleSoftInput(0, 0);
      ((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(activity.touchpad, 0);
		}
	}
