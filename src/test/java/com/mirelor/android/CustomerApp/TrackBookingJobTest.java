/*
 * Tests the tracking, details and rating screens for one booking that BookingsSetup makes before
 * each test. Changes such as a driver's position or a booking's status are made on the server
 * through BookingsSetup. TestServer.waitFor then idles the main looper until the screen shows the
 * change. Where no view reveals the state, private activity fields are read by reflection. The
 * rate helper submits a rating dialog and returns the DriverScore that the server stored.
 */
package com.mirelor.android.CustomerApp;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirelor.android.CustomerApp.activity.AlertDialogActivity;
import com.mirelor.android.CustomerApp.activity.OnGoingBookingActivity;
import com.mirelor.android.CustomerApp.activity.OnGoingDetailsActivity;
import com.mirelor.android.CustomerApp.activity.RatingDialogActivity;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.services.SignalRService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 (track the booking), 17 (call driver or control), 18 (details and fare), 21 (rate the driver). */
@RunWith(RobolectricTestRunner.class)
public class TrackBookingJobTest {
    /**
     * Holds the booking JSON as the server returned it; the driver, stop and finance expectations
     * below are built from its fields.
     */
    private JsonObject booking;
    private String id;

    @Before
    public void setUp() throws Exception {
        BookingsSetup.reset();
        booking = BookingsSetup.book(0);
        id = booking.get("Id").getAsString();
    }

    /**
     * The tracking toolbar shows the booking status, for example OnRoute or Arrived, so tests read
     * the status from this text.
     */
    private static String title(OnGoingBookingActivity track) {
        return ((TextView) track.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void trackDriverAndStatusThenCallAndCancelled() throws Exception {
        final OnGoingBookingActivity track = BookingsSetup.openTracking();
        final TextView eta = track.findViewById(R.id.eta_value);
        assertEquals("OnRoute", title(track));
        // The driver is moved on the server, not in the app, so the app only learns of it through
        // its own updates; the next wait polls until the car marker exists.
        BookingsSetup.call("POST", "control/drivers/" + booking.get("DriverId").getAsString() + "/position?lat=53.7975&lng=-1.5475", null);
        TestServer.waitFor(() -> ReflectionHelpers.getField(track, "CarMarker") != null);
        // The tolerance of 1e-6 degrees accepts only the posted latitude.
        assertEquals(53.7975, ReflectionHelpers.<Marker>getField(track, "CarMarker").getPosition().latitude, 1e-6);
        // The ETA value and the route line both depend on the driver's route, so the test waits
        // for a numeric ETA and a drawn polyline together.
        TestServer.waitFor(() -> eta.getText().toString().matches("\\d+") && ReflectionHelpers.getField(track, "polyLine") != null);
        BookingsSetup.status(id, "Arrived");
        TestServer.waitFor(() -> "Arrived".equals(title(track)));

        // The call-driver button starts an ACTION_DIAL intent with the driver's phone number from
        // the booking, rather than placing a call.
        track.findViewById(R.id.cbwidget_call_driver).performClick();
        Intent dial = shadowOf(track).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + booking.getAsJsonObject("Driver").get("Phone").getAsString(), dial.getDataString());
        track.findViewById(R.id.cbwidget_call_control).performClick();
        // The call-control button dials the company phone taken from the shared mobile state.
        assertEquals("tel:" + ApplicationClass.mobileState.Company.Phone, shadowOf(track).getNextStartedActivity().getDataString());

        BookingsSetup.status(id, "Cancelled");
        // The cancelled booking finishes the tracking screen, and the alert is started from the
        // application context; that is why the application's shadow is checked next, not the
        // activity's.
        TestServer.waitFor(track::isFinishing);
        Intent alert = shadowOf(RuntimeEnvironment.application).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("Booking Cancelled", alert.getStringExtra("titleText"));
    }

    /** Job 16 with the hub not connected: an update before the map is ready is shown, and after the details screen (stop, start) the refreshed state still reaches the screen. */
    @Test
    public void updatesFollowedBeforeTheMapAndAfterDetails() throws Exception {
        // A SignalRService built here is registered as the answer to bindService, using its own
        // mBinder, so the tracking screen binds to this instance.
        SignalRService offline = Robolectric.buildService(SignalRService.class).create().get();
        shadowOf(RuntimeEnvironment.application).setComponentNameAndServiceForBindService(new ComponentName(
                RuntimeEnvironment.application, SignalRService.class), ReflectionHelpers.getField(offline, "mBinder"));
        // Only create is run, so the map is not ready when the update below arrives.
        ActivityController<OnGoingBookingActivity> controller = Robolectric.buildActivity(OnGoingBookingActivity.class).create();
        final OnGoingBookingActivity track = controller.get();
        // This object is the booking inside the shared mobile state, so changing its status also
        // changes the state the screen reads.
        Booking update = ApplicationClass.mobileState.CurrentBooking;
        update.BookingStatus = "Arrived";
        track.updateBookingOnMap(update);
        assertEquals("Arrived", title(track));
        // Stopping and restarting the activity is what opening and closing the details screen does
        // to the tracking screen.
        controller.start().resume().visible().pause().stop().restart().start().resume();
        BookingsSetup.status(id, "InProgress");
        // The status is changed on the server, then the mobile state is fetched again; the title
        // must follow that refreshed state after the restart.
        ApplicationClass.getAsyncMobileState();
        TestServer.waitFor(() -> "InProgress".equals(title(track)));
    }

    @Test
    public void moreDetailsShowsStopsAndFareFromServer() throws Exception {
        final OnGoingDetailsActivity details = BookingsSetup.openDetails(BookingsSetup.openTracking());
        // The finance figures are fetched from the server, so the expected strings hold whatever
        // amounts the server computes.
        JsonObject finance = BookingsSetup.call("GET", "api/Bookings/" + id + "/Finance", null).getAsJsonObject();
        // Texts are joined with newlines, so each label is directly followed by its value. The
        // total is loaded after the screen opens, so its line is what the wait polls for.
        final String total = "Total\n£" + finance.get("InvoiceCost").getAsString();
        TestServer.waitFor(() -> ScreenHelp.texts(details.getWindow().getDecorView(), "\n").contains(total));
        String shown = ScreenHelp.texts(details.getWindow().getDecorView(), "\n");
        assertTrue(shown, shown.contains("#" + booking.get("LocalId").getAsString()));
        assertTrue(shown, shown.contains("Pickup\nLeeds Railway Station\n") && shown.contains("DropOff\nTrinity Leeds\n"));
        assertTrue(shown, shown.contains("Journey Cost\n£" + finance.get("ActualCost").getAsString()));
        // Contact with a mobile state that has no company: the fallback number is shown and dialled.
        ApplicationClass.mobileState.Company = null;
        details.findViewById(R.id.contact_booking_btn).performClick();
        assertTrue(BookingsSetup.dialogShows("Mobile No :01632 960 000"));
        BookingsSetup.clickInDialog("Call");
        assertEquals("tel:01632 960 000", shadowOf(details).getNextStartedActivity().getDataString());
    }

    /** The booking handed to the details screen in a parcel comes back whole, with its date and time. */
    @Test
    public void bookingComesBackWholeFromAParcel() {
        // A few fields get non-default values so that the round trip through the parcel is tested
        // on them.
        Booking b = ApplicationClass.mobileState.CurrentBooking;
        b.CurrencyId = "GBP";
        b.PaymentCardId = "card-1";
        b.Pax = 3;
        b.Bax = 2;
        b.Driver.FullDriverName = null; // not parcelled: screens build the name from Firstname and Surname
        Parcel p = Parcel.obtain();
        b.writeToParcel(p, 0);
        // The read position goes back to the start so that CREATOR reads what writeToParcel wrote.
        p.setDataPosition(0);
        Booking back = Booking.CREATOR.createFromParcel(p);
        p.recycle();
        // The original gets its date and time filled from its own getters. The JSON comparison
        // then holds only if the copy read back from the parcel carries the same values.
        b.BookedDate = b.getBookedDate();
        b.BookedTime = b.getBookedTime();
        // The expected format is a two-digit day, a two-digit month and a four-digit year
        // separated by slashes.
        assertTrue(b.BookedDate, b.BookedDate.matches("\\d\\d/\\d\\d/\\d{4}"));
        assertEquals(new Gson().toJson(b), new Gson().toJson(back));
    }

    /** Job 16: touched again 9 s after a first touch, the map keeps the user's camera for 18 s from the second touch. */
    @Test
    public void secondTouchKeepsTheCameraItsFullTime() throws Exception {
        // Real time is used: the check comes 9 + 13 = 22 s after the first touch, which is past 18
        // s from it, but only 13 s after the second touch. So the map must still be keeping the
        // user's camera.
        OnGoingBookingActivity track = BookingsSetup.openTracking();
        View map = track.getSupportFragmentManager().findFragmentById(R.id.upcoming_map).getView();
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Thread.sleep(9000);
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Thread.sleep(13000);
        assertFalse(ReflectionHelpers.<Boolean>getField(track, "canMapZoomForBounds"));
    }

    /** Job 16 with a hub that does not answer: binding returns at once, and the service still connects on its own thread. */
    @Test
    public void bindingReturnsWhileTheHubDoesNotAnswer() throws Exception {
        // The hub URL is saved here so the finally block can restore it for later tests.
        String hub = System.getProperty("customerapp.hub.url");
        // This socket accepts nothing until accept is called, so a connection to it waits in the
        // backlog and the hub never answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("customerapp.hub.url", "http://127.0.0.1:" + silent.getLocalPort() + "/signalR/hubs");
            long start = System.currentTimeMillis();
            Robolectric.buildService(SignalRService.class).create().get().onBind(null);
            // Binding must return within five seconds even though the hub is silent.
            assertTrue(System.currentTimeMillis() - start < 5000);
            // Accepting with a ten-second timeout shows that the service did connect in the
            // background; a timeout exception would fail the test.
            silent.setSoTimeout(10000);
            silent.accept().close();
        } finally {
            System.setProperty("customerapp.hub.url", hub);
        }
    }

    /**
     * Sets the stars, submits, waits until the dialog's activity is gone or finishing, then
     * returns the score the server stored for the booking.
     */
    private double rate(DialogFragment dialog, float stars) throws Exception {
        ((RatingBar) dialog.getView().findViewById(R.id.rating_bar)).setRating(stars);
        dialog.getView().findViewById(R.id.submit_rating_btn).performClick();
        TestServer.waitFor(() -> dialog.getActivity() == null || dialog.getActivity().isFinishing());
        return BookingsSetup.find(id).get("DriverScore").getAsDouble();
    }

    @Test
    public void completedTripAsksForTheRatingWhileTracking() throws Exception {
        final OnGoingBookingActivity track = BookingsSetup.openTracking();
        BookingsSetup.status(id, "Completed");
        // On the tracking screen the rating dialog is added under the tag vehicletypeDialog.
        TestServer.waitFor(() -> track.getSupportFragmentManager().findFragmentByTag("vehicletypeDialog") != null);
        DialogFragment dialog = (DialogFragment) track.getSupportFragmentManager().findFragmentByTag("vehicletypeDialog");
        assertTrue(ScreenHelp.texts(dialog.getView(), "\n").contains(booking.getAsJsonObject("Driver").get("Firstname").getAsString()));
        // Four stars give a stored score of 4.0.
        assertEquals(4.0, rate(dialog, 4), 0);
        assertTrue(track.isFinishing());
    }

    /** The push of a completed trip opens the rating screen; dragged down to zero stars, the bar snaps to one. */
    @Test
    public void ratingScreenFromPushRatesAtLeastOneStar() throws Exception {
        // The intent carries the same extras as the push of a completed trip: the booking id and
        // the current driver.
        Intent push = new Intent(RuntimeEnvironment.application, RatingDialogActivity.class);
        push.putExtra("bookingId", id);
        push.putExtra("driverObject", ApplicationClass.getCurrentDriver());
        BookingsSetup.status(id, "Completed");
        RatingDialogActivity rating = Robolectric.buildActivity(RatingDialogActivity.class, push).setup().get();
        DialogFragment dialog = (DialogFragment) rating.getSupportFragmentManager().findFragmentByTag("ratingDialog");
        ((RatingBar) dialog.getView().findViewById(R.id.rating_bar)).setRating(3);
        // Dragging the bar to zero stars must still store a score of 1.0.
        assertEquals(1.0, rate(dialog, 0), 0);
        assertTrue(rating.isFinishing());
    }
}
