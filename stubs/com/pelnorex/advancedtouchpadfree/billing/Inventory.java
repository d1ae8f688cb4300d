// Stand-in for the app store's in-app billing service, which is not rebuilt here: it answers unpaid.
package com.pelnorex.advancedtouchpadfree.billing;

import java.util.Map;

public final class Inventory {

	private final Map<String, Purchase> purchases;

	Inventory(Map<String, Purchase> purchases) {
		this.purchases = purchases;
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
