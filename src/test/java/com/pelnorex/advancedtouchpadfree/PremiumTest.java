/*
 * Tests the free version's upgrade paths: the prompt on later runs, in-app purchase, the
 * bottom-area options dialog, the key-press limit notice and the licence-failed dialog.
 * BillingHelper.setPaying controls whether a purchase or inventory query finds the premium item.
 * The tests expect licenseState to read -10 while free and -100 once bought. nextStartedPage reads
 * the data URI of the next activity the app started, which is how the opened pages are checked.
 */
package com.pelnorex.advancedtouchpadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.pelnorex.advancedtouchpadfree.billing.BillingHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class PremiumTest extends TouchpadHarness {

	private String nextStartedPage() {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void laterRunsAskAFreeUserToUpgrade() throws Exception {
		// A run counter of 1 makes this a later run, so the upgrade prompt appears instead of the
		// first-run welcome.
		prefs.edit().putInt("RunCounter", 1).commit();
		start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please upgrade to premium, and get more features.", shadowOf(prompt).getMessage());
		// Declining closes the prompt and keeps the free state.
		click(prompt, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prompt.isShowing());
		assertEquals(-10, TouchpadView.licenseState);

		// With paying on, the inventory query raises a dialog; confirming it leads to the
		// thank-you message.
		BillingHelper.setPaying(true);
		activity.billingHelper.queryInventory(activity.inventoryListener);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Thank you for upgrading to premium!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void buyingPremiumRemovesTheBarAndTheLimit() throws Exception {
		start();
		// A purchase attempt with paying off leaves the state free.
		activity.handleMenuItem(R.id.itemBuy);
		assertEquals(-10, TouchpadView.licenseState);

		BillingHelper.setPaying(true);
		activity.handleMenuItem(R.id.itemBuy);
		assertEquals("Thank you for upgrading to premium!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(-100, TouchpadView.licenseState);
		// without the bar the pad's buttons reach down to where it was
		tap(BOTTOM_AREA);
		// Pushing the count to the limit would block scrolling for a free user, so the SD that
		// still arrives shows the limit is lifted.
		TouchpadView.eventCount = TouchpadView.eventLimit;
		swipe(RIGHT_BAR, 0, 20);
		assertEquals(Arrays.asList("LD", "LU", "SD"), received());

		// the purchase is remembered at the next start
		start();
		assertEquals(-100, TouchpadView.licenseState);
	}

	@Test
	public void bottomAreaOffersEachWayToUpgrade() throws Exception {
		// A device account is registered before start, and the PayPal link below is checked
		// against a fixed query prefix with it in place.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("a@b", "com.example"));
		start();
		tap(BOTTOM_AREA);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 buys in-app; items 1 to 3 open three outside pages, in that order.
		assertEquals(4, shadowOf(options).getItems().length);
		shadowOf(options).clickOnItem(1);
		assertTrue(nextStartedPage().startsWith("http://www.vendor.example/mobilebuypaypal.php?e=614062&m=6e6f6d6163&r="));
		shadowOf(options).clickOnItem(2);
		assertEquals("market://details?id=com.pelnorex.advancedtouchpad", nextStartedPage());
		shadowOf(options).clickOnItem(3);
		assertEquals("http://slideme.org/application/advanced-touchpad-pro", nextStartedPage());
		BillingHelper.setPaying(true);
		// Item 0 is clicked last, with paying on, so the in-app purchase succeeds.
		shadowOf(options).clickOnItem(0);
		assertEquals(-100, TouchpadView.licenseState);
	}

	@Test
	public void keyPressLimitNoticeShowsOnceUntilAnUpgradeClick() throws Exception {
		// A later run, as in the first test.
		prefs.edit().putInt("RunCounter", 1).commit();
		start();
		KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		// keyPressLimit - 1 presses stay below the limit and show no toast.
		for (int i = 1; i < TouchpadView.keyPressLimit; i++) {
			pad.dispatchKeyEvent(press);
		}
		assertEquals(0, ShadowToast.shownToastCount());
		// Two presses past that point give a single toast in total, so the notice does not repeat.
		pad.dispatchKeyEvent(press);
		pad.dispatchKeyEvent(press);
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("upgrade"));

		// Confirming the upgrade dialog re-arms the notice, and the next press toasts again.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		pad.dispatchKeyEvent(press);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void licenceFailedDialogBuysOnPaypalOrExits() throws Exception {
		start();
		// Dialog id 1 is the licence-check-failed dialog, as its message check confirms.
		activity.showDialog(1);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.license_check_failed), shadowOf(failed).getMessage());
		// The positive button opens the PayPal page and finishes the activity.
		click(failed, DialogInterface.BUTTON_POSITIVE);
		assertTrue(nextStartedPage().startsWith("http://www.vendor.example/mobilebuypaypal.php?e="));
		assertTrue(activity.isFinishing());

		// A fresh start gives a new, unfinished activity for testing the negative button.
		start();
		activity.showDialog(1);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}
}
