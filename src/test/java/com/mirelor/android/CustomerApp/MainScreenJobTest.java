package com.mirelor.android.CustomerApp;

import com.mirelor.android.CustomerApp.activity.MainActivity;
import com.mirelor.android.CustomerApp.fragments.RequestTaxiFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

    @Before
    public void setUp() throws Exception {
        TestServer.login();
    }

    @Test
    public void opens() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("requestTaxiFrag") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("requestTaxiFrag") instanceof RequestTaxiFragment);
    }
}
