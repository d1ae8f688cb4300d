/*
 * Handles the purchase flow's result. It does nothing once the billing helper is gone or the
 * result failed; otherwise, for the premium SKU, it thanks the user, sets spareState to -100,
 * recomputes licenseState and refreshes the touchpad.
 */
package com.pelnorex.advancedtouchpadfree;

import android.util.Log;

final class PurchaseListener implements com.pelnorex.advancedtouchpadfree.billing.PurchaseFinishedListener {

		final AdvancedTouchpadActivity activity;

		PurchaseListener(AdvancedTouchpadActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onPurchaseFinished(com.pelnorex.advancedtouchpadfree.billing.BillingResult result, com.pelnorex.advancedtouchpadfree.billing.Purchase purchase)
		{
			Log.d("TAG", "Purchase finished: " + result + "\nPurchase: " + purchase);

			if (activity.billingHelper == null) return;

			if (result.isFailure()) {
				Log.e("TAG", "Error purchasing: " + result);
				return;
			}

			AdvancedTouchpadActivity.consumePurchase(purchase);

			Log.d("TAG", "Purchase successful.");

			// Other SKUs still reach consumePurchase but change no state.
			if (purchase.getSku().equals("com.pelnorex.advancedtouchpadfree.premium")) {
				// bought the premium upgrade!
				Log.d("TAG", "Purchase is premium upgrade. Congratulating user.");
				activity.showAlert("Thank you for upgrading to premium!");
				TouchpadView.spareState = -100;
				AdvancedTouchpadActivity.updatePremiumState();
				activity.refreshTouchpad();
			}
		}
	}
