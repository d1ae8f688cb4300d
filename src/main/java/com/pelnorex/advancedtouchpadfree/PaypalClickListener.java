/*
 * Button of the license-failure dialog: it calls TouchpadView.openPage and then finishes the
 * activity, so the activity closes after the page request.
 */
package com.pelnorex.advancedtouchpadfree;

import android.content.DialogInterface;

final class PaypalClickListener implements DialogInterface.OnClickListener {

		final AdvancedTouchpadActivity activity;

		PaypalClickListener(AdvancedTouchpadActivity activity) {
            this.activity = activity;
        }

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			TouchpadView.openPage("paypal");
			activity.finish();
		}
	}
