/*
 * Receives billing setup completion. On success it starts the inventory query with the activity's
 * InventoryListener, which sets the premium state; on failure it only logs, so the premium state
 * stays as onCreate derived it.
 */
package com.pelnorex.advancedtouchpadfree;

import android.util.Log;

final class SetupListener implements com.pelnorex.advancedtouchpadfree.billing.SetupFinishedListener
{
	final AdvancedTouchpadActivity activity;

	SetupListener(AdvancedTouchpadActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onSetupFinished(com.pelnorex.advancedtouchpadfree.billing.BillingResult result)
	{
		if (!result.isSuccess()) {
			Log.d("TAG", "In-app Billing setup failed: " + result);
		} else {
			Log.d("TAG", "In-app Billing is set up OK");
			activity.billingHelper.queryInventory(activity.inventoryListener);
		}
	}
}
