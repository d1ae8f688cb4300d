package com.pelnorex.advancedtouchpadfree;

import android.content.DialogInterface;

final class UpgradeOptionsClickListener implements DialogInterface.OnClickListener {

	// the routes after the in-app purchase, in the order the dialog lists them
	private static final String[] PAGES = { "paypal", "googleplay", "slidememarket" };

	final AdvancedTouchpadActivity activity;

	UpgradeOptionsClickListener(AdvancedTouchpadActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (which == 0) activity.startPurchase();
		else TouchpadView.openPage(PAGES[which - 1]);
	}
}
