/*
 * Retry button of the no-servers dialog: it reruns handleMenuItem with the stored item id, which
 * repeats the whole discovery broadcast and wait.
 */
package com.pelnorex.advancedtouchpadfree;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {

		private final int menuItemId;
		final AdvancedTouchpadActivity activity;

		RetryClickListener(AdvancedTouchpadActivity activity, int menuId)
		{
			this.activity = activity;
			menuItemId = menuId;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			activity.handleMenuItem(menuItemId);
		}
	}
