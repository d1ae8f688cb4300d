// Stand-in for the app store's in-app billing service, which is not rebuilt here: it answers unpaid.
package com.pelnorex.advancedtouchpadfree.billing;

public interface PurchaseFinishedListener {

	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
