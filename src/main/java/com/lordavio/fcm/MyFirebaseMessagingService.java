/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification whose tap opens
 * SplashActivity with an isPush extra. onMessageReceived reads the data payload's "text" entry and
 * the notification payload's body, and each part that is present triggers sendNotification. Both
 * calls post under notification ID 0, so when a message carries both parts the second notification
 * replaces the first.
 */
package com.lordavio.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lordavio.R;
import com.lordavio.activity.SplashActivity;

import de.blinkt.openvpn.core.BaseApplication;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // A data payload without a "text" key passes null as the body.
            sendNotification(remoteMessage.getData().get("text"));
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            // Runs even after the data branch, so a message with both payloads posts twice in a
            // row.
            sendNotification(remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {

        try {
            // Uses the application context held in BaseApplication rather than this service; if
            // that is null the calls below throw into the catch.
            Context mContext = BaseApplication.appContext;
            Intent intent = new Intent(mContext, SplashActivity.class);
            intent.putExtra("isPush", true);
            // If a SplashActivity is already in the task, the activities above it are closed
            // before the intent is delivered.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With request code 0 and FLAG_ONE_SHOT, the pending intent can fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);


            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setContentTitle(mContext.getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed ID 0 makes each new message replace the previous notification instead of
            // stacking.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        } catch (Exception e) {
            // Any failure is printed and dropped, so building the notification never throws out of
            // onMessageReceived.
            e.printStackTrace();
        }

    }

    /**
     * Only prints the data value to standard output and builds no notification.
     */
    private void sendNotification(String messageBody, String data) {
        System.out.println("notification data value+++++" + data);
    }
}
