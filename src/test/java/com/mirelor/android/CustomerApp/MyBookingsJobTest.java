/*
 * Robolectric tests of the My bookings screen, run against the local test server. Each test books
 * on the server through BookingsSetup, sets booking statuses, builds MainActivity, opens the
 * history fragment and finds a tab's page. It then waits with TestServer.waitFor until the
 * RecyclerView on that page shows the rows it expects. The helpers tabs and list read the tab
 * labels and find the list on a page. The offline test changes ApplicationClass.URL and puts the
 * client and server back in its finally block.
 */
package com.mirelor.android.CustomerApp;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.mirelor.android.CustomerApp.activity.MainActivity;
import com.mirelor.android.CustomerApp.activity.OnGoingBookingActivity;
import com.mirelor.android.CustomerApp.fragments.CurrentBookingsFragment;
import com.mirelor.android.CustomerApp.fragments.HistoryBookingsFragment;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.network.RetrofitClients;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: my bookings, in the tabs Now, Upcoming and History. */
@RunWith(RobolectricTestRunner.class)
public class MyBookingsJobTest {

    /**
     * Runs before every test, so each test builds its bookings from the state BookingsSetup.reset
     * leaves.
     */
    @Before
    public void setUp() throws Exception {
        BookingsSetup.reset();
    }

    /**
     * Joins the tab labels with spaces and trims the last space. Three tabs give "Now Upcoming
     * History", and a screen with no current booking gives "Upcoming History".
     */
    private static String tabs(HistoryBookingsFragment history) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < history.mTabLayout.getTabCount(); i++) {
            out.append(history.mTabLayout.getTabAt(i).getText()).append(' ');
        }
        return out.toString().trim();
    }

    private static RecyclerView list(View page) {
        // The page's history_bookings_recyclerview view wraps a container, which is the
        // SwipeRefreshLayout the later test reaches through rows.getParent(); the list is one of
        // that container's children.
        ViewGroup pull = (ViewGroup) ((ViewGroup) page.findViewById(R.id.history_bookings_recyclerview)).getChildAt(0);
        // The loop stops only on a RecyclerView, so every page passed in must hold one.
        for (int i = 0; ; i++) {
            if (pull.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) pull.getChildAt(i);
            }
        }
    }

    @Test
    public void drawerHistoryShowsEachTabsBookings() throws Exception {
        // book(0) becomes the Now booking, the cancelled book(240) goes to History and book(180)
        // goes to Upcoming, so each of the three tabs has a booking to show.
        BookingsSetup.book(0);
        BookingsSetup.status(BookingsSetup.book(240).get("Id").getAsString(), "Cancelled");
        BookingsSetup.book(180);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HistoryBookingsFragment history = BookingsSetup.openHistory(main);
        assertEquals("Now Upcoming History", tabs(history));
        for (int tab = 0; tab < 3; tab++) {
            history.mTabLayout.getTabAt(tab).select();
            // page(history, tab) is read again after each select, so the list checked belongs to
            // the tab just chosen.
            final RecyclerView rows = list(BookingsSetup.page(history, tab));
            TestServer.waitFor(() -> rows.getChildCount() > 0);
            String shown = ScreenHelp.texts(rows, "\n");
            // Every booking here runs from the same pick-up to the same drop-off, so both stop
            // names must appear on each tab.
            assertTrue(shown, shown.contains("Leeds Railway Station\n") && shown.contains("Trinity Leeds\n"));
        }
        assertEquals("Bookings", ((android.widget.TextView) main.findViewById(R.id.toolbar_title)).getText().toString());

        // Only Now and Upcoming are checked for the contact button; each must lead, through the
        // Call choice, to a dial intent for the company's phone.
        for (int tab = 0; tab < 2; tab++) {
            history.mTabLayout.getTabAt(tab).select();
            BookingsSetup.page(history, tab).findViewById(R.id.contact_booking_btn).performClick();
            BookingsSetup.clickInDialog("Call");
            Intent dial = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:" + ApplicationClass.mobileState.Company.Phone, dial.getDataString());
        }
        // A mobile state without a company: the fallback number.
        ApplicationClass.mobileState.Company = null;
        // Page 1 is Upcoming here because the Now tab is still present.
        BookingsSetup.page(history, 1).findViewById(R.id.contact_booking_btn).performClick();
        BookingsSetup.clickInDialog("Call");
        assertEquals("tel:020 7946 0123", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** A push's refresh while My bookings is open rebuilds the tabs; each booking is listed once. */
    @Test
    public void refreshWhileOpenListsEachBookingOnce() throws Exception {
        // Only the Now booking and one Upcoming booking exist, so each of those two tabs should
        // hold exactly one item after the refresh.
        String now = BookingsSetup.book(0).get("Id").getAsString();
        BookingsSetup.book(180);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HistoryBookingsFragment history = BookingsSetup.openHistory(main);
        // The Now list must be loaded before the refresh, so the refresh rebuilds tabs that
        // already have content.
        TestServer.waitFor(() -> list(BookingsSetup.page(history, 0)).getChildCount() > 0);
        BookingsSetup.status(now, "InProgress");
        MainActivity.refreshMobileState();
        // The wait ends once the refreshed mobile state shows the new status.
        TestServer.waitFor(() -> "InProgress".equals(ApplicationClass.mobileState.CurrentBooking.BookingStatus));
        for (int tab = 0; tab < 2; tab++) {
            history.mTabLayout.getTabAt(tab).select();
            final RecyclerView rows = list(BookingsSetup.page(history, tab));
            TestServer.waitFor(() -> rows.getChildCount() > 0);
            // Moves the main looper 3 seconds forward so delayed work from the rebuild runs before
            // the count is taken.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            TestServer.waitFor(() -> true);
            // A count of 2 would mean the rebuild added the same booking again.
            assertEquals(1, rows.getAdapter().getItemCount());
        }
    }

    /** A History row tapped with no current booking leaves the app running. */
    @Test
    public void historyRowTapNeedsACurrentBooking() throws Exception {
        BookingsSetup.status(BookingsSetup.book(0).get("Id").getAsString(), "Completed");
        TestServer.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HistoryBookingsFragment history = BookingsSetup.openHistory(main);
        history.mTabLayout.getTabAt(1).select();
        final RecyclerView rows = list(BookingsSetup.page(history, 1));
        TestServer.waitFor(() -> rows.getChildCount() > 0);
        // Clears earlier starts so the check after the tap sees only what the tap itself started.
        shadowOf(main).clearNextStartedActivities();
        rows.getChildAt(0).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    /**
     * No booking is made, so the screen opened from the profile widget has no Now tab.
     */
    @Test
    public void profileBookingsWidgetOpensMyBookings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        TestServer.waitFor(() -> main.findViewById(R.id.rv_profile_widgets) != null
                && ScreenHelp.texts(main.findViewById(R.id.rv_profile_widgets), "\n").contains("Bookings\n"));
        RecyclerView widgets = main.findViewById(R.id.rv_profile_widgets);
        for (int i = 0; i < widgets.getChildCount(); i++) {
            // The Bookings widget is picked by its text, which ends in "Bookings" after a line
            // break.
            if (ScreenHelp.texts(widgets.getChildAt(i), "\n").endsWith("\nBookings\n")) {
                widgets.getChildAt(i).performClick();
            }
        }
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("historyFrag") != null);
        assertEquals("Upcoming History", tabs((HistoryBookingsFragment) main.getSupportFragmentManager().findFragmentByTag("historyFrag")));
    }

    /** Page 2 loads at the end; after leaving the screen and coming back, the next one is page 3 (none), not page 2 again. */
    @Test
    public void upcomingLoadsTheNextPageAtTheEndAndRefreshesFromPageOne() throws Exception {
        // Eleven upcoming bookings with a 10-row first page leave one booking for page 2.
        for (int i = 0; i < 11; i++) {
            BookingsSetup.book(120 + i);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        HistoryBookingsFragment history = BookingsSetup.openHistory(controller.get());
        assertEquals("Upcoming History", tabs(history));
        View page = BookingsSetup.page(history, 0);
        final RecyclerView rows = list(page);
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // Scrolling to row 9, the last row of page 1, is what triggers loading page 2. The count
        // then goes from 10 to 11.
        rows.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 11);
        // Pausing and resuming imitates leaving and returning. The next load at row 10 must ask
        // for page 3, which is empty, and not for page 2 again.
        controller.pause().resume();
        rows.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The Upcoming tab's object from the pager adapter, whose private canLazyLoad flag is
        // read.
        Object upcoming = ((FragmentStatePagerAdapter) history.mViewPager.getAdapter()).getItem(0);
        // The wait ends when lazy loading turns off because no pages are left, or when the count
        // changes. The assert below then fails if page 2 was loaded twice, since the count would
        // become 12.
        TestServer.waitFor(() -> !ReflectionHelpers.<Boolean>getField(upcoming, "canLazyLoad") || rows.getAdapter().getItemCount() != 11);
        assertEquals(11, rows.getAdapter().getItemCount());

        SwipeRefreshLayout pull = (SwipeRefreshLayout) rows.getParent();
        // Calls the pull-to-refresh listener directly through its private field. A refresh must
        // start again from page 1, which holds 10 rows.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 10);
    }

    /** The History tab after two pages, left and come back to: the next load-more lists no booking twice. */
    @Test
    public void historyLoadsEachPageOnceAfterComingBack() throws Exception {
        // Eleven cancelled bookings all go to History, giving two pages there.
        for (int i = 0; i < 11; i++) {
            BookingsSetup.status(BookingsSetup.book(120 + i).get("Id").getAsString(), "Cancelled");
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        HistoryBookingsFragment history = BookingsSetup.openHistory(controller.get());
        // Index 1 is History, because there is no current booking and so no Now tab.
        history.mTabLayout.getTabAt(1).select();
        final RecyclerView rows = list(BookingsSetup.page(history, 1));
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 10);
        rows.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() > 10);
        controller.pause().resume();
        // The count is taken after coming back, so any growth after the next scroll comes from the
        // load-more alone.
        final int shown = rows.getAdapter().getItemCount();
        rows.scrollToPosition(shown - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Object tab = ((FragmentStatePagerAdapter) history.mViewPager.getAdapter()).getItem(1);
        TestServer.waitFor(() -> !ReflectionHelpers.<Boolean>getField(tab, "canLazyLoad") || rows.getAdapter().getItemCount() > shown);
        Set<String> ids = new HashSet<>();
        // The tab's private bookingArrayList is gathered into a set of Ids. The set is as large as
        // the shown count only when no Id appears twice.
        for (Booking b : ReflectionHelpers.<List<Booking>>getField(tab, "bookingArrayList")) {
            ids.add(b.Id);
        }
        assertEquals(rows.getAdapter().getItemCount(), ids.size());
    }

    /** A status change while tracking sets the refresh flag; back on My bookings the tabs are rebuilt. */
    @Test
    public void refreshFlagRebuildsTheTabs() throws Exception {
        JsonObject now = BookingsSetup.book(0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        HistoryBookingsFragment history = BookingsSetup.openHistory(controller.get());
        final RecyclerView rows = list(BookingsSetup.page(history, 0));
        TestServer.waitFor(() -> rows.getChildCount() > 0);
        // Tapping the Now row must open the tracking screen. The main activity is paused while
        // tracking, as it would be behind it.
        rows.getChildAt(0).performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(OnGoingBookingActivity.class.getName(), open.getComponent().getClassName());
        controller.pause();
        OnGoingBookingActivity track = BookingsSetup.track(open);
        // Cancelling on the server while tracking must finish the tracker, clear the current
        // booking and set the refresh flag.
        BookingsSetup.status(now.get("Id").getAsString(), "Cancelled");
        TestServer.waitFor(() -> track.isFinishing() && ApplicationClass.mobileState.CurrentBooking == null
                && ApplicationClass.refreshHistoryBookingFragment);
        // On resume the tabs are rebuilt without Now, and the flag is cleared so a later resume
        // does not rebuild them again.
        controller.resume();
        assertEquals("Upcoming History", tabs(history));
        assertFalse(ApplicationClass.refreshHistoryBookingFragment);
    }

    /** Offline: each list says it could not load, and a cancel gets the connection error (-22) message. */
    @Test
    public void listsThatCannotLoadSaySo() throws Exception {
        BookingsSetup.book(0);
        // A socket opened on a free port and closed again leaves a port number with nothing
        // listening.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Only the first ":port/" in the base URL is replaced, so a URL ending ":4567/" would
        // point at the closed port instead.
        ApplicationClass.URL = TestServer.start().getBaseUrl().replaceFirst(":\\d+/", ":" + closed.getLocalPort() + "/");
        // The client instance is cleared after the URL change so requests are made with the new
        // URL.
        RetrofitClients.instance = null;
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            HistoryBookingsFragment history = BookingsSetup.openHistory(main);
            final View nowPage = BookingsSetup.page(history, 0);
            // The Now list shows only the failure text, with no rows.
            TestServer.waitFor(() -> ScreenHelp.texts(nowPage, "\n").equals("Something went wrong.\n"));
            ((CurrentBookingsFragment) ((FragmentStatePagerAdapter) history.mViewPager.getAdapter()).getItem(0))
                    .OnCancelClicked(ApplicationClass.mobileState.CurrentBooking.Id);
            // Confirming the cancel while offline must show the Internet Unavailable dialog.
            BookingsSetup.clickInDialog("Confirm");
            TestServer.waitFor(() -> BookingsSetup.dialogShows("Internet Unavailable"));
            // Upcoming reports its failure in a dialog, while History shows the text on its page.
            history.mTabLayout.getTabAt(1).select();
            TestServer.waitFor(() -> BookingsSetup.dialogShows("Error Fetching booking informations"));
            history.mTabLayout.getTabAt(2).select();
            final View historyPage = BookingsSetup.page(history, 2);
            TestServer.waitFor(() -> ScreenHelp.texts(historyPage, "\n").equals("Something went wrong.\n"));
        } finally {
            // Runs even when an assertion fails: the client is cleared again and
            // TestServer.start() is called, so later tests do not reuse the offline client.
            RetrofitClients.instance = null;
            TestServer.start();
        }
    }
}
