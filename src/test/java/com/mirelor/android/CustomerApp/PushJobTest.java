/*
 * Robolectric tests that push booking messages through the app's receive chain the way the
 * platform delivers them, then check the resulting toasts, state refreshes, started activities,
 * sounds and notifications. pushed reads payloads from the test server's record of what it sent
 * for a booking, and push builds hand-made ones. deliver turns either kind into a RECEIVE
 * broadcast and then runs the listener service and the intent service by hand, because Robolectric
 * only records service starts. setUp logs in, clears both activities' isActive flags, reports the
 * process as foreground and counts each MediaPlayer created as a sound; tests that book complete
 * the booking in finally.
 */
package com.mirelor.android.CustomerApp;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.android.CustomerApp.activity.AlertDialogActivity;
import com.mirelor.android.CustomerApp.activity.LoginActivity;
import com.mirelor.android.CustomerApp.activity.MainActivity;
import com.mirelor.android.CustomerApp.activity.OnGoingBookingActivity;
import com.mirelor.android.CustomerApp.activity.RatingDialogActivity;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.MobileState;
import com.mirelor.android.CustomerApp.services.MyGcmListenerService;
import com.mirelor.android.CustomerApp.services.PushReceiverIntentService;
import com.mirelor.android.CustomerApp.services.SignalRService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: booking notifications by push, delivered as GCM delivers them. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Number of MediaPlayers created during this test, raised by the create listener; the
     * unallocated test waits for it to rise above zero.
     */
    private int sounds;

    @Before
    public void setUp() throws Exception {
        TestServer.login();
        // Clears the static isActive flags, so each test starts with neither activity marked
        // active.
        MainActivity.isActive = false;
        OnGoingBookingActivity.isActive = false;
        inForeground(true);
        // Gives every media source a 1000 ms duration and no preparation delay, so
        // ShadowMediaPlayer can play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds++);
    }

    private void inForeground(boolean foreground) {
        // Reports one running process for this package, with foreground or cached importance; the
        // last test switches to cached to get a notification instead of in-app handling.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    /** GCM's broadcast -> GcmReceiver -> MyGcmListenerService -> PushReceiverIntentService, each run as the system runs it. */
    private void deliver(JsonObject data) {
        // Builds the intent GCM sends, copying each JSON field in as a string extra.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("from", "gcm");
        for (String key : data.keySet()) {
            message.putExtra(key, data.get(key).getAsString());
        }
        // Drains previously recorded service and activity starts, so the starts read next come
        // from this message.
        while (shadowOf(app).getNextStartedService() != null || shadowOf(app).getNextStartedActivity() != null) {
            // earlier starts are not this message's
        }
        app.sendBroadcast(message);
        TestServer.waitFor(() -> true);
        Intent listener = shadowOf(app).getNextStartedService();
        assertEquals(MyGcmListenerService.class.getName(), listener.getComponent().getClassName());
        // Creates the listener service and gives it one start command by hand; it must in turn
        // start PushReceiverIntentService.
        Robolectric.buildService(MyGcmListenerService.class, listener).create().startCommand(0, 1);
        Intent push = shadowOf(app).getNextStartedService();
        assertEquals(PushReceiverIntentService.class.getName(), push.getComponent().getClassName());
        // handleIntent runs the intent service's work on the test thread before deliver returns.
        Robolectric.buildIntentService(PushReceiverIntentService.class, push).create().handleIntent();
    }

    /** The last push of this type the server recorded for the booking. */
    private static JsonObject pushed(String bookingId, String type) throws Exception {
        // Keeps the last match in the server's list, so the newest push of that type wins; returns
        // null when none matches.
        JsonObject last = null;
        for (JsonElement e : new JsonParser().parse(MainScreenSetup.control("GET", "pushes")).getAsJsonArray()) {
            JsonObject data = e.getAsJsonObject().getAsJsonObject("Data");
            if (bookingId.equals(data.get("BOOKING_ID").getAsString()) && type.equals(data.get("TYPE").getAsString())) {
                last = data;
            }
        }
        return last;
    }

    /**
     * Builds a hand-made payload for booking b-7 titled Booking 7; STATUS is added only when
     * given, so a test can send a status push without it.
     */
    private static JsonObject push(String type, String text, String status) {
        JsonObject data = new JsonObject();
        data.addProperty("TYPE", type);
        data.addProperty("TITLE", "Booking 7");
        data.addProperty("TEXT", text);
        data.addProperty("BOOKING_ID", "b-7");
        if (status != null) {
            data.addProperty("STATUS", status);
        }
        return data;
    }

    private void toastedAndRefreshed(JsonObject data) {
        // A refresh shows up as ApplicationClass.mobileState being replaced by a new object, so
        // the old reference is kept to compare against.
        MobileState before = ApplicationClass.mobileState;
        deliver(data);
        // Waits for both a custom toast carrying the push text in R.id.textMsg and a replaced
        // state object.
        TestServer.waitFor(() -> ShadowToast.showedCustomToast(data.get("TEXT").getAsString(), R.id.textMsg)
                && ApplicationClass.mobileState != before);
    }

    /** Job 22: the server's pushes for a booking: the allocation toasts and refreshes, the completion asks to rate the driver. */
    @Test
    public void bookingPushesToastRefreshAndAskForRating() throws Exception {
        Booking booking = MainScreenSetup.book();
        String completed = "bookings/" + booking.Id + "/status?status=Completed";
        try {
            // Clears the current booking, so the wait below can see the allocation push set it
            // again.
            ApplicationClass.mobileState.CurrentBooking = null;
            toastedAndRefreshed(pushed(booking.Id, "DRIVER_ALLOCATED"));
            TestServer.waitFor(() -> ApplicationClass.mobileState.CurrentBooking != null);
            assertEquals(booking.Id, ApplicationClass.mobileState.CurrentBooking.Id);
            // Completes the booking on the server first, so the status push read next reports
            // completion.
            MainScreenSetup.control("POST", completed);
            deliver(pushed(booking.Id, "BOOKING_STATUS_CHANGED"));
            // The completion push starts RatingDialogActivity for that booking id, and the current
            // booking is then cleared.
            Intent rating = shadowOf(app).getNextStartedActivity();
            assertEquals(RatingDialogActivity.class.getName(), rating.getComponent().getClassName());
            assertEquals(booking.Id, rating.getStringExtra("bookingId"));
            TestServer.waitFor(() -> ApplicationClass.mobileState.CurrentBooking == null);
        } finally {
            // Completing again in finally ends the booking even when an assertion failed partway.
            MainScreenSetup.control("POST", completed);
        }
    }

    /** In the foreground the server's other pushes (a new booked time, a status, the next stop) toast and refresh the state. */
    @Test
    public void otherTypesToastAndRefresh() throws Exception {
        Booking booking = MainScreenSetup.book();
        String status = "bookings/" + booking.Id + "/status?status=";
        try {
            // Moves the booked time five minutes ahead, in whole seconds, so the server records a
            // BOOKING_CHANGED push.
            MainScreenSetup.control("POST", "bookings/" + booking.Id + "/time?at=" + LocalDateTime.now().plusMinutes(5).withNano(0));
            toastedAndRefreshed(pushed(booking.Id, "BOOKING_CHANGED"));
            MainScreenSetup.control("POST", status + "Arrived");
            toastedAndRefreshed(pushed(booking.Id, "BOOKING_STATUS_CHANGED"));
            // A status change that carries nextStop yields the NEXTSTOP push type.
            MainScreenSetup.control("POST", status + "InProgress&nextStop=2");
            toastedAndRefreshed(pushed(booking.Id, "BOOKING_STATUS_CHANGED_NEXTSTOP"));
        } finally {
            MainScreenSetup.control("POST", status + "Completed");
        }
    }

    /** Unallocated (the booking back to Incoming): a sound, the tracking screen closed, a refresh, the warning dialog with the push's text. */
    @Test
    public void unallocatedClosesTrackingAndWarns() throws Exception {
        Booking booking = MainScreenSetup.book();
        try {
            TestServer.login();
            // MainActivity is set up and then paused, so it exists but sits in the background.
            Robolectric.buildActivity(MainActivity.class).setup().pause();
            // Bind requests for SignalRService receive the binder of a service built here, because
            // Robolectric does not bind a real one.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SignalRService.class),
                    Robolectric.buildService(SignalRService.class).create().get().onBind(null));
            ActivityController<OnGoingBookingActivity> tracking = Robolectric.buildActivity(OnGoingBookingActivity.class).setup();
            MobileState before = ApplicationClass.mobileState;
            // Moving the booking back to Incoming makes the server record an unallocated push.
            MainScreenSetup.control("POST", "bookings/" + booking.Id + "/status?status=Incoming");
            JsonObject unallocated = pushed(booking.Id, "BOOKING_UNALLOCATED");
            deliver(unallocated);
            // Both a sound and a replaced state object must appear before the tracking screen is
            // checked.
            TestServer.waitFor(() -> sounds > 0 && ApplicationClass.mobileState != before);
            assertTrue(tracking.get().isFinishing());
            tracking.pause();
            // The warning comes as a recorded AlertDialogActivity start; setting it up shows the
            // dialog, whose texts must include the push text.
            Intent alert = shadowOf(app).getNextStartedActivity();
            assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());
            Robolectric.buildActivity(AlertDialogActivity.class, alert).setup();
            assertTrue(ScreenHelp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "|").contains(unallocated.get("TEXT").getAsString()));
        } finally {
            MainScreenSetup.control("POST", "bookings/" + booking.Id + "/status?status=Completed");
        }
    }

    /** A status push without STATUS shows nothing; in the background a push becomes a notification that opens the app. */
    @Test
    public void missingStatusIgnoredAndBackgroundNotifies() {
        // Without STATUS, neither a toast nor an activity start follows.
        deliver(push("BOOKING_STATUS_CHANGED", "No status here.", null));
        TestServer.waitFor(() -> true);
        assertTrue(!ShadowToast.showedCustomToast("No status here.", R.id.textMsg));
        assertNull(shadowOf(app).getNextStartedActivity());
        // With the process reported as cached, the next push goes to the notification manager
        // instead.
        inForeground(false);
        deliver(push("DRIVER_ALLOCATED", "Sam is on the way.", null));
        // The notification is looked up by the fixed id the app posts it under.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1512321412);
        assertEquals("Booking 7", shadowOf(shown).getContentTitle());
        assertEquals("Sam is on the way.", shadowOf(shown).getContentText());
        // The notification's content intent opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
