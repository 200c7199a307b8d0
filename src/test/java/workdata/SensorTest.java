package workdata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.preference.PreferenceManager;
import android.provider.Settings;
import com.welnetra.mobile.i3_proas.IridiumActivity;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import workdata.sensors.IridiumRecord;
import workdata.sensors.IridiumSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorTest {
    private ActivityController<IridiumActivity> controller;
    private ShadowSensorManager sensors;

    @Before
    public void setUp() throws Exception {
        // The activity keeps its IridiumSensor per JVM, and that one's orientation listener holds
        // the accelerometer of the test that made it: start each test with a new one.
        java.lang.reflect.Field field = IridiumActivity.class.getDeclaredField("mSensor");
        field.setAccessible(true);
        field.set(null, null);
        IridiumSensor.mOrientationInvert = false;
        controller = App.start();
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private Sensor add(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }

    @Test
    public void sensorsReachCore() {
        Sensor acc = add(Sensor.TYPE_ACCELEROMETER);
        Sensor gyro = add(Sensor.TYPE_GYROSCOPE);
        Sensor mag = add(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor light = add(Sensor.TYPE_LIGHT);
        Sensor grav = add(Sensor.TYPE_GRAVITY);
        Sensor rot = add(Sensor.TYPE_ROTATION_VECTOR);
        IridiumLib.enableSensors(true);
        // Shake is judged against the last check, at worst made when the JVM started (lastUpdate -1):
        // a change of 1e12 beats the threshold over any such gap.
        send(acc, 1e12f, 0, 0);
        send(acc, 1, 2, 9.81f);
        assertTrue(App.calls("compas").isEmpty()); // no magnetic reading yet
        send(gyro, 0.5f, 1, 1.5f);
        send(mag, 20, 30, 40);
        send(light, 100);
        send(grav, 1, 2, 9.81f);
        send(rot, 0.25f, 0.5f, 0.75f);
        // The accelerometer's reading and gravity's come in one form.
        assertEquals(2, Collections.frequency(App.calls(), "accelerometer(0.1, 0.2, -0.981)"));
        assertEquals("shake(true)", App.calls("shake").get(0));
        assertTrue(App.received("gyroscope(0.5, 1, 1.5)"));
        assertTrue(App.received("magnetic(20, 30, 40)"));
        assertTrue(App.received("light(100)"));
        assertTrue(App.received("gyroscope(0.25, 0.5, 0.75)"));
        // Lying flat (pitch and roll -0) with north along x, the top points west; along -x, east.
        send(mag, 30, 0, -40);
        send(acc, 0, 0, 9.81f);
        List<String> compas = App.calls("compas");
        assertEquals("compas(-90, -0, -0)", compas.get(compas.size() - 1));
        send(mag, -30, 0, -40);
        compas = App.calls("compas");
        assertEquals("compas(90, -0, -0)", compas.get(compas.size() - 1));
    }

    // The listener acts on every 16th callback, and Android calls back only when the angle changes:
    // 17 readings alternating 1 degree apart (x 9.81 is 270 degrees, code 3; -9.81 is 90, code 4).
    private void turn(Sensor acc, float x) {
        for (int i = 0; i < 17; i++)
            send(acc, x, i % 2 * 0.2f, 0);
    }

    @Test
    public void orientation() {
        Sensor acc = add(Sensor.TYPE_ACCELEROMETER);
        IridiumLib.enableSensors(true);
        Settings.System.putInt(IridiumActivity.getActivity().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
        turn(acc, 9.81f);
        turn(acc, -9.81f);
        List<String> turns = App.calls("onOrientation");
        assertEquals("onOrientation(4)", turns.get(turns.size() - 1));
        Settings.System.putInt(IridiumActivity.getActivity().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        turn(acc, 9.81f);
        assertEquals(turns, App.calls("onOrientation"));
    }

    @Test
    public void pauseStopsSensors() {
        Sensor light = add(Sensor.TYPE_LIGHT);
        IridiumLib.enableSensors(true);
        controller.pause();
        send(light, 5);
        controller.resume();
        send(light, 6);
        assertEquals("[light(6)]", App.calls("light").toString());
    }

    @Test
    public void settings() {
        assertEquals(10000, IridiumSettings.getPort());
        assertTrue(IridiumSettings.getUseSensor());
        assertNull(IridiumSettings.getPassword());
        assertEquals("", IridiumSettings.getHost());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Host", "10.0.0.2").putInt("Port", 8080).putBoolean("Update", true)
                .putBoolean("Boot", true).putBoolean("Lock", true).putBoolean("UseSensor", false)
                .putString("Password", "pw").commit();
        IridiumSettings.getSettings();
        assertEquals("10.0.0.2", IridiumSettings.getHost());
        assertEquals(8080, IridiumSettings.getPort());
        assertTrue(IridiumSettings.getUpdate() && IridiumSettings.getBoot() && IridiumSettings.getLock());
        assertFalse(IridiumSettings.getUseSensor());
        assertEquals("pw", IridiumSettings.getPassword());
    }

    @Test
    public void record() throws Exception {
        Set<Thread> loops = ConcurrentHashMap.newKeySet();
        AudioRecord[] mic = new AudioRecord[1];
        CountDownLatch reading = new CountDownLatch(1);
        ShadowAudioRecord.setSourceProvider(record -> {
            mic[0] = record;
            loops.add(Thread.currentThread());
            reading.countDown();
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] audioData, int offset, int size, boolean block) {
                    return 100;
                }
            };
        });
        IridiumRecord.resumeRecordThread();
        IridiumSettings.setUseSensor(false);
        IridiumRecord.startAudioThread();
        IridiumSettings.setUseSensor(true);
        IridiumRecord.startAudioThread();
        assertTrue(reading.await(5, TimeUnit.SECONDS));
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, mic[0].getRecordingState());
        String samples = App.await("record(");
        assertTrue(samples, samples.matches("record\\(short\\[\\d+\\], 100\\)"));
        IridiumRecord.stopRecordThread();
        loops.iterator().next().join(5000);
        assertEquals(1, loops.size()); // the start with sensors off made no loop
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, mic[0].getRecordingState());
    }
}
