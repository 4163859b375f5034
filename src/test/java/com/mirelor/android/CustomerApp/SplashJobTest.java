/*
 * Tests the splash screen against the shared test server. Before each test, setUp starts the
 * server and empties the app-wide zone and polygon lists, so the counts checked afterwards come
 * only from what the splash loads. One test lets the splash run until it finishes, then checks
 * that it opened the login screen and stored one zone with a polygon. The other test points the
 * API at a port where nothing listens and reads the failure text.
 */
package com.mirelor.android.CustomerApp;

import android.content.Intent;
import android.widget.TextView;

import com.mirelor.android.CustomerApp.activity.LoginActivity;
import com.mirelor.android.CustomerApp.activity.SplashActivity;
import com.mirelor.android.CustomerApp.network.RetrofitClients;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash loads the service zones from the server and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {

    @Before
    public void setUp() {
        TestServer.start();
        // The lists are static, so without clearing them here, entries from an earlier test could
        // make the size checks below fail or pass wrongly.
        ApplicationClass.mAppZonesList.clear();
        ApplicationClass.mPolygonList.clear();
    }

    @Test
    public void zonesLoadThenLoginOpens() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The zone answer comes back on another thread, so the main looper is idled repeatedly
        // until the splash calls finish.
        TestServer.waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ApplicationClass.mAppZonesList.size());
        assertEquals(1, ApplicationClass.mPolygonList.size());
        // A polygon needs at least three points, so anything above two shows that a usable outline
        // was stored.
        assertTrue(ApplicationClass.mPolygonList.get(0).size() > 2);
    }

    /** Without a connection the splash only shows its failure text, so the text promises nothing more. */
    @Test
    public void unreachableServerShowsFailureText() throws Exception {
        // Port 0 makes the system pick a free port, and closing the socket at once leaves a port
        // that refuses connections.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("customerapp.api.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        // The shared client is dropped so that a client already built for the working URL is not
        // reused for this test.
        RetrofitClients.instance = null;
        try {
            final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TextView failure = (TextView) splash.findViewById(R.id.appzone_fail_text);
            TestServer.waitFor(() -> failure.isShown());
            assertEquals("Could not load the service zones.", failure.getText().toString());
        } finally {
            // This runs in finally, so even when an assertion fails the URL is pointed back at the
            // server and the client is reset for later tests.
            System.setProperty("customerapp.api.url", TestServer.start().getBaseUrl());
            RetrofitClients.instance = null;
        }
    }
}
