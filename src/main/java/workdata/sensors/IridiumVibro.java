/*
 * Keeps a static Vibrator that initVibro fetches (IridiumSensor.initSensor calls it) and vibrates
 * for the given number of milliseconds. A time of zero does nothing, and a missing vibrator is
 * logged.
 */
package workdata.sensors;

import android.app.Activity;
import android.os.Vibrator;
import android.util.Log;

import workdata.iRidiumApplication;

public class IridiumVibro extends Activity {
	private static Vibrator mVibro=null;
	
	public static void initVibro() {
		mVibro=(Vibrator) iRidiumApplication.getAppContext().getSystemService(VIBRATOR_SERVICE);
	}

	public static void vibro(int time) {
		if (time==0){
			return;
		} 

		if (mVibro!=null) {
			Log.v("iRidium", Integer.toString(time));
			mVibro.vibrate(time);
		}
		else {
			Log.e ("iRidium","Vibrator not found");
		}
	}
}
