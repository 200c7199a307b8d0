/*
 * Posts system notifications through a static NotificationManager, which Init must set before
 * setNotify can show anything. setNotify ignores null or empty text, builds a notification with a
 * fixed title and icon, and posts it under a fresh id so it does not replace earlier ones.
 * ClearNotify cancels them all.
 */
package workdata.sensors;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.welnetra.i3pro_v100.R;

import workdata.iRidiumApplication;

public class IridiumNotify {
    private static final String TAG = "iRidiumNotify";
	private static int NOTIFY_ID = 101;
	private static NotificationManager mNotifyMgr = null;
    private static String oldToast = null;

    @SuppressWarnings("deprecation")
	public static void Init() {
        mNotifyMgr = (NotificationManager) iRidiumApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@SuppressWarnings("deprecation")
	public static void setNotify(String inText, int inDelay, int inSoundID, int inBadgeNum, String inID) {
		if (mNotifyMgr != null) {
			if (inText == null || inText.equals("")) {
				return;
			}
			int icon = R.drawable.notif;
            CharSequence contentTitle = "i3 pro";
			Notification n;
			Notification.Builder builder = new Notification.Builder(iRidiumApplication.getAppContext())
					.setContentTitle(contentTitle).setContentText(inText).setSmallIcon(icon);

			// build() exists from API 16; older releases use getNotification().
			if (Build.VERSION.SDK_INT >= 16) {
				n = builder.build();
			} else {
				n = builder.getNotification();
			}
			
			mNotifyMgr.notify(NOTIFY_ID, n);
			// Ids start at 101 and rise by one for each notification posted.
			NOTIFY_ID++;
		}
		else {
			Log.e(TAG, "Notify Manager not found");
		}
	}

	public static void ClearNotify() {
		if (mNotifyMgr!=null) {
			mNotifyMgr.cancelAll();
		}
	}
    
    public static void setToast(String inText) {
        Log.v( "iRidium", inText);
        if (!inText.equals(oldToast)) {
        }
    }
}
