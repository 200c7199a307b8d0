/*
 * Bridges the Java side of the app and a native core that is loaded from a shared library when the
 * class is first initialised. The native methods carry touch, sensor, location, keyboard, camera,
 * BLE, browser, push and lifecycle events into the core. The static Java methods are called back
 * from the core to act on the platform: showing the keyboard, starting activities, setting volume,
 * asking for runtime permissions or reading device facts. Work that must run on the UI thread is
 * posted to the main activity's handler as messages with fixed what codes: 1 brightness, 2
 * keyboard text, 3 sleep lock, 4 navigation bar, 5 cursor. Camera settings are shared with Preview
 * through its static fields, and location permission progress is kept in mRequestGPSStarted.
 */
package workdata;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.welnetra.mobile.i3_proas.IridiumActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import workdata.camera.Preview;
import workdata.sensors.IridiumIRDA;
import workdata.sensors.IridiumNotify;
import workdata.sensors.IridiumVibro;

public class IridiumLib {
	/**
	 * Passed to startActivityForResult in gatherSpeech, so the speech result can be matched when
	 * it comes back to the activity.
	 */
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	public static final int SELECT_PICTURE_REQUEST_CODE = 1;
	public static final int SELECT_PICTURE_REQUEST_CODE_NEWAPI = 2;

	private static final String TAG = "iRidiumLib";
	/**
	 * The only code that requestPermission knows; it maps to RECORD_AUDIO with request code 5.
	 */
	public static final int PERMISSION_MICROPHONE = 0;
	/**
	 * Location permission progress: 0 not yet checked, 1 request sent, 2 granted. In this class
	 * only enableLocation sets it, and only while it is 0.
	 */
	public static int mRequestGPSStarted = 0;

	static {
		// Runs once, when the class is initialised; the native methods below can only be called
		// once this load has succeeded.
		try {
			System.loadLibrary("iRidium");
			Log.e(TAG, "library iRidium.so loaded successfully");
		} catch (Exception e) {
			Log.e(TAG, "Can't load library iRidium.so");
			e.printStackTrace();
		}
	}

	/**
	 * Takes the type, return key, capitalization and appearance from the core and turns them into
	 * speech input, a hidden keyboard or a shown one.
	 */
	static void showKeyBoard(int inType, int inReturnType,
			int inCapitalization, int inAppearance) {

		// the voice type requests speech input instead of the keyboard
		if (inType == iRKey.KEYBOARD_VOICE) {
			gatherSpeech("Speak");
		} else {
			// Input is restarted only when the type changes, so repeated calls with the same type
			// just show or hide the keyboard again.
			if (iRKey.mKeyBoardType != inType) {
				iRKey.restartInput(inType, inReturnType, inCapitalization,
						inAppearance);
			}

			// KEYBOARD_NONE hides the keyboard. Any other type forces it shown.
			if (inType == iRKey.KEYBOARD_NONE)
				iRKey.setKeyboardHide();
			else {
				iRKey.toggleKeyboardForced(inType);
			}
		}
	}

	/**
	 * The text is applied by the main handler as message 2. Removing queued 2s first means that of
	 * several quick calls only the latest pending string is applied.
	 */
	static void setKeyboardString(String string) {
		IridiumActivity.mMainHandler.removeMessages(2);
		Message message = new Message();
		message.what = 2;
		message.obj = string;
		IridiumActivity.mMainHandler.sendMessage(message);
	}

	/**
	 * Same pattern as setKeyboardString, with message 5 and the position in arg1, so only the
	 * latest pending position survives.
	 */
	public static void setCursorPosition(int position) {
		IridiumActivity.mMainHandler.removeMessages(5);
		Message message = new Message();
		message.what = 5;
		message.arg1 = position;
		IridiumActivity.mMainHandler.sendMessage(message);
	}

	private static void gatherSpeech(String prompt) {
		// The activity builds the recognition intent from the prompt and the value 5; its result
		// comes back under VOICE_RECOGNITION_REQUEST_CODE.
		Intent recognizeIntent = IridiumActivity.getRecognizeIntent(prompt, 5);
		try {
			IridiumActivity.getActivity().startActivityForResult(recognizeIntent, VOICE_RECOGNITION_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// With no app able to handle speech recognition the request is dropped and only
			// logged; the core gets no reply from here.
			Log.e(TAG + ".gatherSpeech", "did not find the speech activity, not doing it");
		}
	}

	public static void enableSensors(boolean inbEnable) {
		// Only true does anything here; false leaves the sensors as they are.
		if (inbEnable)
			IridiumActivity.initSensors();
	}

	public static void enableLocation(boolean inbEnable) {
		// Called before any permission dialog may appear, on both API branches.
		IridiumActivity.SetIgnoreBackground(true);
		// API 23 and up check the runtime permission; on older versions the flag maps straight to
		// initLocation or deInitLocation.
		if (Build.VERSION.SDK_INT > 22) {
			// The first call asks for permission or records that it is held. Once it is held
			// (state 2), enabling starts location; disabling stops it in any state.
			if (mRequestGPSStarted == 0) {
				if (ContextCompat.checkSelfPermission(IridiumActivity.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(IridiumActivity.getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4);
					// Trace of a first enable without permission: state 0 becomes 1 and
					// initLocation is skipped. Later calls skip the check because it only runs at
					// 0, so this method starts location only once the state is 2.
					mRequestGPSStarted = 1;
				} else {
					mRequestGPSStarted = 2;
				}
			}
			if (!inbEnable) {
				IridiumActivity.deInitLocation();
			} else if (mRequestGPSStarted == 2) {
				// Example: with permission already granted, the first call sets the state to 2 and
				// starts location at once.
				IridiumActivity.initLocation();
			}
		} else {
			if (inbEnable)
				IridiumActivity.initLocation();
			else
				IridiumActivity.deInitLocation();
		}
	}

	public static  void notifyCallBack(String notify, int delay, int soundID, int badgeNum, String id) {
		IridiumNotify.setNotify(notify, delay,soundID, badgeNum, id);
	}

	public static void clearNotifyCallBack() {
		IridiumNotify.ClearNotify();
	}

	/**
	 * Opens a target named by a string. A path containing .apk is offered to the package
	 * installer, the exact word Settings opens system settings, and anything else is viewed as a
	 * URI. If starting fails, the string is tried as a package name through its launch intent.
	 */
	public static void executeCallBack(String execute) {
		if (execute == null)
			return;
		Uri data = Uri.parse(execute);
		if (data == null)
			return;
		Intent myIntent = new Intent();
		myIntent.setAction(Intent.ACTION_VIEW);
		// NEW_TASK is required because the activity is started from the application context, not
		// from an activity.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Example: a path ending in app.apk becomes a file URI with the package-archive type; a
		// web address string is set as data for ACTION_VIEW.
		if (execute.contains(".apk")) {
			myIntent.setDataAndType(Uri.fromFile(new File(execute)),
					"application/vnd.android.package-archive");
		} else if (execute.equals("Settings")) {
			myIntent.setAction(android.provider.Settings.ACTION_SETTINGS);
		} else {
			myIntent.setData(data);
		}

		try {
			iRidiumApplication.getAppContext().startActivity(myIntent);
		} catch (Exception e) {
			try {
				// Second try: treats the whole string as a package name, such as a plain package
				// id, and launches its main entry. Any failure here is only logged.
				myIntent = iRidiumApplication.getAppContext().getPackageManager()
						.getLaunchIntentForPackage(execute);
				iRidiumApplication.getAppContext().startActivity(myIntent);
			} catch (Exception e1) {
				Log.e("iRidium", "Cannot execute  " + execute);
			}

			Log.e("iRidium", "Cannot execute  " + execute);
		}
	}

	public static void vibroCallBack(boolean inbType) {
		// Always a fixed 50 passed to IridiumVibro, whatever inbType holds.
		IridiumVibro.vibro(50);
	}

	public static void volumeCallBack(int volumeLevel) {
		AudioManager audioManager = (AudioManager) iRidiumApplication
				.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		// Maps a 0 to 100 level onto the stream's own scale and truncates. Example: 50 with a
		// maximum of 15 gives 7.5, which is set as 7; 100 gives the maximum.
		float volValue = volumeLevel / 100f;
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volume = (int) (maxVolume * volValue);
		// The system volume panel appears.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
	}

	public static void muteCallBack(boolean isMute) {
		AudioManager audioManager = (AudioManager) iRidiumApplication
				.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		// The music stream, with the system volume panel as in volumeCallBack.
		// ADJUST_MUTE and ADJUST_UNMUTE exist from API 23; before that the stream is muted
		// without the panel.
		if (Build.VERSION.SDK_INT > 22)
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					isMute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI);
		else
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
	}

	public static void brightCallBack(int brightLevel) {
		// The brightness itself is applied by the main handler as message 1, with the level in
		// arg1.
		Message message = new Message();
		message.what = 1;
		message.arg1 = brightLevel;
		IridiumActivity.mMainHandler.sendMessage(message);
	}
	/**
	 * On API 23 and up the preview is not started in this method. The requested camera, quality
	 * and orientation are stored in Preview's static fields and a camera permission request with
	 * code 2 is sent. Below API 23 the preview starts at once with these values.
	 */
	public static void recordCameraCallback(int inCamID, int inQuality,
			int inOri) {
		IridiumActivity.SetIgnoreBackground(true);
		if (Build.VERSION.SDK_INT > 22) {
			if (ContextCompat.checkSelfPermission(IridiumActivity.getAppContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(IridiumActivity.getActivity(), new String[]{Manifest.permission.CAMERA}, 2);
			} else
				ActivityCompat.requestPermissions(IridiumActivity.getActivity(), new String[]{Manifest.permission.CAMERA}, 2);

			Preview.mCamType = inCamID;
			Preview.mQuality = inQuality;
			Preview.mOri = inOri;
		} else
			IridiumActivity.getActivity().getPreview()
					.startPreview(inCamID, inQuality, inOri);
	}

	/**
	 * Stops a running preview if one exists. Without camera permission on API 23 and up, a request
	 * with code 2 is sent instead.
	 */
	public static boolean stopCameraCallback() {
		IridiumActivity.SetIgnoreBackground(true);
		Log.v("iRidium", "stopCameraCallback");
		if (Build.VERSION.SDK_INT > 22) {
			if (ContextCompat.checkSelfPermission(IridiumActivity.getAppContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(IridiumActivity.getActivity(), new String[]{Manifest.permission.CAMERA}, 2);
			} else if (IridiumActivity.getActivity().getPreview() != null)
				IridiumActivity.getActivity().getPreview().stopPreview();
		} else if (IridiumActivity.getActivity().getPreview() != null)
			IridiumActivity.getActivity().getPreview().stopPreview();
		// Reached on every path, so the stored camera settings are set to -1 even when nothing was
		// stopped; the method then returns true in all cases.
		Preview.mQuality = -1;
		Preview.mOri = -1;
		Preview.mCamType = -1;
		return true;
	}

	/**
	 * On API 23 and up only the stored camera id is flipped, next to a permission request with
	 * code 2; below that, the live preview switches cameras itself.
	 */
	public static void toggleCameraCallback() {
		IridiumActivity.SetIgnoreBackground(true);
		Log.v(TAG, "toggleCameraCallback");
		if (Build.VERSION.SDK_INT > 22) {
			if (ContextCompat.checkSelfPermission(IridiumActivity.getAppContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(IridiumActivity.getActivity(), new String[]{Manifest.permission.CAMERA}, 2);
			} else {
				ActivityCompat.requestPermissions(IridiumActivity.getActivity(), new String[]{Manifest.permission.CAMERA}, 2);
			}
			// Flips 0 to 1 and any other value, 1 or -1 alike, to 0.
			if (Preview.mCamType == 0)
				Preview.mCamType = 1;
			else
				Preview.mCamType = 0;
		} else if (IridiumActivity.getActivity().getPreview() != null)
			IridiumActivity.getActivity().getPreview().ToggleCamera();
	}

	/**
	 * The native declarations from here on are implemented in the loaded library; each call runs
	 * in the native core on the caller's thread.
	 */
	public static native boolean backPress();

	public static native void recieveNotify(String name, String message);

	public static native void accelerometer(float inAx, float inAy, float inAz);

	public static native void compas(float inCx, float inCy, float inCz);

	public static native void gyroscope(float inGx, float inGy, float inGz);

	public static native void magnetic(float inMx, float inMy, float inMz);

	public static native void light(float inLightLVL);

	public static native void location(double inLatitude, double inLongitude,
			double inAltitude, double inAccuracy, double inAccuracyAlt);

	public static native void netStatus(int inNet, boolean isConnect);

	public static native void battery(int status,int level);

	public static native boolean menuPress();

	public static native void setBrightness(int brightness);

	public static native void setVolume(int volume);

	public static native void init(int width, int height, float xdpi, float ydpi,
			int deviceType, String documentDir, String resourceDir, String devID,
			String devName);

	public static native void coreWork();

	public static native void coreRedraw();

	public static native void deinit();

	public static native void pause();

	public static native void touch(int inID, float inWindowX, float inWindowY);

	public static native void multitouch(int inID, int inPointerID, float inX,
			float inY, int type);

	public static native void onTouchCancel();

	public static native void resume();

	public static native void willTerminate();

	public static native void becomeActive();

	public static native void willResignActive();

	public static native String getNotify();

	public static native boolean getNeedRedraw();

	public static native void getBLE(boolean isEnable);

	public static native void onSurfaceChanged(int w, int h);

	public static native void onSurfaceChangedWidthHeight(int w, int h,
			int iOri);

	public static native String getStyleVersionFromZIP(String zipPath);

	public static native boolean isCoreStarted();

	public static native String getToast();

	public static native int getVibro();

	public static native int getVibrate();

	public static native void callSystemMenu();

	public static native void cameraFrame(int width, int height, int pitch, int format, byte[] data, int orientation, int cameraOrientation, int deviceType);

	public static native void setForceRedraw(boolean inNeedForce);

	public static native void bleDiscover(String sid, int state);

	public static  native void recieveScheme(String path, int type, String method, String connact);

	public static  native void bleConnect(String did, int status, int state);

	public static  native void bleCharacteristicRead(String did, String sid, String cid, byte[] data, int state);

	public static  native void bleCharacteristicWrite(String did, String sid, String cid, int state);

	public static  native void bleCharacteristicChanged(String did, String sid, String cid, byte[] data);

	public static  native void bleDescriptorRead(String did, String sid, String cid, String descId, byte[] data, int state);

	public static  native void bleDescriptorWrite(String did, String sid, String cid, String descId, int state);



	public static native void bleScan(String did, String name, int rssi, String[] uuids16, String[] uuids32, String[] uuids128, byte[] manufacturerData, int txPower, String serviceUuid, String serviceData, String localName);

	public static native void keepAlive();

	//WebView calls
	public static  native  void onBrowserClosed();
	public static  native  void onBrowserGetData(String url,String js_data);
	public static  native  void onPageError(String url,int errCode,String errMessage);
	public static  native  void onPageStarted(String url);
	public static  native  void onPageFinished(String url);


	public static native boolean record(short[] buffer, int len);
	public static  native  boolean requestBackGround();

	//Keyboard
	public static native void onClearText();

	public static native void onKeyDown(int keyCode, char unicodeChar, int metaState);

	public static native void onKeyUp(int keyCode, char unicodeChar, int metaState);

	public static native void onInsertText(String text, int Action);

	public static native void keyboardWillShow();

	public static native void keyboardWillHide();

	public static native void onNFCScan(byte[] an, byte[] pn, byte[] tn);

	public static native int irpzProjectVersion(String tempDir, String engineFile);

	/**
	 * Sends only when the activity provides an IR object; without one the call does nothing.
	 */
	public static void iRDACallback(int frequency, int[] pattern) {
		IridiumIRDA lIrda = IridiumActivity.getIRDA();
		if (lIrda != null)
			lIrda.transmit(frequency, pattern);
	}

	public static void copyToClipBoard(String text) {
		IridiumActivity.getActivity().copyToClipBoard(text);
	}

	public static String getClipboard() {
		return IridiumActivity.getClipboardText();
	}

	/**
	 * Stored in settings first so that getDeviceOrientation returns it, then applied to the
	 * activity.
	 */
	public static void setDeviceOrientation(int inOrientation) {
		IridiumSettings.setOrientation(inOrientation);
		IridiumActivity.getActivity().setRequestedOri(inOrientation);
	}

	public static native void setOrientation(int o);

	public static native void onReceivePushKey(String newToken);

	public static native void onReceiveNotification(String body, String data, String group);

	public static native void onOrientation(int orientation);

	public static IridiumBrowser getBrowser() {
		return IridiumActivity.getBrowser();
	}

	/**
	 * Package names in the order the package manager lists them. The array is sized to the list,
	 * so every slot is filled.
	 */
	public static String[] getInstalledApplications() {
		List<ApplicationInfo> packages = IridiumActivity.getActivity()
				.getPackageManager()
				.getInstalledApplications(PackageManager.GET_META_DATA);
		String[] retArray = new String[packages.size()];
		int count = 0;
		for (ApplicationInfo packageInfo : packages) {
			retArray[count] = packageInfo.packageName;
			count++;
		}

		return retArray;
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String[] getCurrentWlanInfo() {
		return IridiumActivity.getWlanInfo();
	}

	public static native void onPicture(String path);
	public static native void shake(boolean isShake);

	/**
	 * Locale with underscores turned into hyphens, for example en_US becomes en-US. The same
	 * string is logged and then returned.
	 */
	public static String getAndroidLang() {
		Log.e(TAG, "LOCALE = "
				+ iRidiumApplication.getAppContext().getResources()
						.getConfiguration().locale.toString().replace('_', '-'));
		return iRidiumApplication.getAppContext().getResources()
				.getConfiguration().locale.toString().replace('_', '-');
	}

	public static String getDeviceBuild() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * Only the country part of the locale, for example US from en_US; it can be empty when the
	 * locale has no country.
	 */
	public static String getCountry() {
		return iRidiumApplication.getAppContext().getResources()
				.getConfiguration().locale.getCountry();
	}

	public static String[] getCurrentLocalIPInfo() {
		return IridiumActivity.getCurrentLocalIPInfo();
	}

	/**
	 * The main handler shows or hides the bar from message 4, with 1 for visible and 0 for hidden
	 * in arg1.
	 */
	public static void showNavigationBar(boolean isVisible) {
		Message message = new Message();
		message.what = 4;
		message.arg1 = isVisible?1:0;
		IridiumActivity.mMainHandler.sendMessage(message);
	}

	/**
	 * The device's total memory in bytes, as the system reports it in MemoryInfo.totalMem.
	 */
	public static long getPhysicalMemory() {
		ActivityManager actManager = (ActivityManager) IridiumActivity.getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		return  memInfo.totalMem;
	}

	/**
	 * Logs the push token, then returns it unchanged, whatever IridiumIdService gives.
	 */
	public static String getPushToken() {
		final String token = IridiumIdService.getPushToken();
		Log.d(TAG,"token = " + token);
		return token;
	}

	public static void getIntent(){
		IridiumActivity.getActivity().checkIntent();
	}

	/**
	 * Message 3 carries the flag boxed as a Boolean in obj, not in arg1 like the other messages.
	 */
	public static void setSleepLock(boolean sleepLock) {
		Message message = new Message();
		message.what = 3;
		message.obj = sleepLock;
		IridiumActivity.mMainHandler.sendMessage(message);
	}

	public static int getDeviceOrientation() {
		return IridiumSettings.getOrientation();
	}

	/**
	 * Nothing is requested on API 22 and below, nor for a permission that is already granted.
	 */
	public static void requestPermission(int permission) {
		IridiumActivity.SetIgnoreBackground(true);
		String stringPermission = "";
		int intPermission = -1;
		switch (permission) {
			case PERMISSION_MICROPHONE:
				stringPermission = Manifest.permission.RECORD_AUDIO;
				intPermission = 5;
				break;
		}
		// Any code but PERMISSION_MICROPHONE leaves an empty string and -1, so nothing is
		// requested.
		if (Build.VERSION.SDK_INT > 22 && !stringPermission.isEmpty() && intPermission >= 0) {
			if (ContextCompat.checkSelfPermission(IridiumActivity.getAppContext(), stringPermission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(IridiumActivity.getActivity(), new String[]{stringPermission}, intPermission);
			}
		}
	}

	public static Bluetooth getBluetooth() {
		return  IridiumActivity.getBluetooth();
	}

	public static void onNativeCrashed(int i) {
		try {
			// Dumps the current log buffer (-d exits after the dump) with thread and time detail
			// to a file in the app's external files directory. exec starts logcat and returns
			// without waiting for it to finish.
			String path = iRidiumApplication.getAppContext().getExternalFilesDir(null).toString();
			String command = "logcat -d -v threadtime -f " + path + "/iridium_stacklog.txt";
			Log.i("iRidium", "Try exec with command: " + command);
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only 1 and 2 change the stored value: 1 stores 1 and 2 stores 0. Any other type applies the
	 * editor with nothing changed. apply writes to disk in the background.
	 */
	public static void setSharedDeviceType(int type) {
		Log.d(TAG, "setSharedDeviceType = " + type);
		SharedPreferences.Editor editor = IridiumActivity.getActivity().getSharedPrefs().edit();
		if (type == 1) {
			editor.putInt("IRIDIUM_SHARED_DEVICE_TYPE", 1);
		} else if (type == 2) {
			editor.putInt("IRIDIUM_SHARED_DEVICE_TYPE", 0);
		}
		editor.apply();
	}
	public static void callActivityCallback() {
		Log.i(TAG,"CallActivityCallback");
		// REORDER_TO_FRONT brings an existing instance of the activity in the task to the front
		// instead of stacking a new one.
		Intent intent = new Intent(iRidiumApplication.getAppContext(), IridiumActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		iRidiumApplication.getAppContext().startActivity(intent);
	}


	public static String[] getIPbyInterfaceName(String name) {
		return  IridiumActivity.getIPbyInterfaceName(name);
	}
}
