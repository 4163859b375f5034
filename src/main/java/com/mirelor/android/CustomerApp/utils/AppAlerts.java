/*
 * Shows user-facing alerts: system notifications, custom-layout toasts kept on screen by repeated
 * shows, a short sound and a short vibration. showCustomToast calls playSound and shakeItBaby
 * before starting its timer, while showToast only shows the toast. The static notificationManager
 * field is shared state: showNotification assigns it on every call, and the delayed cancel task
 * reads it later. Most methods catch exceptions and pass them to ApplicationClass instead of
 * throwing, but showToast guards only its theme lookup.
 */
package com.mirelor.android.CustomerApp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.activity.LoginActivity;
import com.mirelor.android.CustomerApp.common.CustomTextView;

public class AppAlerts {
    /**
     * Reassigned by each showNotification call; the timed cancel task reads whatever value it
     * holds when it runs, 30 seconds later.
     */
    static NotificationManager notificationManager;

    /**
     * Posts a high-priority notification on the channel set up below. A null soundUri falls back
     * to the default notification sound. With timed true, the notification is posted under a tag
     * and removed after 30 seconds. Otherwise it is posted under a fixed id, so each untimed call
     * replaces the previous untimed one.
     */
    public static void showNotification(Context context, PendingIntent contentIntent, String msg, String title, Uri soundUri, boolean timed) {
        try {
            Uri uri;
            if (soundUri == null)
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            else
                uri = soundUri;
            // Channel id shared by every notification this class posts.
            String CHANNEL_ID = "customerapp-01";

            // Android 8.0 and later need a channel before a notification can appear. Creating a
            // channel with an id that already exists does not add a second one, so this can run on
            // every call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // Create the NotificationChannel
                    CharSequence name = "Customer App";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

                    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.createNotificationChannel(mChannel);
                } catch (Exception ex) {
                    ApplicationClass.sendLogs(ex);
                }
            } else {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The vibrate pattern means wait 400 ms, then vibrate 700 ms. The builder's sound,
            // vibration and priority act on releases before Android 8.0; from 8.0 the channel's
            // importance governs them.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, CHANNEL_ID)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(title)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setSound(uri, AudioManager.STREAM_ALARM)
                            .setContentIntent(contentIntent)
                            .setVibrate(new long[]{400, 700})
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(title));
            // VISIBILITY_PUBLIC lets the full content show on the lock screen.
            Notification notification = mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC).build();
            // A tag plus an id is a different key from the bare id used in the else branch, so
            // timed and untimed notifications never replace each other.
            if (timed) {
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // new Handler() below binds to the calling thread's Looper. On a thread without
                // one it throws after notify has already run; the outer catch logs it, and the
                // notification then stays up.
                notificationManager.notify("Customer App Utils", 542782341, notification);
                // Remove the notification again after 30 seconds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notificationManager.cancel("Customer App Utils", 542782341);
                    }
                }, 30000);
            } else
                notificationManager.notify(1512321412, notification);
        } catch (Exception ex) {
            ApplicationClass.sendLogs(ex);
        }
    }

    /**
     * Builds the tap action for notifications, which opens LoginActivity and clears any activities
     * above an existing instance. FLAG_ONE_SHOT lets the PendingIntent be sent only once. Returns
     * null if building it throws.
     */
    public static PendingIntent getDefaultPendingIntent(Context context) {
        PendingIntent contentIntent = null;
        try {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        return contentIntent;
    }

    /**
     * Shows the custom_toast layout at the top edge, plays the alert sound and vibrates. It then
     * re-shows the same toast about once a second so it stays visible longer than one short toast.
     * dur is in milliseconds, and 0 means 16 seconds.
     */
    public static void showCustomToast(final Context context, Context subContext, String title, String msg, int dur) {
        try {
            // The view is inflated from subContext, while the Toast itself is created with
            // context.
            LayoutInflater inflater = LayoutInflater.from(subContext);
            final View layout = inflater.inflate(R.layout.custom_toast, null);
            int actionBarHeight = 152;
            try {
                final TypedValue tv = new TypedValue();
                if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            } catch (Exception ex) {
                ApplicationClass.sendLogs(ex);
            }
            CustomTextView textTitle = layout.findViewById(R.id.textTitle);
            CustomTextView textMsg = layout.findViewById(R.id.textMsg);
            textTitle.setText(title);
            textMsg.setText(msg);
            final Toast toast = new Toast(context);
            toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setView(layout);

            toast.setDuration(Toast.LENGTH_SHORT);
            try {
                playSound(context, subContext);
                shakeItBaby(context);
            } catch (Exception ex) {
                ApplicationClass.sendLogs(ex);
            }
            // Example: dur 0 becomes 16000, and subtracting 2000 gives a 14000 ms timer. dur 2500
            // gives 500, which Math.max raises to the 1000 ms floor. The last show in onFinish
            // keeps the toast up for its own short duration after the timer ends.
            if (dur == 0) dur = 1000 * 16;
            dur -= 2000;
            // onTick fires right after start() and then roughly every 1000 ms, and onFinish fires
            // once at the end; each calls show on the same Toast.
            CountDownTimer timer = new CountDownTimer(Math.max(dur, 1000), 1000) {
                public void onTick(long millisUntilFinished) {
                    toast.show();
                }

                public void onFinish() {
                    toast.show();
                }
            }.start();
        } catch (Exception ex) {
            ApplicationClass.sendLogs(ex);
        }
    }

    /**
     * Same toast as showCustomToast, but with no sound or vibration, and placed below the action
     * bar. The y offset is the theme's actionBarSize in pixels, or 152 if the attribute does not
     * resolve. Exceptions outside the theme lookup reach the caller.
     */
    public static void showToast(final Context context, Context subContext, String title, String msg, int dur) {
        LayoutInflater inflater = LayoutInflater.from(subContext);
        final View layout = inflater.inflate(R.layout.custom_toast, null);
        int actionBarHeight = 152;
        try {
            final TypedValue tv = new TypedValue();
            // resolveAttribute returns false when the theme has no actionBarSize, which keeps the
            // 152 fallback.
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        } catch (Exception ex) {
            ApplicationClass.sendLogs(ex);
        }
        CustomTextView textTitle = layout.findViewById(R.id.textTitle);
        CustomTextView textMsg = layout.findViewById(R.id.textMsg);
        textTitle.setText(title);
        textMsg.setText(msg);
        final Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, actionBarHeight);
        toast.setView(layout);

        toast.setDuration(Toast.LENGTH_SHORT);
        // Same timing as showCustomToast: 0 becomes 16000 ms, 2000 is subtracted, and the timer
        // never runs for less than 1000 ms.
        if (dur == 0) dur = 1000 * 16;
        dur -= 2000;
        CountDownTimer timer = new CountDownTimer(Math.max(dur, 1000), 1000) {
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            public void onFinish() {
                toast.show();
            }
        }.start();
    }


    /**
     * Plays R.raw.definite once through subContext. The work is posted to the main thread's
     * Looper, so this returns before playback starts and can be called from any thread.
     */
    public static void playSound(Context context, final Context subContext) {
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    AudioManager am = null;
                    am = (AudioManager) subContext.getSystemService(Context.AUDIO_SERVICE);
                    MediaPlayer mp = MediaPlayer.create(subContext, R.raw.definite);
                    mp.setLooping(false);
                    // Releases the player when playback ends, so each call frees its own
                    // MediaPlayer.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.start();
                    // If playback did not start, the completion listener would never fire, so the
                    // player is released here instead.
                    if (!mp.isPlaying()) mp.release();
                }
            };
            mainHandler.post(myRunnable);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    /**
     * Vibrates once for 250 ms. Android 8.0 and later use a VibrationEffect at default amplitude,
     * and older releases use the millisecond overload. Any exception is logged rather than thrown.
     */
    public static void shakeItBaby(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(250, VibrationEffect.DEFAULT_AMPLITUDE));
            } else
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(250);
        } catch (Exception ex) {
            ApplicationClass.sendLogs(ex);
        }
    }
}
