/*
 * Tests startup. The pad becomes the content view's first child. A first run welcomes the user,
 * switches Wi-Fi on and stores server version 3.5. An older stored version shows the update notice
 * and is then replaced with 3.5.
 */
package com.pelnorex.advancedtouchpadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends TouchpadHarness {

	@Test
	public void firstRunWelcomesAndSwitchesWifiOn() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is switched off first, so the final check shows that start turned it back on.
		wifi.setWifiEnabled(false);
		start();
		assertSame(pad, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals("Welcome", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("3.5", prefs.getString("serverVersion", ""));
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void olderServerVersionShowsTheUpdateNotice() throws Exception {
		// A stored 3.4 marks a run that follows an older server release.
		prefs.edit().putString("serverVersion", "3.4").commit();
		start();
		assertEquals("Server update 3.5", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("3.5", prefs.getString("serverVersion", ""));
	}
}
