package workdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.messaging.RemoteMessage;
import com.welnetra.mobile.i3_proas.IridiumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<IridiumActivity> controller;

    @Before
    public void setUp() {
        // A launcher that takes ShortcutBadger's default badge broadcast.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName receiver = new ComponentName("org.example.launcher", "org.example.launcher.Badge");
        pm.addReceiverIfNotPresent(receiver);
        pm.addIntentFilterForReceiver(receiver, new IntentFilter(BADGE));
    }

    @After
    public void tearDown() {
        if (controller != null)
            controller.pause().stop().destroy();
    }

    private IridiumMessagingService service() {
        return Robolectric.setupService(IridiumMessagingService.class);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private List<Integer> badges() {
        List<Integer> counts = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (BADGE.equals(intent.getAction()))
                counts.add(intent.getIntExtra("badge_count", -1));
        return counts;
    }

    @Test
    public void token() {
        String token = IridiumLib.getPushToken();
        assertFalse(token.isEmpty());
        assertEquals(token, IridiumLib.getPushToken());
        Robolectric.setupService(IridiumIdService.class).onTokenRefresh();
        assertTrue(App.received("onReceivePushKey(" + token + ")"));
    }

    @Test
    public void message() {
        Map<String, String> data = new HashMap<>();
        data.put("body", "Door open");
        data.put("message", "door=1");
        data.put("group", "alarms");
        data.put("alert", "Home");
        data.put("sound", "default");
        service().onMessageReceived(new RemoteMessage("sender", data));
        String call = "onReceiveNotification(Door open, door=1, alarms)";
        assertEquals(Arrays.asList(call), App.calls("onReceiveNotification("));

        Notification notification = notifications().get(0);
        assertEquals("Home", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Door open", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        List<Integer> badges = badges();
        assertEquals(1, badges.size());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(IridiumActivity.class.getName(), tap.getComponent().getClassName());
        controller = Robolectric.buildActivity(IridiumActivity.class, tap).setup();
        IridiumLib.getIntent();
        IridiumLib.getIntent(); // the tap's extras go to the core once
        assertEquals(Arrays.asList(call, call), App.calls("onReceiveNotification("));

        // A second message, without a sound, adds a notification and raises the badge by one.
        data.remove("sound");
        data.put("body", "Window open");
        service().onMessageReceived(new RemoteMessage("sender", data));
        assertEquals(2, notifications().size());
        assertEquals(badges.get(0) + 1, (int) badges().get(1));
        // The older notification still opens the activity.
        assertFalse(shadowOf(notification.contentIntent).isCanceled());
    }

    @Test
    public void emptyMessage() {
        service().onMessageReceived(new RemoteMessage("sender", new HashMap<String, String>()));
        assertTrue(App.calls("onReceiveNotification(").isEmpty());
        assertTrue(notifications().isEmpty());
        assertTrue(badges().isEmpty());
    }
}
