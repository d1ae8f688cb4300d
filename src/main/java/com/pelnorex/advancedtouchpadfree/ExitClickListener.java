/*
 * Exit button of the license-failure dialog: it finishes the activity, whose onDestroy then
 * releases Wi-Fi, the receiver, the timer and the sockets.
 */
package com.pelnorex.advancedtouchpadfree;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {

		final AdvancedTouchpadActivity activity;

		ExitClickListener(AdvancedTouchpadActivity activity) {
            this.activity = activity;
        }

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			activity.finish();
		}
	}
