package com.pelnorex.advancedtouchpadfree;

import android.content.DialogInterface;

final class UpgradeOptionsClickListener implements DialogInterface.OnClickListener {

	private static final String[] PAGES = { null, "paypal", "googleplay", "slidememarket" };

	final AdvancedTouchpadActivity activity;

	UpgradeOptionsClickListener(AdvancedTouchpadActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (which == 0) activity.startPurchase();
		else TouchpadView.openPage(PAGES[which]);
	}
}
