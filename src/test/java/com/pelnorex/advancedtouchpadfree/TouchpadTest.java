package com.pelnorex.advancedtouchpadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TouchpadTest extends TouchpadHarness {

	@Test
	public void dragMovesThePointerWithAcceleration() throws Exception {
		start();
		touch(DOWN, PAD);
		// 4 px stay under the threshold; 40 px more move far more than ten times as far
		touch(MOVE, PAD[0] + 4.0 / 320, PAD[1]);
		touch(MOVE, PAD[0] + 44.0 / 320, PAD[1]);
		touch(UP, PAD[0] + 44.0 / 320, PAD[1]);
		assertEquals(Arrays.asList("M5*0*N", "M384*0*N"), received());

		// a slow drag keeps the sub-pixel rest of each move: four moves of 1 px go as far as 4 px at once
		touch(DOWN, PAD);
		for (int i = 1; i <= 4; i++) touch(MOVE, PAD[0] + i / 320.0, PAD[1]);
		touch(UP, PAD[0] + 4 / 320.0, PAD[1]);
		assertEquals(Arrays.asList("M1*0*N", "M1*0*N", "M2*0*N", "M1*0*N"), received());
	}

	@Test
	public void alternativeMovementMarksItsCommands() throws Exception {
		prefs.edit().putBoolean("enableAlternativeMouseMovementMethod", true).commit();
		start();
		swipe(PAD, 0, -4);
		assertEquals(Arrays.asList("M0*-5*S"), received());
	}

	@Test
	public void tapClicksOnlyWithTapToClick() throws Exception {
		start();
		tap(PAD);
		assertEquals(Arrays.asList("LC"), received());

		pad.enableTapToClick = false;
		tap(PAD);
		assertEquals(Collections.emptyList(), received());
	}

	@Test
	public void doubleTapAndTapLockDrag() throws Exception {
		start();
		tap(PAD);
		tap(PAD);
		assertEquals(Arrays.asList("LD", "LU", "LC"), received());

		// tap, then touch again and drag: the button stays down until the finger lifts
		pad.enableAutoTapLockRelease = true;
		tap(PAD);
		Thread.sleep(50);
		touch(DOWN, PAD);
		Thread.sleep(200);
		touch(MOVE, PAD[0] + 4.0 / 320, PAD[1]);
		touch(UP, PAD[0] + 4.0 / 320, PAD[1]);
		assertEquals(Arrays.asList("LD", "M5*0*N", "LU"), received());
	}

	@Test
	public void twoFingerTapRightClicks() throws Exception {
		start();
		touch(DOWN, PAD);
		touch(SECOND_DOWN, PAD[0], PAD[1], 0.6, PAD[1]);
		touch(SECOND_UP, PAD[0], PAD[1], 0.6, PAD[1]);
		touch(UP, PAD);
		assertEquals(Arrays.asList("RC"), received());
	}

	@Test
	public void holdingStillRightClicks() throws Exception {
		prefs.edit().putBoolean("enableHoldToRightClick", true).commit();
		start();
		touch(DOWN, PAD);
		Thread.sleep(1300);
		touch(UP, PAD);
		assertEquals(Arrays.asList("RC"), received());

		// a finger that moved while held does not right click
		touch(DOWN, PAD);
		touch(MOVE, PAD[0] + 4.0 / 320, PAD[1]);
		Thread.sleep(1300);
		touch(UP, PAD[0] + 4.0 / 320, PAD[1]);
		assertEquals(Arrays.asList("M5*0*N"), received());
	}

	@Test
	public void mouseButtons() throws Exception {
		start();
		tap(LEFT_BUTTON);
		tap(MIDDLE_BUTTON);
		tap(RIGHT_BUTTON);
		assertEquals(Arrays.asList("LD", "LU", "mD", "mU", "RD", "RU"), received());
	}

	@Test
	public void scrollBarsScroll() throws Exception {
		start();
		swipe(RIGHT_BAR, 0, 20);
		swipe(RIGHT_BAR, 0, -20);
		swipe(TOP_BAR, 20, 0);
		swipe(TOP_BAR, -20, 0);
		assertEquals(Arrays.asList("SD", "SU", "SR", "SL"), received());
	}

	@Test
	public void twoFingersScrollAndPinchZooms() throws Exception {
		start();
		touch(DOWN, 0.3, 0.3);
		touch(SECOND_DOWN, 0.3, 0.3, 0.5, 0.3);
		touch(MOVE, 0.3, 0.35, 0.5, 0.35);
		assertEquals(Arrays.asList("SD"), received());
		touch(SECOND_UP, 0.3, 0.35, 0.5, 0.35);
		touch(UP, 0.3, 0.35);
		received();

		touch(DOWN, 0.3, 0.3);
		touch(SECOND_DOWN, 0.3, 0.3, 0.5, 0.3);
		touch(MOVE, 0.3, 0.3, 0.7, 0.3);
		touch(MOVE, 0.3, 0.3, 0.5, 0.3);
		assertEquals(Arrays.asList("ZI", "ZO"), received());
	}

	@Test
	public void freeVersionStopsScrollingAfterTheEventLimit() throws Exception {
		start();
		for (int i = 0; i <= TouchpadView.eventLimit; i++) {
			swipe(RIGHT_BAR, 0, 20);
		}
		swipe(PAD, 4, 0);
		List<String> expected = new ArrayList<String>(Collections.nCopies(TouchpadView.eventLimit, "SD"));
		expected.add("M5*0*N");
		assertEquals(expected, received());
	}

	@Test
	public void specialKeysAndTheirPages() throws Exception {
		prefs.edit().putString("showSpecialKeys", "0").commit();
		start();
		double[] secondKey = { 1.5 / 8, 0.034 };
		double[] pageKey = { 0.5 / 8, 0.098 };
		tap(secondKey);
		tap(pageKey);
		tap(secondKey);
		assertEquals(Arrays.asList("T1*D", "T1*U", "T17*D", "T17*U"), received());
	}

	@Test
	public void keyboardButtonTogglesTheKeyboardAndHoldingItOpensTheMenu() throws Exception {
		start();
		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		tap(KEYBOARD_BUTTON);
		assertTrue(pad.keyboardShown);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());

		// a quick second press, still held when the first press's long-press timeout ends, hides it
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		waitAndIdle(400);
		touch(DOWN, KEYBOARD_BUTTON);
		waitAndIdle(160);
		touch(UP, KEYBOARD_BUTTON);
		waitAndIdle(600);
		assertFalse(pad.keyboardShown);
		assertSame(welcome, ShadowAlertDialog.getLatestAlertDialog());

		touch(DOWN, KEYBOARD_BUTTON);
		waitAndIdle(800);
		touch(UP, KEYBOARD_BUTTON);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(menu.isShowing());
		assertEquals(6, shadowOf(menu).getItems().length);
		assertFalse(pad.keyboardShown);

		// a long press of MENU shows it again, BACK hides it
		pad.onKeyPreIme(KeyEvent.KEYCODE_MENU, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
		assertTrue(pad.keyboardShown);
		pad.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(pad.keyboardShown);
	}

	@Test
	public void typedKeysAreSent() throws Exception {
		start();
		pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		pad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		assertEquals(Arrays.asList("K\0a*", "k67*"), received());

		// a letter above code 255 (Cyrillic zhe, U+0436) goes as its high and low byte
		pad.dispatchKeyEvent(new LayoutKeyEvent(0x436));
		assertEquals(Arrays.asList("K\u0004\u0036*"), received());
	}

	// a key of a keyboard layout that types the given character
	static final class LayoutKeyEvent extends KeyEvent {

		final int character;

		LayoutKeyEvent(int character) {
			super(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
			this.character = character;
		}

		@Override
		public int getUnicodeChar() {
			return character;
		}
	}
}
