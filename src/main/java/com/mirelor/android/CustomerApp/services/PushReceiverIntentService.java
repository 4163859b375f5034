/*
 * Handles push message intents one at a time on the IntentService worker thread. The "TYPE" extra
 * is read, the whole extras bundle is rebroadcast locally under that type as the action, and the
 * intent is then dispatched to a per-type handler. Each handler asks isAppOnForeground whether the
 * app process is in the foreground. If it is, the handler updates shared static state on
 * ApplicationClass, MainActivity and OnGoingBookingActivity, then shows a toast posted to the main
 * looper or launches a dialog activity. If not, it posts a system notification. On Android O and
 * later, the service is made foreground with a notification before the work and taken out of
 * foreground in the finally block.
 */
package com.mirelor.android.CustomerApp.services;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.activity.AlertDialogActivity;
import com.mirelor.android.CustomerApp.activity.MainActivity;
import com.mirelor.android.CustomerApp.activity.OnGoingBookingActivity;
import com.mirelor.android.CustomerApp.activity.RatingDialogActivity;
import com.mirelor.android.CustomerApp.utils.AppAlerts;

import timber.log.Timber;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * An {@link IntentService} subclass that handles push notifications from the server
 * on a separate handler thread.
 */
public class PushReceiverIntentService extends IntentService {

    private final static String CHANNEL_ID = "customerapp_remote_notification";

    /**
     * The name is passed to IntentService, which uses it to name its worker thread.
     */
    public PushReceiverIntentService(String name) {
        super(name);


    }


    /**
     * No-argument constructor, so the system can instantiate the service; the worker thread is
     * named "HandleGcmMessage".
     */
    public PushReceiverIntentService() {
        super("HandleGcmMessage");

    }

    /**
     * Runs on the worker thread, and each intent is handled to completion before the next one
     * starts.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // startServiceOreoCondition calls startForeground before any work, so the work runs as a
        // foreground service; the matching stopForeground is in the finally block.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            startServiceOreoCondition();
        }

        try {
            // getExtras returns null for an intent without extras, so the next line then throws a
            // NullPointerException, which is caught below; a bundle with no "TYPE" key yields
            // "NONE".
            Bundle bundle = intent.getExtras();
            String action = bundle.getString("TYPE", "NONE");

            // The broadcast is sent for every type, including ones no branch below handles, so
            // in-app receivers registered for that action get the raw payload before any handler
            // runs.
            Intent actionIntent = new Intent(action);
            actionIntent.putExtras(bundle);

            LocalBroadcastManager.getInstance(PushReceiverIntentService.this).sendBroadcast(actionIntent);

            // Types matching no branch produce only the broadcast above.
            if (action.equals("BOOKING_CHANGED")) {
                handleBookingChangeEvent(bundle);
            } else if (action.equals("DRIVER_ALLOCATED")) {
                handleBookingAllocatedEvent(bundle);
            } else if (action.equals("BOOKING_UNALLOCATED")) {
                handleBookingUnAllocatedEvent(bundle);
            } else if (action.equals("BOOKING_STATUS_CHANGED")) {

                handleBookingStatusChange(bundle);
            } else if (action.equals("BOOKING_STATUS_CHANGED_NEXTSTOP")) {

                handleStopChangesUpdates(bundle);
            }


        } catch (Exception ex) {
            // Failures go to ApplicationClass.handleException when the application instance
            // exists; otherwise the stack trace is only written into a local StringWriter.
            if (ApplicationClass.getInstance() != null)
                ApplicationClass.handleException(ex);
            else {   StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
            }

        } finally {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                // Passing true also removes the notification posted by startForeground; it sits in
                // finally so it runs after an exception too.
                stopForeground(true);
            }
        }
    }

    /**
     * Handles a next-stop update. While OnGoingBookingActivity is active and the app is in the
     * foreground, nothing is shown. With the app in the foreground otherwise, the history flag is
     * set, a toast is shown, and mobile state is refreshed. In the background, a notification
     * opens the default pending intent.
     */
    private void handleStopChangesUpdates(Bundle bundle) {


        String text = bundle.toString();
        Timber.e(text);

        final String title = bundle.getString("TITLE");
        final String message = bundle.getString("TEXT");
        final String bookingId = bundle.getString("BOOKING_ID");

        if (isAppOnForeground(getApplicationContext())) {
            if (!OnGoingBookingActivity.isActive) {

                ApplicationClass.refreshHistoryBookingFragment = true;
                // Posted to the main looper because this method runs on the service worker thread,
                // and the toast needs the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        // The title and message come straight from the bundle and may be null if
                        // the push lacked "TITLE" or "TEXT".
                        AppAlerts.showCustomToast(getApplicationContext(), PushReceiverIntentService.this, title, message, 4500);
                    }
                });


                // A live MainActivity is refreshed directly; otherwise an asynchronous fetch is
                // started and MainActivity.refreshMapFragment is set for later.
                if (MainActivity.isActive) {

                    MainActivity.refreshMobileState();

                } else {

                    ApplicationClass.getAsyncMobileState();
                    MainActivity.refreshMapFragment = true;
                }


            }
        } else {
            AppAlerts.showNotification(getApplicationContext(), AppAlerts.getDefaultPendingIntent(getApplicationContext()), message, title, null, false);
        }
    }


    /**
     * Handles a status change. A missing "STATUS" extra makes status.equals throw a
     * NullPointerException, which reaches the catch in onHandleIntent after the local broadcast
     * has already gone out.
     */
    private void handleBookingStatusChange(Bundle bundle) {

        String text = bundle.toString();
        Timber.e(text);

        final String title = bundle.getString("TITLE");
        final String message = bundle.getString("TEXT");
        final String bookingId = bundle.getString("BOOKING_ID");
        final String status = bundle.getString("STATUS");

        if (isAppOnForeground(getApplicationContext())) {

            ApplicationClass.refreshHistoryBookingFragment = true;
            // The check is case-sensitive, so only "Completed" takes this branch. When
            // OnGoingBookingActivity is active, whatever the status, only
            // refreshHistoryBookingFragment is set.
            if (status.equals("Completed") && !OnGoingBookingActivity.isActive) {
                OnGoingBookingActivity.shallResign = true;

                //show popup to rate your driver.
                if (ApplicationClass.getCurrentDriver() != null) {
                    // Launches the rating dialog only when a current driver is known and passes
                    // that driver object along; otherwise a plain notification is shown instead.
                    Intent intent = new Intent(ApplicationClass.mContext, RatingDialogActivity.class);
                    intent.putExtra("bookingId", bookingId);
                    intent.putExtra("driverObject", ApplicationClass.getCurrentDriver());
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // service context, not from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    AppAlerts.showNotification(getApplicationContext(), AppAlerts.getDefaultPendingIntent(getApplicationContext()), message, title, null, false);
                }

                if (MainActivity.isActive) {

                    ApplicationClass.refreshHistoryBookingFragment = true;
                    MainActivity.refreshMobileState();

                } else {
                    MainActivity.refreshMapFragment = true;
                    ApplicationClass.getAsyncMobileState();
                }


            } else if (!OnGoingBookingActivity.isActive) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        AppAlerts.showCustomToast(getApplicationContext(), PushReceiverIntentService.this, title, message, 4500);
                    }
                });


                if (MainActivity.isActive) {

                    MainActivity.refreshMobileState();

                } else {

                    MainActivity.refreshMapFragment = true;
                    ApplicationClass.getAsyncMobileState();
                }


            }
        } else {
            AppAlerts.showNotification(getApplicationContext(), AppAlerts.getDefaultPendingIntent(getApplicationContext()), message, title, null, false);
        }
    }


    /**
     * Handles a driver allocation. Both foreground branches show the same toast; they differ only
     * in whether MainActivity is refreshed directly or an asynchronous refresh plus the map flag
     * is used. The else branch is also taken while OnGoingBookingActivity is active.
     */
    private void handleBookingAllocatedEvent(Bundle bundle) {

        String text = bundle.toString();
        Timber.e(text);

        final String title = bundle.getString("TITLE");
        final String message = bundle.getString("TEXT");
        final String bookingId = bundle.getString("BOOKING_ID");

        if (isAppOnForeground(getApplicationContext())) {
            if (MainActivity.isActive && !OnGoingBookingActivity.isActive) {


                MainActivity.refreshMobileState();
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        AppAlerts.showCustomToast(getApplicationContext(), PushReceiverIntentService.this, title, message, 4500);
                    }
                });

            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        AppAlerts.showCustomToast(getApplicationContext(), PushReceiverIntentService.this, title, message, 4500);
                    }
                });
                ApplicationClass.getAsyncMobileState();
                MainActivity.refreshMapFragment = true;
            }
        } else {
            AppAlerts.showNotification(getApplicationContext(), AppAlerts.getDefaultPendingIntent(getApplicationContext()), message, title, null, false);
        }
    }


    /**
     * Handles a booking change. In the foreground, nothing is shown while OnGoingBookingActivity
     * is active; otherwise a toast is shown and state is refreshed directly or asynchronously.
     */
    private void handleBookingChangeEvent(Bundle bundle) {

        String text = bundle.toString();
        Timber.e(text);

        final String title = bundle.getString("TITLE");
        final String message = bundle.getString("TEXT");
        final String bookingId = bundle.getString("BOOKING_ID");


        if (isAppOnForeground(getApplicationContext())) {
            if (!OnGoingBookingActivity.isActive && !MainActivity.isActive) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        AppAlerts.showCustomToast(getApplicationContext(), PushReceiverIntentService.this, title, message, 4500);
                    }
                });

                ApplicationClass.getAsyncMobileState();
                MainActivity.refreshMapFragment = true;

            } else if (MainActivity.isActive && !OnGoingBookingActivity.isActive) {
                MainActivity.refreshMobileState();
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        AppAlerts.showCustomToast(getApplicationContext(), PushReceiverIntentService.this, title, message, 4500);
                    }
                });
            }
        } else {
            AppAlerts.showNotification(getApplicationContext(), AppAlerts.getDefaultPendingIntent(getApplicationContext()), message, title, null, false);
        }
    }


    /**
     * Handles an unallocation. This method has its own try/catch, so failures after the wake lock
     * are reported here and never reach the catch in onHandleIntent.
     */
    private void handleBookingUnAllocatedEvent(Bundle bundle) {
        String text = bundle.toString();
        Timber.e(text);

        final String title = bundle.getString("TITLE");
        final String message = bundle.getString("TEXT");
        final String bookingId = bundle.getString("BOOKING_ID");

        // Wakes the screen first, so the sound and the warning dialog below are seen even when the
        // device was idle.
        wakeLock();
        try {

            if (isAppOnForeground(getApplicationContext())) {

                AppAlerts.playSound(getApplicationContext(), this);

                // The ongoing-booking screen is closed because the booking no longer has a driver,
                // and MainActivity is refreshed after it.
                if (OnGoingBookingActivity.isActive) {
                    OnGoingBookingActivity.close();
                    MainActivity.refreshMobileState();
                } else if (MainActivity.isActive) {
                    MainActivity.refreshMobileState();
                } else if (!OnGoingBookingActivity.isActive && !MainActivity.isActive) {
                    ApplicationClass.getAsyncMobileState();
                }

                MainActivity.refreshMapFragment = true;

                // AlertDialogActivity receives the message, the title and type "warn"; the
                // activity is started as a new task because this runs in a service.
                Intent intent = new Intent(ApplicationClass.mContext, AlertDialogActivity.class);
                intent.putExtra("contentText", message);
                intent.putExtra("titleText", title);
                intent.putExtra("type", "warn");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } else {
                AppAlerts.showNotification(getApplicationContext(), AppAlerts.getDefaultPendingIntent(getApplicationContext()), message, title, null, false);
            }
        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null)
                ApplicationClass.handleException(ex);
            else {
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
            }
        }

    }


    /**
     * Runs only while the screen is off. It takes a full wake lock with ACQUIRE_CAUSES_WAKEUP to
     * turn the screen on, plus a partial lock to keep the CPU running. Each lock is given a 10000
     * ms timeout, so it releases itself without any release call. ON_AFTER_RELEASE restarts the
     * user-activity timer when the screen lock ends.
     */
    public void wakeLock() {

        try {

            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

            // isInteractive exists from API 20 (KITKAT_WATCH); older devices use isScreenOn below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {

                if (!pm.isInteractive()) {
                    PowerManager.WakeLock screenWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
                    screenWakeLock.acquire(10000);
                    PowerManager.WakeLock cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
                    cpuWakeLock.acquire(10000);
                }

            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                if (!pm.isScreenOn()) {
                    PowerManager.WakeLock screenWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
                    screenWakeLock.acquire(10000);
                    PowerManager.WakeLock cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
                    cpuWakeLock.acquire(10000);
                }
            }
        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null)
                ApplicationClass.handleException(ex);
            else {
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
            }
        }


    }

    /**
     * Scans the running processes for the one named exactly as the package with
     * IMPORTANCE_FOREGROUND. A null process list, no match, or an exception all give false, so
     * every handler then falls back to a notification.
     */
    private boolean isAppOnForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }

        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null)
                ApplicationClass.handleException(ex);
            else {
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
            }
        }
        return false;
    }

    /**
     * Creates the high-importance channel "my_customer_app"; creating an existing channel again
     * does not throw. It then calls startForeground with a notification that sets only the icon,
     * the service category and a high priority.
     */
    private void startServiceOreoCondition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String CHANNEL_ID = "my_customer_app";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Customer App",
                    NotificationManager.IMPORTANCE_HIGH);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
            Notification notification = notificationBuilder.build();

            // startForeground needs a nonzero id; stopForeground(true) in onHandleIntent removes
            // this same notification.
            startForeground(101, notification);

        }
    }
}
