/*
 * Close button of the upgrade prompt; it holds the prompting InventoryListener but runs no code,
 * so the click only dismisses the dialog.
 */
package com.pelnorex.advancedtouchpadfree;

import android.content.DialogInterface;

final class CloseClickListener implements DialogInterface.OnClickListener {

		final InventoryListener inventoryListener;

		CloseClickListener(InventoryListener inventoryListener) {
            this.inventoryListener = inventoryListener;
        }

		@Override
		public final void onClick(DialogInterface dialog, int which) {
		}
	}
