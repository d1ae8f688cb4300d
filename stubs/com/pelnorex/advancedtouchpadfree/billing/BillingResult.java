// Stand-in for the app store's in-app billing service, which is not rebuilt here: it answers unpaid.
package com.pelnorex.advancedtouchpadfree.billing;

public final class BillingResult {

	private final int response;
	private final String message;

	BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == BillingHelper.RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "BillingResult: " + message + " (response " + response + ")";
	}
}
