/*
 * OK button of the welcome dialog; it keeps the activity but its click runs no code, so the dialog
 * just closes.
 */
package com.pelnorex.advancedtouchpadfree;

import android.content.DialogInterface;

final class WelcomeClickListener implements DialogInterface.OnClickListener {

		final AdvancedTouchpadActivity activity;

		WelcomeClickListener(AdvancedTouchpadActivity activity) {
            this.activity = activity;
        }

		@Override
		public final void onClick(DialogInterface dialog, int which) {
		}
	}
