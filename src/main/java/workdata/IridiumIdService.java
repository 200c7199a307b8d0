/*
 * Receives Firebase instance-ID token refreshes, caches the new token and forwards it to
 * IridiumLib as the push key. getPushToken asks Firebase each time, while setPushToken only fills
 * an empty cache.
 */
package workdata;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class IridiumIdService extends FirebaseInstanceIdService {

    private static final String TAG = "IridiumIIDService";
    /**
     * Set on each refresh and by setPushToken only when empty or null.
     */
    private static String mToken = null;

    @Override
    public void onTokenRefresh() {
        mToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + mToken);
        IridiumLib.onReceivePushKey(mToken);
    }

    private void sendRegistrationToServer(String token) {
    }

    public static String getPushToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    public static void setPushToken(String token) {
        // Never overwrites a token that is already cached.
        if(mToken == null || mToken.isEmpty()) mToken = token;
    }
}
