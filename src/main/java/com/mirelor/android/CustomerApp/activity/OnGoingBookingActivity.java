/*
 * Shows the current booking on a map and keeps it up to date while the screen is visible. onCreate
 * takes the booking from ApplicationClass.mobileState and fills the toolbar and two info widgets.
 * The map fragment then calls onMapReady, and onMapLoaded places the stop markers and frames the
 * camera. While resumed, the activity binds to SignalRService for driver-location and booking
 * callbacks and polls a directions task every 15 seconds, which redraws the route and the ETA;
 * between onStart and onStop it also takes booking updates from local "mobilestate" broadcasts.
 * The callbacks share mBooking, markers, CarMarker, currentLocation and canMapZoomForBounds, and a
 * map touch pauses automatic framing for 18 seconds.
 */
package com.mirelor.android.CustomerApp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.tasks.HopperDirectionsTask;
import com.mirelor.android.CustomerApp.common.CustomTextView;
import com.mirelor.android.CustomerApp.common.MarkerInfoWindowAdapter;
import com.mirelor.android.CustomerApp.common.libs.LatLngUtils;
import com.mirelor.android.CustomerApp.common.recyclerview.StringUtils;
import com.mirelor.android.CustomerApp.fragments.ScrollableMapFragment;
import com.mirelor.android.CustomerApp.fragments.RatingDialogFragment;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.BookingStop;
import com.mirelor.android.CustomerApp.models.HopperDirections;
import com.mirelor.android.CustomerApp.models.MobileState;
import com.mirelor.android.CustomerApp.services.SignalRService;
import com.mirelor.android.CustomerApp.utils.AppAlerts;
import com.mirelor.android.CustomerApp.utils.animation.LatLngInterpolator;
import com.mirelor.android.CustomerApp.utils.animation.MarkerAnimator;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class OnGoingBookingActivity extends AppCompatActivity implements
        View.OnClickListener, GoogleMap.OnMapLoadedCallback, OnMapReadyCallback, ScrollableMapFragment.OnMapFragmentReadyListener, RatingDialogFragment.RatingListener, SignalRService.SignalRCallbacks {

    /**
     * Visible route line in the brand colour, replaced on each successful directions result.
     */
    private Polyline polyLine = null;
    /**
     * Transparent, simplified copy of the route; createBoundsWithMinDiagonal reads its points so
     * the camera frame can cover the route.
     */
    private Polyline simplepolyLine = null;
    /**
     * Driver marker, created from the first location received and then rotated and animated on
     * each later update.
     */
    private Marker CarMarker = null;
    /**
     * Static flag, set in onStart and onResume and cleared in onPause.
     */
    public static Boolean isActive = false;
    /**
     * When set, the next onResume finishes the activity and clears the flag instead of starting
     * SignalR and polling.
     */
    public static Boolean shallResign = false;
    /**
     * Static scale applied to the routed travel time in updateEta; calculateTimeMultiplier
     * replaces the starting 1.35 with the value for the next stop's zone.
     */
    public static Double timerMultiplier = 1.35;
    private boolean bound = false;
    /**
     * Last driver location. It stays null until the first update, and fetchDirections uses that to
     * choose between an immediate request and a delayed one.
     */
    private Location currentLocation = null;
    private SignalRService mSignalRService;
    private Timer mDirectionsTimer;
    private Timer mTouchTimer;
    private HopperDirectionsTask directionsAsyncTasks;
    private AsyncTask polylineAsyncTask;
    private Handler mDirectionsHandler;
    private Runnable runnable;
    private Picasso picasso;
    private GoogleMap mGoogleMap;
    private Booking mBooking;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private CircleImageView mDriverImV;
    private LinearLayout mCallDriverBtn;
    private LinearLayout mControlCenterBtn;
    private LinearLayout mBookingDetailsBtn;
    private CustomTextView mVehicleTypeTV;
    private CustomTextView mInfoTextTV;
    private CustomTextView mVehicleRegTV;
    private CustomTextView mVehicleNameTV;
    private CustomTextView mDriverNameTv;
    private CustomTextView mStopTitleTV;
    private LinearLayout mEtaContainer;
    private CustomTextView mStopValueTV;
    private CustomTextView mEtaValueTV;
    private CustomTextView mEtaQuantTv;
    /**
     * Grows only in addNextStopMarker; setBoundsForMap builds from it only when passed null
     * bounds.
     */
    private LatLngBounds.Builder builder;
    private ImageView mBackButton;
    private LatLngBounds bounds;
    /**
     * Stop markers currently on the map, in the order addNextStopMarker added them;
     * showETAonPickup depends on that order.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Gates automatic camera framing: a map touch clears it, and it is set again by the touch
     * timer, onMapLoaded and onResume.
     */
    private boolean canMapZoomForBounds = true;
    ScrollableMapFragment mapFragment;
    private ScrollableMapFragment.OnMapTouchListener mListener;
    private RatingDialogFragment ratingDialogFragment;
    private FragmentManager fragmentManager;
    private com.mirelor.android.CustomerApp.network.handlers.BookingFlowHandler retrofitBookingFlowHandler;
    private int DELAY = 30000;
    /**
     * Static reference set in onCreate so that close() can finish this screen from other classes.
     */
    public static Activity instance;

    /**
     * The intent carries no extras because onCreate reads the booking from
     * ApplicationClass.mobileState; an exception from startActivity is printed and swallowed.
     */
    public static void open(Context context, Booking job) {
        try {
            Intent intent = new Intent(context, OnGoingBookingActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mBooking must be assigned before the widget setup below, which reads Driver, Vehicle and
        // stop data from it. setupToolbar must run before updateTopWidget, which writes to
        // mToolbarTitle, and setUpTopWidget must run before setDefaultEta and updateTopWidget,
        // which use the views it looks up.
        super.onCreate(savedInstanceState);
        mBooking = ApplicationClass.mobileState.CurrentBooking;
        ApplicationClass.getAsyncMobileState();
        instance = this;
        setContentView(com.mirelor.android.CustomerApp.R.layout.activity_on_going_booking);
        initMap();
        setupToolbar();
        setUpBottomWidget();
        updateBottomWidget();
        setUpTopWidget();
        setDefaultEta();
        updateTopWidget();
    }




    /**
     * getMapAsync leads to onMapReady. Each touch on the map turns automatic framing off and
     * restarts the 18-second timer that turns it back on, so the camera does not jump while the
     * user pans.
     */
    private void initMap() {
        mapFragment = (ScrollableMapFragment) getSupportFragmentManager().findFragmentById(R.id.upcoming_map);
        mapFragment.getMapAsync(this);
        mapFragment.setListener(new ScrollableMapFragment.OnMapTouchListener() {
            @Override
            public void onTouch() {
                canMapZoomForBounds = false;
                setTouchTimer();
            }
        });
    }

    private void setupToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(Color.WHITE);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(com.mirelor.android.CustomerApp.R.drawable.ic_arrow_back);
            mToolbarTitle = findViewById(R.id.toolbar_title);
        }
    }


    /**
     * Converts 36 dp to pixels, rounding to nearest: at density 2.0 that is 36*2+0.5 = 72.5, cast
     * to 72. Non-null bounds are used directly; otherwise the field builder is built, which needs
     * at least one included point. The camera animates over 1500 ms.
     */
    private void setBoundsForMap(LatLngBounds initBounds) {
        final int padding = (int) (36 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
        CameraUpdate cu;
        if (initBounds != null) {
            cu = CameraUpdateFactory.newLatLngBounds(initBounds, padding);
        } else {
            bounds = builder.build();
            cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        }
        mGoogleMap.animateCamera(cu, 1500, null);
    }

    /**
     * On connect, stores the service and registers this activity for its callbacks. The bound flag
     * lets onPause unbind only when a connection actually exists.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
            mSignalRService = binder.getService();
            bound = true;
            mSignalRService.setCallbacks(OnGoingBookingActivity.this);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;

        }
    };

    public void setUpBottomWidget() {

        // The Picasso instance is created here because loadProfileImage, called just below, uses
        // it.
        picasso = Picasso.with(this);
        mCallDriverBtn = findViewById(R.id.cbwidget_call_driver);
        mControlCenterBtn = findViewById(R.id.cbwidget_call_control);
        mBookingDetailsBtn = findViewById(R.id.cbwidget_more_details);
        mVehicleTypeTV = findViewById(R.id.vehicle_type);
        mInfoTextTV = findViewById(R.id.info_text);
        mDriverImV = findViewById(R.id.driver_avatar);
        mVehicleRegTV = findViewById(R.id.vehicle_reg_no);
        mVehicleNameTV = findViewById(R.id.driver_vehicle_name);
        mDriverNameTv = findViewById(R.id.driver_name);
        mCallDriverBtn.setOnClickListener(this);
        mControlCenterBtn.setOnClickListener(this);
        mBookingDetailsBtn.setOnClickListener(this);

        // The avatar is requested only when a driver is assigned; otherwise the view keeps its
        // layout image.
        if (mBooking.Driver != null){
            loadProfileImage(mBooking.Driver.ImageUrl);
        }

    }

    /**
     * After the first screen setup, refreshUI reaches this only in its branch where the booking's
     * Driver is not null.
     */
    public void updateBottomWidget() {
        mVehicleTypeTV.setText(mBooking.VehicleType.Name);
        mVehicleNameTV.setText(mBooking.Vehicle.getNameForCurrentVehicle());
        mVehicleRegTV.setText(mBooking.Vehicle.Registration);
        mDriverNameTv.setText(mBooking.Driver.getFullDriverName());

    }

    public void setUpTopWidget() {
        mStopTitleTV = findViewById(R.id.cb_stop_name);
        mStopValueTV = findViewById(R.id.cb_stop_value);
        mEtaValueTV = findViewById(R.id.eta_value);
        mEtaQuantTv = findViewById(R.id.eta_quant);
        mEtaContainer = findViewById(R.id.eta_container);
    }

    private void setDefaultEta() {
        // Placeholder shown until the first directions result gives a real ETA.
        mEtaValueTV.setText("••");
        mEtaQuantTv.setText("mins");
    }

    public void updateTopWidget() {
        // Falls back to the booking status as the title when the next stop has an empty title.
        mStopTitleTV.setText(mBooking.getNextStopTitle().isEmpty() ? mBooking.BookingStatus : mBooking.getNextStopTitle());
        mStopValueTV.setText(mBooking.getNextStop().StopSummary);
        mToolbarTitle.setText(mBooking.BookingStatus);

    }

    /**
     * Runs once the map tiles have loaded. Padding is a percentage of screen height for every
     * side: on a 2000-pixel-tall screen, left and right get 60, top 240 and bottom 360. Stop
     * markers are placed before framing so the frame includes them.
     */
    @Override
    public void onMapLoaded() {
        canMapZoomForBounds = true;
        if (mGoogleMap != null) {
            mGoogleMap.setPadding(getPaddingForMap(3), getPaddingForMap(12), getPaddingForMap(3), getPaddingForMap(18));
        }    // setup padding
        addNextStopMarker();
        setBoundsForMap(createBoundsWithMinDiagonal());

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored here; the broadcast receiver and updateBoundsWithMarkers skip map work while this
        // is still null.
        mGoogleMap = googleMap;
        MarkerInfoWindowAdapter markerInfoWindowAdapter = new MarkerInfoWindowAdapter(this);
        mGoogleMap.setInfoWindowAdapter(markerInfoWindowAdapter);
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.setTrafficEnabled(false);
        // onMapLoaded is registered only after the map is configured, so marker placement always
        // finds mGoogleMap set.
        mGoogleMap.setOnMapLoadedCallback(this);
    }

    @Override
    public void onClick(View v) {
        // The driver and control-centre buttons open the dialer with a number, and the details
        // button opens OnGoingDetailsActivity.
        switch (v.getId()) {
            case com.mirelor.android.CustomerApp.R.id.cbwidget_call_driver:
                callNumber(mBooking.Driver.Phone);
                break;
            case com.mirelor.android.CustomerApp.R.id.cbwidget_call_control:
                callNumber(ApplicationClass.mobileState.Company.Phone);
                break;
            case com.mirelor.android.CustomerApp.R.id.cbwidget_more_details:
                OnGoingDetailsActivity.open(this);
                break;

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Stops booking broadcasts before finishing the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        finish();
        return true;
    }

    /**
     * Returns multiplyBy percent of the screen height in pixels, truncated: with a height of 1920
     * and multiplyBy 12, 1920 * 0.12 = 230.4, which becomes 230.
     */
    private int getPaddingForMap(int multiplyBy) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        return (int) (height * ((float) multiplyBy / 100));
    }

    private void callNumber(String number) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and needs no call permission;
            // any failure is passed to ApplicationClass.handleException.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + number));
            startActivity(dialIntent);

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * A null URL does nothing. A non-empty path is loaded from a base URL taken from a system
     * property, bypassing Picasso's memory cache and the network cache so a changed avatar is
     * fetched again. An empty path requests a generated image built from the logged-in user's
     * name. Both cases fall back to the placeholder on error.
     */
    public void loadProfileImage(String imageurl) {

        if (imageurl != null) {
            if (!imageurl.isEmpty()) {
                picasso.load(System.getProperty("customerapp.images.url", "https://blobstore.example/") + imageurl)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .placeholder(R.drawable.profile_placeholder)
                        .error(R.drawable.profile_placeholder)
                        .into(mDriverImV);
            } else {
                picasso.load(System.getProperty("customerapp.images.url", "https://api.example/") + "api/imagegen?text=" + StringUtils.getGravatarString(ApplicationClass.loginSuccess.Name))
                        .error(R.drawable.profile_placeholder)
                        .into(mDriverImV);
            }
        }
    }

    @Override
    protected void onStart() {
        isActive = true;
        super.onStart();
        // Paired with onStop, so booking updates arrive again after the screen comes back.
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the one the sender broadcasts with, or onReceive never
        // runs.
        intentFilter.addAction("packageName.broadcast");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes straight away when another part of the app has requested it, and skips binding
        // and polling.
        if (shallResign) {
            finish();
            shallResign = false;
        } else {
            isActive = true;
            canMapZoomForBounds = true;
            // Binding on every resume pairs with the unbind in onPause.
            setUpSignalR();
            // Starts the 15-second directions poll, which unregisterTasks cancels in onPause.
            setRepeatingAsyncTask();   // for directions api
        }
    }

    private void setUpSignalR() {
        Intent intent = new Intent(this, SignalRService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running; serviceConnection
        // receives the binder.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bound) {
            // Callbacks are cleared before unbinding so the service stops calling into the paused
            // activity.
            mSignalRService.setCallbacks(null);
            unbindService(serviceConnection);
            bound = false;
        }
        // Stops polling and the touch timer while the screen is not in the foreground.
        unregisterTasks();
        isActive = false;
    }

    /**
     * Cancels and purges both timers and nulls them so the next onResume and setTouchTimer create
     * fresh ones. The running directions task is cancelled with interruption allowed.
     */
    private void unregisterTasks() {
        if (mDirectionsTimer != null) {
            mDirectionsTimer.cancel();
            mDirectionsTimer.purge();
            mDirectionsTimer = null;
        }
        if (mTouchTimer != null) {
            mTouchTimer.cancel();
            mTouchTimer.purge();
            mTouchTimer = null;
        }
        if (directionsAsyncTasks != null) {
            directionsAsyncTasks.cancel(true);
            directionsAsyncTasks = null;
        }

    }

    /**
     * Expects a parcelable "mobilestate" extra and replaces mBooking with its CurrentBooking. The
     * UI is refreshed only once the map exists. Any exception, such as a missing extra, goes to
     * ApplicationClass.handleException.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    final MobileState mobileState = bundle.getParcelable("mobilestate");
                    mBooking = mobileState.CurrentBooking;
                    if (mGoogleMap != null) {
                        refreshUI(mBooking);
                    }
                    System.out.println("Booking updated from Mobilestate");
                }
            } catch (Exception e) {
                ApplicationClass.handleException(e);
            }
        }
    };


    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * SignalR location callback: moves the driver marker, then refits the camera if framing is
     * allowed.
     */
    @Override
    public void updateLocationOnMap(Location location) {
        try {
            handleDriverOnMap(location);
            updateBoundsWithMarkers();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void updateBoundsWithMarkers() {
        // Skips refitting while the user is interacting with the map or before it is ready.
        if (canMapZoomForBounds && mGoogleMap != null) {
            setBoundsForMap(createBoundsWithMinDiagonal());
        }
    }

    /**
     * Includes the driver marker, every stop marker and every point of the simplified route, so at
     * least one of these must exist for build to succeed. It then adds two corners offset by 39
     * each way from their centre through LatLngUtils.move, so a lone driver marker still gives a
     * frame of that size instead of a maximum zoom.
     */
    public com.google.android.gms.maps.model.LatLngBounds createBoundsWithMinDiagonal() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (CarMarker != null) {
            builder.include(CarMarker.getPosition());
        }
        if (markers != null) {
            for (Marker m : markers) {
                builder.include(m.getPosition());
            }
        }

        if (simplepolyLine != null) {
            for (LatLng newPolyLatLng : simplepolyLine.getPoints()) {
                builder.include(newPolyLatLng);
            }
        }

        LatLng centerLatLng = builder.build().getCenter();    // find centre of all markers
        double diagonalDistance = 39;
        LatLng southWest = LatLngUtils.move(centerLatLng, diagonalDistance, diagonalDistance);
        LatLng northEast = LatLngUtils.move(centerLatLng, -diagonalDistance, -diagonalDistance);

        // Add extra points to the bounds.
        builder.include(northEast);
        builder.include(southWest);
        return builder.build();
    }

    /**
     * The first location is stored and starts a directions request at once. Later calls take the
     * bearing from the previous location to the new one, store the new one, and rotate and
     * spherically animate the existing car marker. The marker is created with the bearing reported
     * by the location itself, because on the first call the previous and new locations are the
     * same.
     */
    private void handleDriverOnMap(Location location) {
        if (currentLocation == null) {
            currentLocation = location;
            fetchDirections();
        }

        if (mGoogleMap != null) {
            float bearing = location.getBearing();
            if (currentLocation != null) {
                bearing = currentLocation.bearingTo(location);
                currentLocation = location;
            }
            if (location != null) {
                if (CarMarker == null) {
                    CarMarker = mGoogleMap.addMarker(
                            new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car))
                                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                                    .flat(true)
                                    .rotation(location.getBearing()));
                } else {
                    CarMarker.setRotation(bearing);
                    MarkerAnimator.animateMarker(CarMarker,
                            new LatLng(location.getLatitude(), location.getLongitude()),
                            new LatLngInterpolator.Spherical());
                }
            }
        }

    }

    /**
     * Recalculates the ETA multiplier, removes the route lines and all stop markers, then adds
     * markers again. For OnRoute and Arrived it adds only the first stop, with icon markericon1.
     * For InProgress it adds every remaining stop. Other statuses add no stop markers. The last
     * marker added is also included in the field builder, and exceptions are sent to
     * ApplicationClass.sendLogs.
     */
    private void addNextStopMarker() {  // can be used for 1st and nth stop
        try {
            Double lat, lng;
            if (mBooking != null){
                calculateTimeMultiplier();
            }
            MarkerOptions m = null;
            resetPolyline();
            if (markers != null && markers.size() > 0) {
                for (int i = 0; i < markers.size(); i++) {
                    markers.get(i).remove();
                }
                markers.clear();
            }
            // coz initially booking stage is onRoute then next stop will be null
            if (mBooking.BookingStatus.equalsIgnoreCase("OnRoute")
                    || mBooking.BookingStatus.equalsIgnoreCase("Arrived")) {
                //  add first stop marker
                lat = mBooking.bookingStops.get(0).Latitude;
                lng = mBooking.bookingStops.get(0).Longitude;
                if (lat != null && lng != null) {
                    LatLng latlng = new LatLng(lat, lng);
                    m = new MarkerOptions();
                    int resourceId = getResources().getIdentifier("markericon1", "drawable", getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
                    m.position(latlng).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    markers.add(mGoogleMap.addMarker(m));
                }
            } else if (mBooking.BookingStatus.equalsIgnoreCase("InProgress")) {

                // Works on a copy of the stop list, so the loop below reads a fixed snapshot of
                // the booking's stops.
                List<BookingStop> bookingStops = new ArrayList<BookingStop>();
                bookingStops.addAll(mBooking.bookingStops);
                // A null or 1 NextStop is treated as 2, because stop 1 is the pickup and is
                // already done. The loop starts at index-1: with NextStop 3 on a four-stop booking
                // it adds stops at positions 2 and 3.
                int index = mBooking.NextStop == null || mBooking.NextStop == 1 ? 2 : mBooking.NextStop;
                for (int i = index - 1; i < bookingStops.size(); i++) {
                    lat = bookingStops.get(i).Latitude;
                    lng = bookingStops.get(i).Longitude;
                    if (lat != null && lng != null) {

                        LatLng latlng = new LatLng(lat, lng);
                        m = new MarkerOptions();
                        // The icon is looked up by name from StopOrder, so StopOrder 3 uses
                        // drawable markericon3.
                        int resourceId = getResources().getIdentifier("markericon" + bookingStops.get(i).StopOrder, "drawable", getPackageName());
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
                        m.position(latlng).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        markers.add(mGoogleMap.addMarker(m));
                    }
                }
            }
            // Created lazily so that setBoundsForMap(null) has something to build from.
            if (builder == null) {
                builder = new LatLngBounds.Builder();
            }
            if (m != null) {
                builder.include(m.getPosition());
            }
        } catch (Exception e) {
            ApplicationClass.sendLogs(e);
        }
    }

    /**
     * Picks the stop the driver is heading to with the same rule as the marker code: a null or 1
     * NextStop gives index 2 and reads bookingStops[1], and NextStop 4 reads bookingStops[3]. It
     * finds the zone holding that stop, treats -1 (no zone) as zone 0, and stores that zone's
     * multiplier. Errors, such as an index past the end of the list, are logged, and the previous
     * multiplier stays.
     */
    private void calculateTimeMultiplier() {
        int index = mBooking.NextStop == null ? 1 : mBooking.NextStop;
        try {
            BookingStop bookingStop;
            index = index == 1 ? 2 : mBooking.NextStop;
            bookingStop = mBooking.bookingStops.get(index == 0 ? 0 : index - 1);
            Double lat, lng;
            lat = bookingStop.Latitude;
            lng = bookingStop.Longitude;
            if (lat != null && lng != null) {
                LatLng latlng = new LatLng(lat, lng);
                int zone = ApplicationClass.liesInZone(latlng);
                zone = zone == -1 ? 0 : zone;
                timerMultiplier = ApplicationClass.getTimeMultiplier(zone);
            }
        } catch (Exception e) {
            ApplicationClass.sendLogs(e);
        }
    }

    /**
     * Removes both route lines from the map; the fields keep their references until the next draw
     * replaces them.
     */
    private void resetPolyline() {
        if (polyLine != null) {
            polyLine.remove();
        }
        if (simplepolyLine != null) {
            simplepolyLine.remove();
        }
    }

    @Override
    public void updateBookingOnMap(Booking booking) {
        // Writes the booking into the shared mobile state as well, so other screens reading
        // ApplicationClass.mobileState see the update.
        ApplicationClass.mobileState.CurrentBooking = booking;
        mBooking = booking;
        handleNotifications(booking);
        refreshUI(booking);
        System.out.println("Booking updated from SignalR");
    }

    /**
     * Redraws markers, refits the camera and requests directions, then acts on the status.
     * Completed finishes the screen. Cancelled or COA starts a warning dialog activity, finishes,
     * and refreshes MainActivity's state. A booking with no driver resets MainActivity's badge and
     * booking widget and finishes. Any other status refreshes both widgets. Callers assign
     * mBooking from booking just before the call, so checking either one gives the same result.
     */
    private void refreshUI(Booking booking) {
        if (mGoogleMap != null) {
            addNextStopMarker();
        }
        updateBoundsWithMarkers();
        fetchDirections();
        if (mBooking.BookingStatus.equalsIgnoreCase("Completed")) {
            ApplicationClass.getAsyncMobileState();
            finish();
        } else if (mBooking.BookingStatus.equalsIgnoreCase("Cancelled")
                || mBooking.BookingStatus.equalsIgnoreCase("COA")) {
            Intent alertIntent = new Intent(ApplicationClass.mContext, AlertDialogActivity.class);
            alertIntent.putExtra("contentText", "Your booking has been cancelled.");
            alertIntent.putExtra("titleText", "Booking Cancelled");
            alertIntent.putExtra("type", "warn");
            // The intent is built on the application context, so FLAG_ACTIVITY_NEW_TASK is added
            // to start it outside this activity's task.
            alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(alertIntent);
            finish();
            MainActivity.refreshMobileState();
        } else if (booking.Driver == null) {
            ApplicationClass.getAsyncMobileState();
            MainActivity.mainActivityInstance.setUpNavBadge(false, "");
            MainActivity.mainActivityInstance.hideCurrentBookingWidget();
            finish();
        } else {
            updateTopWidget();
            updateBottomWidget();
        }
    }

    /**
     * Every SignalR booking update plays a sound and calls AppAlerts.shakeItBaby, except when the
     * booking is cancelled or COA, where the cancellation dialog is shown instead.
     */
    private void handleNotifications(Booking booking) {
        if (!mBooking.BookingStatus.equalsIgnoreCase("Cancelled")
                && !mBooking.BookingStatus.equalsIgnoreCase("COA")) {
            AppAlerts.playSound(getApplicationContext(), this);
            AppAlerts.shakeItBaby(getApplicationContext());
        }
    }

    @Override
    public void updateSignalRConnectionStatus(String status) {
        mInfoTextTV.setText(status);
    }


    /**
     * Stops polling and timers, resets MainActivity's booking widgets and shows the rating dialog;
     * the activity finishes when the dialog reports completion or cancellation.
     */
    @Override
    public void tripCompleted(Booking booking) {
        unregisterTasks();
        MainActivity.mainActivityInstance.setUpNavBadge(false, "");
        MainActivity.mainActivityInstance.hideCurrentBookingWidget();
        MainActivity.mainActivityInstance.reinstateViewPager();
        setupFragmentManager();
        setupRatingDialog();
        showRatingDialogFragment();
    }

    @Override
    public void onMapFragmentReady() {
        try {
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Stores the simplified route for framing, then draws the full decoded route as an 8-pixel
     * geodesic line in the brand colour.
     */
    private void drawDirectionsRouteOnMap(GoogleMap mMapView, List<LatLng> mapPoints) {
        setSimplifiedPolyline(mapPoints);
        final PolylineOptions polyOptions = new PolylineOptions()
                .width(8.0F)
                .color(ContextCompat.getColor(this, R.color.BrandPrimary))
                .geodesic(true);

        polyOptions.addAll(mapPoints);

        // Clear the previously drawn polyline
        // Add new polyline
        resetPolyline();
        polyLine = mMapView.addPolyline(polyOptions);
    }

    /**
     * Truncates the millisecond string to whole minutes, scales by timerMultiplier and truncates
     * again: "600000" gives 10 minutes, then 10 * 1.35 = 13.5, shown as 13. The unit changes only
     * when raw minutes are 1 ("min") or 0 ("mins"); other values keep the current label. A
     * non-numeric string throws, and onDirectionsSuccess catches and logs it.
     */
    private void updateEta(String etaMillis) {
        double mins = TimeUnit.MILLISECONDS.toMinutes(Long.valueOf(etaMillis));
        int eta = (int) (timerMultiplier * mins);
        if (mins == 1) {
            mEtaQuantTv.setText("min");
        } else if (mins == 0) {
            mEtaQuantTv.setText("mins");
        }

        mEtaValueTV.setText(String.valueOf(eta));
        showETAonPickup(String.valueOf(eta));
    }

    /**
     * Douglas-Peucker simplification with a 200-metre tolerance keeps few points. The line is
     * transparent, so it only supplies points to createBoundsWithMinDiagonal.
     */
    private void setSimplifiedPolyline(List<LatLng> mapPoints) {

        final PolylineOptions polyOptions = new PolylineOptions()
                .width(8.0F)
                .color(ContextCompat.getColor(this, android.R.color.transparent))
                .geodesic(true);

        polyOptions.addAll(PolyUtil.simplify(mapPoints, 200));
        if (simplepolyLine != null) {
            simplepolyLine.remove();
        }
        simplepolyLine = mGoogleMap.addPolyline(polyOptions);
    }

    /**
     * Packs every waypoint into the single "point" entry, joined by "&point=". With a driver
     * location and an OnRoute booking it reads like "51.50,-0.12&point=51.52,-0.10". Without a
     * location the string starts with "&point=". On an exception the part built so far is kept and
     * the error is logged.
     */
    public Map<String, String> buildDirectionsParams() {
        String finalPoints = "";
        Map<String, String> map = new HashMap<String, String>();

        try {
            if (currentLocation != null) {
                finalPoints = currentLocation.getLatitude() + "," + currentLocation.getLongitude();
            }
        } catch (Exception e) {
            ApplicationClass.sendLogs(e);
        }

        try {
            // in OnRoute add first stop  and in progress add next stop
            if (mBooking.BookingStatus.equalsIgnoreCase("OnRoute")
                    || mBooking.BookingStatus.equalsIgnoreCase("Arrived")) {
                finalPoints += "&point=" + mBooking.bookingStops.get(0).Latitude + "," + mBooking.bookingStops.get(0).Longitude;
            } else {
                // Same next-stop rule as addNextStopMarker, but every status other than OnRoute
                // and Arrived uses it here, and it adds each remaining stop as a waypoint.
                int index = mBooking.NextStop == null || mBooking.NextStop == 1 ? 2 : mBooking.NextStop;
                for (int i = index - 1; i < mBooking.bookingStops.size(); i++) {
                    finalPoints += "&point=" + mBooking.bookingStops.get(i).Latitude + "," + mBooking.bookingStops.get(i).Longitude;
                }
            }
        } catch (Exception e) {
            ApplicationClass.sendLogs(e);
        }

        map.put("point", finalPoints);
        map.put("type", "json");
        map.put("locale", "en-US");
        map.put("vehicle", "car");
        map.put("weighting", "fastest");
        map.put("elevation", "false");
        return map;
    }

    /**
     * The Timer fires on its own thread immediately and then every 15000 ms. Each tick posts to a
     * Handler created on the main thread, so the AsyncTask starts on the UI thread. Exceptions in
     * a tick are ignored, and each tick replaces the stored task reference.
     */
    private void setRepeatingAsyncTask() {
        final Handler handler = new Handler();
        mDirectionsTimer = new Timer();

        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {

                                directionsAsyncTasks = getDirectionsAsyncTask();
                                Log.d("DirectionsAsyncTask", "timer call");
                        } catch (Exception e) {

                        }
                    }
                });
            }
        };

        mDirectionsTimer.schedule(doAsynchronousTask, 0, 15000);
    }

    /**
     * Cancels any pending countdown and starts a new 18000 ms one, so framing resumes 18 seconds
     * after the last touch. The task sets the flag from the timer thread and then cancels its own
     * timer.
     */
    private void setTouchTimer() {
        final Handler handler = new Handler();
        if (mTouchTimer != null) {
            mTouchTimer.cancel();
        }
        mTouchTimer = new Timer();

        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                canMapZoomForBounds = true;
                if (mTouchTimer != null) {
                    mTouchTimer.cancel();
                    mTouchTimer.purge();
                }
            }
        };

        if (mTouchTimer != null) {
            mTouchTimer.schedule(doAsynchronousTask, 18000);
        }
    }

    /**
     * With a known driver location the request goes out at once. Otherwise it is posted 6000 ms
     * later on the main thread, giving the first location time to arrive so the route can start at
     * the driver.
     */
    private void fetchDirections() {

        if (currentLocation != null) {
            directionsAsyncTasks = getDirectionsAsyncTask();
            Log.d("FetchDirections", "ASAP");
        } else {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    directionsAsyncTasks = getDirectionsAsyncTask();
                    Log.d("FetchDirections", "6Seconds");
                }
            }, 6000);
        }
    }

    /**
     * Builds the parameters at call time, so each request uses the current location and booking.
     * On success it decodes the first path's encoded polyline, draws it and updates the ETA from
     * that path's time. A failure changes nothing. If the task cannot be created or started, this
     * returns null.
     */
    private HopperDirectionsTask getDirectionsAsyncTask() {
        try {
            return (HopperDirectionsTask) new HopperDirectionsTask(new HopperDirectionsTask.DirectionsListener() {
                @Override
                public void onDirectionsSuccess(HopperDirections data) {
                    try {
                        if (data.paths != null) {
                            drawDirectionsRouteOnMap(mGoogleMap, PolyUtil.decode(data.paths.get(0).points));
                            String etaMillis = data.paths.get(0).time;
                            updateEta(etaMillis);
                        }
                    } catch (Exception e) {
                        ApplicationClass.sendLogs(e);
                    }
                }

                @Override
                public void onDirectionsFailed() {
                }
            }, buildDirectionsParams()).execute(null, null, null);
        } catch (Exception e) {
            return null;
        }
    }

    private void setupFragmentManager() {
        fragmentManager = getSupportFragmentManager();
    }

    private void setupRatingDialog() {
        // Passes the booking id and driver to the rating dialog before it is shown.
        ratingDialogFragment = RatingDialogFragment.newInstance(mBooking.Id, mBooking.Driver);
    }

    private void showRatingDialogFragment() {
        // Prevents showing the same dialog instance twice if tripCompleted is called again.
        if (ratingDialogFragment.isAdded()) {
            return;
        }
        ratingDialogFragment.show(fragmentManager, "vehicletypeDialog");
    }

    /**
     * Both rating outcomes close this screen.
     */
    @Override
    public void OnRateCompleteListener() {
        finish();
    }
    @Override
    public void OnRateCancelledListener() {
        finish();
    }

    /**
     * Static, so it finishes whichever instance onCreate stored most recently.
     */
    public static void close() {
        instance.finish();
    }


    /**
     * Uses markers[0]: the pickup for OnRoute and Arrived, or the next remaining stop for
     * InProgress. A non-null ETA becomes that marker's title and its info window is shown through
     * MarkerInfoWindowAdapter; null hides the window. With no markers nothing happens.
     */
    private void showETAonPickup(String eta){   // for markers addition is order sensitive
        Marker etaMarker = null;
        if (markers.size()>0){
            etaMarker = markers.get(0);
        }
        if (eta != null ) {
           if (etaMarker != null ) {
               etaMarker.setTitle(String.valueOf(eta));
               etaMarker.showInfoWindow();
           }
        }else {  // remove eta
            if (etaMarker != null ) {
                etaMarker.hideInfoWindow();
            }

        }
    }


    private void polylineAsyncTask() {
    }
}
