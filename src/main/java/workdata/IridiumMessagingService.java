/*
 * Receives push messages. For each message with a data payload it raises the launcher badge count,
 * hands body, message and group to the native core, and posts a notification that opens the main
 * activity with those values as extras. The badge counter and notification id are static, so they
 * count across all messages in the process and are not reset here.
 */
package workdata;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welnetra.i3pro_v100.R;
import com.welnetra.mobile.i3_proas.IridiumActivity;

import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class IridiumMessagingService extends FirebaseMessagingService {
	private final static String TAG = "MessageService";
	private static int mBadgerCounter = 0;
	private static int mID = 0;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.d(TAG, "From: " + remoteMessage.getFrom());
		int dataSize = remoteMessage.getData().size();
		// Messages with an empty data map are only logged: no badge, no core call and no
		// notification.
		if (dataSize > 0) {
			Map<String,String> dataMap = remoteMessage.getData();
			String body = dataMap.get("body");
			String data = dataMap.get("message");
			String group = dataMap.get("group");
			// The notification title comes from the alert key; the title key is only logged.
			String title = dataMap.get("alert");
			String sound = dataMap.get("sound");
			Log.d(TAG,"title = " + dataMap.get("title"));
			Log.d(TAG, "Message data payload: " + dataMap);
			// The badge shows how many data messages arrived since the process started; the third
			// message sets it to 3.
			mBadgerCounter++;
			ShortcutBadger.applyCount(this, mBadgerCounter);
			IridiumLib.onReceiveNotification(body, data, group);
			sendNotification(title,body,data,group, sound);
		}
	}

	/**
	 * A message without a sound key gives a silent notification.
	 */
	private void sendNotification(String title, String body,String data,String group, String sound) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, IridiumActivity.class);
		intent.putExtra("alert", body);
		intent.putExtra("group", group);
		intent.putExtra("message", data);
		Log.d(TAG,"Sound is = " + sound);
		Log.d(TAG,"Send alert = " + intent.getStringExtra("alert") + " " + intent.getStringExtra("group") + " " + intent.getStringExtra("message"));
		// The notification's id is the request code, so each notification keeps its own
		// PendingIntent and extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), mID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		Uri defaultSoundUri = null;
		// The exact value default picks the system notification sound.
		if ("default".equals(sound)) {
			defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}else if (sound != null) {
			// custom sounds are raw resources named without the file extension
			if(sound.indexOf(".")>0){
				// Strips the extension, for example chime.mp3 becomes chime. A name beginning with
				// a dot is kept whole, since indexOf must be above 0.
				sound = sound.substring(0,sound.lastIndexOf("."));
			}
			defaultSoundUri = Uri.parse("android.resource://"+ getPackageName() +"/raw/"+ sound);
		}
		int iconId = R.drawable.notif;
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setContentTitle(title)
				.setContentText(body)
				.setAutoCancel(true)
				.setSound(defaultSoundUri)
				.setContentIntent(pendingIntent)
				.setStyle(new NotificationCompat.InboxStyle())
				.setSmallIcon(iconId)
				.setColor(0xFF34A9DA);
		// The id is used and then incremented, so the next message gets a new id and earlier
		// notifications stay on screen.
		notificationManager.notify(mID++ , notificationBuilder.build());
	}
}
