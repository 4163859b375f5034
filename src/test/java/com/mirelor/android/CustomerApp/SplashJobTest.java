package com.mirelor.android.CustomerApp;

import android.content.Intent;

import com.mirelor.android.CustomerApp.activity.LoginActivity;
import com.mirelor.android.CustomerApp.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash loads the service zones from the server and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {

    @Before
    public void setUp() {
        TestServer.start();
        ApplicationClass.mAppZonesList.clear();
        ApplicationClass.mPolygonList.clear();
    }

    @Test
    public void zonesLoadThenLoginOpens() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ApplicationClass.mAppZonesList.size());
        assertEquals(1, ApplicationClass.mPolygonList.size());
        assertTrue(ApplicationClass.mPolygonList.get(0).size() > 2);
    }
}
