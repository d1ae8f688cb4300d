// Stand-in for the app store's in-app billing service, which is not rebuilt here: it answers unpaid.
package com.pelnorex.advancedtouchpadfree.billing;

public interface SetupFinishedListener {

	void onSetupFinished(BillingResult result);
}
