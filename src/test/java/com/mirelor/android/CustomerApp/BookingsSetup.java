package com.mirelor.android.CustomerApp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mirelor.android.CustomerApp.activity.MainActivity;
import com.mirelor.android.CustomerApp.fragments.HistoryBookingsFragment;
import com.mirelor.android.CustomerApp.activity.OnGoingBookingActivity;
import com.mirelor.android.CustomerApp.activity.OnGoingDetailsActivity;
import com.mirelor.android.CustomerApp.services.SignalRService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.OffsetDateTime;
import java.util.concurrent.ExecutorService;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/** Test set-up for the booking jobs: bookings made through the server, and the driver's side. */
final class BookingsSetup {
    private static final OkHttpClient HTTP = new OkHttpClient();

    static JsonElement call(String method, String path, String body) throws Exception {
        Request.Builder r = new Request.Builder().url(TestServer.start().getBaseUrl() + path)
                .header("Authorization", "Bearer " + ApplicationClass.loginSuccess.access_token);
        r.method(method, body == null && method.equals("GET") ? null
                : RequestBody.create(MediaType.parse("application/json"), body == null ? "" : body));
        try (Response response = HTTP.newCall(r.build()).execute()) {
            String text = response.body().string();
            if (!response.isSuccessful()) {
                throw new AssertionError(path + " -> " + response.code() + " " + text);
            }
            return text.isEmpty() ? null : new JsonParser().parse(text);
        }
    }

    /** Station to Trinity Leeds on account; minutesAhead 0 = now (driver on route), else for later. */
    static JsonObject book(int minutesAhead) throws Exception {
        String when = minutesAhead == 0 ? "" : OffsetDateTime.now().plusMinutes(minutesAhead).withNano(0).toString();
        String body = "{\"BookedDateTime\":\"" + when + "\",\"PaymentMethod\":\"OnAccount\",\"BookingStops\":["
                + "{\"StopOrder\":1,\"Latitude\":53.7955,\"Longitude\":-1.5479,\"StopSummary\":\"Leeds Railway Station\"},"
                + "{\"StopOrder\":2,\"Latitude\":53.7965,\"Longitude\":-1.5440,\"StopSummary\":\"Trinity Leeds\"}]}";
        JsonObject b = call("POST", "api/Bookings", body).getAsJsonObject();
        TestServer.login();
        return b;
    }

    static void status(String bookingId, String status) throws Exception {
        call("POST", "control/bookings/" + bookingId + "/status?status=" + status, null);
    }

    static JsonObject find(String bookingId) throws Exception {
        for (String list : new String[]{"Current", "Upcoming", "History"}) {
            for (int page = 1; ; page++) {
                JsonArray a = call("GET", "api/Bookings/" + list + "?pageNumber=" + page, null).getAsJsonArray();
                for (JsonElement e : a) {
                    if (e.getAsJsonObject().get("Id").getAsString().equals(bookingId)) {
                        return e.getAsJsonObject();
                    }
                }
                if (a.size() == 0) {
                    break;
                }
            }
        }
        return null;
    }

    /** Logs in and ends every open booking of the passenger, so each test starts with free drivers. */
    static void reset() throws Exception {
        TestServer.login();
        for (String list : new String[]{"Current", "Upcoming"}) {
            JsonArray a;
            while ((a = call("GET", "api/Bookings/" + list + "?pageNumber=1", null).getAsJsonArray()).size() > 0) {
                for (JsonElement e : a) {
                    status(e.getAsJsonObject().get("Id").getAsString(), "Cancelled");
                }
            }
        }
        TestServer.login();
        TestServer.clearBus();
        // The device plays the alert sound; Robolectric's player needs to be told the file's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ApplicationClass.refreshHistoryBookingFragment = false;
        ApplicationClass.isCancel = false;
        ApplicationClass.isBookingFragmentActive = false;
        OnGoingBookingActivity.shallResign = false;
    }

    /** Opens the tracking screen from the current-booking widget, bound to the SignalR service as Android would. */
    static OnGoingBookingActivity openTracking() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> main.findViewById(R.id.current_booking_widget) != null
                && main.findViewById(R.id.current_booking_widget).isShown());
        main.findViewById(R.id.current_booking_widget).performClick();
        return track(shadowOf(main).getNextStartedActivity());
    }

    /** The tracking screen of this intent, bound to the SignalR service as Android would bind it. */
    static OnGoingBookingActivity track(Intent intent) {
        SignalRService service = Robolectric.buildService(SignalRService.class, intent).create().get();
        shadowOf(RuntimeEnvironment.application).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.application, SignalRService.class), service.onBind(intent));
        try { // the service connects on its own thread: wait for its hub subscriptions
            ReflectionHelpers.<ExecutorService>getField(service, "mExecutor").submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(OnGoingBookingActivity.class, intent).setup().get();
    }

    /** "More details" on the tracking screen. */
    static OnGoingDetailsActivity openDetails(OnGoingBookingActivity track) {
        track.findViewById(R.id.cbwidget_more_details).performClick();
        Intent intent = shadowOf(track).getNextStartedActivity();
        return Robolectric.buildActivity(OnGoingDetailsActivity.class, intent).setup().get();
    }

    /** Clicks the button with this text in the dialog on screen that was shown last. */
    static void clickInDialog(String text) {
        View button = ScreenHelp.inDialog(text);
        if (button == null) {
            throw new AssertionError("no dialog button " + text);
        }
        button.performClick();
    }

    /** Whether a dialog on screen holds this text. */
    static boolean dialogShows(String text) {
        return ScreenHelp.dialogTexts().contains(text);
    }

    /** Drawer item "history" -> My bookings. */
    static HistoryBookingsFragment openHistory(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_history, 0);
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("historyFrag") != null);
        return (HistoryBookingsFragment) main.getSupportFragmentManager().findFragmentByTag("historyFrag");
    }

    /** The view of a tab's page once it exists. */
    static View page(HistoryBookingsFragment history, int tab) {
        final Fragment f = ((FragmentStatePagerAdapter) history.mViewPager.getAdapter()).getItem(tab);
        TestServer.waitFor(() -> f.getView() != null);
        return f.getView();
    }
}
