/*
 * Tests the trip screen, a TripTaxiFragment inside MainActivity, from the chosen pickup to a
 * stored booking. setUp logs in, loads zones when none are held, makes sure one saved card exists,
 * opens MainActivity, answers the address picker with a pickup, opens the trip fragment and waits
 * for its map. Screens started for a result are built by hand from the recorded intent, and their
 * result is passed back to MainActivity, because Robolectric does not run them on its own. Dialogs
 * are read and pressed through ShadowDialog. Booked results are checked against the server through
 * the app's own API interfaces.
 */
package com.mirelor.android.CustomerApp;

import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirelor.android.CustomerApp.activity.MainActivity;
import com.mirelor.android.CustomerApp.activity.PaymentTypeSelectionActivity;
import com.mirelor.android.CustomerApp.activity.ReferenceActivity;
import com.mirelor.android.CustomerApp.api.BookingApi;
import com.mirelor.android.CustomerApp.api.CardApi;
import com.mirelor.android.CustomerApp.common.libs.wheelview.DateTimeUtils;
import com.mirelor.android.CustomerApp.common.libs.wheelview.WheelView;
import com.mirelor.android.CustomerApp.database.BookingValidationStore;
import com.mirelor.android.CustomerApp.fragments.BookingDetailFragment;
import com.mirelor.android.CustomerApp.fragments.TripTaxiFragment;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.GeoCoding;
import com.mirelor.android.CustomerApp.models.PaymentCard;
import com.mirelor.android.CustomerApp.models.Reference;
import com.mirelor.android.CustomerApp.models.TripInputInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.threeten.bp.LocalDate;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-15: from the request screen's pickup through the trip screen to a stored booking. */
@RunWith(RobolectricTestRunner.class)
public class TripJobTest {
    /**
     * The controller is kept so that tearDown can take this test's MainActivity through pause,
     * stop and destroy.
     */
    private ActivityController<MainActivity> mainCtl;
    private MainActivity main;
    private TripTaxiFragment trip;
    /**
     * This field is set by the getMapAsync callback, so it stays null until the map is ready.
     */
    private GoogleMap map;
    private String bearer;

    @Before
    public void setUp() throws Exception {
        // Subscribers left over from earlier tests are removed first, so only this test's screens
        // react to bus events.
        TestServer.clearBus();
        TestServer.login();
        // Zones are static and may still be loaded from an earlier test, so they are only loaded
        // when the list is empty.
        if (ApplicationClass.mAppZonesList.isEmpty()) {
            MainScreenSetup.loadZones();
        }
        bearer = "Bearer " + ApplicationClass.loginSuccess.access_token;
        CardApi cards = ApplicationClass.getApi(CardApi.class);
        // A card is added only when none is saved, so repeated runs do not keep adding cards; the
        // booking tests need at least one card to choose.
        if (cards.getSavedCard(bearer, "application/json").execute().body().isEmpty()) {
            cards.addNewCard(bearer, "application/json", new PaymentCard("4242424242424242", "12", "30", "123",
                    "Alex Taylor", "1 Park Row", "LS1 5AB", true, "Visa")).execute();
        }
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainCtl.get();
        // The request fragment and the zones must both be present before the pickup can be chosen.
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("requestTaxiFrag") != null
                && !ApplicationClass.mAppZonesList.isEmpty());
        // Tapping the address opens the picker for a result, and picked answers it with the
        // pickup.
        main.findViewById(R.id.address_container_clickable).performClick();
        picked("Leeds Railway Station", 53.7955, -1.5479);
        main.findViewById(R.id.request_taxi_pickup_btn).performClick();
        // The assignment inside the condition records the fragment once it exists; a non-null view
        // means its layout has been created.
        TestServer.waitFor(() -> (trip = (TripTaxiFragment) main.getSupportFragmentManager().findFragmentByTag("tripInputFrag")) != null
                && trip.getView() != null);
        ((SupportMapFragment) trip.getChildFragmentManager().findFragmentById(R.id.trip_map_frag_container)).getMapAsync(m -> map = m);
        TestServer.waitFor(() -> map != null);
    }

    @After
    public void tearDown() {
        // Destroying the activity keeps it from still reacting while the next test's MainActivity
        // runs.
        mainCtl.pause().stop().destroy();
    }

    /** Hands the result of a screen started for a result back, as when it closes. */
    private void back(ActivityController<?> child, IntentForResult started) {
        // The child's result code and intent are read from its shadow and delivered to
        // MainActivity, as the system would do when the child closes.
        shadowOf(main).receiveResult(started.intent, shadowOf(child.get()).getResultCode(), shadowOf(child.get()).getResultIntent());
        child.pause().stop().destroy();
        // An always-true condition idles the main looper once, so work posted by the result
        // handling runs before the next step.
        TestServer.waitFor(() -> true);
    }

    /** Answers the address picker just opened with the extras AddressActivity returns. */
    private void picked(String name, double lat, double lng) {
        IntentForResult started;
        // Started intents without a component are skipped, so the loop reaches the picker's
        // explicit intent.
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started.intent.getComponent() == null);
        // Result code 200 and these extras are what the screen expects back from the picker;
        // hasLatLong true means the coordinates are used directly.
        shadowOf(main).receiveResult(started.intent, 200, new Intent()
                .putExtra("hasLatLong", true).putExtra("Lat", lat).putExtra("Log", lng).putExtra("name", name).putExtra("postal_code", "LS1"));
        TestServer.waitFor(() -> true);
    }

    private static RecyclerView list(View root, int id) {
        // The id may name a container, so the first RecyclerView at or under it is used.
        RecyclerView list = first(root.findViewById(id));
        // Measuring with zero specs, which means unspecified, and then laying out a large 1000 by
        // 3000 area binds the rows. Without this, findViewHolderForAdapterPosition would find no
        // holders.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private View row(int position, int id) {
        return list(trip.getView(), R.id.booking_stops_recyclerview).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String stops() {
        String out = "";
        for (int i = 0; i < list(trip.getView(), R.id.booking_stops_recyclerview).getAdapter().getItemCount(); i++) {
            // Each stop's text is followed by a bar, for example "A|B|", so the expected strings
            // end with a bar.
            out += ((TextView) row(i, R.id.pickup_container_content)).getText() + "|";
        }
        return out;
    }

    private String text(int id) {
        return ((TextView) trip.getView().findViewById(id)).getText().toString();
    }

    private void dropOffs(String... names) {
        // These are coordinates for the first and second drop-off; the helper is only called with
        // one or two names.
        double[][] at = {{53.7965, -1.5440}, {53.8067, -1.5550}};
        for (int i = 0; i < names.length; i++) {
            // The first name fills row 1, the empty drop-off, through its address field. Each
            // later name uses the add button of row i: for two names, that is row 1's address and
            // then row 1's add button.
            row(Math.max(i, 1), i == 0 ? R.id.address_container_clickable : R.id.pickup_end_add_btn).performClick();
            picked(names[i], at[i][0], at[i][1]);
        }
    }

    private void quote() {
        trip.getView().findViewById(R.id.request_quote_btn).performClick();
        // A finished quote shows its price on the book button, as "Continue – £" followed by the
        // amount.
        TestServer.waitFor(() -> text(R.id.book_taxi_btn).startsWith("Continue – £"));
    }

    /** The booking time dialog (opened by "Book For Later" when open): day-th day at 10, or (day 0) the first time offered. */
    private String bookLater(boolean open, int day) {
        DialogFragment time = timeDialog(open);
        // With day 0 the wheels are left alone, so the first offered time is kept. Otherwise the
        // first wheel picks the day and index 10 on the second wheel gives 10 o'clock, as the
        // later check for ", 10:" confirms.
        if (day > 0) {
            ((WheelView) time.getDialog().findViewById(R.id.wv1)).setSelection(day);
            ((WheelView) time.getDialog().findViewById(R.id.wv2)).setSelection(10);
        }
        // The minute is read before OK, so callers can compare it with the label and with the
        // stored booking time.
        String minute = ((WheelView) time.getDialog().findViewById(R.id.wv3)).getSelectedItem();
        time.getDialog().findViewById(R.id.btn_ok).performClick();
        // The dialog counts as closed once its fragment has been removed.
        TestServer.waitFor(() -> !time.isAdded());
        return minute;
    }

    private DialogFragment timeDialog(boolean open) {
        // When open is false, the dialog was already opened by the dialog's "Change date/time"
        // button, so tapping here again is not needed.
        if (open) {
            trip.getView().findViewById(R.id.cab_for_later).performClick();
        }
        return shown("bookingTimeDialog");
    }

    /** The dialog fragment under this tag, once its dialog is up. */
    private DialogFragment shown(String tag) {
        DialogFragment[] dialog = new DialogFragment[1];
        // The wait covers both the fragment and its dialog, because the fragment can be added
        // before the dialog exists.
        TestServer.waitFor(() -> (dialog[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && dialog[0].getDialog() != null);
        return dialog[0];
    }

    /** ASAP pressed in the time dialog opened again after a later time, once the nearby taxis were refreshed under it. */
    private void asapAfterRefresh(Runnable refresh) {
        DialogFragment time = timeDialog(true);
        // The refresh runs while the time dialog is open, so ASAP is pressed against the refreshed
        // nearby taxis.
        refresh.run();
        time.getDialog().findViewById(R.id.btn_dialog_asap).performClick();
        TestServer.waitFor(() -> !time.isAdded());
    }

    /** The payment box opens the payment methods; the saved card is chosen. */
    private String chooseCard() {
        trip.getView().findViewById(R.id.payment_type_box).performClick();
        // The payment screen is built from the intent recorded for a result, and back later passes
        // its choice to MainActivity.
        IntentForResult pay = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<PaymentTypeSelectionActivity> payment = Robolectric.buildActivity(PaymentTypeSelectionActivity.class, pay.intent).setup();
        View root = payment.get().getWindow().getDecorView();
        TestServer.waitFor(() -> list(root, R.id.payment_types_recyclerview).getAdapter() != null);
        // The listed texts are captured before a row is clicked; callers match them against the
        // expected layout.
        String shown = ScreenHelp.texts(list(root, R.id.payment_types_recyclerview), "|");
        // Position 0 is the "Saved Cards" heading, so position 1 is the first saved card.
        list(root, R.id.payment_types_recyclerview).findViewHolderForAdapterPosition(1).itemView.performClick();
        back(payment, pay);
        return shown;
    }

    private DialogFragment references() {
        // With a quote shown, the book button opens the references dialog.
        trip.getView().findViewById(R.id.book_taxi_btn).performClick();
        return shown("referencesDialog");
    }

    /** The Cost Centre row opens ReferenceActivity, where its third value is picked. */
    private void pickCostCentre(View dialog) {
        // Row 0 of the references list is the Cost Centre, which is picked from a list rather than
        // typed.
        list(dialog, R.id.references_recyclerview).findViewHolderForAdapterPosition(0).itemView.performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<ReferenceActivity> values = Robolectric.buildActivity(ReferenceActivity.class, pick.intent).setup();
        View root = values.get().getWindow().getDecorView();
        // The server offers six Cost Centre values; the wait ends once all of them are listed, and
        // position 2 is the third value.
        TestServer.waitFor(() -> list(root, R.id.reference_code_recyclerview).getAdapter().getItemCount() == 6);
        list(root, R.id.reference_code_recyclerview).findViewHolderForAdapterPosition(2).itemView.performClick();
        back(values, pick);
    }

    /** Cost Centre picked in ReferenceActivity, Purchase Order typed (a wrong one first), then "Book Now". */
    private void fillReferencesAndBook(DialogFragment refs) {
        View dialog = refs.getDialog().getWindow().getDecorView();
        pickCostCentre(dialog);
        // Row 1 is the Purchase Order. The two waits show that lowercase "ab12" turns the row's
        // border red and uppercase "AB12" passes.
        View po = list(dialog, R.id.references_recyclerview).findViewHolderForAdapterPosition(1).itemView;
        ((EditText) po.findViewById(R.id.reference_edit_value)).setText("ab12");
        TestServer.waitFor(() -> shadowOf(po.findViewById(R.id.reference_item).getBackground()).getCreatedFromResId() == R.drawable.white_bg_red_storke);
        ((EditText) po.findViewById(R.id.reference_edit_value)).setText("AB12");
        TestServer.waitFor(() -> shadowOf(po.findViewById(R.id.reference_item).getBackground()).getCreatedFromResId() == R.drawable.brand_white);
        dialog.findViewById(R.id.ref_book_now).performClick();
        TestServer.waitFor(() -> true);
    }

    /**
     * Searches depth-first, stops at the first RecyclerView found, and returns null when there is
     * none.
     */
    static RecyclerView first(View v) {
        RecyclerView found = v instanceof RecyclerView ? (RecyclerView) v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = first(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    private static String dialog() {
        // When no dialog is showing, this returns an empty string, so a contains or startsWith
        // check simply fails instead of throwing.
        return ShadowDialog.getLatestDialog() == null ? "" : ScreenHelp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "|");
    }

    private static void press(String text) {
        List<View> found = new java.util.ArrayList<>();
        // findViewsWithText can also match plain labels, so only matching Buttons are clicked
        // below.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) v.performClick();
        }
        TestServer.waitFor(() -> true);
    }

    /** Job 10: stops added (one by place id) and removed through the picker; the route runs through them. */
    @Test
    public void planTripStopsAndRoute() throws Exception {
        // Two drop-offs give stop rows 0 (pickup), 1 and 2; the next stop is then added from row
        // 2.
        dropOffs("Trinity Leeds", "University of Leeds");
        row(2, R.id.pickup_end_add_btn).performClick();
        // The picker answers with only a place id and hasLatLong false, so the app has to resolve
        // the place's position itself.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 200, new Intent()
                .putExtra("hasLatLong", false).putExtra("place_id", "royal-armouries").putExtra("name", "Royal Armouries Museum"));
        TestServer.waitFor(() -> stops().equals("Leeds Railway Station|Trinity Leeds|University of Leeds|Royal Armouries Museum|"));
        // Removing row 2 drops the second drop-off, and the stop after it moves up.
        row(2, R.id.pickup_end_remove_btn).performClick();
        assertEquals("Leeds Railway Station|Trinity Leeds|Royal Armouries Museum|", stops());
        // The route lines are read from the map's private field by reflection.
        java.lang.reflect.Field lines = GoogleMap.class.getDeclaredField("mPolylines");
        lines.setAccessible(true);
        TestServer.waitFor(() -> {
            try {
                List<LatLng> route = ((List<Polyline>) lines.get(map)).get(0).getPoints();
                // The route must start at the pickup's latitude, 53.7955, and end at the last
                // stop's, 53.7917. The two differences added together must stay under 1e-4.
                return Math.abs(route.get(0).latitude - 53.7955) + Math.abs(route.get(route.size() - 1).latitude - 53.7917) < 1e-4;
            } catch (Exception e) {
                // An empty or missing line list throws here, which only means the route has not
                // been drawn yet, so the wait continues.
                return false;
            }
        });
        // A stop handed to another screen in a parcel keeps its name and place.
        TripInputInfo stop = new TripInputInfo("Trinity Leeds", new GeoCoding(53.7965, -1.544, "Trinity Leeds, Albion Street", "LS1 5AT"));
        Parcel p = Parcel.obtain();
        stop.writeToParcel(p, 0);
        p.setDataPosition(0);
        assertEquals(new Gson().toJson(stop), new Gson().toJson(TripInputInfo.CREATOR.createFromParcel(p)));
        p.recycle();
    }

    /** Job 10's rules: no quote without a drop-off (its row turns red); the pickup as drop-off is refused; beyond 30 miles no quote. */
    @Test
    public void samePickupAndDropOffAndMaximumDistance() {
        // Asking for a quote without any drop-off must be refused.
        trip.getView().findViewById(R.id.request_quote_btn).performClick();
        // The clock is moved forward 200 ms so the error toast is posted before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("Booking stop error|Error while validating booking stops.Please try again.|", ScreenHelp.texts(ShadowToast.getLatestToast().getView(), "|"));
        assertEquals(R.drawable.white_bg_red_storke, shadowOf(row(1, R.id.trip_input_root_layout).getBackground()).getCreatedFromResId());
        row(1, R.id.address_container_clickable).performClick();
        picked("Leeds Railway Station", 53.7955, -1.5479);
        assertTrue(dialog(), dialog().contains("Not Allowed|You cannot have same pickup and drop off|"));
        press("Close");
        // The refused drop-off is not kept: the pickup is followed by an empty drop-off row.
        assertEquals("Leeds Railway Station||", stops());
        row(1, R.id.address_container_clickable).performClick();
        // This point is far more than 30 miles from the pickup, so the distance message appears
        // and the quote button is hidden.
        picked("King's Cross, London", 51.5308, -0.1238);
        TestServer.waitFor(() -> ScreenHelp.texts(main.getWindow().getDecorView(), "|").contains("Maximum servicable distance from your pickup location is 30 miles."));
        assertEquals(View.GONE, trip.getView().findViewById(R.id.request_quote_btn).getVisibility());
        assertEquals(View.VISIBLE, trip.getView().findViewById(R.id.service_info_text1).getVisibility());
    }

    /** Job 11: with no taxis near, a time within the zone's 15-minute lead time is refused until a later one is chosen. */
    @Test
    public void laterTimeNeededWhenNoTaxisNear() throws Exception {
        // Nearby drivers must be listed first, so that the empty list later comes from moving them
        // away and not from a list that was never loaded.
        TestServer.waitFor(() -> !trip.mNearestDriverArrayList.isEmpty());
        // These are the drivers' starting positions; the finally block puts them back so that
        // other tests find taxis nearby.
        double[][] seed = {{53.7990, -1.5490}, {53.8060, -1.5400}, {53.7900, -1.5600}, {53.8120, -1.5650}, {53.7850, -1.5350}};
        try {
            for (int i = 1; i <= 5; i++) {
                moveDriver(i, 51.5, -0.12);
            }
            String later = text(R.id.cab_for_later);
            // The first offered later time is chosen, then the dialog is opened again for ASAP
            // after a drop-off is added and the nearby list has emptied.
            bookLater(true, 0);
            asapAfterRefresh(() -> {
                dropOffs("Trinity Leeds");
                TestServer.waitFor(() -> trip.mNearestDriverArrayList.isEmpty());
            });
            // Both parts must be false: the later-time label has changed and ASAP is not active,
            // so ASAP did not take effect with no taxis near.
            assertFalse(later.equals(text(R.id.cab_for_later)) || trip.getView().findViewById(R.id.cab_for_asap).isActivated());
            trip.getView().findViewById(R.id.request_quote_btn).performClick();
            assertTrue(dialog(), dialog().contains("Cannot allow booking|Since there are no vehicles available at the moment, you will have to book vehicles 15 minutes from now|"));
            press("Change date/time");
            // The first offered time still falls within the 15-minute lead time, so the quote is
            // refused again.
            bookLater(false, 0);
            trip.getView().findViewById(R.id.request_quote_btn).performClick();
            assertTrue(dialog().contains("Cannot allow booking"));
            press("Change date/time");
            // Two days ahead at 10 o'clock is clear of the lead time, so the quote goes through.
            bookLater(false, 2);
            quote();
        } finally {
            for (int i = 1; i <= 5; i++) {
                moveDriver(i, seed[i - 1][0], seed[i - 1][1]);
            }
        }
    }

    private void moveDriver(int n, double lat, double lng) throws Exception {
        // The driver id is built from n: for n = 1 it is d0000001-1111-4aaa-8bbb-000000000001, and
        // the position is posted to the server's control endpoint.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(TestServer.start().getBaseUrl()
                + "control/drivers/d000000" + n + "-1111-4aaa-8bbb-00000000000" + n + "/position?lat=" + lat + "&lng=" + lng).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    /** Jobs 11-15: two stops, a later time, another vehicle, the saved card and references give a stored, shown booking. */
    @Test
    public void bookTripWithStopsTimeVehicleCardAndReferences() throws Exception {
        dropOffs("Trinity Leeds", "University of Leeds");
        String minute = bookLater(true, 2);
        // After a later time is chosen, the label ends with the chosen hour and minute, for
        // example ", 10:" followed by the minute.
        assertTrue(text(R.id.cab_for_later), text(R.id.cab_for_later).endsWith(", 10:" + minute));
        quote();
        String saloon = text(R.id.book_taxi_btn);
        // Four vehicle rows, each with its name followed by the two numbers it shows.
        assertEquals("Saloon|4|2|Estate|4|4|Executive|4|3|MPV|6|4|", ScreenHelp.texts(list(trip.getView(), R.id.vehicles_recyclerview), "|"));
        // Position 1 is Estate; the wait then polls until the button shows a new price, different
        // from the Saloon one.
        list(trip.getView(), R.id.vehicles_recyclerview).findViewHolderForAdapterPosition(1).itemView.performClick();
        TestServer.waitFor(() -> text(R.id.book_taxi_btn).startsWith("Continue – £") && !text(R.id.book_taxi_btn).equals(saloon));
        // For this client the payment list shows the saved cards, the add-card row and a linked
        // account.
        assertTrue(chooseCard().matches("Saved Cards\\|(••••••\\d{4}\\|)+Add Credit/Debit Card\\|Linked Account\\|Aire Valley Consulting Ltd\\|"));
        PaymentCard card = ApplicationClass.getApi(CardApi.class).getSavedCard(bearer, "application/json").execute().body().get(0);
        // The payment label shows the chosen card's last four digits.
        assertEquals("Card - " + card.CardNumber.substring(card.CardNumber.length() - 4), text(R.id.payment_type_value));
        DialogFragment refs = references();
        // Pressing Book Now before any reference is filled is refused with a toast.
        refs.getDialog().findViewById(R.id.ref_book_now).performClick();
        assertEquals("Please fill required fields.|", ScreenHelp.texts(ShadowToast.getLatestToast().getView(), "|"));
        // Updating a reference never stored fails without blocking the references stored after it.
        assertThrows(NullPointerException.class, () -> BookingValidationStore.updateReferenceById("never-stored", "x"));
        fillReferencesAndBook(refs);
        Fragment detail = booked();
        assertTrue(ScreenHelp.texts(detail.getView(), "|").contains("Pickup|Leeds Railway Station|Via|Trinity Leeds|DropOff|University of Leeds|Vehicle Type|Estate|Payment Method|Card|"));
        // The detail fragment's argument key is not known here, so the booking is taken from the
        // first key.
        Booking shown = detail.getArguments().getParcelable(detail.getArguments().keySet().iterator().next());
        Booking b = null;
        // Upcoming bookings are read page by page, up to page 49, until one with the shown
        // booking's id is found.
        for (int page = 1; b == null && page < 50; page++) {
            for (Booking up : ApplicationClass.getApi(BookingApi.class).getUpcomingBookings(bearer, Collections.singletonMap("pageNumber", "" + page)).execute().body()) {
                // An earlier match is kept when later bookings on the page do not match.
                b = up.Id.equals(shown.Id) ? up : b;
            }
        }
        assertEquals("University of Leeds", b.bookingStops.get(2).StopSummary);
        // The validations come in row order: Cost Centre first, then Purchase Order.
        assertEquals("Estate|Card|Finance|AB12", b.VehicleTypeName + "|" + b.PaymentMethod + "|" + b.bookingValidations.get(0).Value + "|" + b.bookingValidations.get(1).Value);
        assertEquals(card.Id, b.PaymentCardId);
        // The stored time carries an offset, so it is converted to the device's zone before being
        // compared with the chosen day and time.
        ZonedDateTime when = OffsetDateTime.parse(b.BookedDateTime).atZoneSameInstant(ZoneId.systemDefault());
        assertEquals(LocalDate.now().plusDays(2) + " 10:" + minute, when.toLocalDate() + String.format(" %02d:%02d", when.getHour(), when.getMinute()));
        // The local store maps each reference's ClientReferenceId to the value picked for it.
        assertEquals("Finance", BookingValidationStore.getReferenceById(b.bookingValidations.get(0).ClientReferenceId));
    }

    /** "Booked Successfully" answered with OK: the booking's detail screen. */
    private Fragment booked() {
        // A successful booking shows a dialog whose texts start with "Booked Successfully".
        TestServer.waitFor(() -> dialog().startsWith("Booked Successfully|"));
        press("OK");
        Fragment[] detail = new Fragment[1];
        // After OK, the booking detail fragment replaces the content, and its view must exist
        // before texts are read.
        TestServer.waitFor(() -> (detail[0] = main.getSupportFragmentManager().findFragmentById(R.id.contentContainer)) instanceof BookingDetailFragment
                && detail[0].getView() != null);
        return detail[0];
    }

    /** Job 12: ASAP chosen again in the time dialog after the taxis refreshed, quoted and booked minutes after the screen opened, carries the time it was booked at. */
    @Test
    public void asapBookingCarriesTheTimeOfBooking() throws Exception {
        dropOffs("Trinity Leeds");
        String later = text(R.id.cab_for_later);
        bookLater(true, 2);
        asapAfterRefresh(() -> {
            // Clearing the list and pausing then resuming the screen makes it fetch nearby taxis
            // again; the wait ends once the list is filled.
            trip.mNearestDriverArrayList.clear();
            mainCtl.pause().resume();
            TestServer.waitFor(() -> !trip.mNearestDriverArrayList.isEmpty());
        });
        // The label is back to its first text and ASAP is active.
        assertTrue(later.equals(text(R.id.cab_for_later)) && trip.getView().findViewById(R.id.cab_for_asap).isActivated());
        Booking opened = ReflectionHelpers.getField(trip, "booking");
        // The booking's time is moved ten minutes earlier, as if the screen had been opened then.
        // The pattern ends in an offset such as +01:00, matching what OffsetDateTime.parse reads
        // back.
        opened.BookedDateTime = OffsetDateTime.parse(opened.BookedDateTime).minusMinutes(10).format(DateTimeFormatter.ofPattern(DateTimeUtils.DATE_TIME_FORMAT + "xxx"));
        quote();
        fillReferencesAndBook(references());
        Fragment detail = booked();
        Booking shown = detail.getArguments().getParcelable(detail.getArguments().keySet().iterator().next());
        // The stored time must fall within two minutes of now, which shows that the time of
        // booking was sent, not the time the screen opened.
        OffsetDateTime when = OffsetDateTime.parse(BookingsSetup.find(shown.Id).get("BookedDateTime").getAsString());
        // The booking is cancelled before the assertion, so it does not stay booked even if the
        // check fails.
        BookingsSetup.status(shown.Id, "Cancelled");
        assertTrue(when.toString(), when.isAfter(OffsetDateTime.now().minusMinutes(2)) && when.isBefore(OffsetDateTime.now().plusMinutes(2)));
    }

    /** Jobs 13/15 payment rule: OnAccount is refused once the client is on hold (red payment box) until a card is chosen. */
    @Test
    public void onAccountRefusedWhenClientOnHold() {
        dropOffs("Trinity Leeds");
        quote();
        assertEquals("OnAccount", text(R.id.payment_type_value));
        // The hold is set on the shared mobile state after the quote, so it applies when the
        // booking is sent.
        ApplicationClass.mobileState.Passenger.Client.OnHold = true;
        fillReferencesAndBook(references());
        assertEquals(R.drawable.white_bg_red_storke, shadowOf(trip.getView().findViewById(R.id.payment_type_box).getBackground()).getCreatedFromResId());
        assertFalse(dialog().contains("Booked Successfully"));
        // While the client is on hold, the payment list ends after the add-card row, without a
        // linked account.
        assertTrue(chooseCard().matches("Saved Cards\\|(••••••\\d{4}\\|)+Add Credit/Debit Card\\|"));
        // The references filled earlier are kept, so pressing Book Now directly books with the
        // chosen card.
        references().getDialog().findViewById(R.id.ref_book_now).performClick();
        TestServer.waitFor(() -> dialog().startsWith("Booked Successfully|"));
    }

    /** Job 14: each Mask row is checked against its own mask ("+" quoted in one); a cleared Mask field stays cleared when the rows are drawn again. */
    @Test
    public void referenceMasksAreCheckedPerRowAndClearingIsKept() {
        // The server's stored references are reached by reflection, and a third Mask reference,
        // copied from the second, is added. The finally block removes it again.
        List<JsonObject> served = ReflectionHelpers.getField(ReflectionHelpers.getField(TestServer.start(), "store"), "references");
        JsonObject contact = served.get(1).deepCopy();
        contact.addProperty("Id", "f1000003-3333-4eee-8fff-000000000003");
        contact.addProperty("ReferenceName", "Contact Number");
        contact.addProperty("Value", "'+44'0000000000");
        served.add(contact);
        try {
            dropOffs("Trinity Leeds");
            quote();
            DialogFragment refs = references();
            View dialog = refs.getDialog().getWindow().getDecorView();
            // Rows 1 and 2 each get a value that breaks their own mask, then one that fits it; the
            // border colour is checked after each.
            for (String[] typed : new String[][]{{"1", "ab12", "AB12"}, {"2", "07700900123", "+447700900123"}}) {
                View row = list(dialog, R.id.references_recyclerview).findViewHolderForAdapterPosition(Integer.parseInt(typed[0])).itemView;
                ((EditText) row.findViewById(R.id.reference_edit_value)).setText(typed[1]);
                TestServer.waitFor(() -> shadowOf(row.findViewById(R.id.reference_item).getBackground()).getCreatedFromResId() == R.drawable.white_bg_red_storke);
                ((EditText) row.findViewById(R.id.reference_edit_value)).setText(typed[2]);
                TestServer.waitFor(() -> shadowOf(row.findViewById(R.id.reference_item).getBackground()).getCreatedFromResId() == R.drawable.brand_white);
            }
            ((EditText) list(dialog, R.id.references_recyclerview).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.reference_edit_value)).setText("");
            List<Reference> shown = ReflectionHelpers.getField(refs, "referenceList");
            // Clearing the field must set the model value to null, not to an empty string.
            TestServer.waitFor(() -> shown.get(1).ReferenceUserValue == null);
            // Coming back from the Cost Centre picker redraws the rows, and the Purchase Order row
            // must stay empty.
            pickCostCentre(dialog);
            assertEquals("Cost Centre|Finance|Purchase Order|( Mask: >LL00 )||Contact Number|( Mask: '+44'0000000000 )|+447700900123|",
                    ScreenHelp.texts(list(dialog, R.id.references_recyclerview), "|"));
        } finally {
            served.remove(contact);
        }
    }
}
