/*
 * Receives GCM push messages and hands each message's data bundle, unchanged, to
 * PushReceiverIntentService for processing; exceptions go to ApplicationClass.handleException
 * instead of escaping the callback. A private helper builds a notification that opens MainActivity
 * when tapped.
 */
package com.mirelor.android.CustomerApp.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.activity.MainActivity;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
            // Copies every key/value pair from the push into the intent extras, so the receiving
            // service sees the same keys.
            Intent intent = new Intent(this, PushReceiverIntentService.class);
            intent.putExtras(data);

            // From Android 8.0 an app in the background may not start a background service, so it
            // is started as a foreground service, which then has to call startForeground within a
            // few seconds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String message) {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP reuses an existing MainActivity, closing the activities above it, instead
            // of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With FLAG_ONE_SHOT the pending intent can be fired only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("GCM Message")
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Fixed id 0, so each new notification replaces the previous one rather than adding
            // another.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }
}
