/*
 * Tests the settings screen. It must hold every key the pad reads. A changed setting must take
 * effect when the screen returns. A malformed IP address must fall back to the default with a
 * toast. The slider dialog must show, reset and store its value. openPreferences reaches the
 * screen through the menu item and captures the intent it started, and screenOf builds the
 * Preferences activity from that intent so its preference tree can be searched by key.
 */
package com.pelnorex.advancedtouchpadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceScreen;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class PreferencesTest extends TouchpadHarness {

	// every key that TouchpadView.loadPreferences() and onCreate read
	static final String[] KEYS = { "ipAddress", "enableSwitchWiFiOnStartUp", "enableTapToClick", "enableTapLock",
			"enableAutoTapLockRelease", "enableTwoFingerTapToRightClick", "enableHoldToRightClick", "enableTwoFingerScrolling",
			"enablePinchToZoom", "showButtons", "showKeyboardButtons", "swapButtons", "showMenuButton", "showVerticalScrollBar",
			"useTouchColor", "keepScreenOn", "showHorizontalScrollBar", "showKeyBoardShortCut", "enableAlternativeMouseMovementMethod",
			"sensitivityPref2", "accelerationPref", "accthresholdPref", "hapticFeedBack", "showSpecialKeys", "orientationControl" };

	private Intent openPreferences() {
		start();
		activity.handleMenuItem(R.id.itemPreferences);
		// The settings are started for a result, so this same intent is later passed back to
		// receiveResult to simulate the return.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	private PreferenceScreen screenOf(Intent intent) {
		return ((Preferences) Robolectric.buildActivity(Preferences.class, intent).setup().get()).getPreferenceScreen();
	}

	@Test
	public void preferencesHoldEverySettingAndApplyOnReturn() throws Exception {
		Intent intent = openPreferences();
		PreferenceScreen screen = screenOf(intent);
		for (String key : KEYS) {
			assertNotNull(key, screen.findPreference(key));
		}
		// Written straight to shared preferences, the way the screen itself would store the
		// setting.
		prefs.edit().putBoolean("swapButtons", true).commit();
		// After the result and a pause and resume, a tap on the left button place sends RD and RU,
		// which shows that the swap took effect.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		controller.pause().resume();
		tap(LEFT_BUTTON);
		assertEquals(Arrays.asList("RD", "RU"), received());
	}

	@Test
	public void invalidAddressFallsBackToTheDefault() throws Exception {
		Intent intent = openPreferences();
		// 300 is outside an IPv4 octet's 0 to 255 range, so the address is rejected.
		prefs.edit().putString("ipAddress", "300.1.2.3").commit();
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals("Invalid IP Adress : \n\n300.1.2.3", ShadowToast.getTextOfLatestToast());
		assertEquals("192.168.1.2", pad.serverAddress.getHostString());
	}

	@Test
	public void sliderDialogShowsResetsAndStoresItsValue() throws Exception {
		PreferenceScreen screen = screenOf(openPreferences());
		SeekBarPreference acceleration = (SeekBarPreference) screen.findPreference("accelerationPref");
		// Clicking the preference opens its slider dialog, which the test then picks up as the
		// latest dialog.
		acceleration.performClick(screen);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seek_bar);
		TextView shown = (TextView) dialog.findViewById(R.id.current_value);
		// The value label follows the bar as soon as progress changes, before anything is saved.
		seekBar.setProgress(80);
		assertEquals("80", shown.getText().toString());
		// The reset view runs ResetClickListener, which moves the bar back to the default; the
		// label then reads 50.
		dialog.findViewById(R.id.reset).performClick();
		assertEquals("50", shown.getText().toString());

		seekBar.setProgress(70);
		// The positive button stores 70 under accelerationPref and writes it into the preference's
		// summary.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(70, prefs.getInt("accelerationPref", 0));
		assertEquals("Current value: 70", acceleration.getSummary());
	}
}
