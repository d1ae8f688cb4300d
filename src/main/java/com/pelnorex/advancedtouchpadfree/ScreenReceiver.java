/*
 * Keeps a static flag in step with the screen-off and screen-on broadcasts; any other action
 * leaves it unchanged.
 */
package com.pelnorex.advancedtouchpadfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenReceiver extends BroadcastReceiver {

	/**
	 * Starts true, so the screen counts as on until an off broadcast arrives.
	 */
	static boolean screenOn = true;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			screenOn = false;
		}
		else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			screenOn = true;
		}
	}
}
