/*
 * Tests the app menu. The menu button and the options menu reach the same item handler.
 * Auto-discovery lists a computer that answers on the harness port, and selecting it stores its
 * address; with no answer, it offers a retry. A Responder thread plays the computer's server on
 * the harness socket and answers exactly one request.
 */
package com.pelnorex.advancedtouchpadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.util.Arrays;

public class MenuTest extends TouchpadHarness {

	@Test
	public void menuButtonOpensTheMenuAndItsItemsRun() throws Exception {
		start();
		draw();
		// The menu button is only placed while the pad draws, so draw() has to run before this tap
		// can hit it.
		tap(MENU_BUTTON);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(6, shadowOf(menu).getItems().length);
		// Item 3 is the instructions entry, whose dialog title and message text are checked next.
		shadowOf(menu).clickOnItem(3);
		AlertDialog instructions = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.instructions), shadowOf(instructions).getTitle());
		assertTrue(shadowOf(instructions).getMessage().toString().startsWith("Advanced Touchpad\n"));

		// the options menu reaches the same handler
		shadowOf(activity).clickMenuItem(R.id.itemAbout);
		assertEquals(activity.getString(R.string.about_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		shadowOf(activity).clickMenuItem(R.id.itemResotreMyPurchases);
		assertEquals(1, activity.restoreCount);
	}

	@Test
	public void autoDiscoverListsTheAnsweringComputerAndSelectsIt() throws Exception {
		start();
		// Clearing the address first shows that the later selection is what sets it.
		pad.serverAddress = null;
		// The responder must already be waiting when discovery sends, because its receive times
		// out after the harness's 300 ms.
		new Responder().start();
		activity.handleMenuItem(R.id.itemDiscover);
		AlertDialog computers = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("127.0.0.1:8383"), Arrays.asList(shadowOf(computers).getItems()));
		// One click stores the address in the pad and in the ipAddress preference, and then
		// confirms it with a toast.
		shadowOf(computers).clickOnItem(0);
		assertEquals(new InetSocketAddress("127.0.0.1", 8383), pad.serverAddress);
		assertEquals("127.0.0.1", prefs.getString("ipAddress", ""));
		assertEquals("This IP address is selected: 127.0.0.1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noAnswerOffersRetry() throws Exception {
		start();
		// No responder runs here, so the search gets no answer and ends in the no-servers dialog.
		activity.handleMenuItem(R.id.itemDiscover);
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.no_active_servers_found), shadowOf(none).getMessage());
		click(none, DialogInterface.BUTTON_POSITIVE);
		// The computer socket saw two D requests: one from the first search and one from the
		// search the retry button repeats.
		assertEquals(Arrays.asList("D", "D"), received());
	}

	// the computer's server: answers one discovery request
	final class Responder extends Thread {

		@Override
		public void run() {
			try {
				// An 8-byte buffer holds the request; a receive timeout or error is rethrown as a
				// RuntimeException, which fails only this thread.
				DatagramPacket request = new DatagramPacket(new byte[8], 8);
				computer.receive(request);
				computer.send(new DatagramPacket(new byte[] { 'A' }, 1, request.getSocketAddress()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
