/*
 * Runs Robolectric tests that cancel bookings against the test server, then checks both the app's
 * screens and the server's own record. Each test starts from `BookingsSetup.reset`, which cancels
 * the passenger's open bookings and clears shared static flags, and then books one ride for now.
 * Tests click buttons and dialog buttons, use `TestServer.waitFor` to wait for network answers,
 * and read the status back from the server's booking lists. The last test registers the test
 * object itself on the event bus and points the app at a failing gateway to catch the cancel error
 * events.
 */
package com.mirelor.android.CustomerApp;

import android.view.View;

import com.google.gson.JsonObject;
import com.mirelor.android.CustomerApp.activity.MainActivity;
import com.mirelor.android.CustomerApp.activity.OnGoingBookingActivity;
import com.mirelor.android.CustomerApp.activity.OnGoingDetailsActivity;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents;
import com.mirelor.android.CustomerApp.fragments.HistoryBookingsFragment;
import com.mirelor.android.CustomerApp.network.RetrofitClients;
import com.mirelor.android.CustomerApp.network.handlers.BookingBusRegistrar;
import com.mirelor.android.CustomerApp.network.handlers.NetworkBusHandler;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 19: cancel a booking from the detail screen, a Now row and an Upcoming row. */
@RunWith(RobolectricTestRunner.class)
public class CancelBookingJobTest {
    /**
     * The server's JSON for the ride booked for now in `setUp`; tests read its "Id".
     */
    private JsonObject now;

    @Before
    public void setUp() throws Exception {
        // Runs before booking, so the new ride is the passenger's only open booking and a driver
        // is free for it.
        BookingsSetup.reset();
        now = BookingsSetup.book(0);
    }

    /**
     * Searches the Current, Upcoming and History pages for the id; `find` returns null when it is
     * absent, so this then throws NullPointerException instead of failing an assertion.
     */
    private String serverStatus(JsonObject booking) throws Exception {
        return BookingsSetup.find(booking.get("Id").getAsString()).get("BookingStatus").getAsString();
    }

    @Test
    public void cancelFromDetailScreenClosesTracking() throws Exception {
        OnGoingBookingActivity track = BookingsSetup.openTracking();
        final OnGoingDetailsActivity details = BookingsSetup.openDetails(track);
        TestServer.waitFor(() -> details.findViewById(R.id.cancel_booking_btn) != null);
        details.findViewById(R.id.cancel_booking_btn).performClick();
        BookingsSetup.clickInDialog("Confirm");
        // Cancelling goes over the network, so the success dialog is awaited; its text must match
        // exactly.
        TestServer.waitFor(() -> BookingsSetup.dialogShows("Succesfully submitted your request for cancellation."));
        BookingsSetup.clickInDialog("Close");
        // Closing the success dialog must finish the detail screen and set the static resign flag,
        // which `reset` clears again for the next test.
        assertTrue(details.isFinishing());
        assertEquals("Cancelled", serverStatus(now));
        assertTrue(OnGoingBookingActivity.shallResign);
    }

    @Test
    public void cancelFromNowRowAndUpcomingRowReloadsTheLists() throws Exception {
        // Booked 180 minutes ahead, so it lands in the Upcoming list (tab 1), not the Now list
        // (tab 0).
        JsonObject later = BookingsSetup.book(180);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HistoryBookingsFragment history = BookingsSetup.openHistory(main);

        final View nowPage = BookingsSetup.page(history, 0);
        TestServer.waitFor(() -> nowPage.findViewById(R.id.cancel_booking_btn) != null);
        nowPage.findViewById(R.id.cancel_booking_btn).performClick();
        BookingsSetup.clickInDialog("Confirm");
        // Both conditions are needed: the dialog alone does not prove the Now page reloaded and
        // now shows its empty text.
        TestServer.waitFor(() -> BookingsSetup.dialogShows("Succesfully submitted your request for cancellation.")
                && ScreenHelp.texts(nowPage, "\n").contains("No Current Booking Found"));
        assertEquals("Cancelled", serverStatus(now));

        // The tab is selected before its page is fetched, so the Upcoming page gets built and
        // loads.
        history.mTabLayout.getTabAt(1).select();
        final View upcomingPage = BookingsSetup.page(history, 1);
        TestServer.waitFor(() -> upcomingPage.findViewById(R.id.cancel_booking_btn) != null);
        upcomingPage.findViewById(R.id.cancel_booking_btn).performClick();
        BookingsSetup.clickInDialog("Confirm");
        // After reset, the later ride is the only upcoming booking, so the button vanishing means
        // the reloaded list is empty.
        TestServer.waitFor(() -> BookingsSetup.dialogShows("Succesfully submitted your request for cancellation.")
                && upcomingPage.findViewById(R.id.cancel_booking_btn) == null);
        assertEquals("Cancelled", serverStatus(later));
    }

    /** The harmless mistake: a trip in progress may not be cancelled, on a stale Now row nor on the detail screen. */
    @Test
    public void tripInProgressCannotBeCancelled() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HistoryBookingsFragment history = BookingsSetup.openHistory(main);
        final View nowPage = BookingsSetup.page(history, 0);
        TestServer.waitFor(() -> nowPage.findViewById(R.id.cancel_booking_btn) != null);
        // The status changes on the server after the Now row has loaded, so the row on screen is
        // stale.
        BookingsSetup.status(now.get("Id").getAsString(), "InProgress");
        // The app's own state is refreshed and awaited, so the click below sees InProgress.
        MainActivity.refreshMobileState();
        TestServer.waitFor(() -> "InProgress".equals(ApplicationClass.mobileState.CurrentBooking.BookingStatus));

        nowPage.findViewById(R.id.cancel_booking_btn).performClick();
        // Checked without waiting: the refusal is shown at once on click.
        assertTrue(BookingsSetup.dialogShows("This operation is not allowed"));
        BookingsSetup.clickInDialog("Confirm");
        // Confirming the refusal dialog must not reach the server; the booking stays InProgress.
        assertEquals("InProgress", serverStatus(now));

        // For an in-progress trip, a fresh detail screen disables cancel but keeps contact
        // enabled.
        OnGoingDetailsActivity details = Robolectric.buildActivity(OnGoingDetailsActivity.class).setup().get();
        assertFalse(details.findViewById(R.id.cancel_booking_btn).isEnabled());
        assertTrue(details.findViewById(R.id.contact_booking_btn).isEnabled());
    }

    /** A detail screen opened before pickup: the server refuses, and the handler's message is shown. */
    @Test
    public void serverRefusalIsShown() throws Exception {
        OnGoingBookingActivity track = BookingsSetup.openTracking();
        final OnGoingDetailsActivity details = BookingsSetup.openDetails(track);
        // The status changes after the detail screen opened, so the screen still offers cancel and
        // only the server refuses.
        BookingsSetup.status(now.get("Id").getAsString(), "InProgress");
        details.findViewById(R.id.cancel_booking_btn).performClick();
        BookingsSetup.clickInDialog("Confirm");
        TestServer.waitFor(() -> BookingsSetup.dialogShows("A booking that is InProgress can no longer be cancelled."));
        assertTrue(BookingsSetup.dialogShows("Error Occured"));
        // On refusal the detail screen stays open, unlike the success path.
        assertFalse(details.isFinishing());
    }

    /**
     * Synchronized, since bus handlers may add from another thread while `waitFor` reads the size.
     */
    private final List<String> errors = Collections.synchronizedList(new ArrayList<>());

    @Subscribe
    public void onCurrentCancelError(BookingFlowNetworkEvents.OnCurrentCancelBookingError e) {
        errors.add("current");
    }

    @Subscribe
    public void onUpcomingCancelError(BookingFlowNetworkEvents.OnUpcomingCancelBookingError e) {
        errors.add("upcoming");
    }

    /** An error page that is no JSON fails the Now row's and the Upcoming row's cancel with their own errors. */
    @Test
    public void errorPageFailsEachListsCancel() throws Exception {
        // A local server that answers with an error page that is not JSON.
        HttpServer gateway = TestServer.badGateway();
        BusHelper.register(this);
        try {
            // The URL is switched and the cached clients dropped, so the handlers registered below
            // build their calls against the gateway.
            ApplicationClass.URL = TestServer.url(gateway);
            RetrofitClients.instance = null;
            new BookingBusRegistrar().registerToBus();
            new NetworkBusHandler().registerToBus();
            // Both events carry the same id; each goes to its own list's handler and fails with
            // that list's error.
            BusHelper.post(new BookingFlowNetworkEvents.OnCurrentCancelBookingStart(now.get("Id").getAsString()));
            BusHelper.post(new BookingFlowNetworkEvents.OnUpcomingCancelBookingStart(now.get("Id").getAsString()));
            TestServer.waitFor(() -> errors.size() == 2);
        } finally {
            gateway.stop(0);
            ApplicationClass.URL = TestServer.start().getBaseUrl();
            RetrofitClients.instance = null;
            TestServer.clearBus();
        }
        // The two errors can arrive in either order, so they are sorted before comparing.
        Collections.sort(errors);
        assertEquals("[current, upcoming]", errors.toString());
    }
}
