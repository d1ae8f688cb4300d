// Stand-in for the app store's in-app billing service, which is not rebuilt here: it answers unpaid.
package com.pelnorex.advancedtouchpadfree.billing;

public final class Purchase {

	private final String sku;
	private final String developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
