/*
 * Applies the discovered server the user tapped: it targets that address on port 8383, saves it
 * under "ipAddress" in default preferences and confirms with a toast.
 */
package com.pelnorex.advancedtouchpadfree;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.net.InetSocketAddress;

final class IpSelectListener implements DialogInterface.OnClickListener {
		private final CharSequence[] addresses;
		final AdvancedTouchpadActivity activity;

		IpSelectListener(AdvancedTouchpadActivity activity, CharSequence[] servers) {
			this.activity = activity;
			// Bare addresses without the ":8383" label suffix, indexed by dialog position.
			addresses = servers;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			activity.touchpad.serverAddress = new InetSocketAddress(addresses[which].toString(), 8383);
			PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putString("ipAddress", addresses[which].toString()).commit();
			Toast.makeText(activity.getApplicationContext(), String.format(activity.getString(R.string.this_ip_address_is_selected), addresses[which]), Toast.LENGTH_LONG).show();
		}
	}
