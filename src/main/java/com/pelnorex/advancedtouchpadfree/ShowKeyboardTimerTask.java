/*
 * Timer task that brings up the soft keyboard for the activity's touchpad view.
 */
package com.pelnorex.advancedtouchpadfree;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTimerTask extends TimerTask {

		final AdvancedTouchpadActivity activity;

		ShowKeyboardTimerTask(AdvancedTouchpadActivity activity) {
            this.activity = activity;
        }

		/**
		 * Runs on the Timer's own thread, not the main one: it first toggles the soft input, then
		 * asks for it to be shown for the touchpad view.
		 */
		@Override
		public final void run() {
      ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 0);
      ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.touchpad, 0);
		}
	}
