/*
 * Wraps the consumer infrared service. init keeps the manager only on API 19 and above, and only
 * when the device has an emitter. transmit sends a carrier frequency and an on/off duration
 * pattern when a manager is kept, and otherwise only logs.
 */
package workdata.sensors;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public class IridiumIRDA {
	private static final String TAG = "iRidium IRDA";
	private ConsumerIrManager mCIR = null;

	@TargetApi(19)
	public final void init(Context inContext) throws InvocationTargetException {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.mCIR = (ConsumerIrManager) inContext.getSystemService(Context.CONSUMER_IR_SERVICE);
		}
		if (mCIR != null && !mCIR.hasIrEmitter()) {
			Log.i(TAG, "No IR Emitter found\n");
			this.mCIR = null;
		}
	}

    public final void transmit(int freq, int []duration) {
        Log.d(TAG, "Transmit IR signal");
        if (this.mCIR != null) {
            this.mCIR.transmit(freq, duration);
        }

    }
}
