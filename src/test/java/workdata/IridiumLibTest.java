/*
 * Robolectric tests of the static IridiumLib calls through which the core drives Android, each
 * made against an activity started by App.start and destroyed afterwards. Outcomes are read from
 * shadows of the system services (audio, location, notifications, package manager, vibrator,
 * camera, consumer IR, activity manager) and from App's log of core calls. Permission flows are
 * tested in two steps. First the test checks the request the activity made and its request code.
 * It then grants the permission and calls onRequestPermissionsResult with that code, which lets
 * the deferred work go ahead.
 */
package workdata;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.IConsumerIrService;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;

import com.welnetra.mobile.i3_proas.IridiumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowServiceManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import workdata.camera.Preview;

@RunWith(RobolectricTestRunner.class)
public class IridiumLibTest {
    private ActivityController<IridiumActivity> controller;
    private IridiumActivity activity;
    private Application app;

    @Before
    public void setUp() {
        // This static field is reset before the activity starts, so that a value left by an
        // earlier test does not carry over.
        IridiumLib.mRequestGPSStarted = 0;
        controller = App.start();
        activity = controller.get();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void muteAndVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Mute and unmute act on the music stream.
        IridiumLib.muteCallBack(true);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        IridiumLib.muteCallBack(false);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // The volume is a percentage scaled to the stream's range and rounded down.
        IridiumLib.volumeCallBack(50);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC)); // 7.5 of 15 -> 7
    }

    @Test
    public void locationWithPermission() {
        // The permission is granted before enabling location, so location updates start without a
        // request.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        IridiumLib.enableLocation(true);
        fix(1.5, 2.5);
        // Exactly one location call is expected, carrying latitude, longitude, altitude, accuracy
        // and vertical accuracy in that order.
        assertEquals(App.calls().toString(), 1, Collections.frequency(App.calls(), "location(1.5, 2.5, 120, 5, 3)"));
        IridiumLib.enableLocation(false);
        // After location is disabled, new positions are no longer forwarded.
        fix(7, 8);
        assertFalse(App.calls().toString().contains("location(7, 8"));
    }

    @Test
    public void locationAsksPermissionFirst() {
        IridiumLib.enableLocation(true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permission, enabling location asks for fine location with request code 4,
        // and positions are dropped until the request is answered.
        assertEquals(4, request.requestCode);
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, request.requestedPermissions);
        fix(1.5, 2.5);
        assertFalse(App.calls().toString().contains("location("));
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(4, request.requestedPermissions, new int[] {PERMISSION_GRANTED});
        fix(1.5, 2.5);
        assertTrue(App.received("location(1.5, 2.5, 120, 5, 3)"));
    }

    /**
     * Simulates a GPS position with fixed altitude and accuracies, and runs the main looper so
     * that it is delivered.
     */
    private void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(120);
        location.setAccuracy(5);
        location.setVerticalAccuracyMeters(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the 1 s update interval
        // The timestamp is taken after the clock has been advanced, so the position is as new as
        // the current clock.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notifications() {
        ShadowNotificationManager manager =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Empty text posts no notification.
        IridiumLib.notifyCallBack("", 0, 0, 0, "a");
        assertEquals(0, manager.size());
        IridiumLib.notifyCallBack("Door open", 0, 0, 0, "a");
        IridiumLib.notifyCallBack("Alarm", 0, 0, 0, "b");
        HashSet<String> texts = new HashSet<>();
        for (Notification n : manager.getAllNotifications()) {
            texts.add(n.extras.getString(Notification.EXTRA_TEXT));
        }
        // Notifications with different texts are kept side by side, and clearNotifyCallBack
        // removes them all.
        assertEquals(new HashSet<>(Arrays.asList("Door open", "Alarm")), texts); // stacked, not replaced
        IridiumLib.clearNotifyCallBack();
        assertEquals(0, manager.size());
    }

    @Test
    public void executeOpens() {
        ShadowApplication shadowApp = shadowOf(app);
        // A URL opens as ACTION_VIEW on that URI.
        IridiumLib.executeCallBack("http://example.com/panel");
        Intent web = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://example.com/panel"), web.getData());
        // The word Settings opens the system settings screen.
        IridiumLib.executeCallBack("Settings");
        assertEquals(Settings.ACTION_SETTINGS, shadowApp.getNextStartedActivity().getAction());
        // A file path is opened as a file URI with the APK MIME type.
        IridiumLib.executeCallBack("/sdcard/update.apk");
        Intent apk = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals("application/vnd.android.package-archive", apk.getType());
        assertEquals(Uri.parse("file:///sdcard/update.apk"), apk.getData());
    }

    @Test
    public void executeFallsBackToLaunchIntent() {
        shadowOf(app).checkActivities(true); // unresolvable intents throw, as on a device
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName("com.example.player", "com.example.player.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
        // A package name with a launcher activity starts that component.
        IridiumLib.executeCallBack("com.example.player");
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        // An unknown package starts nothing, and the call must not throw.
        IridiumLib.executeCallBack("no.such.app");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void vibration() {
        // A vibration request lasts 50 ms.
        IridiumLib.vibroCallBack(true);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void cameraFromCore() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        // Camera 0 is registered with a sensor orientation of 90, which later appears in the frame
        // call.
        ShadowCamera.addCameraInfo(0, info);
        IridiumLib.recordCameraCallback(0, 50, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permission, the camera is not opened. CAMERA is requested with code 2, while
        // the camera type, quality and orientation are stored in Preview's static fields.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {CAMERA}, request.requestedPermissions);
        Preview preview = activity.getPreview();
        assertNull(preview.getCamera());
        assertEquals("0 50 1", Preview.mCamType + " " + Preview.mQuality + " " + Preview.mOri);
        shadowOf(app).grantPermissions(CAMERA);
        // Once the request is granted, the preview opens the camera and starts previewing.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PERMISSION_GRANTED});
        Camera camera = preview.getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        // width, height, bytes per row, NV21, the frame minus its 16-byte head, then the orientations
        shadowOf(camera).invokePreviewCallback(new byte[976]);
        // 976 bytes minus the 16-byte head leaves 960 bytes of frame data.
        assertTrue(App.received("cameraFrame(640, 480, 2, 17, byte[960], " + IridiumSettings.getOrientation()
                + ", 90, " + IridiumSettings.getRealView() + ")"));
        IridiumLib.toggleCameraCallback();
        // Toggling switches from camera 0 to camera 1.
        assertEquals(1, Preview.mCamType);
        // Stopping returns true, releases the camera, sets the preview state to STOP and resets
        // all three static fields to -1.
        assertTrue(IridiumLib.stopCameraCallback());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(Preview.PREVIEWSTATE.STOP, preview.getInPreview());
        assertEquals("-1 -1 -1", Preview.mCamType + " " + Preview.mQuality + " " + Preview.mOri);
    }

    @Test
    public void infrared() {
        // With no IR service, the first transmit is dropped.
        assertNull(activity.getSystemService(Context.CONSUMER_IR_SERVICE));
        int[] pattern = {9000, 4500, 560};
        IridiumLib.iRDACallback(38000, pattern); // dropped
        FakeIr ir = new FakeIr();
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, ir);
        try {
            // The second activity is started after the fake service has been registered, and the
            // transmit made while it runs reaches the fake.
            ActivityController<IridiumActivity> second = App.start();
            IridiumLib.iRDACallback(38000, pattern);
            second.pause().stop().destroy();
        } finally {
            // The service is removed in finally, so later tests again start without an IR service.
            Services.remove(Context.CONSUMER_IR_SERVICE);
        }
        assertEquals(38000, ir.frequency);
        assertArrayEquals(pattern, ir.pattern);
    }

    /** Reaches the shadow's registry to take the fake service out again (its reset keeps it). */
    static class Services extends ShadowServiceManager {
        static void remove(String name) {
            binderServices.remove(name);
        }
    }

    /**
     * Fake IR service that reports an emitter and keeps the arguments of the last transmit for the
     * assertions.
     */
    static class FakeIr implements IConsumerIrService {
        int frequency;
        int[] pattern;

        @Override
        public boolean hasIrEmitter() {
            return true;
        }

        @Override
        public void transmit(String packageName, int frequency, int[] pattern) {
            this.frequency = frequency;
            this.pattern = pattern;
        }

        @Override
        public int[] getCarrierFrequencies() {
            return new int[0];
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    @Test
    public void deviceFacts() {
        ShadowBuild.setVersionRelease("15.1");
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("P1");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3 GiB, which is 3221225472 bytes, and getPhysicalMemory must return it
        // unchanged.
        memory.totalMem = 3L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertTrue(Arrays.asList(IridiumLib.getInstalledApplications()).contains(app.getPackageName()));
        assertEquals("15.1", IridiumLib.getAndroidVersion());
        // The device build is the manufacturer and the model joined by a space.
        assertEquals("Acme P1", IridiumLib.getDeviceBuild());
        // The language and country come from Robolectric's default locale, en-US.
        assertEquals("en-US", IridiumLib.getAndroidLang());
        assertEquals("US", IridiumLib.getCountry());
        assertEquals(3L << 30, IridiumLib.getPhysicalMemory());
        IridiumLib.onNativeCrashed(0); // starts logcat; must not throw
    }

    @Test
    public void microphonePermission() {
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        IridiumLib.requestPermission(IridiumLib.PERMISSION_MICROPHONE);
        // If the microphone permission is already granted, no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(app).denyPermissions(RECORD_AUDIO);
        IridiumLib.requestPermission(IridiumLib.PERMISSION_MICROPHONE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // If it is denied, RECORD_AUDIO is requested with code 5.
        assertEquals(5, request.requestCode);
        assertArrayEquals(new String[] {RECORD_AUDIO}, request.requestedPermissions);
    }

    @Test
    public void callActivity() {
        IridiumLib.callActivityCallback();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IridiumActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is brought back with FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing
        // instance is reused rather than a new one stacked on top.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void sharedDeviceType() {
        // Type 1 is stored as 1, type 3 is ignored and leaves the stored value, and type 2 is
        // stored as 0. Stored 0 is the value that the next start reads as a tablet.
        IridiumLib.setSharedDeviceType(1);
        assertEquals(1, activity.getSharedPrefs().getInt("IRIDIUM_SHARED_DEVICE_TYPE", -1));
        IridiumLib.setSharedDeviceType(3);
        assertEquals(1, activity.getSharedPrefs().getInt("IRIDIUM_SHARED_DEVICE_TYPE", -1));
        IridiumLib.setSharedDeviceType(2);
        assertEquals(0, activity.getSharedPrefs().getInt("IRIDIUM_SHARED_DEVICE_TYPE", -1));
    }
}
