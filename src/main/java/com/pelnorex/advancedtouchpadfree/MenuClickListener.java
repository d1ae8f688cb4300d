/*
 * Maps a tapped position in the menu dialog to the item id at the same index of the parallel array
 * and dispatches it to handleMenuItem.
 */
package com.pelnorex.advancedtouchpadfree;

import android.content.DialogInterface;

final class MenuClickListener implements DialogInterface.OnClickListener {
		private final int[] itemIds;
		final AdvancedTouchpadActivity activity;

		MenuClickListener(AdvancedTouchpadActivity activity, int[] itemIds) {
			this.activity = activity;
			this.itemIds = itemIds;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			activity.handleMenuItem(itemIds[which]);
		}
	}
