package com.mirelor.android.CustomerApp;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.mirelor.android.CustomerApp.activity.AddressActivity;
import com.mirelor.android.CustomerApp.activity.MainActivity;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.recyclerview.ClearableEditText;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents.OnGeoCodingLocationError;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents.OnGeoCodingLocationStart;
import com.mirelor.android.CustomerApp.fragments.RequestTaxiFragment;
import com.mirelor.android.CustomerApp.fragments.SupportWebFragment;
import com.mirelor.android.CustomerApp.fragments.TripTaxiFragment;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.NearestDriver;
import com.mirelor.android.CustomerApp.models.PostCodeSearch;
import com.mirelor.android.CustomerApp.network.RetrofitClients;
import com.mirelor.android.CustomerApp.network.handlers.BookingFlowHandler;
import com.mirelor.android.CustomerApp.services.NearByDriverService;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7, 8, 9, 23, 34, 35, 37: the main screen after login. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.login();
        MainScreenSetup.loadZones();
        ApplicationClass.shouldFetchFromLoc = true;
        MainScreenSetup.locateAt(MainScreenSetup.STATION);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause(); // stops its 15 s poll and its hub connection
        }
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TestServer.waitFor(() -> text(R.id.pickup_container_content).startsWith("Leeds Railway Station"));
    }

    private String text(int id) {
        View v = main.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private RequestTaxiFragment pickup() {
        return (RequestTaxiFragment) main.getSupportFragmentManager().findFragmentByTag("requestTaxiFrag");
    }

    private void drawer(int item) {
        ((NavigationView) main.findViewById(item == R.id.nav_support ? R.id.bottom_navigationView : R.id.navigationView))
                .getMenu().performIdentifierAction(item, 0);
        TestServer.waitFor(() -> true);
    }

    /** Job 7, first run: the asked permission granted, the GPS fix becomes the pickup (in the zone), then map drags move it, the last out of the zone. */
    @Test
    public void grantedGpsFixThenDragSetPickup() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        controller = Robolectric.buildActivity(MainActivity.class).setup().pause();
        main = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        MainScreenSetup.locateAt(MainScreenSetup.STATION);
        // The screen asks twice (resume, map ready): the system shows the first and answers the second empty at once.
        main.onRequestPermissionsResult((1 << 16) | (asked.requestCode & 0xffff), asked.requestedPermissions, new int[]{0, 0});
        controller.resume();
        stationShown();
        assertTrue(shown(R.id.request_taxi_pickup_btn) && !shown(R.id.service_info_text));
        drag(new int[][]{{MotionEvent.ACTION_DOWN, 300, 300}, {MotionEvent.ACTION_MOVE, 250, 320}, {MotionEvent.ACTION_MOVE, 214, 330}, {MotionEvent.ACTION_UP, 214, 330}});
        TestServer.waitFor(() -> text(R.id.pickup_container_content).startsWith("Kirkgate Market"));
        // To 53.83, -1.62: west of the zone's edge, named by the nearest place, Headingley Stadium (in the zone).
        drag(new int[][]{{MotionEvent.ACTION_DOWN, 300, 300}, {MotionEvent.ACTION_MOVE, 400, 400}, {MotionEvent.ACTION_MOVE, 1227, 951}, {MotionEvent.ACTION_UP, 1227, 951}});
        TestServer.waitFor(() -> text(R.id.pickup_container_content).startsWith("Headingley Stadium"));
        assertTrue(shown(R.id.service_info_text) && !shown(R.id.request_taxi_pickup_btn));
    }

    /** The fix names the pickup; the fix's and the moved camera's reverse geocodings are then both answered, so a drag's answer comes last. */
    private void stationShown() {
        TestServer.waitFor(() -> text(R.id.pickup_container_content).startsWith("Leeds Railway Station"));
        OkHttpClient geocoding = (OkHttpClient) RetrofitClients.getInstance().getGeoCodingRetrofit().callFactory();
        TestServer.waitFor(() -> geocoding.dispatcher().runningCallsCount() == 0);
    }

    private void drag(int[][] path) {
        View map = pickup().getChildFragmentManager().findFragmentById(R.id.mapFragContainer).getView();
        for (int[] p : path) {
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, p[0], p[1], p[2], 0));
        }
    }

    /** Job 7: the permission refused when asked, then granted in the settings: back on the screen, the fix and map drags set the pickup. */
    @Test
    public void permissionGrantedInSettingsThenDragSetsPickup() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        controller = Robolectric.buildActivity(MainActivity.class).setup().pause();
        main = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult((1 << 16) | (asked.requestCode & 0xffff), asked.requestedPermissions, new int[]{-1, -1});
        MainScreenSetup.locateAt(MainScreenSetup.STATION);
        controller.resume();
        stationShown();
        drag(new int[][]{{MotionEvent.ACTION_DOWN, 300, 300}, {MotionEvent.ACTION_MOVE, 250, 320}, {MotionEvent.ACTION_MOVE, 214, 330}, {MotionEvent.ACTION_UP, 214, 330}});
        TestServer.waitFor(() -> text(R.id.pickup_container_content).startsWith("Kirkgate Market"));
    }

    /** Job 8: the nearest taxis come back from the hub as markers with the ETA; a driver's move animates its marker; the trip screen gets them too. */
    @Test
    @SuppressWarnings("unchecked")
    public void nearbyTaxisShownMovedAndPassedToTripScreen() throws Exception {
        open();
        TestServer.waitFor(() -> shown(R.id.current_pickup_eta_tag));
        NearestDriver nearest = pickup().mNearestDriverArrayList.get(0);
        assertEquals(nearest.ETA, text(R.id.marker_info_text));
        java.lang.reflect.Field markers = RequestTaxiFragment.class.getDeclaredField("driversMarkers");
        markers.setAccessible(true);
        Marker marker = ((Map<String, Marker>) markers.get(pickup())).get(nearest.Driver.DriverId);
        String move = "drivers/" + nearest.Driver.DriverId + "/position?lng=" + nearest.Driver.Longitude + "&lat=";
        double lat = nearest.Driver.Latitude;
        try {
            MainScreenSetup.control("POST", move + (lat + 0.001));
            TestServer.waitFor(() -> {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
                return Math.abs(marker.getPosition().latitude - lat - 0.001) < 1e-9;
            });
        } finally {
            MainScreenSetup.control("POST", move + lat);
        }
        main.findViewById(R.id.request_taxi_pickup_btn).performClick();
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof TripTaxiFragment
                && !((TripTaxiFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentContainer)).mNearestDriverArrayList.isEmpty());
    }

    /** Job 8 with a hub that does not answer: the main screen opens and the nearby-driver service binds at once; both still connect on their own threads. */
    @Test
    public void screenAndServiceStartWhileTheHubDoesNotAnswer() throws Exception {
        String hub = System.getProperty("customerapp.hub.url");
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("customerapp.hub.url", "http://127.0.0.1:" + silent.getLocalPort() + "/signalR/hubs");
            long start = System.currentTimeMillis();
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            Robolectric.buildService(NearByDriverService.class).create().get().onBind(null);
            assertTrue(System.currentTimeMillis() - start < 10000);
            silent.setSoTimeout(10000);
            silent.accept().close();
            silent.accept().close();
        } finally {
            System.setProperty("customerapp.hub.url", hub);
        }
    }

    /** Job 9 and its result: known places, then search rows as the user types; the chosen airport lies outside every zone. */
    @Test
    public void searchedAddressOutsideZonesShowsServiceText() {
        open();
        main.findViewById(R.id.address_container_clickable).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        AddressActivity search = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        RecyclerView list = search.findViewById(R.id.address_predictions_recyclerview);
        TestServer.waitFor(() -> MainScreenSetup.row(list, ".*1 Park Row.*") != null);
        ((ClearableEditText) search.findViewById(R.id.search_edit_text)).getEditText().setText("LS19 7TU");
        // Local, postcode and place rows come in as their answers do (a later place answer replaces the others).
        TestServer.waitFor(() -> MainScreenSetup.row(list, "Leeds Bradford Airport\\|.*") != null);
        MainScreenSetup.row(list, "Leeds Bradford Airport\\|.*").performClick();
        assertEquals(200, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        shadowOf(main).receiveResult(pick, 200, result);
        TestServer.waitFor(() -> shown(R.id.service_info_text));
        assertEquals(result.getStringExtra("name"), text(R.id.pickup_container_content));
        assertTrue(!shown(R.id.request_taxi_pickup_btn));
        // A postcode answer without coordinates, kept in a parcel, keeps its addresses.
        PostCodeSearch found = new Gson().fromJson("{\"Addresses\":[[\"Leeds Bradford Airport\",\"Whitehouse Lane\"]]}", PostCodeSearch.class);
        Parcel p = Parcel.obtain();
        found.writeToParcel(p, 0);
        p.setDataPosition(0);
        assertEquals(new Gson().toJson(found), new Gson().toJson(PostCodeSearch.CREATOR.createFromParcel(p)));
        p.recycle();
    }

    /** Job 9: typing, then leaving the search within the wait, leaves no search to run on the closed screen. */
    @Test
    public void searchLeftWhileTypingRunsNothingAfter() throws Exception {
        final List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ActivityController<AddressActivity> search = Robolectric.buildActivity(AddressActivity.class, new Intent()).setup();
            ((ClearableEditText) search.get().findViewById(R.id.search_edit_text)).getEditText().setText("Park");
            search.pause().stop().destroy();
            Thread.sleep(1500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals("[]", crashes.toString());
    }

    /** Job 23: the poll finds the server's current booking; the refreshed state shows the widget and the history badge. */
    @Test
    public void currentBookingSyncShowsWidgetAndBadge() throws Exception {
        Booking booking = MainScreenSetup.book();
        try {
            ApplicationClass.mobileState.CurrentBooking = null;
            open();
            TestServer.waitFor(() -> shown(R.id.current_booking_widget));
            assertEquals(booking.Id, ApplicationClass.mobileState.CurrentBooking.Id);
            NavigationView nav = main.findViewById(R.id.navigationView);
            assertEquals("1", ((TextView) nav.getMenu().findItem(R.id.nav_history).getActionView().findViewById(R.id.counterView)).getText());
        } finally {
            MainScreenSetup.control("POST", "bookings/" + booking.Id + "/status?status=Completed");
        }
    }

    /** Job 34: book by phone dials the company's number. */
    @Test
    public void bookByPhoneDialsCompany() {
        open();
        drawer(R.id.nav_book_by_call);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01134960000", dial.getDataString());
    }

    /** Job 35: contact support shows the served support page in the main screen. */
    @Test
    public void supportOpensInMainScreen() throws Exception {
        open();
        drawer(R.id.nav_support);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof SupportWebFragment);
        assertEquals("Support", text(R.id.toolbar_title));
        WebView web = main.findViewById(R.id.support_web_view);
        assertTrue(MainScreenSetup.page(shadowOf(web).getLastLoadedUrl()).contains("<title>Contact Support</title>"));
    }

    /** Job 37: losing the connection shows the warning; getting it back hides it. */
    @Test
    public void offlineWarningFollowsConnectivity() {
        open();
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.waitFor(() -> text(android.support.design.R.id.snackbar_text).startsWith("No internet connection"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(main.findViewById(android.support.design.R.id.snackbar_text));
    }

    /** The zone rule: central Leeds lies in zone 0 (with its id), the airport in none. */
    @Test
    public void liesInZoneFollowsThePolygon() {
        assertEquals(0, ApplicationClass.liesInZone(new LatLng(MainScreenSetup.STATION[0], MainScreenSetup.STATION[1])));
        assertEquals(-1, ApplicationClass.liesInZone(new LatLng(MainScreenSetup.AIRPORT[0], MainScreenSetup.AIRPORT[1])));
        assertEquals("3f9b2c1e-8d7a-4e6b-b5c4-a1d2e3f4a5b6", ApplicationClass.getAppConfigId(0));
    }

    @Subscribe
    public void onError(OnGeoCodingLocationError error) {
        codes.add(error.getCode());
    }

    /** The geocoding handler's errors: an HTTP error passes its status, an unreachable geocoder -22. */
    @Test
    public void geocodingErrorsCarryTheirCodes() {
        String url = System.getProperty("customerapp.geocode.url");
        System.setProperty("customerapp.geocode.url", "http://127.0.0.1:9/");
        RetrofitClients.instance = null;
        BookingFlowHandler offline = new BookingFlowHandler();
        System.setProperty("customerapp.geocode.url", url);
        RetrofitClients.instance = null;
        Map<String, String> bad = new HashMap<>();
        bad.put("lat", "north");
        bad.put("lon", "-1.5");
        BusHelper.register(this);
        for (BookingFlowHandler handler : new BookingFlowHandler[]{new BookingFlowHandler(), offline}) {
            handler.registerToBus();
            BusHelper.post(new OnGeoCodingLocationStart(bad));
            TestServer.waitFor(() -> codes.size() == (handler == offline ? 2 : 1));
            handler.unregisterFromBus();
        }
        BusHelper.unregister(this);
        assertEquals("[400, -22]", codes.toString());
    }
}
