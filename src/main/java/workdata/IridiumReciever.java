/*
 * Reacts to a broadcast by asking the main activity to refresh its Wi-Fi state five seconds later,
 * on the thread that received the broadcast.
 */
package workdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.welnetra.mobile.i3_proas.IridiumActivity;

public class IridiumReciever extends BroadcastReceiver {
	private static final String TAG = "IridiumReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Wifi changed");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				IridiumActivity.updateWiFi();
			}
		}, 5000);
	}
}
