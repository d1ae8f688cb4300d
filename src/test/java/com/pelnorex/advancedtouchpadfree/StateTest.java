/*
 * Tests what survives activity recreation and resume. The event and key counts, the chosen address
 * and keyboard visibility must carry over to the new activity. A shown keyboard must come back on
 * resume only while ScreenReceiver reports the screen on.
 */
package com.pelnorex.advancedtouchpadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;

import java.net.InetSocketAddress;

public class StateTest extends TouchpadHarness {

	@Test
	public void rotationKeepsCountersAddressAndKeyboard() throws Exception {
		start();
		swipe(RIGHT_BAR, 0, 20);
		swipe(PAD, 4, 0);
		activity.toggleKeyboard();
		InetSocketAddress chosen = new InetSocketAddress("127.0.0.1", 8384);
		pad.serverAddress = chosen;

		// recreate builds a new activity and view, as a rotation does.
		controller.recreate();
		TouchpadView rotated = controller.get().touchpad;
		// The counts are static on TouchpadView, so they are read from the class; the address and
		// keyboard flag come from the new view.
		assertEquals(1, TouchpadView.eventCount);
		assertEquals(2, TouchpadView.keyPressCount);
		assertEquals(chosen, rotated.serverAddress);
		assertTrue(rotated.keyboardShown);
	}

	@Test
	public void shownKeyboardReturnsOnResumeOnlyWhileTheScreenIsOn() throws Exception {
		start();
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		activity.toggleKeyboard();
		// the input method is shared: let a keyboard timer left by an earlier test run out first
		waitAndIdle(600);
		// The keyboard is hidden through the input method only, so whatever shows it later has to
		// come from the resume.
		keyboard.hideSoftInputFromWindow(pad.getWindowToken(), 0);

		// The broadcast reaches ScreenReceiver only when the main looper runs, hence the idle
		// right after it.
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitAndIdle(0);
		controller.pause().resume();
		// The wait lets any pending keyboard timer run before visibility is checked.
		waitAndIdle(600);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());

		// With the screen on again, the same pause and resume must bring the keyboard back.
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		waitAndIdle(0);
		controller.pause().resume();
		waitAndIdle(600);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
	}
}
