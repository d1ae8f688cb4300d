package com.pelnorex.advancedtouchpadfree;

// Started on a first touch of the pad: a touch held still for a second right clicks, when that is enabled.
final class DoubleTapTimer extends Thread {

	static final long HOLD_TIME = 1000;

	final TouchpadView touchpad;
	private final long downTime;

	DoubleTapTimer(TouchpadView touchpad)
	{
		this.touchpad = touchpad;
		downTime = touchpad.lastDownTime;
	}

	@Override
	public final void run()
	{
		try {
			Thread.sleep(HOLD_TIME);
		} catch (InterruptedException e) {
		}

		if (touchpad.enableHoldToRightClick && touchpad.lastDownTime == downTime
				&& touchpad.trackpadPointerId != -1 && !touchpad.clickCancelled) {
			touchpad.sendCommand("RC");
		}
	}
}
