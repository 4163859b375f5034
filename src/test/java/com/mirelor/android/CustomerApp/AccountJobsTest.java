/*
 * Robolectric tests drive the login, logout and main screens and the device-registration services
 * against the server that TestServer.start() provides. setUp resets static state, namely the
 * stored login, the PrefsManager and LocalBroadcastManager singletons and the default preferences,
 * so no test sees another's leftovers. Work on the main thread advances only when idle() drains
 * the looper, and replies from the network are polled with TestServer.waitFor. Some tests point
 * the API at a silent socket, a closed port or a bad gateway through apiAt. Each restores the base
 * URL in a finally block, because URL and RetrofitClients.instance are static and would carry into
 * the next test.
 */
package com.mirelor.android.CustomerApp;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.activity.LoginActivity;
import com.mirelor.android.CustomerApp.activity.LogoutActivity;
import com.mirelor.android.CustomerApp.activity.MainActivity;
import com.mirelor.android.CustomerApp.api.AccountApi;
import com.mirelor.android.CustomerApp.api.PassengerApi;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.events.LoginNetworkEvents;
import com.mirelor.android.CustomerApp.models.LoginSuccess;
import com.mirelor.android.CustomerApp.models.Registration;
import com.mirelor.android.CustomerApp.network.handlers.LoginRetrofitHandler;
import com.mirelor.android.CustomerApp.network.RetrofitClients;
import com.mirelor.android.CustomerApp.services.MyInstanceIDListenerService;
import com.mirelor.android.CustomerApp.services.RegistrationIntentService;
import com.mirelor.android.CustomerApp.utils.PrefsManager;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs 2-6 and 36: sign up, log in, forgot password, terms/privacy, device registration, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Holds every controller that open builds, so tearDown can destroy those screens even when a
     * test stops half-way.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.clearBus();
        // Tests that need a signed-in passenger call TestServer.login themselves.
        ApplicationClass.loginSuccess = null;
        // These singletons would keep the previous test's application and looper.
        for (Field f : new Field[]{PrefsManager.class.getDeclaredField("mSharedPreferenceUtils"),
                LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        // commit writes synchronously, so stored credentials and sentTokenToServer are gone before
        // the test starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /** Closes this test's screens (they unregister from the bus), then drops whatever else stayed registered. */
    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that failed half-way
            }
        }
        TestServer.clearBus();
    }


    /**
     * setup takes the activity through creation to resume; idle then runs anything that step
     * posted to the main looper.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        started.add(c);
        T a = c.setup().get();
        idle();
        return a;
    }

    @Test
    public void signUpCreatesAccountThatCanLogIn() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        click(a, R.id.signup_brand_action_btn);
        String email = "new" + System.nanoTime() + "@example.com";
        fillSignup(a, email, "Passw0rd1", "8712345678");
        // Opens the country dialog twice; the second pick must replace the first, so the field
        // ends at +353.
        for (int country : new int[]{2, 1}) { // United States, then Ireland
            click(a, R.id.country_code);
            // The dialog is opened anew on each pass, so the latest dialog is the one just shown.
            RecyclerView codes = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.country_code_recyclerview);
            codes.getChildAt(country).performClick();
            idle();
        }
        assertEquals("+353", ((TextView) a.findViewById(R.id.country_code)).getText().toString());
        click(a, R.id.signup);
        TestServer.waitFor(() -> ScreenHelp.dialogTexts().contains("Your account has been created"));

        AccountApi api = ApplicationClass.getApi(AccountApi.class);
        // Logs in through the API rather than the screens, proving the server stored the new
        // account.
        LoginSuccess login = new LoginSuccess(api.validateUser(email, "Passw0rd1", "password").execute().body());
        assertTrue(login.isPassenger && login.belongsToTenant);
        // The stored mobile is the chosen code followed by the typed number: "+353" +
        // "8712345678".
        assertEquals("+3538712345678", ApplicationClass.getApi(PassengerApi.class)
                .getPassengerProfile("Bearer " + login.access_token).execute().body().Mobile);
    }

    @Test
    public void logInOpensMainThenStoredCredentialsLogInByThemselves() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        click(a, R.id.login_brand_action_btn);
        ViewGroup form = (ViewGroup) a.findViewById(R.id.login_form_container);
        ((EditText) form.getChildAt(0)).setText("passenger@example.com");
        ((EditText) form.getChildAt(1)).setText("Passw0rd");
        click(a, R.id.login);
        assertMainOpensAfterDeviceRegistration(a);

        // A second login screen finds the credentials saved by the first login, shows loginFrag
        // and logs in without any typing.
        LoginActivity again = open(LoginActivity.class, null);
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("loginFrag"));
        assertMainOpensAfterDeviceRegistration(again);
    }

    @Test
    public void forgotPasswordShowsServerAnswer() {
        LoginActivity a = open(LoginActivity.class, null);
        click(a, R.id.login_brand_action_btn);
        click(a, R.id.forgot_password);
        EditText user = (EditText) a.findViewById(R.id.user_name);
        user.setText("john@");
        click(a, R.id.reset_forgot_password);
        // No waitFor is needed, because "john@" is rejected on the device before any request.
        assertTrue(ScreenHelp.dialogTexts().contains("Please check your username"));

        user.setText("passenger@example.com");
        click(a, R.id.reset_forgot_password);
        // A known account gets the link message; the unknown one below gets the server's not-found
        // text.
        TestServer.waitFor(() -> ScreenHelp.dialogTexts().contains("We have sent a link to your email"));
        user.setText("nobody@example.com");
        click(a, R.id.reset_forgot_password);
        TestServer.waitFor(() -> ScreenHelp.dialogTexts().contains("No account was found for nobody@example.com."));
    }

    @Test
    public void termsAndPrivacyOpenInWebView() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        click(a, R.id.terms_conditions);
        WebView web = (WebView) a.findViewById(R.id.support_web_view);
        assertTrue(MainScreenSetup.page(shadowOf(web).getLastLoadedUrl()).contains("<title>Terms and Conditions</title>"));
        // Going back leaves the terms page, so the privacy link can be clicked on the screen
        // beneath.
        a.onBackPressed();
        idle();
        click(a, R.id.privacy_policy);
        web = (WebView) a.findViewById(R.id.support_web_view);
        assertTrue(MainScreenSetup.page(shadowOf(web).getLastLoadedUrl()).contains("<title>Privacy Policy</title>"));
    }

    @Test
    public void tokenRefreshRegistersDeviceWithServer() throws Exception {
        TestServer.login();
        registerDeviceOnTokenRefresh();
        // The server's device list must now name this passenger's id.
        assertTrue(MainScreenSetup.control("GET", "devices").contains("\"PassengerId\":\"" + ApplicationClass.loginSuccess.PassengerId + "\""));
    }

    /** Login waits for "registrationComplete": it must come only once the server has answered the device call. */
    @Test
    public void registrationCompleteWaitsForTheDeviceAnswer() throws Exception {
        TestServer.login();
        Application app = RuntimeEnvironment.getApplication();
        // An array, so the anonymous receiver can increment it.
        final int[] received = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0]++;
            }
        }, new IntentFilter("registrationComplete"));
        // Port 0 gives a free port; the socket accepts the call but never answers, and the timeout
        // stops accept from blocking beyond ten seconds.
        ServerSocket silent = new ServerSocket(0);
        silent.setSoTimeout(10000);
        apiAt("http://127.0.0.1:" + silent.getLocalPort() + "/");
        try {
            app.startService(new Intent(app, RegistrationIntentService.class));
            runRegistrationService();
            // Returns once the service's device call has connected.
            Socket call = silent.accept(); // the device call waits for an answer
            idle();
            // No broadcast may arrive while the call is still waiting.
            assertEquals(0, received[0]);
            // Closing the connection makes the call fail; the broadcast must then come once, and
            // sentTokenToServer reads false.
            call.close();
            silent.close();
            TestServer.waitFor(() -> received[0] == 1);
            assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", true));
        } finally {
            apiAt(TestServer.start().getBaseUrl());
        }
    }

    @Test
    public void logOutUnregistersAndReturnsToLogin() throws Exception {
        TestServer.login();
        // Stored credentials give logout something to clear, checked later through the username.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).setValue("username", "passenger@example.com");
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).setValue("password", "Passw0rd");
        registerDeviceOnTokenRefresh();

        MainActivity main = open(MainActivity.class, null);
        main.selectDrawerItem(new RoboMenuItem(R.id.nav_logout));
        // The drawer item starts the logout screen; its intent is then used to open that screen
        // here.
        Intent logout = shadowOf(main).getNextStartedActivity();
        assertEquals(LogoutActivity.class.getName(), logout.getComponent().getClassName());
        LogoutActivity l = open(LogoutActivity.class, logout);
        ArrayList<View> buttons = new ArrayList<>();
        // The button is found by its visible text.
        l.getWindow().getDecorView().findViewsWithText(buttons, "Logout", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        TestServer.waitFor(() -> l.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        // Both the logout screen and the main screen must be finishing.
        assertTrue(main.isFinishing());
        assertNull(PrefsManager.getInstance(l).getStringValue("username", null));
        // The server must no longer list this passenger's device.
        assertFalse(MainScreenSetup.control("GET", "devices").contains(ApplicationClass.loginSuccess.PassengerId));
    }

    @Test
    public void signupFieldRulesStopTheRequest() {
        LoginActivity a = open(LoginActivity.class, null);
        click(a, R.id.signup_brand_action_btn);
        String email = "rule" + System.nanoTime() + "@example.com";
        // The first attempt fails only on the password. The second clears that error but trips on
        // the nine-digit mobile and the first name "Al".
        fillSignup(a, email, "abcde1", "7123456789");
        click(a, R.id.signup);
        assertEquals(a.getString(R.string.password_error), ((EditText) a.findViewById(R.id.password)).getError().toString());
        fillSignup(a, email, "Abcde1", "712345678");
        ((EditText) a.findViewById(R.id.firstname)).setText("Al");
        click(a, R.id.signup);
        assertNull(((EditText) a.findViewById(R.id.password)).getError());
        assertEquals(a.getString(R.string.invalid_mobile), ((EditText) a.findViewById(R.id.mobile_no)).getError().toString());
        assertEquals(a.getString(R.string.empty_field), ((EditText) a.findViewById(R.id.firstname)).getError().toString());
        // No dialog at all, so no request was sent.
        assertEquals("", ScreenHelp.dialogTexts());
    }

    @Test
    public void loginChecksAndServerMessages() {
        LoginActivity a = open(LoginActivity.class, null);
        click(a, R.id.login_brand_action_btn);
        ViewGroup form = (ViewGroup) a.findViewById(R.id.login_form_container);
        assertTrue(form.getChildAt(0).isFocusableInTouchMode());
        ((EditText) form.getChildAt(0)).setText("passenger@example.com");
        click(a, R.id.login);
        // With the password left empty, the message comes from the device; the wrong password
        // below reaches the server.
        assertTrue(ScreenHelp.dialogTexts().contains("Please enter the valid details"));
        ((EditText) form.getChildAt(1)).setText("wrong");
        click(a, R.id.login);
        TestServer.waitFor(() -> ScreenHelp.dialogTexts().contains("The user name or password is incorrect."));
    }

    @Test
    public void tenantAndPassengerClaims() {
        LoginSuccess src = new LoginSuccess();
        // Claims are key:value pairs separated by "|".
        src.Claims = "PassengerId:42|TenantId:05d27dec-e958-44af-a255-530826ea2d9c|ClientId:7";
        LoginSuccess ok = new LoginSuccess(src);
        assertTrue(ok.isPassenger && ok.belongsToTenant && ok.hasClaims());
        assertEquals("42", ok.PassengerId);
        // A different TenantId makes both belongsToTenant and hasClaims false.
        src.Claims = "PassengerId:42|TenantId:11111111-e958-44af-a255-530826ea2d9c";
        LoginSuccess otherTenant = new LoginSuccess(src);
        assertFalse(otherTenant.belongsToTenant || otherTenant.hasClaims());
        // Without PassengerId the login is not a passenger's.
        src.Claims = "TenantId:05d27dec-e958-44af-a255-530826ea2d9c|ClientId:7";
        assertFalse(new LoginSuccess(src).isPassenger);
        // Parcelled, e.g. into an intent, it keeps the passenger, and what follows it stays in place.
        Parcel p = Parcel.obtain();
        ok.writeToParcel(p, 0);
        // A marker written after the object shows whether createFromParcel reads exactly what
        // writeToParcel wrote; reading one field too many or too few would misplace "next".
        p.writeString("next");
        p.setDataPosition(0);
        assertEquals("42 next", LoginSuccess.CREATOR.createFromParcel(p).PassengerId + " " + p.readString());
        p.recycle();
    }

    /**
     * Synchronized because waitFor reads its size while the subscriber methods below add to it.
     */
    private final List<String> errors = Collections.synchronizedList(new ArrayList<>());

    /**
     * Each subscriber records the event kind and its code; only failuresReachTheirOwnErrorEvents
     * registers this instance on the bus.
     */
    @Subscribe
    public void onSignupError(LoginNetworkEvents.OnSignupLoadingError e) {
        errors.add("signup " + e.getCode());
    }

    @Subscribe
    public void onResetError(LoginNetworkEvents.OnPasswordResetError e) {
        errors.add("reset " + e.getCode());
    }

    @Subscribe
    public void onUnregisterError(LoginNetworkEvents.OnUnRegisterDeviceError e) {
        errors.add("unregister " + e.getCode());
    }

    @Subscribe
    public void onMobileStateError(LoginNetworkEvents.OnMobileStateLoadingError e) {
        errors.add("mobile state " + e.getCode());
    }

    /** Each call's failure comes back as its own error: an error page that is no JSON, and no connection. */
    @Test
    public void failuresReachTheirOwnErrorEvents() throws Exception {
        TestServer.login();
        HttpServer gateway = TestServer.badGateway();
        // Opening and closing a socket leaves a port on which nothing listens.
        ServerSocket s = new ServerSocket(0);
        s.close();
        BusHelper.register(this);
        try {
            apiAt(TestServer.url(gateway));
            LoginRetrofitHandler handler = new LoginRetrofitHandler();
            // The registered handler turns each Start event into its network call.
            handler.registerToBus();
            BusHelper.post(new LoginNetworkEvents.OnSignupLoadingStart(new Registration()));
            BusHelper.post(new LoginNetworkEvents.OnPasswordResetStart(Collections.singletonMap("UserName", "passenger@example.com")));
            BusHelper.post(new LoginNetworkEvents.OnUnRegisterDeviceStart(null));
            TestServer.waitFor(() -> errors.size() == 3);
            // Unregistering first means only the new handler, built after the API moves to the
            // closed port, answers the next event.
            handler.unregisterFromBus();
            apiAt("http://127.0.0.1:" + s.getLocalPort() + "/");
            new LoginRetrofitHandler().registerToBus();
            BusHelper.post(new LoginNetworkEvents.OnMobileStateLoadingStart(null));
            TestServer.waitFor(() -> errors.size() == 4);
        } finally {
            gateway.stop(0);
            apiAt(TestServer.start().getBaseUrl());
        }
        // Sorted, because the error events may arrive in any order.
        Collections.sort(errors);
        // -1 is the code for the error page that is not JSON; -22 is the code for the refused
        // connection.
        assertEquals("[mobile state -22, reset -1, signup -1, unregister -1]", errors.toString());
    }

    @Test
    public void noConnectionIsReportedAsInternetUnavailable() throws Exception {
        ServerSocket s = new ServerSocket(0);
        s.close();
        apiAt("http://127.0.0.1:" + s.getLocalPort() + "/");
        try {
            LoginActivity a = open(LoginActivity.class, null);
            click(a, R.id.signup_brand_action_btn);
            fillSignup(a, "offline@example.com", "Passw0rd1", "7123456789");
            click(a, R.id.signup);
            TestServer.waitFor(() -> ScreenHelp.dialogTexts().contains("Please check your internet"));
            // Clears the first message, so the second waitFor cannot pass on the old dialog.
            ShadowDialog.reset();
            // Going back returns to the screen offering the login button.
            a.onBackPressed();
            idle();
            click(a, R.id.login_brand_action_btn);
            click(a, R.id.forgot_password);
            ((EditText) a.findViewById(R.id.user_name)).setText("passenger@example.com");
            click(a, R.id.reset_forgot_password);
            TestServer.waitFor(() -> ScreenHelp.dialogTexts().contains("Please check your internet"));
        } finally {
            apiAt(TestServer.start().getBaseUrl());
        }
    }

    private static void apiAt(String url) {
        ApplicationClass.URL = url;
        RetrofitClients.instance = null; // rebuilt on the next call with this URL
    }

    private static void fillSignup(LoginActivity a, String email, String password, String mobile) {
        ((EditText) a.findViewById(R.id.user_email)).setText(email);
        ((EditText) a.findViewById(R.id.firstname)).setText("Nora");
        ((EditText) a.findViewById(R.id.lastname)).setText("Quinn");
        ((EditText) a.findViewById(R.id.password)).setText(password);
        ((EditText) a.findViewById(R.id.mobile_no)).setText(mobile);
    }

    private static void assertMainOpensAfterDeviceRegistration(LoginActivity a) throws Exception {
        // Login starts the registration service; Robolectric only records the start and does not
        // run it.
        TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // Runs it by hand; only after the device call does login finish and open main.
        runRegistrationService();
        TestServer.waitFor(() -> a.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MainScreenSetup.control("GET", "devices").contains(ApplicationClass.loginSuccess.PassengerId));
    }

    private static void registerDeviceOnTokenRefresh() {
        // Starting the token-refresh service must in turn start the registration service run next.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        runRegistrationService();
        // The flag is set once the server has taken the device.
        TestServer.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("sentTokenToServer", false));
    }

    /** Runs the registration service that was started, as Android would. */
    private static void runRegistrationService() {
        // getNextStartedService removes the intent it returns, so each call handles one recorded
        // start.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), i.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, i).create().handleIntent();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including network callbacks that have already
        // been posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(LoginActivity a, int id) {
        // Clicks, then drains the looper so the click's effects show before the next step.
        a.findViewById(id).performClick();
        idle();
    }
}
