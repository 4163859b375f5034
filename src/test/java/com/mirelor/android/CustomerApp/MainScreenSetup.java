package com.mirelor.android.CustomerApp;

import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mirelor.android.CustomerApp.api.CustomerApi;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.BookingStop;
import com.mirelor.android.CustomerApp.tasks.AppZonesTask;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/** Set-up shared by the main-screen and push tests: zones, the device's fix, a booking, control calls, list rows. */
final class MainScreenSetup {
    static final double[] STATION = {53.7955, -1.5479}, TOWN_HALL = {53.8000, -1.5495}, AIRPORT = {53.8659, -1.6606};

    /** Loads the service zones as the splash screen does. */
    static void loadZones() {
        ApplicationClass.mPolygonList.clear();
        new AppZonesTask(new AppZonesTask.AppZonesListener() {
            public void onAppZonesSuccess() { }
            public void onAppZonesFailure() { }
            public void OnAppZoneConnectedFailure() { }
        }).execute();
        TestServer.waitFor(() -> ApplicationClass.mPolygonList.size() == 1);
    }

    /** Location permission granted and the GPS fix at this point. */
    static void locateAt(double[] at) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(at[0]);
        fix.setLongitude(at[1]);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** An ASAP booking station -> town hall on account: the server allocates a driver (OnRoute). */
    static Booking book() throws Exception {
        Booking b = new Booking();
        b.bookingStops = Arrays.asList(new BookingStop("PickUp", 1, "Leeds Railway Station", STATION[0], STATION[1], "LS1 4DY"),
                new BookingStop("DropOff", 2, "Leeds Town Hall", TOWN_HALL[0], TOWN_HALL[1], "LS1 3AD"));
        b.PaymentMethod = "OnAccount";
        return ApplicationClass.getApi(CustomerApi.class).createNewBooking("Bearer " + ApplicationClass.loginSuccess.access_token,
                "application/json", "*/*", b).execute().body();
    }

    /** A control call of the server replacement (for the driver's side); returns the reply. */
    static String control(String method, String path) throws Exception {
        Request.Builder r = new Request.Builder().url(TestServer.start().getBaseUrl() + "control/" + path);
        r = "GET".equals(method) ? r : r.post(RequestBody.create(null, new byte[0]));
        return new OkHttpClient().newCall(r.build()).execute().body().string();
    }

    /** The page at this address, as a web view would load it. */
    static String page(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** The shown part of the list row (laid out) whose visible texts, each followed by "|", match the pattern. */
    static View row(RecyclerView list, String pattern) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (ScreenHelp.texts(row, "|").matches(pattern)) {
                return row.getChildAt(row.getChildAt(0).getVisibility() == View.VISIBLE ? 0 : 1);
            }
        }
        return null;
    }
}
