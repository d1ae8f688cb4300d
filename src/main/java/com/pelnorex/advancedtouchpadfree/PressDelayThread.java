package com.pelnorex.advancedtouchpadfree;

import android.view.ViewConfiguration;

// Started when the keyboard button is pressed: holding it opens the menu instead of toggling the keyboard.
final class PressDelayThread extends Thread {

	// the thread of the latest press: an earlier press's thread must not take a new press for its own
	private static volatile PressDelayThread latestPress;

	final TouchpadView touchpad;

	PressDelayThread(TouchpadView touchpad)
	{
		this.touchpad = touchpad;
		touchpad.keyboardButtonHeld = true;
		latestPress = this;
	}

	@Override
	public final void run()
	{
		try {
			Thread.sleep(ViewConfiguration.getLongPressTimeout());
		} catch (InterruptedException e) {
		}

		if (touchpad.keyboardButtonHeld && latestPress == this) {
			touchpad.menuLongPressed = true;
			touchpad.post(new ShowMenuRunnable(touchpad));
		}
	}

	static final class ShowMenuRunnable implements Runnable {

		final TouchpadView touchpad;

		ShowMenuRunnable(TouchpadView touchpad)
		{
			this.touchpad = touchpad;
		}

		@Override
		public final void run()
		{
			((AdvancedTouchpadActivity) touchpad.getContext()).showMenu();
		}
	}
}
