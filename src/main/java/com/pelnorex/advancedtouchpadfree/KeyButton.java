package com.pelnorex.advancedtouchpadfree;

import android.graphics.Color;
import android.graphics.RectF;

final class KeyButton {

	final TouchpadView touchpad;

	String label = "";
	float textSize;
	RectF rect = new RectF();

	int idleColor = Color.rgb(80, 80, 80);
	// differs from every idle colour, so the touch handler tells a pressed key by its colour
	int pressedColor = Color.rgb(200, 90, 0);
	int currentColor = idleColor;

	// the pointer that holds the key, -1 while none does
	int pointerId = -1;

	KeyButton(TouchpadView touchpad) {
		this.touchpad = touchpad;
	}
}
