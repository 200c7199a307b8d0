/*
 * Registers one shared listener for the accelerometer, gyroscope, magnetic, light, gravity and
 * rotation-vector sensors, and forwards their readings to IridiumLib. It also detects shakes from
 * changes in acceleration and derives compass angles from the latest accelerometer and magnetic
 * readings. An orientation listener maps device angles to codes 1 to 4 and reports a change when
 * system auto-rotate is on. The sensor manager, the sensor handles and mInit are static, while the
 * listeners and cached readings belong to each instance. initSensor registers everything once,
 * stop unregisters it, and resume registers it again.
 */
package workdata.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;

import com.welnetra.mobile.i3_proas.IridiumActivity;

import workdata.IridiumLib;
import workdata.IridiumSettings;
import workdata.iRidiumApplication;

public class IridiumSensor {
	static final float ALPHA = 0.8F;
	private static final String TAG = "iRidium Sensor";
	private static boolean mWork = false;
	private static boolean mInit = false;
	private static SensorManager mSensorManager = null;
	private static Sensor mAccelerometer = null;
	private static Sensor mGyroscope = null;
	private static int mOrientation = 0;
	private static Sensor mMagnetic = null;
	private static Sensor mLight = null;
	private static Sensor mGravity = null;
	private static Sensor mRotationVector = null;

	public static int getOrientation() {
		return mOrientation;
	}

	/**
	 * Returns at once while listeners are registered. A sensor the device lacks is logged here and
	 * skipped at registration, and any exception is logged without rethrowing.
	 */
	public final void initSensor() {
		if (mInit) {
			return;
		}
		IridiumVibro.initVibro();
		try {
			mSensorManager = (SensorManager) iRidiumApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
			mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			mMagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			mLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
			mGravity = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
			mRotationVector = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

			if (mSensorManager == null) {
				Log.i(TAG, "mSensorManager is null");
			}
			if (mAccelerometer == null) {
				Log.i(TAG, "mAccelerometer is null");
			}
			if (mGyroscope == null) {
				Log.i(TAG, "mGyroscope is null");
			}
			if (mMagnetic == null) {
				Log.i(TAG, "mMagnetic is null");
			}
			if (mLight == null) {
				Log.i(TAG, "mLight is null");
			}
			if (mGravity == null) {
				Log.i(TAG, "mGravity is null");
			}
			if (mRotationVector == null) {
				Log.i(TAG, "mRotationVector is null");
			}
			registerSensors();
		} catch (Exception e) {
			Log.e("iRidium", "Sensors Init Failed");
		}
	}

	public static void startSensorThread() {
		if (!mWork) {
			return;
		}
		if (mInit) {
		}
	}

	/**
	 * Latest raw accelerometer values, kept for compas.
	 */
	private float[] mGravs = new float[3];

	public static void stopSensorThread() {
		mWork = false;
	}

	public static void resumeSensorThread() {
		mWork = true;
	}

	private float[] mGeoMags = new float[3];

	/**
	 * Counts orientation events, so only every sixteenth event is acted on.
	 */
	private int mOrientationCount = 0;
	private final boolean mDeviceView = IridiumActivity.getDeviceOrientation();

	private OrientationEventListener mOrientationEvent = new OrientationEventListener(IridiumActivity.getAppContext(),
			SensorManager.SENSOR_DELAY_NORMAL) {
		// Buckets are 0 to 45 with 315 to 359, then 46 to 135, 136 to 225 and 226 to 314. For
		// example, 30 gives 3 when mDeviceView equals mOrientationInvert, and 1 otherwise. An
		// unknown angle of -1 matches no bucket and leaves 0.
		public void onOrientationChanged(int inOrientation) {
			int lOrientation = 0;
			if (((inOrientation <= 45) && (inOrientation >= 0)) || ((inOrientation <= 359) && (inOrientation >= 315))) {
				// _p
				lOrientation = (mDeviceView == mOrientationInvert) ? 3 : 1;
			} else if (inOrientation > 45 && inOrientation <= 135) {
				// _l
				lOrientation = (mDeviceView == mOrientationInvert) ? 1 : 4;
			} else if (inOrientation > 135 && inOrientation <= 225) {
				// _d
				lOrientation = (mDeviceView == mOrientationInvert) ? 4 : 2;
			} else if (inOrientation > 225 && inOrientation < 315) {
				// _r
				lOrientation = (mDeviceView == mOrientationInvert) ? 2 : 3;
			}
			// The first 15 events only count up; the 16th acts and resets the count.
			if (mOrientationCount < 15) {
				mOrientationCount++;
			} else {
				// The base orientation is stored only while the settings still hold 0.
				if (IridiumSettings.getOrientation() == 0 ) {
				// INFO set base orientation
					IridiumSettings.setOrientation(lOrientation);
				}

				if (lOrientation != mOrientation) {
					// A change is reported and remembered only when system auto-rotate is 1.
					// Otherwise mOrientation stays put, and a later event tries again.
					long lGRotation = Settings.System.getInt(IridiumActivity.getActivity().getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION, 0);
					if (lGRotation == 1) {
						IridiumLib.onOrientation(lOrientation);
						mOrientation = lOrientation;
					}
				}
				mOrientationCount = 0;
			}
		}
	};

	/**
	 * Starting at -1 makes the first reading pass the 100 ms check.
	 */
	private static long lastUpdate = -1;
	private static float lastX;
	private static float lastY;
	private static float lastZ;
	private static final int SHAKE_THRESHOLD = 1200;
	/**
	 * Public and static; flipping it swaps which code each bucket yields.
	 */
	public static boolean mOrientationInvert = false;

	private SensorEventListener sensorEventListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_GYROSCOPE: {
				float GyroValX = event.values[0];
				float GyroValY = event.values[1];
				float GyroValZ = event.values[2];
				IridiumLib.gyroscope(GyroValX, GyroValY, GyroValZ);
				break;
			}
			case Sensor.TYPE_MAGNETIC_FIELD: {
				float MagneticValX = event.values[0];
				float MagneticValY = event.values[1];
				float MagneticValZ = event.values[2];
				mGeoMags[0] = event.values[0];
				mGeoMags[1] = event.values[1];
				mGeoMags[2] = event.values[2];
				IridiumLib.magnetic(MagneticValX, MagneticValY, MagneticValZ);
				compas();
				break;
			}
			case Sensor.TYPE_ACCELEROMETER: {
				long curTime;
				float AccValX = event.values[0];
				float AccValY = event.values[1];
				float AccValZ = event.values[2];
				curTime = System.currentTimeMillis();
				// Checked at most once per 100 ms. For example, if the axis sum changes by 15 over
				// 120 ms, the speed is 15 / 120 * 10000 = 1250, which is above 1200, so a shake is
				// reported.
				if ((curTime - lastUpdate) > 100) {
					long diffTime = (curTime - lastUpdate);
					lastUpdate = curTime;
					float speed = Math.abs(AccValX + AccValY + AccValZ - lastX - lastY - lastZ) / diffTime * 10000;
					if (speed > SHAKE_THRESHOLD) {
						IridiumLib.shake(true);
					} else {
						IridiumLib.shake(false);
					}
					lastX = AccValX;
					lastY = AccValY;
					lastZ = AccValZ;
				}
				// use normalized 1:10
				AccValX = event.values[0] / 10;
				AccValY = event.values[1] / 10;
				AccValZ = -1 * event.values[2] / 10;
				IridiumLib.accelerometer(AccValX, AccValY, AccValZ);
				// Raw, unscaled values are stored for the rotation matrix.
				mGravs[0] = event.values[0];
				mGravs[1] = event.values[1];
				mGravs[2] = event.values[2];
				compas();
				break;
			}
			case Sensor.TYPE_GRAVITY: {
				// get value from GRAVITY sensor
				float gravityX = event.values[0];
				float gravityY = event.values[1];
				float gravityZ = event.values[2];
				// Scaled and with Z negated as in the accelerometer branch, which feeds the same
				// entry.
				IridiumLib.accelerometer(gravityX / 10, gravityY / 10, -1 * gravityZ / 10);
				break;
			}
			case Sensor.TYPE_ROTATION_VECTOR: {
				float RVectorX = event.values[0];
				float RVectorY = event.values[1];
				float RVectorZ = event.values[2];
				// Rotation-vector values go to the same gyroscope entry as the gyroscope sensor.
				IridiumLib.gyroscope(RVectorX, RVectorY, RVectorZ);
				break;
			}
			case Sensor.TYPE_LIGHT: {
				float LightX = event.values[0];
				IridiumLib.light(LightX);
				break;
			}
			}
		}
	};

	/**
	 * Sends azimuth, pitch and roll in degrees. getRotationMatrix fails while either array still
	 * holds no reading, so nothing is sent until both sensors have reported.
	 */
	private void compas() {
		float[] rotation = new float[9];
		float[] angles = new float[3];
		if (SensorManager.getRotationMatrix(rotation, null, mGravs, mGeoMags)) {
			SensorManager.getOrientation(rotation, angles);
			IridiumLib.compas((float) Math.toDegrees(angles[0]), (float) Math.toDegrees(angles[1]),
					(float) Math.toDegrees(angles[2]));
		}
	}

	/**
	 * Enables the orientation listener on every call, but registers the sensors only while mInit
	 * is false, and then sets it. Every present sensor uses the shared listener at normal delay.
	 */
	private void registerSensors() {
		mOrientationEvent.enable();
		if (mSensorManager != null && !mInit) {
			if (mAccelerometer != null)
				mSensorManager.registerListener(this.sensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			if (mGyroscope != null)
				mSensorManager.registerListener(this.sensorEventListener, mGyroscope, SensorManager.SENSOR_DELAY_NORMAL);
			if (mMagnetic != null)
				mSensorManager.registerListener(this.sensorEventListener, mMagnetic, SensorManager.SENSOR_DELAY_NORMAL);
			if (mLight != null)
				mSensorManager.registerListener(this.sensorEventListener, mLight, SensorManager.SENSOR_DELAY_NORMAL);
			if (mGravity != null)
				mSensorManager.registerListener(this.sensorEventListener, mGravity, SensorManager.SENSOR_DELAY_NORMAL);
			if (mRotationVector != null)
				mSensorManager.registerListener(this.sensorEventListener, mRotationVector, SensorManager.SENSOR_DELAY_NORMAL);
			Log.i(TAG, "Sensors Registered");
			mInit = true;
		}
	}

	/**
	 * Clearing mInit lets resume or initSensor register again.
	 */
	public final void stop() {
		if (mSensorManager != null && mInit) {
			mSensorManager.unregisterListener(sensorEventListener, mAccelerometer);
			mSensorManager.unregisterListener(sensorEventListener, mGyroscope);
			mSensorManager.unregisterListener(sensorEventListener, mMagnetic);
			mSensorManager.unregisterListener(sensorEventListener, mLight);
			mSensorManager.unregisterListener(sensorEventListener, mGravity);
			mSensorManager.unregisterListener(sensorEventListener, mRotationVector);
			mOrientationEvent.disable();
			mInit = false;
		}
	}

	public final void resume() {
		if (!mInit) {
			registerSensors();
		}
	}
}
