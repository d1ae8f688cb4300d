package com.pelnorex.advancedtouchpadfree;

import android.content.DialogInterface;

final class MenuClickListener implements DialogInterface.OnClickListener {
		private final int[] itemIds;
		final AdvancedTouchpadActivity activity;

		MenuClickListener(AdvancedTouchpadActivity activity, int[] item_ids) {
			this.activity = activity;
			itemIds = item_ids;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			activity.handleMenuItem(itemIds[which]);
		}
	}
