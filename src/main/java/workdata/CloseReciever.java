/*
 * Broadcast receiver whose onReceive does nothing, so any intent it receives is ignored.
 */
package workdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CloseReciever extends BroadcastReceiver {

    public CloseReciever() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
