package com.pelnorex.advancedtouchpadfree;

// After a quick tap: keeps the tap-lock window open for a moment, and clicks when no new touch came in that time.
final class ClickDelayThread extends Thread {

	static final long TAP_WINDOW = 250;

	final TouchpadView touchpad;

	ClickDelayThread(TouchpadView touchpad)
	{
		this.touchpad = touchpad;
		touchpad.tapPending = true;
	}

	@Override
	public final void run()
	{
		try {
			Thread.sleep(TAP_WINDOW);
		} catch (InterruptedException e) {
		}

		if (touchpad.tapPending) {
			touchpad.tapPending = false;
			if (touchpad.enableTapToClick) touchpad.sendCommand("LC");
		}
	}
}
