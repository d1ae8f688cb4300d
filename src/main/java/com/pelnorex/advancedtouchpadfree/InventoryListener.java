/*
 * Turns the billing inventory result into the shared premium state. On success it looks up the
 * premium SKU, sets TouchpadView.spareState, copies it into licenseState through
 * updatePremiumState and refreshes the touchpad. Non-premium users past their first run then get
 * an upgrade prompt whose buttons hold this listener.
 */
package com.pelnorex.advancedtouchpadfree;

import android.app.AlertDialog;
import android.util.Log;

final class InventoryListener implements com.pelnorex.advancedtouchpadfree.billing.InventoryFinishedListener
{
	final AdvancedTouchpadActivity activity;

	InventoryListener(AdvancedTouchpadActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onQueryInventoryFinished(com.pelnorex.advancedtouchpadfree.billing.BillingResult result, com.pelnorex.advancedtouchpadfree.billing.Inventory inventory)
	{
		Log.d("TAG", "");
		Log.d("TAG", " ---->   onQueryInventoryFinished : " + "com.pelnorex.advancedtouchpadfree.premium");

		Log.d("TAG", "Query inventory finished.");
		Log.d("TAG", "result : " + result);
		Log.d("TAG", "inventory : " + inventory);


		// A null helper skips all handling, failures included; on failure spareState is left
		// unchanged.
		if (activity.billingHelper != null) {
			// Is it a failure?
			if (result.isFailure()) {
				Log.e("TAG", "com.pelnorex.advancedtouchpadfree.premium" + " : " + "Failed to query inventory: " + result);

			}
			else
			{
				Log.d("TAG", "Query inventory was successful.");

				// Do we have the premium upgrade?
				com.pelnorex.advancedtouchpadfree.billing.Purchase premiumPurchase = inventory.getPurchase("com.pelnorex.advancedtouchpadfree.premium");

				Log.d("TAG", "premiumPurchase : " + premiumPurchase);

				boolean hasPremium = premiumPurchase != null;
				if (hasPremium)
				{
					AdvancedTouchpadActivity.consumePurchase(premiumPurchase);
				}

				// -100 marks premium and -10 not; updatePremiumState must follow, because the
				// prompt check below reads licenseState.
				TouchpadView.spareState = (hasPremium ? -100 : -10);

				AdvancedTouchpadActivity.updatePremiumState();

				activity.refreshTouchpad();

				// getRunCount is 1 on the first launch, so the prompt starts from the second
				// creation, e.g. a count of 2.
				if (TouchpadView.licenseState != -100 && activity.getRunCount() > 1)
				{
					new AlertDialog.Builder(activity)
							.setTitle(activity.getString(R.string.application_label_free))
							.setMessage("Please upgrade to premium, and get more features.")
							.setPositiveButton("Upgrade", new UpgradeClickListener(this))
							.setNegativeButton("Close", new CloseClickListener(this))
							.show();
				}

				Log.d("TAG", "User is " + ((TouchpadView.spareState == -100) ? "PREMIUM" : "NOT PREMIUM"));
			}
		}
	}
}
