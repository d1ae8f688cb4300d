package com.pelnorex.advancedtouchpadfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.pelnorex.advancedtouchpadfree.billing.BillingHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

// Shared by the tests: starts the app with its settings at 127.0.0.1, touches the pad as a finger would,
// and reads what the app sends to the computer's port on 127.0.0.1.
@RunWith(RobolectricTestRunner.class)
public abstract class TouchpadHarness {

	static final int DOWN = MotionEvent.ACTION_DOWN;
	static final int UP = MotionEvent.ACTION_UP;
	static final int MOVE = MotionEvent.ACTION_MOVE;
	static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	// places on the pad as fractions of its width and height (free version, default settings)
	static final double[] PAD = { 0.4, 0.35 };
	static final double[] RIGHT_BAR = { 0.94, 0.3 };
	static final double[] TOP_BAR = { 0.4, 0.03 };
	static final double[] LEFT_BUTTON = { 0.2, 0.72 };
	static final double[] MIDDLE_BUTTON = { 0.5, 0.68 };
	static final double[] KEYBOARD_BUTTON = { 0.5, 0.78 };
	static final double[] RIGHT_BUTTON = { 0.8, 0.72 };
	static final double[] BOTTOM_AREA = { 0.3, 0.9 };
	static final double[] MENU_BUTTON = { 0.93, 0.95 };

	SharedPreferences prefs;
	DatagramSocket computer;
	ActivityController<AdvancedTouchpadActivity> controller;
	AdvancedTouchpadActivity activity;
	TouchpadView pad;

	@Before
	public final void pointAtThisMachine() throws Exception {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("ipAddress", "127.0.0.1").putString("discoveryAddress", "127.0.0.1").commit();
		computer = new DatagramSocket(new InetSocketAddress("127.0.0.1", 8383));
		computer.setSoTimeout(300);
		BillingHelper.setPaying(false);
		TouchpadView.spareState = 0;
		TouchpadView.toastShown = false;
		ScreenReceiver.screenOn = true;
	}

	@After
	public final void closeComputer() {
		computer.close();
	}

	// starts the app as the launcher does and gives the pad its size as the host does
	final void start() {
		controller = Robolectric.buildActivity(AdvancedTouchpadActivity.class).setup();
		activity = controller.get();
		pad = activity.touchpad;
		pad.surfaceChanged(pad.getHolder(), 0, pad.getWidth(), pad.getHeight());
	}

	// a surface that can be drawn on: the pad places its menu button while it draws
	final void draw() {
		pad.surfaceChanged(new DrawableSurface(pad.getWidth(), pad.getHeight()), 0, pad.getWidth(), pad.getHeight());
	}

	// one x, y pair for each finger, with ids 0, 1, ...
	final void touch(int action, double... at) {
		int count = at.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = (float) (at[2 * i] * pad.getWidth());
			coords[i].y = (float) (at[2 * i + 1] * pad.getHeight());
		}
		pad.onTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	final void tap(double[] place) {
		touch(DOWN, place);
		touch(UP, place);
	}

	// a finger put down on a place, moved by dx, dy pixels, lifted
	final void swipe(double[] place, double dx, double dy) {
		touch(DOWN, place);
		touch(MOVE, place[0] + dx / pad.getWidth(), place[1] + dy / pad.getHeight());
		touch(UP, place[0] + dx / pad.getWidth(), place[1] + dy / pad.getHeight());
	}

	final void waitAndIdle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// a dialog button, as a finger presses it: the dialog handles the click on the main looper
	final void click(AlertDialog dialog, int button) throws InterruptedException {
		dialog.getButton(button).performClick();
		waitAndIdle(0);
	}

	// every command that arrived, until none came for a moment
	final List<String> received() throws Exception {
		List<String> commands = new ArrayList<String>();
		byte[] buffer = new byte[64];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				computer.receive(packet);
				commands.add(new String(buffer, 0, packet.getLength(), "ISO-8859-1"));
			}
		} catch (SocketTimeoutException e) {
			return commands;
		}
	}

	static final class DrawableSurface extends ShadowSurfaceView.FakeSurfaceHolder {

		final Bitmap bitmap;

		DrawableSurface(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		@Override
		public Canvas lockCanvas() {
			return new Canvas(bitmap);
		}
	}
}
