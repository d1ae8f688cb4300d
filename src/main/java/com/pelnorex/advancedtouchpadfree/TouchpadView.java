/*
 * Turns the screen into a remote touchpad and key panel by mapping touches to on-screen areas and
 * sending short text commands as UDP datagrams to port 8383 of a host address read from the shared
 * preferences. surfaceCreated computes every area's rectangle from preference-driven ratios, and
 * surfaceChanged recomputes that layout and then redraws the whole surface; onTouchEvent calls
 * surfaceChanged so pressed colours show at once. Pointer ids stored at press time tie later moves
 * and releases to the area where each finger started, and -1 means no finger owns an area. Static
 * counters shared by all instances cap special-key, scroll and zoom commands and show an upgrade
 * notice unless licenseState is -100. The constructor loads preferences, builds the keys and opens
 * the one datagram socket that every send uses.
 */
package com.pelnorex.advancedtouchpadfree;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Every area of the pad is a RectF field that surfaceCreated rebuilds. Touch handling tests those
 * rectangles, and drawing fills each one with its matching current-colour field, so a new area
 * needs a rect, a layout step, a hit test and a draw step.
 */
final class TouchpadView extends SurfaceView implements SurfaceHolder.Callback {

	
	/**
	 * Set in surfaceCreated as 2/dpiRatio, so margins and gap keep the same physical size at any
	 * density. usableWidth and usableHeight are the view size minus the margins, and the upgrade
	 * bar's share is also taken out of the height.
	 */
	private float marginLeft;
	private float marginTop;
	private float marginRight;
	private float marginBottom;
	private float gap;
	private float usableWidth;
	private float usableHeight;
	
	/**
	 * Fractions of usableWidth or usableHeight. surfaceCreated reassigns them on every layout
	 * pass, so a value set anywhere else does not last.
	 */
	private float trackpadWidthRatio;
	private float trackpadHeightRatio;
	  
	/**
	 * Also reset on every surfaceCreated call. The special-key rows, trackpad and button row
	 * always add up to 1 of usableHeight, for example 0.08·2 + 0.64 + 0.2 when keys and buttons
	 * are shown.
	 */
	private float upgradeBarRatio;
	private float buttonRowRatio;
	private float leftButtonRatio;
	private float rightButtonRatio;
	private float middleButtonRatio;
	private float buttonHeightRatio;
    private float scrollBarRatio;
    private float hScrollBarRatio;
    private float buttonWidthRatio;
    private float specialKeysRatio;

	
	// checks for buttons click delay 
	private long touchStartTime;
	/**
	 * lastDownTime and touchStartTime are both taken from System.nanoTime when the first trackpad
	 * finger lands. On release touchStartTime is overwritten with the elapsed nanoseconds, which
	 * the tap test compares against 150 ms.
	 */
	long lastDownTime;
	private long lastTapTime;
	
	// SDK version; versions up to 7 use the legacy pointer index API
	private int sdkVersion;
	
	// previous position and sub-pixel remainders of mouse movement
	private double startX;
	private double startY;
	private double remainderX;
	private double remainderY;
	
	private boolean showKeyboardButtons;
	
	/**
	 * Number of pixels by which the menu image grows while pressed: 5 on press and 0 after
	 * release, applied as a negative inset in surfaceChanged.
	 */
	private int menuHighlight;

	/**
	 * Last position of the primary trackpad finger in view pixels. Mouse movement and the
	 * two-finger gestures measure their deltas from here, and each path moves it forward once a
	 * delta has been used.
	 */
	private double pointerX;
	private double pointerY;
	private double vScrollStartX;
	private double vScrollStartY;
	private double hScrollStartX;
	private double hScrollStartY;
	
	/**
	 * Baseline of the second trackpad finger, compared with pointerX/pointerY to detect pinch
	 * distance changes and parallel scrolling.
	 */
	private double secondPointerX;
	private double secondPointerY;
	
	private double deltaX;
	private double deltaY;
	
	private double scrollDeltaY;
	private double scrollDeltaX;
	
	/**
	 * Where the primary finger first touched the trackpad; the release handler measures the tap
	 * distance from this point.
	 */
	private double originX;
	private double originY;
	
	private double moveDistance;
	
	/**
	 * Most of these are recomputed by surfaceCreated, and the store badge rects by surfaceChanged.
	 * An area switched off by a preference ends up with zero or negative size, so contains() never
	 * matches it.
	 */
	private RectF trackpadRect = new RectF();
	private RectF upgradeBarRect = new RectF();
	private RectF leftButtonRect = new RectF();
	private RectF middleButtonRect = new RectF();
	private RectF rightButtonRect = new RectF();
	private RectF topScrollRect = new RectF();
	private RectF keyboardButtonRect = new RectF();
	private RectF rightScrollRect = new RectF();
	private RectF googlePlayRect = new RectF();
	private RectF buyNowRect = new RectF();
	private RectF menuButtonRect = new RectF();


	Rect scratchRect = new Rect();

	/**
	 * Idle, pressed and active colours stay fixed. Touch handling copies one of them into the
	 * matching *CurrentColor field, and that field is what surfaceChanged paints.
	 */
	private int trackpadBgColor = Color.BLACK; // base button color
	private int upgradeBarBgColor = Color.rgb(50, 50, 50); // base button color

	private int leftButtonIdleColor = Color.BLACK; // button color (untouched)
	private int middleButtonIdleColor = Color.BLACK; // button color (untouched)
	private int keyboardIdleColor = Color.BLACK; // button color (untouched)
	private int rightButtonIdleColor = Color.BLACK; // button color (untouched)
	private int scrollLineColor = Color.rgb(128, 128, 128); // scroll line color
	private int hScrollLineColor = Color.rgb(128, 128, 128); // scroll line color

	private int upgradeHighlight = 0;
	
	private int trackpadPressedColor = Color.rgb(50, 50, 50); // button color (pressed)
	private int upgradeBarPressedColor = Color.rgb(50, 50, 50); // button color (pressed)
	private int leftButtonPressedColor = Color.rgb(50, 50, 50); // button color (pressed)
	private int middleButtonPressedColor = Color.rgb(50, 50, 50); // button color (pressed)
	private int keyboardPressedColor = Color.rgb(50, 50, 50); // button color (pressed)
	private int rightButtonPressedColor = Color.rgb(50, 50, 50); // button color (pressed)

	private int vScrollActiveColor = Color.WHITE; // active button color
	private int hScrollActiveColor = Color.WHITE; // active button color

	private int trackpadCurrentColor = trackpadBgColor; // used to modify button colors trough code
	private int upgradeBarCurrentColor = upgradeBarBgColor; // used to modify button colors trough code
	private int leftCurrentColor = leftButtonIdleColor; // used to modify button colors trough code
	private int middleCurrentColor = middleButtonIdleColor; // used to modify button colors trough code
	private int keyboardCurrentColor = keyboardIdleColor; // used to modify button colors trough code
	private int rightCurrentColor = leftButtonIdleColor; // used to modify button colors trough code
	private int vScrollCurrentColor = scrollLineColor; // used to modify button colors trough code
	private int hScrollCurrentColor = hScrollLineColor; // used to modify button colors trough code

	// store touch pointer ids
	int trackpadPointerId = -1;
	/**
	 * Ids come from MotionEvent.getPointerId and stay stable while a finger is down, unlike
	 * pointer indices. Each handler therefore searches the event for the stored id.
	 */
	private int upgradeBarPointerId = -1;
	private int leftPointerId = -1;
	private int middlePointerId = -1;
	private int keyboardPointerId = -1;
	private int rightPointerId = -1;
	private int vScrollPointerId = -1;
	private int hScrollPointerId = -1;
	private int secondPointerId = -1;
	private int menuPointerId = -1;

	/**
	 * Index of the first key on the visible page: 0, 16 or 32. It advances by pageSize modulo
	 * keyCount when the page key is tapped.
	 */
	public int keyOffset = 0; 

	public int unusedCount = 0; 
	float cornerRadius = 20;

	/**
	 * keyCount is a multiple of pageSize, so keyOffset + pageSize never runs past the array. The
	 * layout places two rows of eight keys, which matches pageSize 16.
	 */
	private int keyCount = 48;
	private int pageSize = 16;
	
	/**
	 * Each entry carries a label, colours, a rectangle and the id of the finger that owns it;
	 * entry i is sent to the host as index i in T commands.
	 */
	private KeyButton[] keys = new KeyButton[keyCount];

		
	/**
	 * When tapPending is true at the next trackpad touch, that touch becomes a tap lock; leftHeld
	 * then records that LD was sent and an LU is still owed. pinchActive and scrollActive stay set
	 * until a finger of the pair lifts, so one two-finger gesture cannot switch between zoom and
	 * scroll.
	 */
	public boolean tapPending = false;
	public boolean leftHeld = false;
	public boolean enableAutoTapLockRelease = false;
	public boolean unusedFlag = false;
	public boolean clickCancelled = false;
	public boolean alternativeMouseMovement = false;
	public boolean secondTouchSeen = false;
	public boolean pinchActive = false;
	public boolean scrollActive = false;
	
	
	
	/**
	 * Mirrors of the user's settings. loadPreferences overwrites them from SharedPreferences
	 * during construction.
	 */
	public boolean enableTapToClick = true;
	public boolean enableTapLock = true;
	public boolean enableHoldToRightClick = false;	
	public boolean enableTwoFingerScrolling =true;
	public boolean enablePinchToZoom =true;
	public boolean showButtons =true;
	public boolean swapButtons =false;
	public boolean showVerticalScrollBar =true;
	public boolean showHorizontalScrollBar =false;
	public boolean showKeyBoardShortCut =true;
	public boolean keepScreenOn =false;
	public boolean useTouchColor =true;
	public boolean keyboardShown =false;
	public boolean enableTwoFingerTapToRightClick =true;
	public boolean showMenuButton =true;
	
	// preferences
	private int accelerationPercent =50;
	/**
	 * accelerationPercent sets the exponent 1 + percent/100 that the move handler applies to
	 * movement beyond accelerationThreshold, measured in 233-dpi-scaled pixels.
	 */
	private int accelerationThreshold = 6;
	private double sensitivity = 9.0;
	private boolean hapticFeedback = false;
	
	int activeTouchCount = 0;
	
	/**
	 * Static so that openPage, isPackageInstalled and countKeyPress can use it. It is set by the
	 * constructor, so those helpers need a view to have been built, and each new view replaces it
	 * for all of them.
	 */
	static Context context;
	/**
	 * 0, 1 or 2 from the showSpecialKeys preference; surfaceCreated turns it into the height of
	 * the special-key rows.
	 */
	int specialKeysMode;
	boolean wasDragging = false;
	
	/**
	 * The socket is created once in initKeys and reused for every send; packet is replaced on each
	 * send.
	 */
	DatagramPacket packet = null;
	DatagramSocket socket = null;
	
	/**
	 * Host that receives the commands, rebuilt from the ipAddress preference by loadPreferences;
	 * port 8383 is fixed.
	 */
	InetSocketAddress serverAddress = new InetSocketAddress("192.168.1.2", 8383);
	
	
	Vibrator vibrator;
	
	private Paint defaultPaint = new Paint();
	private Paint[] paints = new Paint[10];
	private int[] keyPointerIds = new int[10];

	private float scaleFactor = 1.f;

	boolean keyboardButtonHeld = false;
	boolean menuLongPressed = false;

	int orientationMode;

	/**
	 * A reference density of 233 dpi divided by the display's mean dpi. Multiplying a pixel
	 * distance by it normalises the distance, and dividing a constant by it scales the constant to
	 * the screen. At 466 dpi it is 0.5, so 40/dpiRatio is 80 pixels.
	 */
	public float dpiRatio=1;
	
	/**
	 * Order matters here: the static context and dpiRatio are set before loadPreferences and
	 * initKeys, which both read them. The context must be an Activity, and loadPreferences further
	 * casts it to AdvancedTouchpadActivity.
	 */
	public TouchpadView(Context context) {
		super(context);
		// Registering the view as its own callback makes the surface lifecycle call surfaceCreated
		// and surfaceChanged below.
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		TouchpadView.context = context;
		DisplayMetrics metrics = new DisplayMetrics();
	    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	// Averaging xdpi and ydpi gives one factor for both axes.
    	dpiRatio = 233/((metrics.xdpi+metrics.ydpi)/2);
    	Log.d("TAG", "dpiRatio : "+dpiRatio );
    	
	    loadPreferences();
	    initKeys();
	    
	    vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/**
	 * Starts an ACTION_VIEW intent for one of three sources, matched exactly: slidememarket,
	 * googleplay or paypal. The method is static and reads the static context, so it works only
	 * after a view has been constructed.
	 */
	public static void openPage(String source) {

		Intent intent = new Intent(Intent.ACTION_VIEW);

		String mac ="";
		String accounts = "";

		// Opens the store app's own sam scheme when isPackageInstalled finds its package, and the
		// web page otherwise.
		if (source.compareTo("slidememarket") == 0) {
		// open slideme market if not installed open slideme website
			if (isPackageInstalled("com.slideme.sam.manager")) {
				intent.setData(Uri.parse("sam://details?id=com.pelnorex.advancedtouchpad"));
			}
			else {
				intent.setData(Uri.parse("http://slideme.org/application/advanced-touchpad-pro"));
			}
		}

		if (source.compareTo("googleplay") == 0) {
		// open google play
			intent.setData(Uri.parse("market://details?id=com.pelnorex.advancedtouchpad"));
		}

		if (source.compareTo("paypal") == 0) {
		// open paypal page with encoded mac placeholder and account names as parameters

			mac = ByteEncoder.encode("nomac".getBytes());
			
			if (!("store@store.example".compareTo("")==0)) {

			    AccountManager manager = AccountManager.get(context); 
				Account[] list = manager.getAccounts();
				// Joins the names of all device accounts with commas. Two accounts give "a,b", and
				// no accounts leave an empty string.
				for (int i = 0; i < list.length; i++) {
					accounts += list[i].name;
					if (i < list.length - 1)
						accounts += ",";
				}
			}
			// The account list and the placeholder both go through ByteEncoder before being placed
			// in the query.
			accounts = ByteEncoder.encode(accounts.getBytes());
			// Each paypal open increments the activity's restoreCount and adds a random r value
			// from 0 to 9999 to the URL.
			Random random = new Random();
			((AdvancedTouchpadActivity)context).restoreCount += 1;
			intent.setData(Uri.parse(new String("http://www.vendor.example/mobilebuypaypal.php?e=" + accounts + "&m="+ mac+"&r="+random.nextInt(10000))));
		}

		context.startActivity(intent);
	}
	
	/**
	 * Sends raw bytes as one datagram to serverAddress; dispatchKeyEvent uses it for K packets
	 * that carry two character bytes. An IOException is swallowed, so an unreachable host shows no
	 * error.
	 */
	private void sendBytes(byte[] buffer)
	{
		try {
			packet = new DatagramPacket(buffer, buffer.length, serverAddress);
			socket.send(packet);
			// Vibrates for 25 ms after any send whose first byte is not M, K or k. Mouse moves and
			// typed keys stay silent, while buttons, scrolling and special keys give feedback.
			if (hapticFeedback) 
				if ("MKk".indexOf((char)buffer[0])<0) vibrator.vibrate(25);

		} catch (IOException e) {
		}								
	}

	/**
	 * Creates all 48 keys with text sized at 13 × density pixels, then sets labels and idle
	 * colours by index. Keys not given a colour here keep whatever idleColor KeyButton starts
	 * with.
	 */
	private void initKeys()
	{	
		float density = context.getResources().getDisplayMetrics().density;
		
	    for (int i=0; i<keyCount; i++) { 
	    	keys[i] = new KeyButton(this);
	    	keys[i].textSize = 13*density;
	    }

        keys[0].label = "Esc"; keys[0].idleColor = Color.rgb(50,50, 140);
        keys[1].label = "Tab"; keys[1].idleColor = Color.rgb(50,50, 140);
        keys[2].label = "Shift"; keys[2].idleColor = Color.rgb(50,50, 140);
        keys[3].label = "Home"; keys[3].idleColor = Color.rgb(140,50, 50);

        keys[4].label = "▲";
        keys[5].label = "End"; keys[5].idleColor = Color.rgb(140,50, 50);
        keys[6].label = "Ins"; keys[6].idleColor = Color.rgb(140,50, 50);
        keys[7].label = "PgUp"; keys[7].idleColor = Color.rgb(140,50, 50);

        // Index i appears in slot i % 16 of its page, so keys 8, 24 and 40 ("...", "..", ".") are
        // the page-switch keys.
        keys[8].label = "..."; keys[8].idleColor = Color.BLACK;
        keys[9].label = "Ctrl"; keys[9].idleColor = Color.rgb(50,50, 140);
        keys[10].label = "Alt"; keys[10].idleColor = Color.rgb(50,50, 140);
        keys[11].label = "◀";
        keys[12].label = "▼";
        keys[13].label = "▶";
        keys[14].label = "Del"; keys[14].idleColor = Color.rgb(140,50, 50);
        keys[15].label = "PgDn"; keys[15].idleColor = Color.rgb(140,50, 50);
        keys[16].label = "F1";
        keys[17].label = "F2";
        keys[18].label = "F3";
        keys[19].label = "F4";
        keys[20].label = "F5";
        keys[21].label = "F6";
        keys[22].label = "F7";
        keys[23].label = "F8";
        
        keys[24].label = ".."; keys[24].idleColor = Color.BLACK;
        keys[25].label = "Win"; keys[25].idleColor = Color.rgb(50,50, 140);
        keys[26].label = "Menu"; keys[26].idleColor = Color.rgb(50,50, 140);
        keys[27].label = "TaskM"; keys[27].idleColor = Color.rgb(50,50, 140);
        keys[28].label = "F9";
        keys[29].label = "F10";
        keys[30].label = "F11";
        keys[31].label = "F12";
        keys[32].label = ""; keys[32].idleColor = Color.rgb(50,50, 50);
        keys[33].label = "Back"; keys[33].idleColor = Color.rgb(50,120, 120);
        keys[34].label = "Forw"; keys[34].idleColor = Color.rgb(50,120, 120);
        keys[35].label = "Refr"; keys[35].idleColor = Color.rgb(50,120, 120);
        keys[36].label = "Stop"; keys[36].idleColor = Color.rgb(50,120, 120);
        keys[37].label = "Sear"; keys[37].idleColor = Color.rgb(50,120, 120);
        keys[38].label = "Fav"; keys[38].idleColor = Color.rgb(50,120, 120);
        keys[39].label = "Home"; keys[39].idleColor = Color.rgb(50,120, 120);
        
        keys[40].label = "."; keys[40].idleColor = Color.BLACK;
        keys[41].label = "◆"; keys[41].idleColor = Color.rgb(50,140, 50);
        keys[42].label = "◁/◂"; keys[42].idleColor = Color.rgb(50,140, 50);
        keys[43].label = "◃"; keys[43].idleColor = Color.rgb(50,140, 50);
        keys[44].label = "◇"; keys[44].idleColor = Color.rgb(50,140, 50);
        keys[45].label = "◈"; keys[45].idleColor = Color.rgb(50,140, 50);
        keys[46].label = "◊"; keys[46].idleColor = Color.rgb(50,140, 50);
        keys[47].label = "◉"; keys[47].idleColor = Color.rgb(50,140, 50);

	    // This copy must run after every colour assignment above; otherwise the first draw would
	    // use the colour KeyButton started with.
	    for (int i=0; i<keyCount; i++) { 
	    	keys[i].currentColor = keys[i].idleColor;
	    }
	    
	    // for multiTouch Simulation
		sdkVersion = Build.VERSION.SDK_INT;
		
		// The one socket for all sends is opened here. A SocketException is only printed, and
		// construction continues.
		try {
			socket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static, so the limit notice appears at most once across all views.
	 */
	public static boolean toastShown = false;
	public static Toast toast = null;
    
	
	/**
	 * Scans every installed package for an exact name match; a null name returns false.
	 */
	private static boolean isPackageInstalled(String packagename) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);

		if (packages == null  || packagename == null) return false;

		for (PackageInfo pi : packages) {
			if (packagename.equals(pi.packageName)) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * A licenseState of -100 lifts the send limit and the key press notice. It also removes the
	 * upgrade bar from the layout and its text from the drawing.
	 */
	public static int licenseState = 0;
	
	public static int spareState = 0;
	
	/**
	 * True while fewer than eventLimit events have been recorded, or while licenseState is -100.
	 * With a limit of 10, it turns false after ten recorded events and stays false until
	 * licenseState changes.
	 */
	private static boolean isSendAllowed() 
	{		
		return (eventCount < eventLimit || licenseState == -100);
	}

	/**
	 * keyPressCount only drives the notice in countKeyPress, and eventCount feeds isSendAllowed;
	 * neither is reset by this class.
	 */
	public static int keyPressCount = 0;
	public static int eventCount = 0;
	
	public static int keyPressLimit = 50;
	public static int eventLimit = 10;
	
    /**
     * Counts one gated action: a key release, a scroll bar release, or the end of a two-finger
     * trackpad gesture.
     */
    private static void recordEvent()
    {
    	eventCount++;
    	isSendAllowed();
    }
    
	/**
	 * Shows the upgrade toast once the count reaches 50. toastShown is never cleared here, so it
	 * shows at most once, and a -100 licence state suppresses it.
	 */
	private static void countKeyPress() 
	{
		keyPressCount++;
		if (keyPressCount >= keyPressLimit) 
		{
			if (!toastShown && licenseState != -100) {
				toast = Toast.makeText(context, "You reached the key press limit of the free version. Please upgrade to premium.", Toast.LENGTH_LONG);
				toast.show();
				toastShown = true;
			}
		}
	}

	/**
	 * Reads every setting and applies the window side effects at once: the keep-screen-on flag and
	 * the requested orientation. Layout ratios derived from these settings change only on the next
	 * surfaceCreated.
	 */
	public void loadPreferences(){
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		
		String ip;
		String exp = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."+
					"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."+
					"([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."+
					"([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

		// Strips characters outside the regex class, such as spaces or letters, and stores the
		// cleaned string back so the preference matches what is validated.
		ip = prefs.getString("ipAddress", "192.168.1.2").replaceAll("[^(\\d|.)]", "");
		prefs.edit().putString("ipAddress", ip).commit();

		if (!Pattern.compile(exp).matcher(ip).matches())
		{
			Toast.makeText(context, "Invalid IP Adress : \n\n"+ip,  Toast.LENGTH_SHORT).show();
			ip = "192.168.1.2";
		}

		serverAddress = new InetSocketAddress(ip, 8383);
		
		
		enableTapToClick = prefs.getBoolean("enableTapToClick", true);
		enableTapLock = prefs.getBoolean("enableTapLock", true);
		enableAutoTapLockRelease = prefs.getBoolean("enableAutoTapLockRelease", false);
		enableTwoFingerTapToRightClick = prefs.getBoolean("enableTwoFingerTapToRightClick", true);
		enableHoldToRightClick = prefs.getBoolean("enableHoldToRightClick", false);
		enableTwoFingerScrolling = prefs.getBoolean("enableTwoFingerScrolling", true);
		enablePinchToZoom = prefs.getBoolean("enablePinchToZoom", true);
		showButtons = prefs.getBoolean("showButtons", true);
		showKeyboardButtons = prefs.getBoolean("showKeyboardButtons", true);
		swapButtons = prefs.getBoolean("swapButtons", false);
		showMenuButton = prefs.getBoolean("showMenuButton", true);
		showVerticalScrollBar = prefs.getBoolean("showVerticalScrollBar", true);
		useTouchColor = prefs.getBoolean("useTouchColor", true);
		keepScreenOn = prefs.getBoolean("keepScreenOn", false);
		// The flag is added or cleared on every call, so turning the setting off takes effect
		// without a restart.
		if (keepScreenOn) ((AdvancedTouchpadActivity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else ((AdvancedTouchpadActivity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		showHorizontalScrollBar = prefs.getBoolean("showHorizontalScrollBar", true);	
		showKeyBoardShortCut = prefs.getBoolean("showKeyBoardShortCut", true);	
		alternativeMouseMovement = prefs.getBoolean("enableAlternativeMouseMovementMethod", false);
		// preferences


		sensitivity = prefs.getInt("sensitivityPref2", 30);
		accelerationPercent = prefs.getInt("accelerationPref", 50);
		accelerationThreshold = prefs.getInt("accthresholdPref", 6);
		hapticFeedback = prefs.getBoolean("hapticFeedBack", false);
		
		// These list preferences are stored as strings; Integer.valueOf throws
		// NumberFormatException on a non-numeric value.
		specialKeysMode = Integer.valueOf(prefs.getString("showSpecialKeys", "1"));
		orientationMode = Integer.valueOf(prefs.getString("orientationControl", "0"));
		
		// 0 follows the user's rotation setting, 1 follows the sensor, and 2 and 3 force portrait
		// or landscape; any other value leaves the orientation as it was.
		switch (orientationMode) 
		{
			case 0: ((AdvancedTouchpadActivity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER); break;
			case 1: ((AdvancedTouchpadActivity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); break;
			case 2: ((AdvancedTouchpadActivity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); break;
			case 3: ((AdvancedTouchpadActivity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); break;
		}
		
	}
	/**
	 * Encodes the command in the platform default charset and sends it as one datagram. Commands
	 * are short text such as "LD", "SU", "M3*-2*N" or "T5*D", and the first byte decides the
	 * haptic check as in sendBytes.
	 */
	public void sendCommand(String command){

		byte[] buffer = command.getBytes();
		
		try {
			packet = new DatagramPacket(buffer, buffer.length, serverAddress);
			socket.send(packet);
			if (hapticFeedback)	
				if ("MKk".indexOf((char)buffer[0])<0) vibrator.vibrate(25);
		} catch (IOException e) {
		}								
	}	

    /**
     * Every key event except Back counts toward the key press limit, downs included, so one tap
     * counts twice. Only non-down actions are forwarded to the host, so each key reaches it once;
     * the event then still goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) countKeyPress();
        
        if (event.getAction() != KeyEvent.ACTION_DOWN) 
        {
        		// A character string, such as one from an IME, is sent as one K packet per char
        		// position. Byte 1 is the code point divided by 256, byte 2 is the remainder, and
        		// '*' ends the packet; for example, "é" (233) gives 0 and 233.
        		if (event.getCharacters() != null) {
            	    String str = event.getCharacters();
            	    byte[] data = new byte[4]; 
            	    data[0] = 'K';
            	    for (int i = 0; i < str.length(); i++) {
            		    data[1] = (byte) (str.codePointAt(i)/256);
            		    data[2] = (byte) (str.codePointAt(i)%256);
   	    	            data[3] = '*';    
            		    sendBytes(data);
            	    }
        		}
        		// Printable keys go as K packets with the same two-byte split. Keys with no
        		// Unicode character go as text; KEYCODE_DEL (67), for instance, sends "k67*".
        		if (event.getUnicodeChar() != 0) {
    	    	byte[] data = new byte[4]; 
    	        data[0] = 'K';
    	        data[1] = (byte) (event.getUnicodeChar()/256);
    	        data[2] = (byte) (event.getUnicodeChar()%256);
	            data[3] = '*';    
	            sendBytes(data);
        		}	
        		
        		else sendCommand("k"+event.getKeyCode()+"*");
        }
	    return super.dispatchKeyEvent(event);
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		return super.onKeyDown(keyCode,msg);
    }
	
	
	/**
	 * Runs before the IME sees the key. Releasing Back marks the keyboard hidden and rebuilds and
	 * redraws the layout, because the special-key rows can depend on keyboardShown. A long press
	 * of Menu toggles the keyboard, and any other key goes through the normal dispatch, whose
	 * result is returned; the two handled cases return false.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {		

		// Handle back button as hide keyboard
	    if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
	    	keyboardShown = false;
			surfaceCreated(getHolder());
			surfaceChanged(getHolder(), 0, getWidth(), getHeight());
	    }
	    else {
			if (event.isLongPress() && event.getAction()==KeyEvent.ACTION_DOWN &&
		    		event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			((AdvancedTouchpadActivity)context).toggleKeyboard();
	        else return super.dispatchKeyEvent(event);
	    }
	    
	    return false;
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return super.onKeyUp(keyCode,msg);
    }
	

	/**
	 * Dispatches on the masked action. A press claims an area by storing its pointer id, a move
	 * looks those ids up again in the event, and a release frees whatever area the lifting pointer
	 * owns. Always returns true so the view receives the rest of each gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		final int action;
		final int touchPointer;
		
		
	    // On API 7 and earlier the pointer index is taken from the bit field of getAction, because
	    // getActionMasked and getActionIndex need API 8.
	    if (sdkVersion<=Build.VERSION_CODES.ECLAIR_MR1){
			action = (event.getAction() & MotionEvent.ACTION_MASK);
			touchPointer = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >>MotionEvent.ACTION_POINTER_ID_SHIFT;
	    }
	    else {

			action = event.getActionMasked();
			touchPointer = event.getActionIndex();

			
		}
		switch (action) {

	        case MotionEvent.ACTION_POINTER_DOWN: 
	        case MotionEvent.ACTION_DOWN: {
				// Both scroll bars lie inside trackpadRect, so the else-if chain tests them before
				// the trackpad. The keyboard, menu and upgrade areas are also tested first.
				if (rightScrollRect.contains(event.getX(touchPointer), event.getY(touchPointer))) {
					vScrollCurrentColor = vScrollActiveColor;
					vScrollPointerId = event.getPointerId(touchPointer);
					vScrollStartX = (int)event.getX(touchPointer);
					vScrollStartY = (int)event.getY(touchPointer);
	            }	
				else if (topScrollRect.contains(event.getX(touchPointer), event.getY(touchPointer))) {
					hScrollCurrentColor = hScrollActiveColor;
					hScrollPointerId = event.getPointerId(touchPointer);
					hScrollStartX = (int)event.getX(touchPointer);
					hScrollStartY = (int)event.getY(touchPointer);
	            }	 
				else if (keyboardButtonRect.contains(event.getX(touchPointer), event.getY(touchPointer))) {

					keyboardCurrentColor = keyboardPressedColor;
					keyboardPointerId = event.getPointerId(touchPointer);

					new PressDelayThread(this).start();
				
				}	else if (menuButtonRect.contains(event.getX(touchPointer), event.getY(touchPointer))) {
					menuHighlight=5;
					menuPointerId = event.getPointerId(touchPointer);
				}	else if (upgradeBarRect.contains(event.getX(touchPointer), event.getY(touchPointer))) {

					upgradeBarCurrentColor = upgradeBarPressedColor;
					// The half of the bar that was pressed picks the sign of upgradeHighlight;
					// surfaceChanged grows the buy-now rectangle by 5 pixels either way.
					if (event.getX(touchPointer)>upgradeBarRect.centerX()) upgradeHighlight = 5;
					else upgradeHighlight = -5;
					upgradeBarPointerId = event.getPointerId(touchPointer);
				}	else if (trackpadRect.contains(event.getX(touchPointer), event.getY(touchPointer))) {
					
					trackpadCurrentColor = trackpadPressedColor;
					
					// A finger landing while another already owns the trackpad marks the gesture
					// as two-finger, which a quick release can turn into a right click.
					if (trackpadPointerId != -1) secondTouchSeen = true;
					
					// For the first finger, the movement baseline and sub-pixel remainders are
					// reset so motion from the previous touch does not carry over.
					if (trackpadPointerId == -1) {
						secondTouchSeen = false;
						
						trackpadPointerId = event.getPointerId(touchPointer);

						// for click delay
						touchStartTime = System.nanoTime();
						lastDownTime = System.nanoTime();

		                pointerX = (int) event.getX(touchPointer);
		                pointerY = (int) event.getY(touchPointer);
		                
		                originX = pointerX;
		                originY = pointerY;
		                remainderX = 0;
		                remainderY = 0;
		                
						// A touch that begins while tapPending is set becomes a tap lock: LD is
						// sent now and held until the finger lifts, so the finger can drag.
						// lastTapTime marks the start for the quick-release check.
						if (tapPending) {
							tapPending = false;
							if (enableTapLock) {
								sendCommand("LD");
								leftHeld = true;
							}
							lastTapTime = System.nanoTime();
						}
						else {
							activeTouchCount++;
							(new DoubleTapTimer(this)).start();
						}
	                } else {
	                	
	                	// A second finger only records its id and start point; ACTION_MOVE decides
	                	// which gesture it makes.
	                	secondPointerId = event.getPointerId(touchPointer);
	                	
	                	secondPointerX = (int) event.getX(touchPointer);
		                secondPointerY = (int) event.getY(touchPointer);
		                
		                clickCancelled = false;
	                }
				} else 
				{
					// the page is fixed when the touch starts, switching pages must not extend the loop
					int firstKey = keyOffset;
					for (int i = firstKey; i < firstKey+pageSize; i++) {
			            if (keys[i].rect.contains(event.getX(touchPointer), event.getY(touchPointer))) {	            		
			            	// Slot 8 of each page is the page key, since 1 + 8 % 16 = 9 = 16 − 7.
			            	// Tapping it moves keyOffset from 0 to 16, then 32, then back to 0 (48
			            	// % 48), and rebuilds the layout.
			            	if (1+i%pageSize == pageSize-7)
			            	{
			            		keyOffset = (keyOffset+pageSize) % keyCount;
				            	if (hapticFeedback){
				            		vibrator.vibrate(25);
				            	}
				            	surfaceCreated(getHolder());

			            	}
			            	
			            	
			            	else if (keys[i].currentColor == keys[i].idleColor) {
					            // On an idle key, this marks it pressed, remembers the finger and
					            // sends "T<i>*D" ("T9*D" for Ctrl) if the limit allows. A key
					            // already showing a non-idle colour is set back to idle instead,
					            // and its release sends the up command.
					            keys[i].currentColor = keys[i].pressedColor;
					            keys[i].pointerId = event.getPointerId(touchPointer); 
					            if (isSendAllowed()) sendCommand("T"+Integer.toString(i)+"*D");

			            	}
			            	else {keys[i].currentColor = keys[i].idleColor; keys[i].pointerId = event.getPointerId(touchPointer);}
		            }
					}
						
		            // Without touch colouring, the surface is redrawn here only for key touches;
		            // with touch colouring, one redraw below covers every press.
		            if (!useTouchColor) surfaceChanged(getHolder(), 0, getWidth(), getHeight());
				}	


		        // mouse button handling
	        	if (!menuButtonRect.contains(event.getX(touchPointer), event.getY(touchPointer))) {
				// Mouse buttons are tested outside the chain above, for any press off the menu
				// button, and they bypass the send limit: LD, mD and RD go out on press. After
				// swapButtons the two rect fields have traded places, so a press on the right-hand
				// area sends LD.
				if (leftButtonRect.contains(event.getX(touchPointer), event.getY(touchPointer))) {
	                leftCurrentColor = leftButtonPressedColor;
	                leftPointerId = event.getPointerId(touchPointer);
					sendCommand("LD");
				}	
				if (middleButtonRect.contains(event.getX(touchPointer), event.getY(touchPointer))) {
					middleCurrentColor = middleButtonPressedColor;
					middlePointerId = event.getPointerId(touchPointer);
					sendCommand("mD");
				}							
				if (rightButtonRect.contains(event.getX(touchPointer), event.getY(touchPointer))) {
					rightCurrentColor = rightButtonPressedColor;
					rightPointerId = event.getPointerId(touchPointer);
					sendCommand("RD");
		        }
	        	}
		        
		        if (useTouchColor) surfaceChanged(getHolder(), 0, getWidth(), getHeight());
	            
	            break;
	        }

	        case MotionEvent.ACTION_POINTER_UP: 
			case MotionEvent.ACTION_UP: {


				// touchpad handling
		        if (event.getPointerId(touchPointer) == trackpadPointerId) {
	            	// If the primary finger lifts while a second finger is down, the second finger
	            	// becomes primary and the baseline moves to its position. This keeps the next
	            	// move from jumping and ends the pinch or scroll state.
	            	trackpadCurrentColor = trackpadBgColor;
	            	
	            	if (secondPointerId >= 0 ) { 
	            		int secondPointerIndex = -1;
	            		for (int i=0; i<event.getPointerCount(); i++) { 

	   		            	if (event.getPointerId(i) == secondPointerId) secondPointerIndex = i;
	    		        }	
		            	pointerX =  event.getX(secondPointerIndex) ;
		            	pointerY =  event.getY(secondPointerIndex) ;
		            	
		            	trackpadPointerId = secondPointerId;
		            	
		            	
		            	secondPointerId = -1;
		            	pinchActive = false;
		            	scrollActive = false;
			            recordEvent();

		            	trackpadCurrentColor = trackpadPressedColor;
	            	}
	            	else 
	            	{
	            	
	            	trackpadPointerId = -1;
	            	
	            	// Turns the start timestamp into the touch duration in nanoseconds for the tap
	            	// test below.
	            	touchStartTime = System.nanoTime() - touchStartTime;
	            	
	            	countKeyPress();
	            	
		            deltaX = originX;
		            deltaY = originY;
		            
		            pointerX =  event.getX(touchPointer) ;
		            pointerY =  event.getY(touchPointer) ;
		            deltaX = pointerX - deltaX;
		            deltaY = pointerY - deltaY;
		            
		            // Tap distance is in 233-dpi units. On a 466-dpi screen an 8-pixel slip gives
		            // 4, which still counts as a tap (< 5).
		            double tapDistance = Math.sqrt(deltaX*deltaX+deltaY*deltaY)*dpiRatio;
		            
					
					clickCancelled = false;
	                // A release is a click when the touch lasted under 150 ms and either stayed
	                // within 5 units or had a second finger. With auto release enabled, any
	                // release while a tap lock is held also enters this branch.
	                if (((touchStartTime < 150000000) && (tapDistance < 5 || secondTouchSeen)) || (enableAutoTapLockRelease && leftHeld)) {
	                	
	                	// Ending a tap lock sends LU. If the release comes within 150 ms of the
	                	// locking touch, LC follows it.
	                	if (leftHeld)
		    			{
	    					leftHeld = false;
	    					sendCommand("LU");
	                		if (System.nanoTime() - lastTapTime < 150000000) sendCommand("LC");
		    			}
		    			else {
		    				// A two-finger tap sends one RC; a plain tap starts a ClickDelayThread
		    				// with this view.
		    				if (enableTwoFingerTapToRightClick && secondTouchSeen) {sendCommand("RC");secondTouchSeen = false; }
		    				else 
		    				{
				    			(new ClickDelayThread(this)).start();
		    				}
			    		}
	                }
	            	}
		        }
			
		        // On the visible page, a key whose finger is still on it, or that was toggled back
		        // to idle at press time, goes idle and sends "T<i>*U". A finger that slides off a
		        // pressed key only drops its id, so the key stays down on the host until it is
		        // tapped again.
		        for (int i = keyOffset; i < keyOffset+pageSize; i++) {
			        if (event.getPointerId(touchPointer) == keys[i].pointerId) {
			            if (keys[i].rect.contains(event.getX(touchPointer), event.getY(touchPointer)) ||
			            	keys[i].currentColor == keys[i].idleColor) {
			            keys[i].currentColor = keys[i].idleColor;
			            keys[i].pointerId = -1; 
				        if (isSendAllowed()) sendCommand("T"+Integer.toString(i)+"*U");
			            if (!useTouchColor) surfaceChanged(getHolder(), 0, getWidth(), getHeight());
			            recordEvent();
			            countKeyPress();
			            }
			            else {
			            	keys[i].pointerId = -1;
			            }
			        }
		        }

		        // Releasing a scroll bar or the second trackpad finger only clears its state; each
		        // one counts toward both the event limit and the key press limit.
		        if (event.getPointerId(touchPointer) == vScrollPointerId) {
		        	vScrollCurrentColor = scrollLineColor;
		        	vScrollPointerId = -1;
		        	recordEvent();
		        	countKeyPress();
		        }
		        if (event.getPointerId(touchPointer) == hScrollPointerId) {
		        	hScrollCurrentColor = hScrollLineColor;
		        	hScrollPointerId = -1;
		        	recordEvent();
		        	countKeyPress();
		        }
		        if (event.getPointerId(touchPointer) == secondPointerId) {
		        	secondPointerId = -1;
		        	pinchActive = false;
		        	scrollActive = false;
		        	recordEvent();
		        	countKeyPress();
		        }

		        // mouse button handling
		        if (event.getPointerId(touchPointer) == leftPointerId) {
		        	leftCurrentColor = leftButtonIdleColor;
		        	leftPointerId = -1;
		        	sendCommand("LU");
		        }
		        if (event.getPointerId(touchPointer) == middlePointerId) {
		        	middleCurrentColor = middleButtonIdleColor;
		        	middlePointerId = -1;
		        	sendCommand("mU");
		        }
		        // Releasing the keyboard button toggles the soft keyboard unless menuLongPressed
		        // is set, and the flag is cleared either way.
		        if (event.getPointerId(touchPointer) == keyboardPointerId) {
		        	keyboardCurrentColor = keyboardIdleColor;
		        	keyboardPointerId = -1;
		        	keyboardButtonHeld = false;
		        	if (!menuLongPressed) ((AdvancedTouchpadActivity)context).toggleKeyboard();
		        	menuLongPressed = false;
		        }
		        if (event.getPointerId(touchPointer) == rightPointerId) {
		        	rightCurrentColor = rightButtonIdleColor;
		        	rightPointerId = -1;
		        	sendCommand("RU");
		        }
		        // The menu opens on release, not on press. menuLongPressed is set here as well, so
		        // the keyboard button's next release skips one toggle.
		        if (event.getPointerId(touchPointer) == menuPointerId) {
		        	((AdvancedTouchpadActivity)context).showMenu();
		        	menuLongPressed = true;
		        	if (hapticFeedback) vibrator.vibrate(25);
		        	menuHighlight = 0;
		        	menuPointerId = -1;
		        }
		        // Upgrade options open on release wherever the finger ends, as long as it started
		        // on the upgrade bar.
		        if (event.getPointerId(touchPointer) == upgradeBarPointerId) {
		        	((AdvancedTouchpadActivity)context).showUpgradeOptions();
		        	upgradeBarCurrentColor = upgradeBarBgColor;
		        	upgradeHighlight = 0;
		        	upgradeBarPointerId = -1;
		        }

		        if (useTouchColor) surfaceChanged(getHolder(), 0, getWidth(), getHeight());
		        break;
			}

	        // Pointer indices can change between events, so each tracked id is looked up again
	        // here; an id missing from this event leaves its index at -1.
	        case MotionEvent.ACTION_MOVE: {
	        	int trackpadIndex = -1;
	        	int vScrollIndex = -1;
	        	int hScrollIndex = -1;
	        	int secondIndex = -1;
	        	for (int i = 0; i < event.getPointerCount(); i++) {
	        		if (event.getPointerId(i) == trackpadPointerId) trackpadIndex = i;
	        		if (event.getPointerId(i) == vScrollPointerId) vScrollIndex = i;
	        		if (event.getPointerId(i) == hScrollPointerId) hScrollIndex = i;
	        		if (event.getPointerId(i) == secondPointerId) secondIndex = i;
	        	}

	        	if (secondIndex >= 0) {
	        		// two fingers on the touchpad: pinch or scroll
	        		double startDistance = Math.sqrt(Math.pow(pointerX - secondPointerX, 2) + Math.pow(pointerY - secondPointerY, 2));
	        		double currentDistance = Math.sqrt(Math.pow(event.getX(trackpadIndex) - event.getX(secondIndex), 2)
	        				+ Math.pow(event.getY(trackpadIndex) - event.getY(secondIndex), 2));
	        		// startDistance uses the stored baselines and currentDistance the live
	        		// positions. A change of more than 40/dpiRatio pixels, while not already
	        		// scrolling, resets both baselines and, when pinch is enabled, sends ZI for
	        		// spreading or ZO for closing. The next zoom step then needs another 40 units
	        		// of change.
	        		if (!scrollActive && Math.abs(startDistance - currentDistance) > 40 / dpiRatio) {
	        			secondPointerX = (int) event.getX(secondIndex);
	        			secondPointerY = (int) event.getY(secondIndex);
	        			pointerX = (int) event.getX(trackpadIndex);
	        			pointerY = (int) event.getY(trackpadIndex);
	        			if (enablePinchToZoom) {
	        				if (isSendAllowed()) {
	        					if (currentDistance > startDistance) sendCommand("ZI");
	        					else sendCommand("ZO");
	        				}
	        				pinchActive = true;
	        			}
	        		}
	        		// Scrolling needs both fingers to pass 10/dpiRatio pixels in the same
	        		// direction on one axis; at 233 dpi, both moving down by 12 sends SD and
	        		// advances both Y baselines. Once scrolling, both deltas are replaced by their
	        		// average, so slightly diverging fingers keep scrolling.
	        		if (!pinchActive) {
	        			double dx1 = event.getX(trackpadIndex) - pointerX;
	        			double dx2 = event.getX(secondIndex) - secondPointerX;
	        			double dy1 = event.getY(trackpadIndex) - pointerY;
	        			double dy2 = event.getY(secondIndex) - secondPointerY;
	        			if (scrollActive) {
	        				dx2 = (dx2 + dx1) / 2;
	        				dy2 = (dy2 + dy1) / 2;
	        				dy1 = dy2;
	        				dx1 = dx2;
	        			}
	        			float threshold = 10 / dpiRatio;
	        			if (enableTwoFingerScrolling && event.getPointerCount() > 1) {
	        				if (dx1 > threshold && dx2 > threshold) {
	        					if (isSendAllowed()) sendCommand("SR");
	        					scrollActive = true;
	        					secondPointerX = (int) event.getX(secondIndex);
	        					pointerX = (int) event.getX(trackpadIndex);
	        				}
	        				if (dy1 > threshold && dy2 > threshold) {
	        					if (isSendAllowed()) sendCommand("SD");
	        					scrollActive = true;
	        					secondPointerY = (int) event.getY(secondIndex);
	        					pointerY = (int) event.getY(trackpadIndex);
	        				}
	        				if (dx1 < -threshold && dx2 < -threshold) {
	        					if (isSendAllowed()) sendCommand("SL");
	        					scrollActive = true;
	        					secondPointerX = (int) event.getX(secondIndex);
	        					pointerX = (int) event.getX(trackpadIndex);
	        				}
	        				if (dy1 < -threshold && dy2 < -threshold) {
	        					if (isSendAllowed()) sendCommand("SU");
	        					scrollActive = true;
	        					secondPointerY = (int) event.getY(secondIndex);
	        					pointerY = (int) event.getY(trackpadIndex);
	        				}
	        			}
	        		}
	        	}
	        	else if (trackpadIndex >= 0) {
	        		// single finger: mouse movement with acceleration
	        		if (sensitivity == 40) sensitivity = 39;
	        		// startX and startY hold the previous sample, so each sample is measured from
	        		// the one before it.
	        		startX = pointerX;
	        		startY = pointerY;
	        		deltaX = 0;
	        		deltaY = 0;
	        		// Historical samples are replayed oldest first, and the last pass (h equal to
	        		// getHistorySize) uses the current position. A fast swipe is therefore sent as
	        		// several small moves rather than one jump.
	        		for (int h = 0; h <= event.getHistorySize(); h++) {
	        			double x;
	        			double y;
	        			if (h < event.getHistorySize()) {
	        				x = event.getHistoricalX(trackpadIndex, h);
	        				y = event.getHistoricalY(trackpadIndex, h);
	        			}
	        			else {
	        				x = event.getX(trackpadIndex);
	        				y = event.getY(trackpadIndex);
	        			}
	        			pointerX = x;
	        			pointerY = y;
	        			// Deltas are converted to 233-dpi units before acceleration, so the same
	        			// finger distance moves the host pointer equally on any screen.
	        			deltaX = (pointerX - startX) * dpiRatio;
	        			deltaY = (pointerY - startY) * dpiRatio;
	        			moveDistance = Math.sqrt(deltaX*deltaX + deltaY*deltaY);
	        			if (moveDistance > 0) {
	        				double threshold = accelerationThreshold;
	        				if (moveDistance > threshold) {
	        					// Movement beyond the threshold is raised to the power 1 +
	        					// percent/100. With threshold 6 and 50 %, a 10-unit move becomes 6
	        					// + 4^1.5 = 14, and both deltas are scaled by 1.4. At or below the
	        					// threshold the move passes through unchanged.
	        					double accelerated = threshold + Math.pow(moveDistance - threshold, 1.0f + accelerationPercent / 100.0f);
	        					deltaX *= accelerated / moveDistance;
	        					deltaY *= accelerated / moveDistance;
	        				}
	        				Log.d("TAG", "dpidx : " + deltaX);
	        				Log.d("TAG", "rem dx: " + remainderX);
	        				// The fraction left over from the previous sample is added back before
	        				// truncation. Sending 3.7 leaves 0.7 for the next sample, and −3.7
	        				// leaves −0.7, because the int cast truncates toward zero.
	        				deltaX += remainderX;
	        				deltaY += remainderY;
	        				// Travel of more than 2 units sets clickCancelled; second-finger
	        				// presses and trackpad releases reset it to false.
	        				if (moveDistance > 2) clickCancelled = true;
	        				// Move packets read "M<dx>*<dy>*" followed by N, or by S when the
	        				// alternative movement preference is on; for example, "M14*-3*N".
	        				if (!alternativeMouseMovement) sendCommand("M" + (int) deltaX + "*" + (int) deltaY + "*N");
	        				else sendCommand("M" + (int) deltaX + "*" + (int) deltaY + "*S");
	        				remainderX = deltaX - (int) deltaX;
	        				remainderY = deltaY - (int) deltaY;
	        				Log.d("TAG", "dpidx : " + deltaX + " dpidy : " + deltaY);
	        				Log.d("TAG", "rem dx: " + remainderX + " rem dy: " + remainderY);
	        				startX = pointerX;
	        				startY = pointerY;
	        				Log.d("TAG", "-----------------------");
	        			}
	        		}
	        	}

	        	// vertical scroll bar
	        	if (vScrollIndex >= 0 && Math.abs(event.getY(vScrollIndex) - vScrollStartY) > 10 / dpiRatio) {
	        		// Once the finger is more than 10/dpiRatio pixels from the last trigger point,
	        		// one SD or SU is sent and the trigger point moves to the finger. That is at
	        		// most one step per move event, however far the finger went.
	        		scrollDeltaY = vScrollStartY;
	        		vScrollStartY = event.getY(vScrollIndex);
	        		scrollDeltaY = vScrollStartY - scrollDeltaY;
	        		if (isSendAllowed()) {
	        			if (scrollDeltaY > 0) sendCommand("SD");
	        			else sendCommand("SU");
	        		}
	        	}
	        	// horizontal scroll bar
	        	if (hScrollIndex >= 0 && Math.abs(event.getX(hScrollIndex) - hScrollStartX) > 10 / dpiRatio) {
	        		// The same stepping applies along the width: rightward sends SR and leftward
	        		// sends SL.
	        		scrollDeltaX = hScrollStartX;
	        		hScrollStartX = event.getX(hScrollIndex);
	        		scrollDeltaX = hScrollStartX - scrollDeltaX;
	        		if (isSendAllowed()) {
	        			if (scrollDeltaX > 0) sendCommand("SR");
	        			else sendCommand("SL");
	        		}
	        	}
	        	break;
	        }
		}
		return true;
	}

	/**
	 * Does a full redraw: recomputes the layout through surfaceCreated, paints every area on a
	 * locked canvas and posts it. If lockCanvas returns null because the surface is not ready,
	 * nothing is drawn.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceCreated(holder);
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			canvas.drawColor(Color.BLACK);
			Paint fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			strokePaint.setColor(Color.WHITE);
			strokePaint.setStyle(Paint.Style.STROKE);
			// Special keys are drawn next only if their row has height; with specialKeysRatio 0,
			// the gap adjustment leaves that row at zero or negative height.
			fillPaint.setStyle(Paint.Style.FILL);

			// special keys
			if (keys[0].rect.height() > 1) {
				Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				textPaint.setColor(Color.WHITE);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setTextAlign(Paint.Align.CENTER);
				Rect textBounds = new Rect();
				for (int i = keyOffset; i < keyOffset + pageSize; i++) {
					fillPaint.setColor(keys[i].currentColor);
					canvas.drawRoundRect(keys[i].rect, 8 / dpiRatio, 8 / dpiRatio, fillPaint);
					canvas.drawRoundRect(keys[i].rect, 8 / dpiRatio, 8 / dpiRatio, strokePaint);
					textPaint.setTextSize(keys[i].textSize);
					textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/myFont.ttf"));
					textPaint.getTextBounds("Ctrl", 0, 3, textBounds);
					// Only the visible page is drawn. Each label is centred vertically by lowering
					// the baseline by half the height of a sample text.
					canvas.drawText(keys[i].label, keys[i].rect.centerX(), keys[i].rect.centerY() + textBounds.height() / 2, textPaint);
				}
			}

			// Each area is filled with its current colour and then outlined in white with the same
			// corner radius. Zero-size areas draw nothing visible, and the keyboard button is
			// skipped entirely when hidden.
			fillPaint.setColor(trackpadCurrentColor);
			canvas.drawRoundRect(trackpadRect, 20 / dpiRatio, 20 / dpiRatio, fillPaint);
			canvas.drawRoundRect(trackpadRect, 20 / dpiRatio, 20 / dpiRatio, strokePaint);
			fillPaint.setColor(leftCurrentColor);
			canvas.drawRoundRect(leftButtonRect, 20 / dpiRatio, 20 / dpiRatio, fillPaint);
			canvas.drawRoundRect(leftButtonRect, 20 / dpiRatio, 20 / dpiRatio, strokePaint);
			fillPaint.setColor(middleCurrentColor);
			canvas.drawRoundRect(middleButtonRect, 15 / dpiRatio, 15 / dpiRatio, fillPaint);
			canvas.drawRoundRect(middleButtonRect, 15 / dpiRatio, 15 / dpiRatio, strokePaint);
			if (showKeyboardButtons) {
				fillPaint.setColor(keyboardCurrentColor);
				canvas.drawRoundRect(keyboardButtonRect, 15 / dpiRatio, 15 / dpiRatio, fillPaint);
				canvas.drawRoundRect(keyboardButtonRect, 15 / dpiRatio, 15 / dpiRatio, strokePaint);
			}
			fillPaint.setColor(rightCurrentColor);
			canvas.drawRoundRect(rightButtonRect, 20 / dpiRatio, 20 / dpiRatio, fillPaint);
			canvas.drawRoundRect(rightButtonRect, 20 / dpiRatio, 20 / dpiRatio, strokePaint);
			fillPaint.setColor(upgradeBarCurrentColor);
			canvas.drawRoundRect(upgradeBarRect, 20 / dpiRatio, 20 / dpiRatio, fillPaint);
			canvas.drawRoundRect(upgradeBarRect, 20 / dpiRatio, 20 / dpiRatio, strokePaint);

			Rect textBounds = new Rect();
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			textPaint.setColor(Color.WHITE);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTextSize(keys[0].textSize * 1.2f);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.getTextBounds("Ctrl", 0, 3, textBounds);
			if (licenseState != -100) {
				canvas.drawText("Long-Press <Middle Button> to show Menu", upgradeBarRect.centerX(),
						(float) (upgradeBarRect.top + textBounds.height() * 1.5), textPaint);
				canvas.drawText("Upgrade to get useful features", upgradeBarRect.centerX(), upgradeBarRect.centerY(), textPaint);
				canvas.drawText("and gain more space.", upgradeBarRect.centerX(), (float) (upgradeBarRect.centerY() + textBounds.height() * 1.5),
						textPaint);
			}

			// vertical scroll bar lines, fading towards the ends
			int firstOffset = (int) (25 / dpiRatio);
			int endMargin = (int) (40 / dpiRatio);
			int step = (int) (30 / dpiRatio);
			int lineColor = vScrollCurrentColor;
			// Chevrons are drawn every step pixels outward from the bar's centre, each darker than
			// the last by colorStep per channel. At dpiRatio 1, with grey 128 and a 600-pixel bar,
			// colorStep = (int)(128·30/(600/1.7 − 65) − 1) = 12, and eight chevrons each way
			// (offsets 25 to 235) fade from 128 to 44.
			int colorStep = (int) (Color.red(lineColor) * step / (rightScrollRect.height() / 1.7 - (firstOffset + endMargin)) - 1.0);
			fillPaint.setColor(lineColor);
			fillPaint.setStyle(Paint.Style.STROKE);
			if (rightScrollRect.width() > 0) {
				// Each pass draws one chevron below the centre and one above it at the same
				// offset, both pointing away from the centre and inset by gap from the bar's
				// sides.
				for (int offset = firstOffset; offset <= rightScrollRect.height() / 2 - endMargin; offset += step) {
					canvas.drawLine(rightScrollRect.centerX(), rightScrollRect.centerY() + offset, rightScrollRect.centerX() + rightScrollRect.width() / 2 - gap,
							rightScrollRect.centerY() + offset - rightScrollRect.width() / 4, fillPaint);
					canvas.drawLine(rightScrollRect.centerX(), rightScrollRect.centerY() + offset, rightScrollRect.centerX() - rightScrollRect.width() / 2 + gap,
							rightScrollRect.centerY() + offset - rightScrollRect.width() / 4, fillPaint);
					canvas.drawLine(rightScrollRect.centerX(), rightScrollRect.centerY() - offset, rightScrollRect.centerX() + rightScrollRect.width() / 2 - gap,
							rightScrollRect.centerY() - offset + rightScrollRect.width() / 4, fillPaint);
					canvas.drawLine(rightScrollRect.centerX(), rightScrollRect.centerY() - offset, rightScrollRect.centerX() - rightScrollRect.width() / 2 + gap,
							rightScrollRect.centerY() - offset + rightScrollRect.width() / 4, fillPaint);
					lineColor = Color.rgb(Color.red(lineColor) - colorStep, Color.green(lineColor) - colorStep, Color.blue(lineColor) - colorStep);
					fillPaint.setColor(lineColor);
				}
			}

			// horizontal scroll bar lines, fading towards the ends
			int hOffset = (int) (25 / dpiRatio);
			int hEndMargin = (int) (40 / dpiRatio);
			int hStep = (int) (30 / dpiRatio);
			int hLineColor = hScrollCurrentColor;
			fillPaint.setColor(hScrollCurrentColor);
			// The horizontal bar repeats the same fade along its width, with chevrons pointing
			// left and right away from its centre.
			int hColorStep = (int) (Color.red(hLineColor) * hStep / (topScrollRect.width() / 1.7 - (hOffset + hEndMargin)) - 1.0);
			if (topScrollRect.height() > 0) {
				for (; hOffset <= topScrollRect.width() / 2 - hEndMargin; hOffset += hStep) {
					canvas.drawLine(topScrollRect.centerX() + hOffset, topScrollRect.centerY(), topScrollRect.centerX() + hOffset - topScrollRect.height() / 4,
							topScrollRect.centerY() + topScrollRect.height() / 2 - gap, fillPaint);
					canvas.drawLine(topScrollRect.centerX() + hOffset, topScrollRect.centerY(), topScrollRect.centerX() + hOffset - topScrollRect.height() / 4,
							topScrollRect.centerY() - topScrollRect.height() / 2 + gap, fillPaint);
					canvas.drawLine(topScrollRect.centerX() - hOffset, topScrollRect.centerY(), topScrollRect.centerX() - hOffset + topScrollRect.height() / 4,
							topScrollRect.centerY() + topScrollRect.height() / 2 - gap, fillPaint);
					canvas.drawLine(topScrollRect.centerX() - hOffset, topScrollRect.centerY(), topScrollRect.centerX() - hOffset + topScrollRect.height() / 4,
							topScrollRect.centerY() - topScrollRect.height() / 2 + gap, fillPaint);
					hLineColor = Color.rgb(Color.red(hLineColor) - hColorStep, Color.green(hLineColor) - hColorStep, Color.blue(hLineColor) - hColorStep);
					fillPaint.setColor(hLineColor);
				}
			}

			// The bitmaps are decoded from resources on every redraw; their sizes set the aspect
			// ratios of the badge rectangles below.
			Bitmap buyNowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_buynowc_lg);
			BitmapFactory.decodeResource(getResources(), R.drawable.available_on_the_slideme_market);
			Bitmap googlePlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.en_generic_rgb_wo_60);
			Bitmap menuBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.menu_button);
			Paint bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setFilterBitmap(true);
			bitmapPaint.setDither(false);

			// The buy-now area is the left half of the upgrade bar, inset 10 pixels, trimmed by 40
			// % from the top and then by 10 % of the remaining height from the bottom. Its width
			// then follows from its height and the bitmap's aspect ratio.
			buyNowRect.set(upgradeBarRect.left, upgradeBarRect.top, upgradeBarRect.centerX(), upgradeBarRect.bottom);
			buyNowRect.left += 10;
			buyNowRect.top = (float) (buyNowRect.top + buyNowRect.height() * 0.4);
			buyNowRect.bottom = (float) (buyNowRect.bottom - buyNowRect.height() * 0.1);
			buyNowRect.right = buyNowRect.height() * buyNowBitmap.getWidth() / buyNowBitmap.getHeight() + buyNowRect.left;

			// The store badge area mirrors this in the right half, anchored to the right edge.
			googlePlayRect.set(upgradeBarRect.centerX(), upgradeBarRect.top, upgradeBarRect.right, upgradeBarRect.bottom);
			googlePlayRect.right -= 10;
			googlePlayRect.top = (float) (googlePlayRect.top + googlePlayRect.height() * 0.4);
			googlePlayRect.bottom = (float) (googlePlayRect.bottom - googlePlayRect.height() * 0.1);
			googlePlayRect.left = googlePlayRect.right - googlePlayRect.height() * googlePlayBitmap.getWidth() / googlePlayBitmap.getHeight();

			// Both branches grow the rectangle by 5 pixels on each side while the bar is pressed,
			// since a negative inset enlarges a RectF.
			if (upgradeHighlight < 0) buyNowRect.inset(upgradeHighlight, upgradeHighlight);
			else buyNowRect.inset(-upgradeHighlight, -upgradeHighlight);

			// The menu button is a square of 50/dpiRatio pixels, 10/dpiRatio pixels from the
			// bottom-right corner. It is set here rather than in surfaceCreated, so its hit area
			// exists only after the first draw; when hidden it is empty and never matches a touch.
			if (showMenuButton) {
				menuButtonRect.set(getWidth() - 60 / dpiRatio, getHeight() - 60 / dpiRatio, getWidth() - 10 / dpiRatio, getHeight() - 10 / dpiRatio);
			}
			else {
				menuButtonRect.set(0, 0, 0, 0);
			}
			if (menuHighlight > 0) menuButtonRect.inset(-menuHighlight, -menuHighlight);
			canvas.drawBitmap(menuBitmap, new Rect(0, 0, menuBitmap.getWidth(), menuBitmap.getHeight()), menuButtonRect, bitmapPaint);
			// After a successful lockCanvas, the canvas must be unlocked and posted, or the
			// surface stays locked.
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Computes every rectangle from the current size and settings without drawing anything.
	 * surfaceChanged and the key and touch handlers call it whenever the layout may have changed,
	 * for example after a page switch or when the keyboard hides.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The upgrade bar takes 20 % of the full height unless licenseState is -100; the
		// remainder, minus margins, is usableHeight.
		upgradeBarRatio = 0.2f;
		if (licenseState == -100) upgradeBarRatio = 0;
		if (showButtons) trackpadHeightRatio = 0.8f;
		else trackpadHeightRatio = 1;
		if (showVerticalScrollBar) scrollBarRatio = 0.12f;
		else scrollBarRatio = 0;
		if (showHorizontalScrollBar) hScrollBarRatio = 0.12f;
		else hScrollBarRatio = 0;
		if (showKeyBoardShortCut) buttonHeightRatio = 0.65f;
		else buttonHeightRatio = 1;
		// A width of 0.125 fits eight keys across the full usable width.
		buttonWidthRatio = 0.125f;
		// special keys: 0 always, 1 with keyboard shown, 2 with keyboard hidden
		if (specialKeysMode != 0 && (specialKeysMode != 1 || !keyboardShown) && (specialKeysMode != 2 || keyboardShown)) specialKeysRatio = 0;
		else specialKeysRatio = 0.08f;
		// The two special-key rows come out of the trackpad's share. With buttons shown and keys
		// visible, the trackpad gets 0.8 − 0.16 = 0.64 and the button row keeps 0.2; with buttons
		// hidden, the trackpad gets 1 − 0.16 = 0.84 and the button row gets 0. In mode 1 with the
		// keyboard hidden, the keys take 0.
		trackpadHeightRatio -= specialKeysRatio * 2;

		marginLeft = 2 / dpiRatio;
		marginTop = 2 / dpiRatio;
		marginRight = 2 / dpiRatio;
		marginBottom = 2 / dpiRatio;
		gap = 2 / dpiRatio;
		usableWidth = getWidth() - marginLeft - marginRight;
		usableHeight = (1 - upgradeBarRatio) * getHeight() - marginTop - marginBottom;
		trackpadWidthRatio = 1;
		buttonRowRatio = 1 - specialKeysRatio * 2 - trackpadHeightRatio;
		leftButtonRatio = 0.4f;
		rightButtonRatio = 0.4f;
		middleButtonRatio = 1 - leftButtonRatio - rightButtonRatio;

		// two rows of special keys
		keys[0].rect.set(marginLeft, marginTop, marginLeft + buttonWidthRatio * usableWidth, marginTop + specialKeysRatio * usableHeight);
		// Keys 1 to 7 chain rightward from key 0, copying its width and height. Key 8 starts the
		// second row under key 0, and keys 9 to 15 chain the same way.
		for (int i = 1; i <= 7; i++) {
			keys[i].rect.set(keys[i - 1].rect.right, keys[0].rect.top, keys[i - 1].rect.right + keys[0].rect.width(),
					keys[0].rect.top + keys[0].rect.height());
		}
		keys[8].rect.set(marginLeft, keys[0].rect.bottom, marginLeft + keys[0].rect.width(), keys[0].rect.bottom + keys[0].rect.height());
		activeTouchCount = 9;
		while (activeTouchCount <= 15) {
			keys[activeTouchCount].rect.set(keys[activeTouchCount - 1].rect.right, keys[8].rect.top, keys[activeTouchCount - 1].rect.right + keys[8].rect.width(),
					keys[8].rect.top + keys[8].rect.height());
			activeTouchCount++;
		}

		// The trackpad starts under the second key row, or at the top margin when the rows have
		// zero height, and spans the full usable width.
		trackpadRect.set(marginLeft, keys[15].rect.bottom, marginLeft + trackpadWidthRatio * usableWidth, keys[15].rect.bottom + trackpadHeightRatio * usableHeight);
		// The scroll bars are carved out of the trackpad rather than placed beside it: the
		// vertical bar is the right 12 % of the width and the horizontal bar the top 12 % of the
		// trackpad's height. This is why the touch chain tests them first.
		rightScrollRect.set(trackpadRect.right - scrollBarRatio * usableWidth, trackpadRect.top, trackpadRect.right, trackpadRect.bottom);
		topScrollRect.set(trackpadRect.left, trackpadRect.top, trackpadRect.right, trackpadRect.top + hScrollBarRatio * trackpadRect.height());
		leftButtonRect.set(marginLeft, trackpadRect.bottom, marginLeft + leftButtonRatio * usableWidth, trackpadRect.bottom + buttonRowRatio * usableHeight);
		// The middle button takes 0.2 of the width and buttonHeightRatio of the row height, and
		// the keyboard button fills the rest of that column below it. With 0.65, the keyboard
		// button's top sits at 1 − 0.2·0.35 = 0.93 of usableHeight, the last 7 %.
		middleButtonRect.set(leftButtonRect.right, trackpadRect.bottom, leftButtonRect.right + middleButtonRatio * usableWidth, leftButtonRect.top + leftButtonRect.height() * buttonHeightRatio);
		keyboardButtonRect.set(leftButtonRect.right, marginTop + (1 - 0.2f * (1 - buttonHeightRatio)) * usableHeight, leftButtonRect.right + middleButtonRatio * usableWidth, leftButtonRect.bottom);
		if (!showKeyboardButtons) keyboardButtonRect.set(0, 0, 0, 0);
		rightButtonRect.set(middleButtonRect.right, trackpadRect.bottom, middleButtonRect.right + rightButtonRatio * usableWidth, leftButtonRect.bottom);
		// The upgrade bar fills the space down to the bottom margin; with licenseState -100 that
		// space has zero height.
		upgradeBarRect.set(marginLeft, leftButtonRect.bottom, marginLeft + usableWidth, getHeight() - marginBottom);

		// gaps between the areas
		activeTouchCount = 0;
		// Gaps are subtracted only after all positions are fixed, so neighbours share exact edges
		// in the calculation. The second key row also loses gap at its top to separate the two
		// rows.
		while (activeTouchCount < pageSize) {
			keys[activeTouchCount].rect.bottom -= gap;
			keys[activeTouchCount].rect.right -= gap;
			keys[activeTouchCount].rect.left += gap;
			activeTouchCount++;
		}
		activeTouchCount = 8;
		while (activeTouchCount < pageSize) {
			keys[activeTouchCount].rect.top += gap;
			activeTouchCount++;
		}
		// the other key pages share the first page's positions
		activeTouchCount = pageSize;
		// Keys on pages two and three copy the rectangle of the first-page key in the same slot.
		// Only 16 keys need laying out, and drawing uses whichever page keyOffset selects.
		while (activeTouchCount < keyCount) {
			keys[activeTouchCount].rect.set(keys[activeTouchCount % pageSize].rect);
			activeTouchCount++;
		}

		trackpadRect.top += gap;
		if (showButtons) trackpadRect.bottom -= gap;
		rightScrollRect.bottom -= gap;
		leftButtonRect.top += gap;
		leftButtonRect.right -= gap;
		middleButtonRect.left += gap;
		middleButtonRect.top += gap;
		middleButtonRect.right -= gap;
		middleButtonRect.bottom -= gap;
		keyboardButtonRect.left += gap;
		keyboardButtonRect.top += gap;
		keyboardButtonRect.right -= gap;
		rightButtonRect.left += gap;
		rightButtonRect.top += gap;
		// The field references are swapped after all geometry is computed for the unswapped
		// layout. Every call recomputes and swaps again, so the swap holds however many times the
		// layout runs.
		if (swapButtons) {
			RectF swapped = leftButtonRect;
			leftButtonRect = rightButtonRect;
			rightButtonRect = swapped;
		}
		upgradeBarRect.left += gap;
		upgradeBarRect.right -= gap;
		upgradeBarRect.top += gap;
		upgradeBarRect.top += gap;
		upgradeBarRect.bottom -= gap;
	}
	
	/**
	 * The socket and touch state outlive the surface, and the next surfaceCreated rebuilds the
	 * layout.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
}
