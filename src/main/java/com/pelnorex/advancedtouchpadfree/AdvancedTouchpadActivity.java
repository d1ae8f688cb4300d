/*
 * Full-screen activity that hosts a TouchpadView and drives its menus, LAN server discovery and
 * in-app billing state. onCreate counts runs, sets up the window and screen receiver, creates the
 * touchpad and a UDP socket, restores counters from a retained SavedState and starts billing
 * setup. Billing then reports through SetupListener to InventoryListener, which sets
 * TouchpadView.spareState and calls updatePremiumState. Menu dialogs, the options menu and the
 * retry button all route through handleMenuItem. onDestroy releases the Wi-Fi, receiver, timer and
 * sockets that onCreate took.
 */
package com.pelnorex.advancedtouchpadfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.remote.service.RemoteService;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AdvancedTouchpadActivity extends Activity {

	protected static final DialogInterface.OnClickListener EMPTY_CLICK_LISTENER = null;

	public boolean touchpadReady = false;
	public boolean paused = false;
	public boolean discoveryRunning = false;
	public boolean keyboardVisible = false;

	/**
	 * Created in onCreate; most methods here and several listeners dereference it, so they rely on
	 * onCreate having run.
	 */
	TouchpadView touchpad = null;

	/**
	 * Doubles as the loop index when labelling discovery results, so after a successful discovery
	 * it equals the number of servers found.
	 */
	int serverIndex = 0;
	DatagramPacket discoverPacket = null;

	/**
	 * UDP socket for discovery broadcasts, opened in onCreate; it stays null if opening throws.
	 */
	DatagramSocket socket = null;

	BroadcastReceiver screenReceiver = null;

	/**
	 * Runs the delayed task queued by onResume; once onDestroy cancels it, it accepts no more
	 * tasks.
	 */
	final Timer timer = new Timer();

	/**
	 * Set only when onCreate switched Wi-Fi on, so onDestroy switches off only a radio this
	 * activity turned on.
	 */
	private boolean wifiEnabledByApp = false;

	public int restoreCount = 0;

	RemoteService boundService = null;

	ServiceConnection serviceConnection = null;

	com.pelnorex.advancedtouchpadfree.billing.InventoryFinishedListener inventoryListener = new InventoryListener(this);

	com.pelnorex.advancedtouchpadfree.billing.BillingHelper billingHelper;
	com.pelnorex.advancedtouchpadfree.billing.PurchaseFinishedListener purchaseListener = new PurchaseListener(this);


	/**
	 * Calls getDeveloperPayload and returns true for every purchase; both callers pass a purchase
	 * they just obtained and ignore the result.
	 */
	static boolean consumePurchase(com.pelnorex.advancedtouchpadfree.billing.Purchase purchase)
	{
		purchase.getDeveloperPayload();

		return true;
	}


	/**
	 * Reads "RunCounter" from default preferences (0 when absent), adds the increment, commits and
	 * returns the new total; onCreate adds 1, so the first launch yields 1, and getRunCount passes
	 * 0 to only read it.
	 */
	private int incrementRunCounter(int increment)
	{
		SharedPreferences prefs =
				PreferenceManager.getDefaultSharedPreferences(this);

		int counter = prefs.getInt("RunCounter", 0);

		counter += increment;

		prefs.edit().putInt("RunCounter", counter).commit();

		return counter;
	}


	/**
	 * Copies the premium marker from spareState into licenseState: -100 stays -100 and any other
	 * value becomes -10; callers set spareState first and read licenseState afterwards.
	 */
	static void updatePremiumState()
	{
		if (TouchpadView.spareState == -100)
			TouchpadView.licenseState = -100;
		else
			TouchpadView.licenseState = -10;
	}


	/**
	 * Calls the touchpad's surface callbacks by hand with its holder, format 0 and current size,
	 * so it redoes its surface handling after premium, keyboard or resume changes.
	 */
	final void refreshTouchpad()
	{
		touchpad.surfaceCreated(touchpad.getHolder());
		touchpad.surfaceChanged(touchpad.getHolder(), 0, touchpad.getWidth(), touchpad.getHeight());
	}


	View.OnClickListener exitClickListener = new FinishClickListener(this);


	final void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setNeutralButton("OK", null);
		Log.d("TAG", "Showing alert dialog: " + message);
		builder.create().show();
	}

	public final void startPurchase()
	{
		billingHelper.launchPurchaseFlow(this, "com.pelnorex.advancedtouchpadfree.premium", "inapp", purchaseListener, "");
	}


	final void showMenu()
	{
		CharSequence[] items = {
								getResources().getString(R.string.auto_discover),
								getResources().getString(R.string.keyboard),
								getResources().getString(R.string.buy_premium),
								getResources().getString(R.string.instructions),
								getResources().getString(R.string.about),
								getResources().getString(R.string.preferences)
		};

		// Parallel to items: MenuClickListener maps the tapped position to the id at the same
		// index, e.g. the third entry to itemBuy, so both arrays must be reordered together.
		final int[] itemIds = {
								R.id.itemDiscover,
								R.id.itemKeyboard,
								R.id.itemBuy,
								R.id.itemInstructions,
								R.id.itemAbout,
								R.id.itemPreferences
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Menu").setItems(items, new MenuClickListener(this, itemIds));
		builder.show();
	}


	final void showUpgradeOptions()
	{
		CharSequence[] items = {
								getString(R.string.buy_premium),
								getString(R.string.buy_on_paypal),
								"Google Play",
								"SlideMe"
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.application_label_full)).setItems(items, new UpgradeOptionsClickListener(this));
		builder.show();
	}


	/**
	 * Shared dispatcher for the options menu, the dialog menu and the retry button; ids not listed
	 * here do nothing.
	 */
	public final void handleMenuItem(int itemId)
	{
		switch(itemId)
		{
			case R.id.itemDiscover:
			{
				// Broadcast a discovery request and collect replies until the socket times out
				byte[] msgSend = { 'D' };
				try {
					// The target comes from the "discoveryAddress" preference, defaulting to the
					// limited broadcast address, on port 8383, the same port later used for the
					// chosen server.
					discoverPacket = new DatagramPacket(msgSend, msgSend.length, new InetSocketAddress(
							PreferenceManager.getDefaultSharedPreferences(this).getString("discoveryAddress", "255.255.255.255"), 8383)
					);
					socket.send(discoverPacket);
					// The reply buffer is one byte, as long as the request; only the sender's
					// address is used, and any longer reply is truncated.
					byte[] msgRecv = new byte[msgSend.length];
					DatagramPacket replyPacket = new DatagramPacket(msgRecv, msgRecv.length);

					// Each receive waits up to 800 ms; the timeout arrives as
					// SocketTimeoutException, an InterruptedIOException, which ends the loop, so
					// collection stops 800 ms after the last reply.
					socket.setSoTimeout(800);
					List<String> servers = new ArrayList<String>();

					boolean again = true;

					while (again)
					{
						try {
							socket.receive(replyPacket);
							servers.add(replyPacket.getAddress().toString().replaceAll("/", ""));
						} catch (InterruptedIOException e) {
							again = false;
							e.printStackTrace();
						}
					}

					if (servers.size() > 0)
					{
						CharSequence[] serverList = servers.toArray(new CharSequence[servers.size()]);

						CharSequence[] itemList = servers.toArray(new CharSequence[servers.size()]);

						for (serverIndex = 0; serverIndex < servers.size(); serverIndex++)
						{
							itemList[serverIndex] = itemList[serverIndex] + ":8383";
						}

						AlertDialog.Builder b=new AlertDialog.Builder(this);


						b.setTitle(getString(R.string.available_computers));
						b.setItems(itemList, new IpSelectListener(AdvancedTouchpadActivity.this, serverList));
						b.create().show();
					}
					else
					{

						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.application_label_full));
						builder.setMessage(getString(R.string.no_active_servers_found));
						// Retry reruns handleMenuItem with this same id, repeating the broadcast
						// and the wait.
						builder.setPositiveButton(R.string.retry_button, new RetryClickListener(this, itemId));
						builder.setNegativeButton("Cancel", null);
						builder.show();
					}
				} catch (IOException e) {
					e.printStackTrace();
					showAlert(e.getMessage());
				}

				break;
			}

			case R.id.itemKeyboard:
			{
				toggleKeyboard();
				break;
			}

			case R.id.itemBuy:
			{
				startPurchase();
				break;
			}

			case R.id.itemInstructions:
			{
				// show() builds the dialog's views, so the message TextView can only be found and
				// set to 14 sp after it; the full app label fills the placeholder in the HTML
				// text.
				AlertDialog dl = new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_menu_help)
						.setTitle(getString(R.string.instructions))
						.setMessage(Html.fromHtml(String.format(getString(R.string.instructions_text),
								getString(R.string.application_label_full))))
						.setPositiveButton("OK", null).show();

				((TextView)dl.findViewById(android.R.id.message)).setTextSize(14);

				break;
			}

			case R.id.itemAbout:
			{
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_menu_info_details)
						.setTitle(getString(R.string.application_label_free))
						.setMessage(getString(R.string.about_text))
						.setPositiveButton("OK", new AboutClickListener(this)).show();

				break;
			}

			case R.id.itemResotreMyPurchases:
			{
				restoreCount++;
				updatePremiumState();
				break;
			}

			case R.id.itemPreferences:
			{
				// Request code 7777 returns through onActivityResult, which reloads the touchpad
				// preferences when billing does not claim the result.
				startActivityForResult(new Intent(this, Preferences.class), 7777);
				break;
			}
		}
	}

	public final int getRunCount()
	{
		return incrementRunCounter(0);
	}


	public final void toggleKeyboard()
	{
		InputMethodManager lInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

		// Decided by the touchpad's keyboardShown flag, which this method flips and SavedState
		// carries across configuration changes.
		if (!touchpad.keyboardShown)
		{
			touchpad.keyboardShown = true;
			lInputMethodManager.showSoftInput(touchpad, 0);
		}
		else
		{
			touchpad.keyboardShown = false;
			lInputMethodManager.hideSoftInputFromWindow(touchpad.getWindowToken(), 0);
		}

		getWindow().getDecorView().getWindowVisibleDisplayFrame(touchpad.scratchRect);

		Log.d("TAG", touchpad.scratchRect.left + " " + touchpad.scratchRect.top + " " + touchpad.scratchRect.right + " " + touchpad.scratchRect.bottom);

		refreshTouchpad();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A true return means the billing helper took the purchase flow result; any other result,
		// such as a return from Preferences, reloads the touchpad's preferences.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
			touchpad.loadPreferences();
		}
		else {
			Log.d("TAG", "onActivityResult handled by IABUtil.");
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Runs on every creation, configuration changes included, so the counter grows per
		// activity instance.
		incrementRunCounter(1);

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Full screen, shown over the keyguard, waking the screen and keeping it on while this
		// activity is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, filter);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// Allows network calls on the main thread, which the blocking send and receive of
			// discovery in handleMenuItem need on API levels that reject them by default.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		touchpad = new TouchpadView(this);
		setContentView(touchpad);
		// Derives licenseState from the static spareState before billing reports, so a value left
		// by an earlier instance in the same process carries over.
		updatePremiumState();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);

		// Enabled by default; Wi-Fi is switched on only if it is off, and the flag records that
		// for onDestroy.
		if (prefs.getBoolean("enableSwitchWiFiOnStartUp", true) && !wm.isWifiEnabled())
		{
			wm.setWifiEnabled(true);
			wifiEnabledByApp = true;
		}

		// An absent version reads as "0.0", which selects the welcome dialog; otherwise versions
		// below "3.5" get an update notice.
		String currentVersion = prefs.getString("serverVersion", "0.0");

		if (currentVersion == "0.0")
		{
			new AlertDialog.Builder(this)
					.setTitle("Welcome")
					.setMessage("Thank you for using Advanced Touchpad.\n\nMake sure you are using the latest server version.\n\nPlease rate it on the Market.")
					.setPositiveButton("OK", new WelcomeClickListener(this)).show();
		}
		else if (currentVersion.compareTo("3.5") < 0)
		{
			// Versions are compared as strings, e.g. "3.4" sorts before "3.5" and gets this
			// notice.
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.server_update_title) + "3.5")
					.setMessage(String.format(getString(R.string.server_update_text),
							"3.5"))
					.setPositiveButton("OK", new ServerUpdateClickListener(this)).show();
		}

		// Stored after both checks, so the next launch shows neither dialog.
		prefs.edit().putString("serverVersion", "3.5").commit();

		try {
			socket = new DatagramSocket();
		} catch (SocketException e1) {
			e1.printStackTrace();
		}

		// Non-null only when the activity is recreated after a configuration change and carries
		// what onRetainNonConfigurationInstance saved; a fresh start resets the static counters to
		// 0.
		final SavedState savedState = (SavedState) getLastNonConfigurationInstance();

		if (savedState != null) {
			TouchpadView.eventCount = savedState.eventCount;
			TouchpadView.keyPressCount = savedState.keyPressCount;
			touchpad.serverAddress = savedState.serverAddress;
			touchpad.keyboardShown = savedState.keyboardShown;
		} else {
			TouchpadView.eventCount = 0;
			TouchpadView.keyPressCount = 0;
		}

		billingHelper = new com.pelnorex.advancedtouchpadfree.billing.BillingHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

		// Setup completes asynchronously; SetupListener then queries the inventory, which sets the
		// premium state.
		billingHelper.startSetup(new SetupListener(this));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);

		if (wifiEnabledByApp) {
			wm.setWifiEnabled(false);
		}

		if (boundService != null) {
			unbindService(serviceConnection);
		}

		unregisterReceiver(screenReceiver);
		timer.cancel();
		socket.close();
		touchpad.socket.close();
	}


	@Override
	public Object onRetainNonConfigurationInstance() {
		// Snapshot handed to the next instance's onCreate through getLastNonConfigurationInstance.
		final SavedState savedState = new SavedState();
		savedState.eventCount = TouchpadView.eventCount;
		savedState.keyPressCount = TouchpadView.keyPressCount;
		savedState.serverAddress = touchpad.serverAddress;
		savedState.keyboardShown = touchpad.keyboardShown;
		return savedState;
	}


	@Override
	protected Dialog onCreateDialog(int id) {

		// Every id yields the same license-failure dialog; it cannot be cancelled, so the user
		// must pick one of the two buttons, and both finish the activity.
		return new AlertDialog.Builder(this)
				.setTitle(getString(R.string.application_label_free))
				.setCancelable(false)
				.setMessage(getString(R.string.license_check_failed))
				.setPositiveButton(getString(R.string.buy_on_paypal),
						new PaypalClickListener(this))
				.setNegativeButton(getString(R.string.exit), new ExitClickListener(this))
				.create();
	}


		@Override
		public boolean onCreateOptionsMenu(final Menu menu)
		{
			getMenuInflater().inflate(R.menu.menu, menu);
			return true;
		}


	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem)
	{
		handleMenuItem(menuItem.getItemId());
		return super.onOptionsItemSelected(menuItem);
	}


	@Override
	protected void onResume() {

		// When the keyboard was shown and the screen is on, a one-shot task is queued on the timer
		// 300 ms later.
		if (touchpad.keyboardShown && ScreenReceiver.screenOn)
		{
			timer.schedule(new ShowKeyboardTimerTask(this), 300);
		}

		updatePremiumState();
		refreshTouchpad();

		super.onResume();
	}

}
