/*
 * OK button of the server update notice; it keeps the activity but its click runs no code, so the
 * dialog just closes.
 */
package com.pelnorex.advancedtouchpadfree;

import android.content.DialogInterface;

final class ServerUpdateClickListener implements DialogInterface.OnClickListener {

		final AdvancedTouchpadActivity activity;

		ServerUpdateClickListener(AdvancedTouchpadActivity activity) {
            this.activity = activity;
        }

		@Override
		public final void onClick(DialogInterface dialog, int which) {
		}
	}
