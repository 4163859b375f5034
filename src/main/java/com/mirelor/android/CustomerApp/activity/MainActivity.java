/*
 * Hosts the customer's main screen: a toolbar, a side drawer with top and bottom menus, and a
 * content container into which map, history, payment, profile, support and booking-detail
 * fragments are swapped. While resumed, a repeating 15-second timer launches a current-booking
 * check. The check's callbacks decide whether to fetch a fresh mobile state, and its arrival
 * updates the booking widget, the drawer badge and the history pager. The shared nearby-driver
 * SignalR connection is started and stopped on one background executor, passenger locations from a
 * local broadcast are forwarded to it, and driver updates are routed to whichever map fragment
 * fills the container. Static fields expose the live instance and several flags to callers
 * elsewhere.
 */
package com.mirelor.android.CustomerApp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.broadcast_receivers.NetworkStateReceiver;
import com.mirelor.android.CustomerApp.tasks.CurrentBookingTask;
import com.mirelor.android.CustomerApp.tasks.MobileStateRefreshTask;
import com.mirelor.android.CustomerApp.callbacks.CurrentBookingCallback;
import com.mirelor.android.CustomerApp.callbacks.MobileStateCallback;
import com.mirelor.android.CustomerApp.common.CustomNavigationView;
import com.mirelor.android.CustomerApp.common.DriverSignalRManager;
import com.mirelor.android.CustomerApp.common.recyclerview.StringUtils;
import com.mirelor.android.CustomerApp.databinding.ActivityMainNoslideBinding;
import com.mirelor.android.CustomerApp.fragments.BookingDetailFragment;
import com.mirelor.android.CustomerApp.fragments.HistoryBookingsFragment;
import com.mirelor.android.CustomerApp.fragments.PaymentCardsFragment;
import com.mirelor.android.CustomerApp.fragments.ProfileFragment;
import com.mirelor.android.CustomerApp.fragments.RequestTaxiFragment;
import com.mirelor.android.CustomerApp.fragments.SupportWebFragment;
import com.mirelor.android.CustomerApp.fragments.TripTaxiFragment;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.mirelor.android.CustomerApp.utils.FragmentNavigator;
import com.mirelor.android.CustomerApp.models.MobileState;
import com.mirelor.android.CustomerApp.models.NearestDriver;
import com.mirelor.android.CustomerApp.models.UpdatePassengerLocation;
import com.mirelor.android.CustomerApp.models.HasCurrentBooking;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the listener for back-stack changes, connectivity messages, nearby-driver pushes,
 * current-booking checks and mobile-state refreshes, so all of these results come back through
 * this activity's methods.
 */
public class MainActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener, NetworkStateReceiver.ConnectivityListener, DriverSignalRManager.NearbyDriversCallbacks, CurrentBookingCallback, MobileStateCallback

{
    private static final String TAG = "MainActivity";
    // Navigation Drawer Layout
    private DrawerLayout mDrawer;
    /**
     * Looks up the same drawer_layout view as mDrawer; this reference carries the toggle listener
     * and closes the drawer after a menu choice, while mDrawer handles back presses and hamburger
     * clicks.
     */
    private DrawerLayout mDrawerLayout;

    /**
     * Hold the last launched refresh and booking-check tasks; each new launch overwrites the
     * reference.
     */
    public static AsyncTask mrefreshMobileStateTask, mcheckCurrentBookingTask;
    // SignalR client for nearby drivers
    private DriverSignalRManager mNearbyDriverSignalr;
    // Connecting waits on the network, so the shared hub connection is started and stopped in
    // order on this thread, off the main thread.
    private static final ExecutorService mSignalRExecutor = Executors.newSingleThreadExecutor();
    /**
     * Null means no booking poll is running; setRepeatingAsyncTask is only called while it is null
     * and unregisterTasks sets it back to null, so at most one timer is kept here.
     */
    private Timer mCurrentBookingCheckTimer;
    private ActionBarDrawerToggle mDrawerToggle;
    // Navigation View
    private NavigationView mNavigationView, mBottomNavigationView;
    // CircleImagView
    CircleImageView mNavProfileImage;
    Picasso picasso;
    // Navigation View
    private CustomNavigationView mCustomNavigationView;
    private NavigationView mTopMenuNavigationMenu;
    private NavigationView mBottomMenuNavigationMenu;
    // BroadCasteReceiver
    NetworkStateReceiver mNetworkReceiver;
    /**
     * True between onResume and onPause, so other code can tell whether this screen is in the
     * foreground.
     */
    public static Boolean isActive = false;

    // Bool For identifing the current active fragment
    private boolean isCurrentBookingNeeded, isMapFragmentActive;
    // Toolbar
    private Toolbar mToolbar;

    // Instance of MainActivity class to be used in methods
    public static MainActivity mainActivityInstance;
    /**
     * Set from outside to ask for a refresh; UpdateMapFragment consumes it on the next onResume
     * and clears it.
     */
    public static boolean refreshMapFragment;
    Snackbar snackbar;
    private boolean bound = false;
    //launch activity
    public static void open(Context context) {
        // Any exception from starting the activity is printed and swallowed, so callers never see
        // a failure.
        try {
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Filled by findViewsWithText in the layout listeners so the drawer item views can be given
     * the app typeface.
     */
    private final ArrayList<View> mTopMenuItems = new ArrayList<>();
    private final ArrayList<View> mBottomMenuItems = new ArrayList<>();

    private Handler mSignalRHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the toolbar must exist before the drawer toggle is built from it, and
        // the menus must be looked up before updateNavBadge touches the history item.
        // setUpUserDetailsInDrawerLayout reads mobileState.Passenger, so that must already be
        // loaded.
        ActivityMainNoslideBinding activityMainBinding = DataBindingUtil.setContentView(this, R.layout.activity_main_noslide);
        setupToolbar();
        setupNavigationView();
        setupDrawerLayout();
        setupDrawerLayoutMenus();
        setUpUserDetailsInDrawerLayout();
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        shouldDisplayHomeUp();
        updateNavBadge();

        // When the launching intent asks for booking details, the detail fragment is pushed on the
        // back stack instead of the map, and isMapFragmentActive stays false, so the widget
        // methods do nothing.
        if (checkIfCurrentFragment()) {
            FragmentNavigator.replaceFragmentByAddingToBS(this, BookingDetailFragment.newInstance(ApplicationClass.mobileState.CurrentBooking), "loginFrag", "loginFrag");
        } else {
            inflateMapFragment();
        }
        Window window = this.getWindow();
        // draw behind a transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }


        // Stored so the static helpers and the booking tasks reach this instance; a later instance
        // overwrites it.
        mainActivityInstance = MainActivity.this;
        //Get the SignalR client used to access the nearby driver locations
        mNearbyDriverSignalr = DriverSignalRManager.getInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mirelor.android.CustomerApp.broadcast");
        // Registered here and unregistered in onDestroy, so location broadcasts are still received
        // while the activity is paused.
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(broadcastReceiver, filter);
        //call this method to save all the saved addresses of customer in Application Class
        ApplicationClass.getSavedAddressesInBackground();
    }

    /**
     * Reads the extra only when the intent has extras; otherwise the field keeps its current
     * value, which starts as false.
     */
    private boolean checkIfCurrentFragment() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            isCurrentBookingNeeded = b.getBoolean("currentBookingDetails", false);
        }

        return isCurrentBookingNeeded;
    }

    /**
     * Shows a badge of "1" on the history item whenever the shared state holds a current booking,
     * and hides it otherwise.
     */
    private void updateNavBadge() {
        if (ApplicationClass.mobileState.CurrentBooking != null) {
            setUpNavBadge(true, "1");
        } else {
            setUpNavBadge(false, "1");
        }
    }

    private void setupDrawerLayoutMenus() {
        mDrawer = findViewById(R.id.drawer_layout);
        mTopMenuNavigationMenu = findViewById(R.id.navigationView);
        mBottomMenuNavigationMenu = findViewById(R.id.bottom_navigationView);
        setUpNavBadge(false, "");
    }

    public void setUpNavBadge(boolean state, String count) {
        // Depends on the history menu item having an action view that contains counterView; the
        // count is shown only when state is true.
        TextView view = mTopMenuNavigationMenu.getMenu().findItem(R.id.nav_history).getActionView().findViewById(R.id.counterView);
        if (state) {
            view.setText("" + count);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while the map is showing, and finds it by the same "requestTaxiFrag" tag that
     * inflateMapFragment uses.
     */
    public void hideCurrentBookingWidget() {
        if (isMapFragmentActive) {
            RequestTaxiFragment requestTaxiFragment = (RequestTaxiFragment) getSupportFragmentManager().findFragmentByTag("requestTaxiFrag");
            requestTaxiFragment.hideCurrentBookingWidget();
        }
    }

    /**
     * Four cases from two flags. History visible and no cancel: the pager is refreshed now.
     * History hidden: refreshHistoryBookingFragment is set for later. Whenever isCancel is set, it
     * is cleared. With history visible and a cancel, the pending refresh flag is also dropped.
     */
    public void reinstateViewPager() {
        if (ApplicationClass.isBookingFragmentActive && !ApplicationClass.isCancel) {
            refreshHistoryFragment();
        } else if (!ApplicationClass.isBookingFragmentActive && !ApplicationClass.isCancel) {
            ApplicationClass.refreshHistoryBookingFragment = true;
        } else if (!ApplicationClass.isBookingFragmentActive && ApplicationClass.isCancel) {
            ApplicationClass.refreshHistoryBookingFragment = true;
            ApplicationClass.isCancel = false;
        } else if (ApplicationClass.isBookingFragmentActive && ApplicationClass.isCancel) {
            ApplicationClass.isCancel = false;
            ApplicationClass.refreshHistoryBookingFragment = false;
        }
    }

    /**
     * Expects the history fragment to be attached under the "historyFrag" tag that
     * inflateHistoryFragment gives it.
     */
    private void refreshHistoryFragment() {
        HistoryBookingsFragment historyView = ((HistoryBookingsFragment) getSupportFragmentManager().findFragmentByTag("historyFrag"));
        historyView.refreshViewPager = true;
        historyView.reinstantiateViewPager();
    }

    public void showCurrentBookingWidget() {
        if (isMapFragmentActive) {
            RequestTaxiFragment requestTaxiFragment = (RequestTaxiFragment) getSupportFragmentManager().findFragmentByTag("requestTaxiFrag");
            requestTaxiFragment.setupCurrentBookingWidget();
        }
    }


    /**
     * Chooses hide or show from whether the shared state has a current booking; both paths do
     * nothing unless the map is active.
     */
    public void setupCurrentBookingWidget() {
        if (ApplicationClass.mobileState.CurrentBooking == null) {
            hideCurrentBookingWidget();
        } else {
            showCurrentBookingWidget();
        }
    }

    private void setupToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar shows no title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setupNavigationView() {
        mCustomNavigationView = findViewById(R.id.customNavigationView);
        mCustomNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                selectDrawerItem(menuItem);
                // Returning false leaves the tapped item unhighlighted in the custom navigation
                // view.
                return false;
            }
        });

        mNavigationView = findViewById(R.id.navigationView);
        mBottomNavigationView = findViewById(R.id.bottom_navigationView);

        final Menu mTopNavMenu = mNavigationView.getMenu();
        final Menu mBottomNavMenu = mBottomNavigationView.getMenu();

        // Drawer item views exist only after layout, so the typeface is applied in a one-time
        // global layout callback that removes itself first.
        mNavigationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mNavigationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Each resource name is resolved to a menu id at runtime; findViewsWithText then
                // appends every view whose text matches that item's title to mTopMenuItems.
                for (int i = 0; i < 5; i++) {
                    String[] mResourceNames = {"nav_request_taxi", "nav_payment", "nav_profile", "nav_book_by_call", "nav_history"};

                    MenuItem mMenuItem = mTopNavMenu.findItem(getResources().getIdentifier(mResourceNames[i], "id", getPackageName()));
                    mNavigationView.findViewsWithText(mTopMenuItems, mMenuItem.getTitle(), View.FIND_VIEWS_WITH_TEXT);
                }
                for (final View view : mTopMenuItems) {
                    ((TextView) view).setTypeface(ApplicationClass.getInstance().getTypeFace(2));
                }
            }
        });

        // The same one-time typeface pass for the two bottom menu items.
        mBottomNavigationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBottomNavigationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                for (int i = 0; i < 2; i++) {
                    String[] mResourceNames = {"nav_support", "nav_logout"};
                    MenuItem mMenuItem = mBottomNavMenu.findItem(getResources().getIdentifier(mResourceNames[i], "id", getPackageName()));
                    mBottomNavigationView.findViewsWithText(mBottomMenuItems, mMenuItem.getTitle(), View.FIND_VIEWS_WITH_TEXT);
                }
                for (final View view : mBottomMenuItems) {
                    ((TextView) view).setTypeface(ApplicationClass.getInstance().getTypeFace(2));
                }
            }
        });
    }

    /**
     * The toggle's own indicator is turned off and a menu icon is used instead; clicks on it are
     * handled by the listener that showHamburgerIcon sets.
     */
    private void setupDrawerLayout() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerToggle = setupDrawerToggle();
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setHomeAsUpIndicator(R.drawable.icon_menu);
    }

    /**
     * An open drawer is closed first, before any back-stack pop or finishing.
     */
    @Override
    public void onBackPressed() {
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every screen other than the map and history stops the booking poll timer. The map and
     * history start a timer only when none is running.
     */
    public void selectDrawerItem(MenuItem menuItem) {
        // Besides the timer, each branch sets isMapFragmentActive, which gates the booking-widget
        // calls, and ApplicationClass.isBookingFragmentActive, which reinstateViewPager reads to
        // decide between an immediate and a deferred history refresh.
        switch (menuItem.getItemId()) {
            case R.id.nav_request_taxi: {
                inflateMapFragment();
                if (mCurrentBookingCheckTimer == null) setRepeatingAsyncTask();
                ApplicationClass.isBookingFragmentActive = false;
                break;
            }
            case R.id.nav_payment: {
                unregisterTasks();
                isMapFragmentActive = false;
                ApplicationClass.isBookingFragmentActive = false;
                inflatePaymentFragment();
                break;
            }
            case R.id.nav_profile: {
                unregisterTasks();
                isMapFragmentActive = false;
                ApplicationClass.isBookingFragmentActive = false;
                inflateProfilefragment();
                break;
            }
            case R.id.nav_book_by_call: {
                unregisterTasks();
                isMapFragmentActive = false;
                ApplicationClass.isBookingFragmentActive = false;
                setupControlCenterNumber();
                break;
            }

            case R.id.nav_support: {
                unregisterTasks();
                isMapFragmentActive = false;
                ApplicationClass.isBookingFragmentActive = false;
                infalteSupportFragment();
                break;
            }

            case R.id.nav_logout: {
                unregisterTasks();
                isMapFragmentActive = false;
                ApplicationClass.isBookingFragmentActive = false;

                LogoutActivity.open(MainActivity.this);
                break;
            }

            // Only this branch marks the booking history as active, so a later mobile-state update
            // refreshes its pager at once.
            case R.id.nav_history:

                if (mCurrentBookingCheckTimer == null) {
                    setRepeatingAsyncTask();
                }

                isMapFragmentActive = false;
                ApplicationClass.isBookingFragmentActive = true;
                inflateHistoryFragment();

                break;

            default:
                break;
        }
        // Runs for every item, including dial and logout, so the drawer never stays open after a
        // choice.
        mDrawerLayout.closeDrawers();
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in. With no company in the state
     * the number is empty; with a company but no phone, the built-in fallback number is used.
     */
    private void setupControlCenterNumber() {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        String telNumber = "";
        if (ApplicationClass.mobileState.Company != null) {
            telNumber = ApplicationClass.mobileState.Company.Phone != null ? ApplicationClass.mobileState.Company.Phone : "01632 960 000";
        }
        callIntent.setData(Uri.parse("tel:" + telNumber));
        startActivity(callIntent);
    }

    private void infalteSupportFragment() {
        // The support page address comes from a system property, with a built-in default when the
        // property is absent.
        FragmentNavigator.showFragment(SupportWebFragment.newInstance(System.getProperty("customerapp.support.url", "http://www.examplecabs.example/contact,8.html"), true), "supportFrag", MainActivity.this, false, true);
    }

    /**
     * Sets the flag before showing the map so the widget methods act on the new fragment.
     */
    private void inflateMapFragment() {
        isMapFragmentActive = true;
        FragmentNavigator.showFragment(new RequestTaxiFragment(), "requestTaxiFrag", MainActivity.this, false, false);
    }


    private void inflatePaymentFragment() {
        FragmentNavigator.showFragment(PaymentCardsFragment.newInstance(), "cardPaymentFrag", MainActivity.this, false, true);
    }

    private void inflateHistoryFragment() {
        System.out.println("History Fragment");
        FragmentNavigator.showFragment(HistoryBookingsFragment.newInstance(), "historyFrag", MainActivity.this, false, true);
    }

    private void inflateProfilefragment() {
        FragmentNavigator.showFragment(ProfileFragment.newInstance(), "profileFrag", MainActivity.this, false, true);
    }


    /**
     * Needs mToolbar already set, which is why setupToolbar runs first in onCreate.
     */
    private ActionBarDrawerToggle setupDrawerToggle() {
        return new
                ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
    }


    private void setUpUserDetailsInDrawerLayout() {
        TextView userName = findViewById(R.id.user_name);
        TextView userEmail = findViewById(R.id.user_email);
        mNavProfileImage = findViewById(R.id.user_avatar);
        userName.setText(ApplicationClass.mobileState.Passenger.getFullName());
        userEmail.setText(ApplicationClass.mobileState.Passenger.Email);
        //create picasso instance
        picasso = Picasso.with(this);

        loadProfileImage(ApplicationClass.mobileState.Passenger.ImageUrl);
    }

    /**
     * A null URL is treated as empty. A stored image path is appended to the image base, for
     * example a path of "a.jpg" loads the base followed by "a.jpg", with a placeholder while
     * loading and on error. With no image, a generated image is requested from the passenger's
     * full name.
     */
    public void loadProfileImage(String imageUrl) {
        if (imageUrl == null) imageUrl = "";
        if (!imageUrl.isEmpty()) {
            picasso.load(System.getProperty("customerapp.images.url", "https://storage.cabapp.example/") + imageUrl)
                    .placeholder(R.drawable.profile_placeholder)
                    .error(R.drawable.profile_placeholder)
                    .into(mNavProfileImage);
        } else {
            picasso.load(System.getProperty("customerapp.images.url", "https://api.cabapp.example/") + "api/imagegen?text=" + StringUtils.getGravatarString(ApplicationClass.mobileState.Passenger.getFullName()))
                    .error(R.drawable.profile_placeholder)
                    .into(mNavProfileImage);
        }
    }

    // pass activity results on to every attached fragment
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Passes the result to each attached fragment in turn; an exception from any one stops the
        // loop and is reported to the application handler.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, imageReturnedIntent);
            }
        } catch (Exception exception) {
            ApplicationClass.handleException(exception);
        }
    }


    /**
     * Finishes whichever instance was last stored in mainActivityInstance.
     */
    public static void flushActivity() {
        mainActivityInstance.finish();
    }

    @Override
    public void onBackStackChanged() {
        shouldDisplayHomeUp();
    }

    /**
     * With one or more back-stack entries the toolbar shows a back arrow; with none it shows the
     * drawer menu icon.
     */
    private void shouldDisplayHomeUp() {
        try {
            //Enable Up button only  if there are entries in the back stack
            boolean canback;
            int backEntryCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backEntryCount > 0) {
                canback = true;
            } else {
                canback = false;
            }

            if (canback) {
                showBackIcon();
            } else {
                showHamburgerIcon();
            }
        } catch (Exception exception) {
            ApplicationClass.handleException(exception);
        }
    }

    /**
     * Replaces the toolbar navigation click so that it opens the drawer instead of going back.
     */
    public void showHamburgerIcon() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.openDrawer(GravityCompat.START);
            }
        });
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setHomeAsUpIndicator(R.drawable.icon_menu);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Each resume refreshes the UI if asked, restarts the driver connection, starts the
        // booking poll if it was stopped, and registers for connectivity changes. onPause undoes
        // the last three.
        super.onResume();
        isActive = true;
        UpdateMapFragment();

        lazyLoadSignalR();
        // The timer may already be running when history or the map started it, so a second one is
        // not created.
        if (mCurrentBookingCheckTimer == null) {
            setRepeatingAsyncTask();
        }
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkStateReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("mobilestate");
        // Registered on every resume and unregistered in onPause, so the two calls stay paired.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Hands this activity to the receiver as its connectivity listener, so showSnackBar and
        // hideSnackBar are called back here.
        mNetworkReceiver.registerReceiver(this);
    }

    private void lazyLoadSignalR() {
        setSignalr();
    }

    /**
     * The start is queued on the single SignalR thread because connecting waits on the network;
     * the callbacks are set at once on the calling thread, so pushes that arrive after connecting
     * reach this instance.
     */
    public void setSignalr() {
        mSignalRExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mNearbyDriverSignalr.startSignalR();
            }
        });
        mNearbyDriverSignalr.setCallbacks(MainActivity.this);
    }

    // Refresh the booking widget and nav badge when a refresh was requested
    private void UpdateMapFragment() {
        // Does nothing unless a refresh was requested, and then clears the request so it runs
        // once.
        if (refreshMapFragment) {

            setupCurrentBookingWidget();
            updateNavBadge();

            refreshMapFragment = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the register in onResume, and stops the booking poll so no checks run in the
        // background.
        unregisterReceiver(mNetworkReceiver);
        unregisterTasks();
        // Queued behind any pending start on the same single thread, so start and stop always run
        // in the order they were requested.
        mSignalRExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mNearbyDriverSignalr.stopSignalR();
            }
        });
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the local receiver registration made in onCreate.
        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(broadcastReceiver);
    }


    /**
     * Sets the back arrow, and makes toolbar navigation clicks act like the back button.
     */
    public void showBackIcon() {
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setHomeButtonEnabled(true);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the toggle in step with the drawer state after any state restore.
        mDrawerToggle.syncState();
    }


    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extras bundle throws inside this try and is sent to the logs rather than
            // crashing the receiver.
            try {
                //get the broadcast passenger location and send it to signalR to share with the nearby drivers
                final UpdatePassengerLocation updatePassengerLocation = intent.getExtras().getParcelable("com.mirelor.android.CustomerApp.location");
                // Sent after the connection that onResume started on the same thread.
                mSignalRExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mNearbyDriverSignalr.sendLocationToSignalR(updatePassengerLocation);
                        } catch (Exception exception) {
                            ApplicationClass.sendLogs(exception);
                        }
                    }
                });
            } catch (Exception exception) {
                ApplicationClass.sendLogs(exception);
            }
        }
    };

    /**
     * Pushes the detail screen for the stored current booking onto the back stack, using the last
     * stored activity instance.
     */
    public static void openCurrentBookingDetails() {
        FragmentNavigator.replaceFragmentByAddingToBS(mainActivityInstance, BookingDetailFragment.newInstance(ApplicationClass.mobileState.CurrentBooking), "currentBookingDetails", "currentBookingDetails");
    }


    @Override
    public void showSnackBar(String message) {
        try {
            // Builds a warning snackbar on the main relative layout and keeps it so that
            // hideSnackBar can dismiss it later.
            snackbar = DialogHelper.buildSnackbar(R.id.main_realtive_layout, message, MainActivity.this, DialogHelper.MessageType.WARN);
            snackbar.show();
        } catch (Exception exception) {
            ApplicationClass.handleException(exception);
        }
    }

    @Override
    public void hideSnackBar() {
        try {
            // Nothing to dismiss if no snackbar has been shown yet.
            if (snackbar != null) {
                snackbar.dismiss();
            }
        } catch (Exception exception) {
            ApplicationClass.handleException(exception);
        }
    }

    /**
     * Replaces the shared state first, because the widget, the badge and the pager logic all read
     * ApplicationClass.mobileState.
     */
    @Override
    public void onSuccess(MobileState mobileState) {
        ApplicationClass.mobileState = mobileState;
        setupCurrentBookingWidget();
        updateNavBadge();
        reinstateViewPager();
    }


    @Override
    public void OnFailure(String errorTitle, String errorMessage, int statusCode) {
        // Only the error title is shown, as a short toast.
        Toast.makeText(mainActivityInstance, errorTitle, Toast.LENGTH_SHORT).show();
    }


    public void requestMobilestate() {

    }

    public static void refreshMobileState() {
        // Each call starts a new refresh task, handed the stored activity instance, and keeps its
        // reference in mrefreshMobileStateTask.
        mrefreshMobileStateTask = new MobileStateRefreshTask(mainActivityInstance).execute((Void) null, null, null);
    }

    /**
     * Timer ticks run on the timer's own thread, so each tick posts to a Handler made on the
     * calling thread, and the booking task is started from there. Callers here are lifecycle and
     * menu handlers on the main thread.
     */
    private void setRepeatingAsyncTask() {

        final Handler handler = new Handler();

        mCurrentBookingCheckTimer = new Timer();

        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            mcheckCurrentBookingTask = new CurrentBookingTask(mainActivityInstance).execute((Void) null, null, null);

                            Log.d("BookingCheckAsyncTask", "timer call");

                        } catch (Exception e) {
                        }
                    }
                });
            }
        };

        // The first check runs at once, then every 15000 ms: starting at 0 s gives checks at 0, 15
        // and 30 s until the timer is cancelled.
        mCurrentBookingCheckTimer.schedule(doAsynchronousTask, 0l, 1000 * 15);
    }


    /**
     * cancel stops future ticks, and setting the field to null lets the next start build a fresh
     * timer; a task already launched is not stopped.
     */
    private void unregisterTasks() {
        if (mCurrentBookingCheckTimer != null) {
            mCurrentBookingCheckTimer.cancel();
            mCurrentBookingCheckTimer.purge();
            mCurrentBookingCheckTimer = null;
        }
    }


    @Override
    public void onSuccess(HasCurrentBooking hasCurrentBooking) {
        if (ApplicationClass.mobileState.CurrentBooking == null) {
            refreshMobileState();
        }
    }


    @Override
    public void OnFailure() {
        if (ApplicationClass.mobileState.CurrentBooking != null) {
            refreshMobileState();
        }
    }

    @Override
    public void updateDriversLocationOnMap(Location location, String vehicleID) {
        // Routes by the simple class name of the fragment in the content container; only the
        // request and trip map fragments receive updates, and any other screen ignores them.
        String currentFragmentName = getCurrentFragment();
        if(currentFragmentName.equalsIgnoreCase("RequestTaxiFragment")) {
            RequestTaxiFragment requestTaxiFragment = (RequestTaxiFragment) getSupportFragmentManager().findFragmentByTag("requestTaxiFrag");
            requestTaxiFragment.updateDriversLocationOnMap(location, vehicleID);
        } else if(currentFragmentName.equalsIgnoreCase("TripTaxiFragment")) {
            // The trip screen is looked up by the "tripInputFrag" tag, and the request screen by
            // "requestTaxiFrag".
            TripTaxiFragment tripInputFragment = (TripTaxiFragment) getSupportFragmentManager().findFragmentByTag("tripInputFrag");
            tripInputFragment.updateDriversLocationOnMap(location, vehicleID);
        }
    }

    @Override
    public void showDriversOnMap(ArrayList<NearestDriver> drivers) {
        // Same routing as the single-driver update, applied to the full nearby list.
        String currentFragmentName = getCurrentFragment();
        if(currentFragmentName.equalsIgnoreCase("RequestTaxiFragment")) {
            RequestTaxiFragment requestTaxiFragment = (RequestTaxiFragment) getSupportFragmentManager().findFragmentByTag("requestTaxiFrag");
            requestTaxiFragment.showDriversOnMap(drivers);

        } else if(currentFragmentName.equalsIgnoreCase("TripTaxiFragment")) {
            TripTaxiFragment tripInputFragment = (TripTaxiFragment) getSupportFragmentManager().findFragmentByTag("tripInputFrag");
            tripInputFragment.showDriversOnMap(drivers);
        }
    }


    public String getCurrentFragment() {
        // Assumes a fragment is attached to contentContainer, because its class name is read
        // directly.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        return f.getClass().getSimpleName();
    }

}
