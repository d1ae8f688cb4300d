/*
 * Upgrade button of the inventory prompt: it starts the premium purchase flow through the
 * listener's activity, then clears TouchpadView.toastShown.
 */
package com.pelnorex.advancedtouchpadfree;

import android.content.DialogInterface;

final class UpgradeClickListener implements DialogInterface.OnClickListener {

		final InventoryListener inventoryListener;

		UpgradeClickListener(InventoryListener inventoryListener) {
            this.inventoryListener = inventoryListener;
        }

		@Override
		public final void onClick(DialogInterface dialog, int which) {
      inventoryListener.activity.startPurchase();
      TouchpadView.toastShown = false;
		}
	}
