/*
 * Robolectric tests that start IridiumActivity through App.start before each test, tear it down
 * afterwards, and check what the activity forwards to the core. Results are read from App's call
 * log and from Android shadows of the window, the clipboard, Wi-Fi, connectivity and intents.
 * Rendering runs on the GL renderer's own thread, so those tests wait with App.await or with
 * sleeps. Handler work is run by idling the main looper instead. A test that destroys the activity
 * itself must start a new controller, so that finish() has a live one to pause, stop and destroy.
 */
package workdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.welnetra.mobile.i3_proas.IridiumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The activity as Android starts it: its settings, its GL view's frames and its events. */
@RunWith(RobolectricTestRunner.class)
public class IridiumActivityTest {
    private ActivityController<IridiumActivity> controller;
    private IridiumActivity activity;

    @Before
    public void start() {
        controller = App.start();
        activity = controller.get();
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    private void idle() {
        // This runs the tasks queued on the main looper, which is how work the core posts through
        // a handler reaches the window.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void surfaceReachesInitWithTheScreenThenFrames() throws Exception {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // App.giveSurface hands the view a surface of the full screen size, so init should report
        // those same dimensions.
        App.giveSurface((SurfaceView) IridiumActivity.getIridiumView(), width, height);
        // App.await returns the matching recorded call, so its arguments can be checked. Init must
        // begin with the width, then the height.
        String init = App.await("init(");
        assertTrue(init, init.startsWith("init(" + width + ", " + height + ", "));
        // After init, frames show up as coreRedraw and then coreWork.
        App.await("coreRedraw()");
        App.await("coreWork()");
    }

    @Test
    public void pauseStopsFramesAndResumeRestartsThem() throws Exception {
        App.giveSurface((SurfaceView) IridiumActivity.getIridiumView(), 320, 470);
        App.await("coreRedraw()");
        controller.pause();
        // Pausing tells the core it is losing focus and is pausing.
        assertTrue(App.received("willResignActive()") && App.received("pause()"));
        // The sleep lets the render thread settle before the forced redraw is requested.
        Thread.sleep(100);
        // A forced redraw ends after 20 frames: while paused, none draws.
        IridiumViewEGL14.getRenderer().setNeedForceRedraw(true);
        // Clearing the log means only calls made after this point count.
        ShadowLog.clear();
        Thread.sleep(500);
        assertFalse(App.received("setForceRedraw(false)"));

        // On resume the core gets resume, becomeActive and a forced redraw. That redraw runs its
        // frames and then ends with setForceRedraw(false).
        controller.resume();
        assertTrue(App.calls().toString(), App.calls().containsAll(
                Arrays.asList("resume()", "becomeActive()", "setForceRedraw(true)")));
        App.await("setForceRedraw(false)");

        ShadowLog.clear();
        // With this flag set, the next pause is not forwarded. The resume and pause that follow do
        // forward pause, so the flag only skips the one pause.
        IridiumActivity.SetIgnoreBackground(true);
        controller.pause();
        assertFalse(App.received("pause()"));
        controller.resume().pause();
        assertTrue(App.received("pause()"));
        controller.stop().destroy();
        // Stop and destroy end the core with willTerminate and deinit.
        assertTrue(App.received("willTerminate()") && App.received("deinit()"));
        // A new activity is started so that finish() has something to tear down.
        controller = App.start();
    }

    @Test
    public void api18InitsOnceOnCreationThenResizes() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is changed by reflection and restored in finally, so later tests see the real
        // value even if the renderer throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
        try {
            IridiumViewEGL14.getRenderer().onSurfaceCreated();
            IridiumViewEGL14.getRenderer().onSurfaceChanged(320, 470);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // On this API level, surface creation causes exactly one init, and the size change is
        // forwarded on its own rather than causing a second init.
        assertEquals(1, App.calls("init(").size());
        assertTrue(App.received("onSurfaceChanged(320, 470)"));
    }

    @Test
    public void handlerCodesFromTheCoreReachTheWindow() {
        // A brightness of 40 on a 0–100 scale becomes a window brightness of 0.4, and the settings
        // keep the raw 40.
        IridiumLib.brightCallBack(40);
        IridiumLib.setSleepLock(true);
        IridiumLib.showNavigationBar(false);
        idle();
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        assertEquals(0.4f, attributes.screenBrightness, 0.001f);
        assertEquals(40, IridiumSettings.getBrightness());
        // The sleep lock maps to FLAG_KEEP_SCREEN_ON, and hiding the navigation bar sets
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION on the decor view.
        assertTrue((attributes.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        View decor = activity.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        IridiumLib.setSleepLock(false);
        IridiumLib.showNavigationBar(true);
        idle();
        // Reversing both calls clears both flags again.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Test
    public void voiceResultGoesToTheCoreAsText() {
        // The voice keyboard code starts a speech recognizer for a result instead of showing a
        // keyboard.
        IridiumLib.showKeyBoard(iRKey.KEYBOARD_VOICE, 0, 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("café on", "cafe on")));
        // Two candidates are returned, but only the first one reaches the core.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertTrue(App.calls().toString(), App.received("onInsertText(café on, 8)")); // é is 2 bytes
    }

    @Test
    public void clipboardRoundTrip() {
        // With nothing copied yet, the clipboard reads as an empty string rather than null.
        assertEquals("", IridiumLib.getClipboard());
        IridiumLib.copyToClipBoard("scene 2");
        assertEquals("scene 2", IridiumLib.getClipboard());
    }

    @Test
    public void orientationCodesBecomeTheRequestedOrientation() {
        // The expected orientations are indexed by the core's code: 0 unspecified, 1 portrait, 2
        // reverse portrait, 3 landscape and 4 reverse landscape.
        int[] expected = {ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE};
        // Each code, from 4 down to 0, must set the requested orientation and read back unchanged
        // through getDeviceOrientation.
        for (int code = 4; code >= 0; code--) {
            IridiumLib.setDeviceOrientation(code);
            assertEquals(expected[code], activity.getRequestedOrientation());
            assertEquals(code, IridiumLib.getDeviceOrientation());
        }
        // Robolectric's default screen is a phone held upright.
        assertTrue(IridiumActivity.getDeviceOrientation());
    }

    @Test
    public void wifiAndAddressesForTheCore() {
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID comes back to the core wrapped in double quotes, as WifiInfo reports it.
        shadowOf(info).setSSID("Panel");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x1401A8C0; // 192.168.1.20, as Android stores it
        dhcp.netmask = 0x00FFFFFF;
        dhcp.gateway = 0x0101A8C0;
        shadowOf(wifi).setDhcpInfo(dhcp);

        assertArrayEquals(new String[] {"\"Panel\"", "aa:bb:cc:dd:ee:ff"}, IridiumLib.getCurrentWlanInfo());
        assertArrayEquals(new String[] {"192.168.1.20", "255.255.255.0", "192.168.1.1"},
                IridiumLib.getCurrentLocalIPInfo());
        // The loopback interface must include 127.0.0.1. An unknown interface gives an empty
        // array, not null.
        assertTrue(Arrays.asList(IridiumLib.getIPbyInterfaceName("lo")).contains("127.0.0.1"));
        assertEquals(0, IridiumLib.getIPbyInterfaceName("no-such-interface").length);
    }

    @Test
    public void networkChangeReachesTheCoreFiveSecondsLater() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connectivity broadcast does not reach the core at once. The report comes only after
        // five more seconds of looper time, with type 1 (TYPE_WIFI) and connected true.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(App.received("netStatus(1, true)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(App.received("netStatus(1, true)"));

        // With no active network, updateWiFi reports type -1 and not connected, without the
        // five-second wait.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        IridiumActivity.updateWiFi();
        assertTrue(App.received("netStatus(-1, false)"));
    }

    @Test
    public void newIntentReplacesTheNotificationExtras() {
        // The new intent's extras replace the launch intent's extras. getIntent then forwards
        // alert, message and group to the core in that order.
        controller.newIntent(new Intent(activity, IridiumActivity.class)
                .putExtra("alert", "Door open").putExtra("message", "m2").putExtra("group", "g2"));
        IridiumLib.getIntent();
        assertTrue(App.calls().toString(), App.received("onReceiveNotification(Door open, m2, g2)"));
    }

    @Test
    public void sharedDeviceTypeIsReadAtTheNextStart() {
        assertEquals(IridiumSettings.DTC_PHONE, IridiumSettings.getView());
        // Device type 2 only takes effect when the activity is next created. From then on the view
        // is a tablet, while the real view stays a phone.
        IridiumLib.setSharedDeviceType(2);
        controller.pause().stop().destroy();
        controller = App.start();
        assertEquals(IridiumSettings.DTC_TABLET, IridiumSettings.getView());
        assertEquals(IridiumSettings.DTC_PHONE, IridiumSettings.getRealView());
    }

    @Test
    public void backGoesToTheCoreThenToAndroid() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A back press is first offered to the core, through its key down and key up events.
        assertTrue(App.received("backPress()"));
        // The core stand-in does not take it, so Android finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
