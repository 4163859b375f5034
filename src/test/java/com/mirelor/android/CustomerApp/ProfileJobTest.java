/*
 * Robolectric tests that drive the passenger profile screens of MainActivity against a test
 * server: the details and statistics widgets, the weekly report chart, photo cropping and upload,
 * changing the mobile number, and adding, deleting and listing saved addresses. setUp logs in,
 * deletes every saved address through the API and resets the mobile number, so each test begins
 * from the same server state. Activities are started only through start, which records each
 * controller so tearDown can pause, stop and destroy them in start order. Tests mix UI actions
 * with direct PassengerApi calls, using the API both to arrange data before a screen loads and to
 * check what a screen saved.
 */
package com.mirelor.android.CustomerApp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.mirelor.android.CustomerApp.activity.AddressActivity;
import com.mirelor.android.CustomerApp.activity.EditAddressActivity;
import com.mirelor.android.CustomerApp.activity.MainActivity;
import com.mirelor.android.CustomerApp.api.PassengerApi;
import com.mirelor.android.CustomerApp.common.recyclerview.ClearableEditText;
import com.mirelor.android.CustomerApp.fragments.AddressListFragment;
import com.mirelor.android.CustomerApp.fragments.EditProfileFragment;
import com.mirelor.android.CustomerApp.fragments.ProfileFragment;
import com.mirelor.android.CustomerApp.models.DailyStats;
import com.mirelor.android.CustomerApp.models.PassengerAddresses;
import com.mirelor.android.CustomerApp.models.Totals;
import com.mirelor.android.CustomerApp.network.RetrofitClients;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.mirelor.android.CustomerApp.ScreenHelp.answer;
import static com.mirelor.android.CustomerApp.ScreenHelp.find;
import static com.mirelor.android.CustomerApp.ScreenHelp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24-29: profile and statistics, photo, mobile number, home/work address, delete and list addresses. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    /**
     * The summaries double as expected on-screen text: addAddress splits them into address fields,
     * and the profile rows must show them back unchanged.
     */
    private static final String HOME = "Leeds Town Hall, The Headrow, Leeds, LS1 3AD";
    private static final String WORK = "1 Park Row, City Centre, Leeds, LS1 5AB";

    /**
     * Controllers in start order; index 0 is always the MainActivity from setUp, because the only
     * removal takes the last entry, and tests pause and resume index 0 to drive the profile's
     * host.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private MainActivity main;
    private PassengerApi api;
    /**
     * Bearer header built from the login token; every direct API call in the tests passes it.
     */
    private String auth;

    @Before
    public void setUp() throws Exception {
        // Login comes first, because the next two lines take the API client and the access token
        // from ApplicationClass.
        TestServer.login();
        api = ApplicationClass.getApi(PassengerApi.class);
        auth = "Bearer " + ApplicationClass.loginSuccess.access_token;
        // Deletes each address the server holds, so the address counts and the Home and Work rows
        // asserted later see only what the test itself adds.
        for (PassengerAddresses a : api.getPassengerAddresses(auth).execute().body()) {
            api.deletePassengerAddress(auth, Collections.singletonMap("AddressId", a.Id)).execute();
        }
        // Resets the number that changeMobileNumber alters; the profile and edit screens are
        // asserted against this value.
        api.modifyProfile(auth, Collections.singletonMap("MobileNumber", "+447700900123")).execute();
        // MainActivity starts only after the server data is reset, so its first load sees the
        // clean state.
        main = start(MainActivity.class, null);
    }

    @After
    public void tearDown() {
        // Paused screens leave the bus, so no handler of this test answers the next one's events.
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Builds the activity, runs it through setup (create, start, resume) and records its
     * controller for tearDown; a null intent launches it without an explicit intent.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private void addAddress(String name, String summary) throws Exception {
        api.addPassengerAddress(auth, new PassengerAddresses(summary, name, summary.split(", ")[0], "", "City Centre",
                "Leeds", "West Yorkshire", summary.substring(summary.lastIndexOf(", ") + 2), "United Kingdom",
                53.7997, -1.5492, ""), "application/json").execute();
    }

    /**
     * Reads a TextView's text in MainActivity by id; the view must be present, or the cast or
     * getText call throws.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole MainActivity window for a shown TextView with exactly this text and
     * returns null when there is none.
     */
    private View onScreen(String text) {
        return find(main.getWindow().getDecorView(), text);
    }

    /** Opens the profile from the drawer and waits until profile, reports and addresses have loaded. */
    private ProfileFragment openProfile() {
        // Runs the drawer's Profile menu action and takes whatever fragment then sits in the
        // content container.
        final Fragment f = ScreenHelp.openDrawerItem(main, R.id.nav_profile);
        assertTrue(f instanceof ProfileFragment);
        // The Addresses label and a non-empty e-mail field together show that the profile and the
        // address data have reached the screen.
        TestServer.waitFor(() -> onScreen("Addresses") != null && !text(R.id.prof_user_email).isEmpty());
        // A second wait whose condition holds at once adds a further settle step before the
        // fragment is returned.
        TestServer.waitFor(() -> true);
        return (ProfileFragment) f;
    }

    @Test
    public void profileShowsDetailsStatisticsAndAddresses() throws Exception {
        addAddress("Home", HOME);
        openProfile();
        // The Home row fills in asynchronously, so the test waits for it before reading the other
        // fields.
        TestServer.waitFor(() -> HOME.equals(text(R.id.home_address)));
        assertEquals("Alex Taylor", text(R.id.user_profile_name));
        assertEquals("passenger@example.com", text(R.id.prof_user_email));
        assertEquals("+447700900123", text(R.id.prof_mobile_no));
        // Four widgets are expected; the address widget is then found through its Addresses label,
        // whose parent holds the tvValue count.
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.rv_profile_widgets)).getAdapter().getItemCount());
        // The count reads 1 because setUp removed every address and exactly one was added above.
        assertEquals("1", ((TextView) ((View) onScreen("Addresses").getParent()).findViewById(R.id.tvValue)).getText().toString());
        // Tapping the Saved Cards widget swaps the content fragment, which is checked by its
        // simple class name.
        tap(onScreen("Saved Cards"));
        assertEquals("PaymentCardsFragment", ScreenHelp.current(main).getClass().getSimpleName());
    }

    @Test
    public void reportChartHasOnePointPerDayOfTheLastWeek() throws Exception {
        // Creates a booking and marks it cancelled, so today's point on the chart counts at least
        // one booking.
        BookingsSetup.status(BookingsSetup.book(20).get("Id").getAsString(), "Cancelled");
        ProfileFragment profile = openProfile();
        // The first data set holds one entry per day of the week shown.
        ILineDataSet days = ((LineChart) main.findViewById(R.id.line_chart)).getData().getDataSets().get(0);
        assertEquals(7, days.getEntryCount());
        org.threeten.bp.LocalDate today = org.threeten.bp.LocalDate.now();
        // Each entry carries its ISO date as data: index 0 is six days before today and index 6 is
        // today, which makes seven days inclusive.
        assertEquals(today.minusDays(6).toString(), days.getEntryForIndex(0).getData());
        assertEquals(today.toString(), days.getEntryForIndex(6).getData());
        // X values are day offsets counted from 0, so today sits at x 6.
        assertEquals(6f, days.getEntryForIndex(6).getX(), 0f);
        assertTrue(days.getEntryForIndex(6).getY() >= 1);
        // The seven Y counts must add up to the third widget's value (index 2); for example daily
        // counts 0,0,0,0,0,0,1 must show "1".
        int sum = 0;
        for (int i = 0; i < 7; i++) {
            sum += (int) days.getEntryForIndex(i).getY();
        }
        assertEquals(String.valueOf(sum), profile.getProfileWidgetData().get(2).WidgetValue);
    }

    /** Report figures the server left out stay missing through a parcel (saved state, an intent). */
    @Test
    public void reportWithoutCostsComesBackFromAParcel() {
        // The JSON leaves out TotalActualCost, and the daily stats hold a single field, so every
        // other field stays as Gson leaves it when absent.
        Totals totals = new Gson().fromJson("{\"TotalBookings\":4,\"TotalInvoiceCost\":12.5}", Totals.class);
        DailyStats day = new Gson().fromJson("{\"Date\":\"2026-12-17\"}", DailyStats.class);
        Parcel p = Parcel.obtain();
        // Both objects share one parcel and must be read back in the same order they were written.
        totals.writeToParcel(p, 0);
        day.writeToParcel(p, 0);
        // Rewinds the parcel so reading starts at the first written value.
        p.setDataPosition(0);
        Totals t = Totals.CREATOR.createFromParcel(p);
        DailyStats d = DailyStats.CREATOR.createFromParcel(p);
        p.recycle();
        // One string checks every field at once: 4 bookings, the invoice cost shown to two places
        // (12.5 gives 12.50), the omitted actual cost still null, and the day equal to the
        // original by toString.
        assertEquals("4 12.50 null " + day, t.TotalBookings + " " + t.getTotalInvoiceCost() + " " + t.TotalActualCost + " " + d);
    }

    @Test
    public void refusedReportStillLoadsHomeAndWorkRows() throws Exception {
        addAddress("Home", HOME);
        // Changing the stored passenger id makes the report request be refused, while the Home and
        // Work rows must still load.
        ApplicationClass.mobileState.Passenger.Id = "someone-else";
        ScreenHelp.openDrawerItem(main, R.id.nav_profile);
        TestServer.waitFor(() -> HOME.equals(text(R.id.home_address)));
        // With the report refused, the widget list never receives an adapter.
        assertNull(((RecyclerView) main.findViewById(R.id.rv_profile_widgets)).getAdapter());
        assertTrue(ScreenHelp.dialogTexts().contains("Reports can only be made for the signed-in passenger."));
    }

    @Test
    public void addressNamedOtherThanHomeOrWorkLeavesRowsToAdd() throws Exception {
        // An address named Gym matches neither row, so only the Work row gets a summary and the
        // Home row keeps its add prompt.
        addAddress("Gym", HOME);
        addAddress("Work", WORK);
        openProfile();
        TestServer.waitFor(() -> WORK.equals(text(R.id.work_address)));
        assertEquals("Add Home Address", text(R.id.home_address));
        // The guide arrow must stay visible while the Home row is still empty.
        assertEquals(View.VISIBLE, main.findViewById(R.id.guide_arrow).getVisibility());
    }

    @Test
    public void changePhotoUploadsCroppedImage() throws Exception {
        openProfile();
        // The camera button starts the cropper for a result; its request code is checked, and its
        // intent is reused to launch CropImageActivity by hand.
        main.findViewById(R.id.camera_btn).performClick();
        ShadowActivity.IntentForResult cropStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(203, cropStart.requestCode);
        CropImageActivity crop = start(CropImageActivity.class, cropStart.intent);
        // Writes a 40x30 solid-colour PNG to the cache dir, giving the cropper a known bitmap to
        // load.
        File picked = new File(main.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cropper first starts a pick for an image; answering that request with the PNG's file
        // URI loads the bitmap into it.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        tap(find(crop.getWindow().getDecorView(), "CROP")); // the crop item in the cropper's action bar
        assertTrue(crop.isFinishing());
        controllers.get(0).pause(); // the cropper covered the profile
        // The cropper's result code and intent go back to MainActivity as the answer to the crop
        // request, and from there the upload proceeds.
        shadowOf(main).receiveResult(cropStart.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        controllers.get(0).resume();
        // Polls the profile API until the server stores an image URL under images/profile/; any
        // failed call counts as not yet.
        TestServer.waitFor(() -> {
            try {
                String url = api.getPassengerProfile(auth).execute().body().ImageUrl;
                return url != null && url.startsWith("images/profile/");
            } catch (Exception e) {
                return false;
            }
        });
        // The cropped 30x30 square comes back from the server into the profile and the drawer.
        TestServer.waitFor(() -> imageWidth(R.id.profilePic) == 30 && imageWidth(R.id.user_avatar) == 30);
        // A later visit loads the profile again.
        main.findViewById(R.id.mobile_no_row).performClick();
        // Opening the mobile number editor and going back reloads the profile, and the picture
        // must still be 30 pixels wide.
        TestServer.waitFor(() -> ScreenHelp.current(main) instanceof EditProfileFragment);
        main.onBackPressed();
        TestServer.waitFor(() -> ScreenHelp.current(main) instanceof ProfileFragment && onScreen("Addresses") != null
                && "Alex Taylor".equals(text(R.id.user_profile_name)) && imageWidth(R.id.profilePic) == 30);
    }

    /**
     * Returns the bitmap width of the ImageView's drawable, or -1 when no bitmap drawable is set,
     * so a wait keeps polling until the image arrives.
     */
    private int imageWidth(int id) {
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); // Picasso hands results over in batches
        Drawable d = ((ImageView) main.findViewById(id)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    @Test
    public void changeMobileNumber() throws Exception {
        openProfile();
        main.findViewById(R.id.mobile_no_row).performClick();
        TestServer.waitFor(() -> ScreenHelp.current(main) instanceof EditProfileFragment);
        // The edit form splits the stored number into the +44 country code and the national
        // digits.
        assertEquals("+44", text(R.id.country_code));
        assertEquals("7700900123", text(R.id.mobile_no));
        ((TextView) main.findViewById(R.id.mobile_no)).setText("7700900999");
        // Saving first asks for confirmation and then reports success; each dialog is answered in
        // turn.
        main.findViewById(R.id.save_mobile_btn).performClick();
        answer("Are you sure ?", "Confirm");
        answer("Mobile Number Updated Sucessfully", "Close");
        // Back on the profile, the row shows code and number joined again.
        TestServer.waitFor(() -> ScreenHelp.current(main) instanceof ProfileFragment
                && main.findViewById(R.id.prof_mobile_no) != null && "+447700900999".equals(text(R.id.prof_mobile_no)));
        // The server holds the new number as well.
        assertEquals("+447700900999", api.getPassengerProfile(auth).execute().body().Mobile);
        // The server itself refuses a number this short with HTTP 400.
        assertEquals(400, api.modifyProfile(auth, Collections.singletonMap("MobileNumber", "+44123456")).execute().code());
    }

    @Test
    public void addHomeAddressFromSearch() throws Exception {
        openProfile();
        // The Home row leads through the address search to a form filled from the picked place.
        EditAddressActivity first = searchAndPick(main, main.findViewById(R.id.home_row));
        // Search Address on the form picks the place again; the place fills a new form and this one closes.
        EditAddressActivity form = searchAndPick(first, first.findViewById(R.id.search_address_btn));
        assertTrue(first.isFinishing());
        // Saving posts the address; once the success dialog is closed, the form finishes.
        form.findViewById(R.id.save_address_btn).performClick();
        answer("Address Updated Sucessfully", "Close");
        assertTrue(form.isFinishing());
        // Exactly one address is stored: named Home, with the picked place's postcode.
        List<PassengerAddresses> saved = api.getPassengerAddresses(auth).execute().body();
        assertEquals(1, saved.size());
        assertEquals("Home", saved.get(0).Name);
        assertEquals("LS1 5AT", saved.get(0).Postcode);
        // Pausing and resuming MainActivity makes the profile load again and show the saved
        // summary in the Home row.
        controllers.get(0).pause().resume();
        TestServer.waitFor(() -> "Trinity Leeds, Albion Street, City Centre, Leeds, LS1 5AT, UK".equals(text(R.id.home_address)));
    }

    /** Taps the button, searches "Trinity" in the address search, picks it and returns the form it fills. */
    private EditAddressActivity searchAndPick(Activity from, View button) {
        // Robolectric only records the started activity, so the test checks that the intent
        // targets AddressActivity and then starts it itself.
        button.performClick();
        Intent search = shadowOf(from).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), search.getComponent().getClassName());
        final AddressActivity addresses = start(AddressActivity.class, search);
        ((ClearableEditText) addresses.findViewById(R.id.search_edit_text)).getEditText().setText("Trinity");
        TestServer.waitFor(() -> find(addresses.getWindow().getDecorView(), "Trinity Leeds") != null);
        tap(find(addresses.getWindow().getDecorView(), "Trinity Leeds"));
        // Tapping a result records a start of EditAddressActivity, which is again launched by hand
        // with that intent.
        Intent edit = shadowOf(addresses).getNextStartedActivity();
        assertEquals(EditAddressActivity.class.getName(), edit.getComponent().getClassName());
        final EditAddressActivity form = start(EditAddressActivity.class, edit);
        // The postcode arrives from the place lookup after the form starts, so the test waits for
        // it.
        TestServer.waitFor(() -> "LS1 5AT".equals(((TextView) form.findViewById(R.id.address_postal_code)).getText().toString()));
        assertEquals("Trinity Leeds", ((TextView) form.findViewById(R.id.address_address1)).getText().toString());
        return form;
    }

    @Test
    public void pickedPlaceFillsTheFormOrSaysWhyNot() throws Exception {
        // A landmark name without a comma is line 1 alone; the lookup fills the rest.
        EditAddressActivity form = pickedPlace("Trinity Leeds", "trinity-leeds");
        TestServer.waitFor(() -> "LS1 5AT".equals(((TextView) form.findViewById(R.id.address_postal_code)).getText().toString()));
        assertEquals("Trinity Leeds", ((TextView) form.findViewById(R.id.address_address1)).getText().toString());
        assertEquals("", ((TextView) form.findViewById(R.id.address_address2)).getText().toString());
        // Destroys this form at once and drops its controller, so only the next form stays open.
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        // A place the lookup no longer knows (no results) still gives the lines from its name.
        EditAddressActivity gone = pickedPlace("Old Mill, Leeds", "no-such-place");
        TestServer.waitFor(() -> "Old Mill".equals(((TextView) gone.findViewById(R.id.address_address1)).getText().toString()));
        assertEquals("Leeds", ((TextView) gone.findViewById(R.id.address_address2)).getText().toString());
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        // A lookup that cannot reach the service says so.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // RetrofitClients.instance is cleared after each URL change, here and in finally, so the
        // client is built again from the property.
        System.setProperty("customerapp.maps.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        RetrofitClients.instance = null;
        try {
            pickedPlace("Trinity Leeds, Albion Street", "trinity-leeds");
            TestServer.waitFor(() -> ScreenHelp.dialogTexts().contains("Please check your internet"));
        } finally {
            // The finally block restores the test server's URL even when the wait fails, so later
            // tests reach the service.
            System.setProperty("customerapp.maps.url", TestServer.start().getBaseUrl());
            RetrofitClients.instance = null;
        }
    }

    /** Opens the Add Address form for a place picked in the address search, as AddressActivity does. */
    private EditAddressActivity pickedPlace(String name, String placeId) {
        // Supplies the same extras that the address search passes: the address name Home, the
        // place's display name and its place id.
        return start(EditAddressActivity.class, new Intent(main, EditAddressActivity.class)
                .putExtra("addressName", "Home").putExtra("name", name).putExtra("place_id", placeId));
    }

    @Test
    public void addressFormRulesLineOneAndUkPostcode() {
        // Opens an empty Work form directly, so only the form's validation runs.
        Intent intent = new Intent(main, EditAddressActivity.class).putExtra("addressName", "Work");
        EditAddressActivity form = start(EditAddressActivity.class, intent);
        TextInputLayout line1 = (TextInputLayout) form.findViewById(R.id.txt_in_add1);
        TextInputLayout postcode = (TextInputLayout) form.findViewById(R.id.txt_in_postal_code);
        String[][] cases = {{"1 Park Row", "12345", "ok", "bad"}, {"1a", "LS1 5AB", "bad", "ok"},
                {"Park Row", "GIR 0AA", "ok", "ok"}, {"Park Row", "m11ae", "ok", "ok"}, {"Park Row", "LS1", "ok", "bad"}};
        for (String[] c : cases) {
            ((TextView) form.findViewById(R.id.address_address1)).setText(c[0]);
            ((TextView) form.findViewById(R.id.address_postal_code)).setText(c[1]);
            // Each save click runs validation, and the errors are read back from the two
            // TextInputLayouts.
            form.findViewById(R.id.save_address_btn).performClick();
            assertEquals(c[0], c[2].equals("ok") ? null : "Please enter at least 3 characters", str(line1.getError()));
            assertEquals(c[1], c[3].equals("ok") ? null : "Please enter at least 3 characters", str(postcode.getError()));
        }
    }

    /**
     * Turns an error CharSequence into a String and keeps null, so assertEquals compares values
     * rather than object types.
     */
    private static String str(CharSequence s) {
        return s == null ? null : s.toString();
    }

    @Test
    public void deleteHomeAddressFromProfile() throws Exception {
        addAddress("Home", HOME);
        openProfile();
        TestServer.waitFor(() -> HOME.equals(text(R.id.home_address)));
        // The filled Home row opens EditProfileFragment, which holds the delete button.
        main.findViewById(R.id.home_row).performClick();
        TestServer.waitFor(() -> ScreenHelp.current(main) instanceof EditProfileFragment);
        main.findViewById(R.id.delete_address_btn).performClick();
        answer("Are you sure ?", "Confirm");
        answer("Address has been deleted.", "Close");
        TestServer.waitFor(() -> ScreenHelp.current(main) instanceof ProfileFragment && onScreen("Addresses") != null);
        // The Home summary is gone from the screen, and the server holds no addresses.
        assertNull(onScreen(HOME));
        assertTrue(api.getPassengerAddresses(auth).execute().body().isEmpty());
    }

    @Test
    public void addressListShowsAllAndSwipeDeletes() throws Exception {
        addAddress("Home", HOME);
        addAddress("Work", WORK);
        openProfile();
        TestServer.waitFor(() -> WORK.equals(text(R.id.work_address)));
        tap(onScreen("Addresses"));
        TestServer.waitFor(() -> ScreenHelp.current(main) instanceof AddressListFragment && onScreen(WORK) != null);
        assertNotNull(onScreen(HOME));
        View workRow = onScreen(WORK);
        // Climbs parents from the Work text until a view contains bottom_wrapper_2, the row part
        // whose click deletes the address.
        while (workRow.findViewById(R.id.bottom_wrapper_2) == null) {
            workRow = (View) workRow.getParent();
        }
        // Only the success dialog is answered here, with no confirmation step before it.
        workRow.findViewById(R.id.bottom_wrapper_2).performClick();
        answer("Address has been deleted.", "Close");
        assertNull(onScreen(WORK));
        assertNotNull(onScreen(HOME));
        // Only the Home address is left on the server.
        List<PassengerAddresses> left = api.getPassengerAddresses(auth).execute().body();
        assertEquals(1, left.size());
        assertEquals("Home", left.get(0).Name);
    }
}
