/*
 * Hosts the app's one screen. onCreate records the screen size, density, storage folders, device
 * id, brightness and phone-or-tablet class in IridiumSettings, then stacks the GL view, its text
 * view and the camera preview in one FrameLayout. The lifecycle callbacks, keys, back presses,
 * speech results and permission answers are passed on to IridiumLib, and to the view, preview and
 * sensors. Static methods and mMainHandler reach this instance through mActivity, so they need
 * onCreate to have run first. mIgnoreBackground is shared by SetIgnoreBackground and onPause, and
 * every pause clears it.
 */
package com.welnetra.mobile.i3_proas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;

import workdata.Bluetooth;
import workdata.IridiumBrowser;
import workdata.IridiumLib;
import workdata.IridiumReciever;
import workdata.IridiumSettings;
import workdata.IridiumTextView;
import workdata.IridiumView;
import workdata.IridiumViewEGL14;
import workdata.camera.Preview;
import workdata.iRidiumApplication;
import workdata.sensors.IridiumIRDA;
import workdata.sensors.IridiumNotify;
import workdata.sensors.IridiumSensor;
import workdata.sensors.IridiumVibro;

/**
 * The launcher activity. Fills IridiumSettings from the device, shows the GL view with its hidden
 * text view and the camera preview, and hands Android's events to the core through IridiumLib.
 * The statics serve the calls the core makes from its own threads.
 */
public class IridiumActivity extends Activity {
	private static final String TAG = "IridiumActivity";
	/**
	 * Key in the activity's private preferences for a saved device type; when the key is absent,
	 * onCreate uses the measured type.
	 */
	private static final String SHARED_DEVICE_TYPE = "IRIDIUM_SHARED_DEVICE_TYPE";

	/**
	 * Set in onCreate. The handler and several static helpers dereference it directly, so they
	 * must not run before an activity exists.
	 */
	private static IridiumActivity mActivity = null;
	private static View mIridiumView = null;
	private static IridiumIRDA mIRDA = null;
	private static IridiumBrowser mBrowser = null;
	private static Bluetooth mBluetooth = null;
	/**
	 * Created by the first initSensors call and kept across activity instances; onResume and
	 * onPause touch it only once it exists.
	 */
	private static IridiumSensor mSensor = null;
	/**
	 * Set before the app opens a permission dialog or the camera, so that the pause it causes is
	 * not reported to the core as going to the background. The speech screen does not set it.
	 */
	private static boolean mIgnoreBackground = false;
	private Preview mPreview;
	/**
	 * Kept in a field so onDestroy can unregister the same receiver that onCreate registered.
	 */
	private IridiumReciever mReciever;

	/**
	 * Codes posted by IridiumLib: 1 brightness, 2 keyboard string, 3 sleep lock, 4 navigation bar
	 * and 5 cursor.
	 */
	public static Handler mMainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Only codes 2 and 5 use the hidden text view that the EGL14 view keeps in a static
			// field.
			IridiumTextView textView = IridiumViewEGL14.mTextView;
			switch (msg.what) {
			case 1:
				WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
				// The core sends a percent and the window takes a fraction, so 50 becomes 0.5; the
				// value is then stored in IridiumSettings so the settings match the screen.
				attributes.screenBrightness = msg.arg1 / 100f;
				mActivity.getWindow().setAttributes(attributes);
				IridiumSettings.setBrightness(msg.arg1);
				break;
			case 2:
				// mText first, so the text watcher does not send the core's own text back.
				textView.mText = (String) msg.obj;
				textView.setText(textView.mText);
				break;
			case 3:
				// obj is a Boolean: true keeps the screen on while this window is visible, false
				// lets it sleep again.
				if ((Boolean) msg.obj)
					mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				else
					mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				break;
			case 4:
				// arg1 equal to 1 shows the bars; any other value hides the navigation bar in
				// sticky immersive mode, where a swipe shows it only for a moment.
				mActivity.getWindow().getDecorView().setSystemUiVisibility(msg.arg1 == 1
						? View.SYSTEM_UI_FLAG_VISIBLE
						: View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				break;
			case 5:
				textView.setSelection(msg.arg1);
				break;
			}
		}
	};

	/**
	 * Static, so deInitLocation can remove the same listener that initLocation registered; each
	 * fix goes straight to the core.
	 */
	private static final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Vertical accuracy exists from API 26; older devices send 0.
			double verticalAccuracy = 0;
			if (Build.VERSION.SDK_INT >= 26)
				verticalAccuracy = location.getVerticalAccuracyMeters();
			IridiumLib.location(location.getLatitude(), location.getLongitude(),
					location.getAltitude(), location.getAccuracy(), verticalAccuracy);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before anything else, so statics that reach the activity through mActivity see
		// this instance.
		mActivity = this;
		IridiumSettings.getSettings();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		IridiumSettings.setScreenWidth(metrics.widthPixels);
		IridiumSettings.setScreenHeight(metrics.heightPixels);
		IridiumSettings.setXdpi((int) metrics.xdpi);
		IridiumSettings.setYdpi((int) metrics.ydpi);
		IridiumSettings.setDocumentDir(getFilesDir().getAbsolutePath());
		IridiumSettings.setResourceDir(getCacheDir().getAbsolutePath());
		IridiumSettings.setDevID(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
		IridiumSettings.setDevName(Build.MODEL);
		// System brightness runs from 0 to 255 and becomes a percent by integer division: 128
		// gives 12800 / 255 = 50; with no stored value, the default of 255 gives 100.
		IridiumSettings.setBrightness(Settings.System.getInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255) * 100 / 255);
		// Large and extra-large screen classes count as a tablet; small and normal count as a
		// phone.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		int realView = (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) ? IridiumSettings.DTC_TABLET
				: IridiumSettings.DTC_PHONE;
		IridiumSettings.setRealView(realView);
		// A saved device type wins over the measured one, which is still kept as the real view.
		IridiumSettings.setView(getSharedPrefs().getInt(SHARED_DEVICE_TYPE, realView));

		FrameLayout layout = new FrameLayout(this);
		// EGL14 exists from API 17.
		if (Build.VERSION.SDK_INT >= 17) {
			IridiumViewEGL14 view = new IridiumViewEGL14(this);
			layout.addView(view);
			// The hidden text view is added after the GL view, so it lies above it in the frame.
			layout.addView(view.getTextView());
			mIridiumView = view;
		} else {
			mIridiumView = new IridiumView(this);
			layout.addView(mIridiumView);
		}
		// Added last, so the camera preview lies on top of both views.
		mPreview = new Preview(this);
		layout.addView(mPreview);
		setContentView(layout);

		mIRDA = new IridiumIRDA();
		// If IR setup fails, it is only logged and startup goes on; mIRDA stays set either way.
		try {
			mIRDA.init(this);
		} catch (InvocationTargetException e) {
			Log.e(TAG, "IR init failed");
		}
		IridiumNotify.Init();
		IridiumVibro.initVibro();
		mBrowser = new IridiumBrowser(this);
		mReciever = new IridiumReciever();
		// Connectivity and Wi-Fi state broadcasts reach the receiver from here until onDestroy
		// unregisters it.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(mReciever, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The core hears resume and becomeActive before the view starts rendering again; it is
		// then told to redraw.
		IridiumLib.resume();
		IridiumLib.becomeActive();
		if (mIridiumView instanceof IridiumView)
			((IridiumView) mIridiumView).onResume();
		else
			((IridiumViewEGL14) mIridiumView).onResume();
		IridiumLib.setForceRedraw(true);
		// The renderer is told to redraw as well, but only when getRenderer returns one.
		if (IridiumViewEGL14.getRenderer() != null)
			IridiumViewEGL14.getRenderer().setNeedForceRedraw(true);
		// Only a preview in the PAUSE state is restarted; other states are left as they are.
		if (mPreview.getInPreview() == Preview.PREVIEWSTATE.PAUSE)
			mPreview.resumePreview();
		if (mSensor != null)
			mSensor.resume();
	}

	@Override
	protected void onPause() {
		if (!mIgnoreBackground) {
			IridiumLib.willResignActive();
			IridiumLib.pause();
		}
		// The flag covers one pause only: it is cleared here, so the next pause is reported again.
		mIgnoreBackground = false;
		if (mIridiumView instanceof IridiumView)
			((IridiumView) mIridiumView).onPause();
		else
			((IridiumViewEGL14) mIridiumView).onPause();
		// The view, preview and sensors pause on every pause, whether the flag was set or not.
		mPreview.pausePreview();
		if (mSensor != null)
			mSensor.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregistered first, so the receiver gets nothing once the core has been told to
		// terminate and deinit has run.
		unregisterReceiver(mReciever);
		IridiumLib.willTerminate();
		IridiumLib.deinit();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so checkIntent sees the extras of the newest one, for
		// instance a notification tapped while the activity is already running.
		setIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// The core returns true when it has used the back press; otherwise the activity's default
		// handling runs, which finishes the activity.
		if (!IridiumLib.backPress())
			super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys the core takes are consumed here; all others, such as volume keys, go on to the
		// default handling.
		return keyToCore(event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return keyToCore(event) || super.onKeyUp(keyCode, event);
	}

	/**
	 * The EGL14 GL view takes no keys itself: the arrows, Enter and Delete that no view took go to
	 * the core through its hidden text view.
	 */
	private static boolean keyToCore(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DEL:
			// The text view's own key handling decides whether the key counts as used.
			return IridiumViewEGL14.mTextView.dispatchKeyEvent(event);
		default:
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful answer to the voice request counts; a cancelled one gives nothing.
		if (requestCode == IridiumLib.VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// The best match comes first; the cursor after it is a byte offset, as the text view
			// sends it.
			if (matches != null && !matches.isEmpty())
				IridiumLib.onInsertText(matches.get(0), matches.get(0).getBytes().length);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A denied request, or a cancelled one with empty results, does nothing; only the answer
		// for the first permission is checked.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
			return;
		// Codes from IridiumLib: 2 camera, 4 location.
		if (requestCode == 2) {
			// Starts the preview with the camera type, quality and orientation kept in Preview's
			// statics.
			mPreview.startPreview(Preview.mCamType, Preview.mQuality, Preview.mOri);
		} else if (requestCode == 4) {
			IridiumLib.mRequestGPSStarted = 2;
			initLocation();
		}
	}

	public static IridiumActivity getActivity() {
		return mActivity;
	}

	public static Context getAppContext() {
		return iRidiumApplication.getAppContext();
	}

	public static View getIridiumView() {
		return mIridiumView;
	}

	public Preview getPreview() {
		return mPreview;
	}

	public static IridiumIRDA getIRDA() {
		return mIRDA;
	}

	public static IridiumBrowser getBrowser() {
		return mBrowser;
	}

	/**
	 * synchronized, so two threads asking at once still share one Bluetooth; it is built on the
	 * application context, not on the activity.
	 */
	public static synchronized Bluetooth getBluetooth() {
		if (mBluetooth == null)
			mBluetooth = new Bluetooth(iRidiumApplication.getAppContext());
		return mBluetooth;
	}

	public SharedPreferences getSharedPrefs() {
		// Preferences private to this activity class, with the class name as the file name.
		return getPreferences(MODE_PRIVATE);
	}

	/**
	 * The speech screen returns up to maxResults guesses, best first, and onActivityResult uses
	 * the first one.
	 */
	public static Intent getRecognizeIntent(String prompt, int maxResults) {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);
		return intent;
	}

	/**
	 * Repeated calls reuse one IridiumSensor and run initSensor on it again.
	 */
	public static void initSensors() {
		if (mSensor == null)
			mSensor = new IridiumSensor();
		mSensor.initSensor();
	}

	public static void SetIgnoreBackground(boolean ignore) {
		mIgnoreBackground = ignore;
	}

	@SuppressLint("MissingPermission")
	public static void initLocation() {
		// The permission is not checked here; onRequestPermissionsResult calls this after location
		// is granted. Each enabled provider except the passive one sends updates at most once per
		// 1000 ms, with no minimum distance, on the main thread. A provider enabled later is not
		// used until the next call.
		LocationManager manager = (LocationManager) getAppContext().getSystemService(Context.LOCATION_SERVICE);
		// The passive provider would hand each other provider's fix to the listener a second time.
		for (String provider : manager.getProviders(true))
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider))
				manager.requestLocationUpdates(provider, 1000, 0, mLocationListener, Looper.getMainLooper());
	}

	public static void deInitLocation() {
		LocationManager manager = (LocationManager) getAppContext().getSystemService(Context.LOCATION_SERVICE);
		// Removes the listener from every provider in one call.
		manager.removeUpdates(mLocationListener);
	}

	public void copyToClipBoard(String text) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// "iRidium" is only the clip's label; the text is what gets pasted.
		clipboard.setPrimaryClip(ClipData.newPlainText("iRidium", text));
	}

	public static String getClipboardText() {
		ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		// An empty clipboard gives "" rather than null. Otherwise only the first item is read, and
		// coerceToText turns non-text clips, such as URIs, into text.
		if (clip == null || clip.getItemCount() == 0)
			return "";
		return clip.getItemAt(0).coerceToText(mActivity).toString();
	}

	/**
	 * 1 portrait, 2 reverse portrait, 3 landscape, 4 reverse landscape; any other code leaves the
	 * orientation to the device.
	 */
	public void setRequestedOri(int orientation) {
		switch (orientation) {
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			break;
		case 3:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 4:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/**
	 * True where the device's natural orientation is portrait (a phone), false for a tablet.
	 */
	public static boolean getDeviceOrientation() {
		// A phone held upright gives rotation 0 and portrait, so it returns true; the same phone
		// turned to 90 is landscape and turned, so it still returns true. A tablet that is
		// landscape at rotation 0 gives false.
		int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
		boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
		boolean portrait = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		return portrait != turned;
	}

	private static WifiManager getWifiManager() {
		return (WifiManager) getAppContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static String[] getWlanInfo() {
		WifiInfo info = getWifiManager().getConnectionInfo();
		// Returned as WifiInfo gives them; the SSID usually comes wrapped in double quotes.
		return new String[] {info.getSSID(), info.getBSSID()};
	}

	public static String[] getCurrentLocalIPInfo() {
		DhcpInfo dhcp = getWifiManager().getDhcpInfo();
		// DhcpInfo keeps each address as an int in little-endian order, and formatIpAddress writes
		// it in dotted form, such as 192.168.1.10.
		return new String[] {Formatter.formatIpAddress(dhcp.ipAddress),
				Formatter.formatIpAddress(dhcp.netmask), Formatter.formatIpAddress(dhcp.gateway)};
	}

	public static String[] getIPbyInterfaceName(String name) {
		ArrayList<String> addresses = new ArrayList<String>();
		try {
			// An unknown interface name gives null here, so the result is an empty array; the same
			// holds after a SocketException. IPv6 addresses may carry a %scope suffix from
			// getHostAddress.
			NetworkInterface networkInterface = NetworkInterface.getByName(name);
			if (networkInterface != null) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses()))
					addresses.add(address.getHostAddress());
			}
		} catch (SocketException e) {
			Log.e(TAG, "Cannot read interface " + name);
		}
		return addresses.toArray(new String[0]);
	}

	/**
	 * Sends the current network's type (-1 for none) and whether it is connected.
	 */
	public static void updateWiFi() {
		ConnectivityManager manager = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, the core gets type -1 and false. Otherwise it gets the
		// ConnectivityManager type constant, such as TYPE_WIFI.
		if (info == null)
			IridiumLib.netStatus(-1, false);
		else
			IridiumLib.netStatus(info.getType(), info.isConnected());
	}

	/**
	 * Sends a notification's extras that opened the activity to the core, once.
	 */
	public void checkIntent() {
		Intent intent = getIntent();
		// Only an intent with the alert extra counts; message and group may be null.
		if (intent != null && intent.hasExtra("alert")) {
			IridiumLib.onReceiveNotification(intent.getStringExtra("alert"),
					intent.getStringExtra("message"), intent.getStringExtra("group"));
			// With the extras removed, a second call on the same intent sends nothing.
			intent.removeExtra("alert");
			intent.removeExtra("message");
			intent.removeExtra("group");
		}
	}
}
