// Stand-in for the app store's in-app billing service, which is not rebuilt here: it answers unpaid.
// Setup succeeds; the inventory holds only purchases made while a test's own call to setPaying(true) was in force;
// a purchase flow fails unless a test made it pay. No setting, start or main code makes it pay.
package com.pelnorex.advancedtouchpadfree.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class BillingHelper {

	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;

	private static boolean paying = false;
	private static final Map<String, Purchase> ownedPurchases = new HashMap<String, Purchase>();

	public BillingHelper(Context context, String publicKey) {
	}

	// for tests only: true makes the stand-in pay; false answers unpaid again and forgets all purchases
	public static void setPaying(boolean pay) {
		paying = pay;
		if (!pay) ownedPurchases.clear();
	}

	public void startSetup(SetupFinishedListener listener) {
		listener.onSetupFinished(new BillingResult(RESULT_OK, "Setup successful (billing stand-in)"));
	}

	public void queryInventory(InventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new BillingResult(RESULT_OK, "Inventory refreshed (billing stand-in)"),
				new Inventory(new HashMap<String, Purchase>(ownedPurchases)));
	}

	public void launchPurchaseFlow(Activity activity, String sku, String itemType, PurchaseFinishedListener listener, String developerPayload) {
		if (!paying) {
			listener.onPurchaseFinished(new BillingResult(RESULT_USER_CANCELED, "Not paid (billing stand-in)"), null);
			return;
		}
		Purchase purchase = new Purchase(sku, developerPayload);
		ownedPurchases.put(sku, purchase);
		listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Purchase successful (billing stand-in)"), purchase);
	}

	// this stand-in starts no activity, so no result is its own
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
