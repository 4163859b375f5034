/*
 * Shows a map on which a passenger sets a pickup point and starts a taxi booking, keeping that
 * point at index 0 of mTripInputInfo. The pickup can come from a single GPS fix through
 * SimpleLocation, from the map center once the camera stops, or from an address returned by
 * AddressActivity, either with coordinates or with a place id that still has to be geocoded.
 * Geocoding requests and their results travel as events through BusHelper. A BookingFlowHandler
 * registered while the fragment is resumed answers those requests, and the static
 * ApplicationClass.shouldFetchFromLoc flag decides whether a camera stop or a location fix may
 * overwrite the pickup. Each resolved pickup is checked against service zones, which shows or
 * hides the booking button and sends an UpdatePassengerLocation local broadcast; a timer repeats
 * that broadcast every minute. The public driver methods take nearby-driver lists and position
 * updates and keep the car markers, keyed by driver id, and the ETA tag in step.
 */
package com.mirelor.android.CustomerApp.fragments;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.PolyUtil;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.activity.AddressActivity;
import com.mirelor.android.CustomerApp.activity.AlertDialogActivity;
import com.mirelor.android.CustomerApp.activity.OnGoingBookingActivity;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.common.MarkerInfoWindowAdapter;
import com.mirelor.android.CustomerApp.common.libs.SimpleLocation;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents.OnGeoCodingLocationDone;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents.OnGeoCodingLocationError;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents.OnGeoCodingLocationStart;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents.OnGeoCodingWithPlaceIdStart;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents.OnGeocodingWithPlaceIdError;
import com.mirelor.android.CustomerApp.models.BookingStop;
import com.mirelor.android.CustomerApp.models.GeoCoding;
import com.mirelor.android.CustomerApp.models.GooglePlaceLocation;
import com.mirelor.android.CustomerApp.models.GooglePlacesGeocoding;
import com.mirelor.android.CustomerApp.models.NearDriver;
import com.mirelor.android.CustomerApp.models.NearbyDrivers;
import com.mirelor.android.CustomerApp.models.NearestDriver;
import com.mirelor.android.CustomerApp.models.UpdatePassengerLocation;
import com.mirelor.android.CustomerApp.network.handlers.BookingFlowHandler;
import com.mirelor.android.CustomerApp.utils.DialogHelper;
import com.mirelor.android.CustomerApp.utils.FragmentNavigator;
import com.mirelor.android.CustomerApp.utils.GeoCodingUtils;
import com.mirelor.android.CustomerApp.utils.animation.LatLngInterpolator;
import com.mirelor.android.CustomerApp.utils.animation.MarkerAnimator;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * The fragment is its own click, map-ready, map-fragment-ready, location and permission callback,
 * so each of those events arrives at a method of this class.
 */
public class RequestTaxiFragment extends Fragment implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener,
        OnMapReadyCallback,
        SimpleLocation.Listener,
        MapWrapperFragment.OnMapFragmentReadyListener  {

    /**
     * Request code used by startLocationPermissionRequest and checked in
     * onRequestPermissionsResult; results that carry any other code are ignored there.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 43;
    private static final String TAG = "s";
    private View view;
    private GoogleMap mGoogleMap;
    private MapWrapperFragment mSupportMapFragment;
    private SimpleLocation mSimpleLocation;
    private TextView toolbar_title;
    private CircleImageView mPickupContentAvatar;
    private TextView mPickupContent;
    private TextView mPickupTitle;
    private ImageButton mCurrentLocation;
    private View mCurrentLocationContainer;
    private Button mRequestBookingTimeBtn;
    private RelativeLayout mCurrentWidgetBtn;
    /**
     * Created by registerGreenBus and dropped by unregisterGreenBus; while it is set, it answers
     * the geocoding start events that this fragment posts.
     */
    private BookingFlowHandler retrofitPredictionHandler;
    /**
     * Progress HUD built once in onCreateView; showloadingAlert and hideLoadingAlert check it for
     * null, so calling them before the view exists does nothing.
     */
    private com.kaopiz.kprogresshud.KProgressHUD loadingAlert;
    /**
     * Name of the address picked in AddressActivity. It is kept between onActivityResult and
     * OnGeoCodingWithPlaceIdDone because the place-id response is only used for its coordinates.
     */
    private String pickupDescription;
    private TextView mServiceInfoTextView;
    private View rootPickupContainer;
    /**
     * Read only by isLocationInZone; the zone checks elsewhere in this class go through
     * ApplicationClass.liesInZone instead.
     */
    private ArrayList<com.google.android.gms.maps.model.Polygon> polygonList = new ArrayList<>();
    /**
     * One object reused for every broadcast; each call overwrites its pickup and passenger fields
     * before sending, and also its config field when a zone is found.
     */
    private UpdatePassengerLocation mUpdatePassengerLocationObject = new UpdatePassengerLocation();
    /**
     * Index 0 holds the current pickup. onCreate seeds it, and setupPickupData swaps that entry in
     * place, so get(0) and remove(0) always have an entry to work on.
     */
    private ArrayList<GeoCoding> mTripInputInfo;
    /**
     * Action and extra key of the local broadcast sent by broadcastLocationToSignalr;
     * EXTRA_LOCATION carries the UpdatePassengerLocation object.
     */
    public static final String ACTION_BROADCAST = "com.mirelor.android.CustomerApp.broadcast";
    public static final String EXTRA_LOCATION = "com.mirelor.android.CustomerApp.location";
    /**
     * Zone index that ApplicationClass.liesInZone returned for the latest pickup; -1 means no
     * zone, which hides the booking button and blocks the broadcast.
     */
    private int currentZone = -1;
    /**
     * One car marker per driver, keyed by DriverId; showDriverCarsOnMap adds and removes entries,
     * and updateDriversLocationOnMap moves the markers.
     */
    private Map<String,Marker> driversMarkers = new HashMap<String, Marker>();
    private ImageView mPickupContentIcon;
    private ArrayList<Animator> markerAnimators = new ArrayList<>();
    /**
     * Latest nearby-driver list, replaced as a whole by showDriversOnMap. Its coordinates also
     * serve as the previous positions that updateDriversLocationOnMap starts each move from.
     */
    public ArrayList<NearestDriver> mNearestDriverArrayList =new ArrayList<>();
    /**
     * Created on first use by normalAbsoluteAngleDegrees.
     */
    Random mRandom;
    private TextView mETAQuant;
    private TextView mETATag;
    private LinearLayout mTagLayout;
    /**
     * The handler, runnable and timer are built again by setRepeatingBroadcastTask on every
     * onResume and stopped by unregisterNearByDriverTimer in onPause.
     */
    private Handler mNearByDriverHandler;
    private Runnable mNearbyDriverRunnable;
    private Timer mNearByTimer;
    public NearbyDrivers mNearByDrivers;

    public static RequestTaxiFragment newInstance() {
        return new RequestTaxiFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeds index 0 so that later reads and replacements of the pickup always find an entry.
        mTripInputInfo = new ArrayList<>();
        mTripInputInfo.add(new GeoCoding());
        setupUtils();
    }

    private void setupUtils() {
        // SimpleLocation receives this fragment both as its host and as its listener; its fixes
        // and GPS status come back through onLocationResult, onGpsSettingStatus and onError.
        mSimpleLocation = new SimpleLocation(this,this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(
                R.layout.fragment_request_taxi, container, false);

        // The map fragment field outlives view recreation, so the map is added to the child
        // manager only once per fragment instance; its readiness is reported through
        // onMapFragmentReady.
        if(mSupportMapFragment == null){
            mSupportMapFragment = MapWrapperFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.mapFragContainer, mSupportMapFragment).commit();
        }

        if(loadingAlert == null){loadingAlert = DialogHelper.showProgressWheel(getActivity(),false);}

        mCurrentWidgetBtn = view.findViewById(R.id.current_booking_widget);
        mCurrentWidgetBtn.setOnClickListener(this);

        // mCurrentWidgetBtn has to be found first, because setupCurrentBookingWidget sets its
        // visibility directly.
        setupCurrentBookingWidget();
        setupPickupContainer(view);
        setupButtons(view);
        return view;
    }

    /**
     * Shows the ongoing-booking shortcut only when the shared mobile state holds a current
     * booking; a tap on it opens OnGoingBookingActivity through onClick.
     */
    public void setupCurrentBookingWidget() {
        if(ApplicationClass.mobileState.CurrentBooking != null) {
           mCurrentWidgetBtn.setVisibility(View.VISIBLE);
        } else {
            mCurrentWidgetBtn.setVisibility(View.GONE);
        }
    }

    private void setupPickupContainer(View view) {
        rootPickupContainer = view.findViewById(R.id.current_location_container);
        // A tap on the address area opens AddressActivity from onClick, and the chosen address
        // comes back in onActivityResult.
        mCurrentLocationContainer = view.findViewById(R.id.address_container_clickable);
        mCurrentLocationContainer.setOnClickListener(RequestTaxiFragment.this);

        mPickupTitle = view.findViewById(R.id.pickup_container_title);
        mPickupContent = view.findViewById(R.id.pickup_container_content);
        mPickupContentAvatar = view.findViewById(R.id.pickup_container_avatar);
        mPickupContentIcon = view.findViewById(R.id.pickup_container_default_icon);
        mServiceInfoTextView = view.findViewById(R.id.service_info_text);
        // ETA tag views, filled by showETA and emptied by clearETA.
        mTagLayout = view.findViewById(R.id.current_pickup_eta_tag);
        mETATag = view.findViewById(R.id.marker_info_text);
        mETAQuant = view.findViewById(R.id.time_quantifier);
    }

    private void setupButtons(View view) {
        mRequestBookingTimeBtn = view.findViewById(R.id.request_taxi_pickup_btn);
        mRequestBookingTimeBtn.setOnClickListener(this);
        mCurrentLocation = view.findViewById(R.id.current_location_btn);
        mCurrentLocation.setVisibility(View.VISIBLE);
        mCurrentLocation.setOnClickListener(this);
    }

    /**
     * Called by MapWrapperFragment when its map can be requested; getMapAsync then calls
     * onMapReady. An exception is passed to ApplicationClass.handleException instead of
     * propagating.
     */
    @Override
    public void onMapFragmentReady() {
        try{
            this.mSupportMapFragment.getMapAsync(this);
        } catch (Exception e){
            ApplicationClass.handleException(e);
        }
    }

    public boolean onMyLocationButtonClick() {
        try{
            mSimpleLocation.checkGpsStatus();
        } catch (Exception e){
            ApplicationClass.handleException(e);
        }
        return false;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        try{
            this.mGoogleMap = googleMap;


            if(this.mGoogleMap !=null)
            {
                // Either fine or coarse location is enough for the my-location layer. Without both,
                // the permission is asked for and the rest of the map is still set up; a grant
                // asked for here comes back through onRequestPermissionsResult, which sets it up again.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED) {
                    startLocationPermissionRequest();
                } else {
                    this.mGoogleMap.setMyLocationEnabled(true);
                }


                // Marker info windows are drawn by MarkerInfoWindowAdapter instead of the default
                // window.
                final MarkerInfoWindowAdapter markerInfoWindowAdapter = new MarkerInfoWindowAdapter(getActivity());

                this.mGoogleMap.setInfoWindowAdapter(markerInfoWindowAdapter);
                mSupportMapFragment.mTouchView.setGoogleMapAndScroll(googleMap);

                this.mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                // The built-in my-location button is hidden; the fragment's own
                // current_location_btn starts a fresh fix instead.
                this.mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                this.mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

                this.mGoogleMap.setTrafficEnabled(false);
                this.mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        // A shown ETA belongs to the old center, so it is cleared whenever the
                        // camera comes to rest.
                        clearETA();
                        GoogleMap map = RequestTaxiFragment.this.mGoogleMap;
                        // The flag works as a one-shot skip. Code that moves the camera to a known
                        // address sets it false, the next idle event only restores it to true, and
                        // later pans again reverse-geocode the map center.
                        if (ApplicationClass.shouldFetchFromLoc) {
                            mPickupContent.setText("Getting Address ...");
                            LatLng mCenterLatLong = RequestTaxiFragment.this.mGoogleMap.getCameraPosition().target;
                            Float zoomLevel = RequestTaxiFragment.this.mGoogleMap.getCameraPosition().zoom;
                            // An empty place id makes buildQueryParams send lat and lon, so this
                            // asks for the address at the map center; the answer arrives in
                            // OnGeoCodingLocationDone.
                            BusHelper.post(new OnGeoCodingLocationStart(buildQueryParams(mCenterLatLong.latitude, mCenterLatLong.longitude, "")));
                        } else {
                            ApplicationClass.shouldFetchFromLoc = true;
                        }
                    }
                });

                this.mGoogleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int reason) {
                        // Only logs why the camera moved; nothing else reacts to it.
                        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                            System.out.println("The user gestured on the map.");
                        } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
                            System.out.println("The user tapped something on the map.");
                        } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION) {
                            System.out.println("The app moved the camera.");
                        }
                    }
                });

            }
        }catch (Exception e){
            ApplicationClass.handleException(e);        }
    }

    /**
     * A fix is used only while the pickup should follow the device. Updates are stopped and the
     * HUD is hidden either way, so each startLocationUpdates yields a single fix.
     */
    @Override
    public void onLocationResult(LocationResult locationResult) {
        if(ApplicationClass.shouldFetchFromLoc){
            Location mLastLocation = locationResult.getLastLocation();
            Double latitude = mLastLocation.getLatitude();
            Double longitude = mLastLocation.getLongitude();
            // Reverse geocoding of the fix is posted before the camera moves; its answer fills the
            // pickup later through OnGeoCodingLocationDone.
            BusHelper.post(new OnGeoCodingLocationStart(buildQueryParams(latitude, longitude, "")));
            LatLng lastLatLng = new LatLng(latitude, longitude);
            if(this.mGoogleMap != null){
                // First centers the fix at zoom 14.
                this.mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng,14));

                // Then moves the camera target up by getYAdjustment pixels, so the fix ends up
                // that far below the screen center. Example: a fix projected to (540, 900) on a
                // 420 dpi screen becomes (540, 860), and the camera animates to the point under
                // that pixel.
                Point screenPoint = mGoogleMap.getProjection().toScreenLocation(lastLatLng);
                screenPoint.set(screenPoint.x,screenPoint.y - getYAdjustment());
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(mGoogleMap.getProjection().fromScreenLocation(screenPoint)));
            }
            currentZone = ApplicationClass.liesInZone(lastLatLng);
            updateAvailability(currentZone);
            broadcastLocationToSignalr(lastLatLng);
        }
        mSimpleLocation.stopLocationUpdates();
        hideLoadingAlert();
    }

    /**
     * -1 hides the booking button and shows the service info text; any other zone does the
     * reverse.
     */
    private void updateAvailability(int zone) {
        if (zone == -1){
            mRequestBookingTimeBtn.setVisibility(View.GONE);
            mServiceInfoTextView.setVisibility(View.VISIBLE);
        } else {
            mRequestBookingTimeBtn.setVisibility(View.VISIBLE);
            mServiceInfoTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Passenger must already be set in the shared mobile state, because its Id is read before the
     * zone check. The broadcast goes out only inside a zone, since AppConfigId is looked up by
     * zone index.
     */
    private void broadcastLocationToSignalr(LatLng location) {
        mUpdatePassengerLocationObject.PickupLatitude = location.latitude;
        mUpdatePassengerLocationObject.PickupLongitude = location.longitude;

        mUpdatePassengerLocationObject.PassengerId = ApplicationClass.mobileState.Passenger.Id;
        if (currentZone != -1) {
            mUpdatePassengerLocationObject.AppConfigId = ApplicationClass.getAppConfigId(currentZone);
            Intent intent = new Intent(ACTION_BROADCAST);
            intent.putExtra(EXTRA_LOCATION, mUpdatePassengerLocationObject);
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);
        } else {
            timber.log.Timber.w("Location lies in Invalid or Unsupported Zone");
        }
    }

    /**
     * Returns true at the first polygon that contains the point, and false for an empty list. With
     * geodesic set to false, PolyUtil treats the polygon edges as rhumb lines.
     */
    public boolean isLocationInZone(LatLng location) {
        boolean isInZone = false;
        for (com.google.android.gms.maps.model.Polygon polygon : polygonList) {
            isInZone = PolyUtil.containsLocation(location, polygon.getPoints(), false);
            if (isInZone) {
                break;
            }
        }
        return isInZone;
    }

    /**
     * Location errors are only printed.
     */
    @Override
    public void onError(String error) {
        System.out.println(error);
    }

    /**
     * With GPS on, updates start only if the pickup should follow the device, and the HUD stays up
     * until onLocationResult hides it. With GPS off, a banner asks the user to enable GPS and
     * nothing else happens.
     */
    @Override
    public void onGpsSettingStatus(boolean enabled) {
        if(enabled) {
            if (ApplicationClass.shouldFetchFromLoc) {
                mSimpleLocation.startLocationUpdates();
                showloadingAlert();
            }
        } else {
            com.tapadoo.alerter.Alerter.create(getActivity())
                    .setTitle("GPS Required")
                    .setText("Your GPS is disabled. You need to enable GPS for uninterrupted use.")
                    .show();
        }
    }

    @Override
    public void onGpsAlertCanceledByUser() {

    }

    /**
     * 111 is the request code used when onClick opens AddressActivity, and 200 is the result code
     * this branch expects back. Any other pair goes to SimpleLocation, such as the answer to a GPS
     * settings request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 200 && requestCode == 111) {
            // A new address arrived, so the red error border from a failed booking attempt is
            // removed.
            resetPickupContentBorder();
            // Makes sure the geocoding handler exists before the place-id lookup below is posted,
            // since an activity result can arrive before onResume registers the handler again.
            registerGreenBus();
            if (data.getBooleanExtra("hasLatLong", false)) {
                Double lat = data.getDoubleExtra("Lat", 0.0);
                Double lng = data.getDoubleExtra("Log", 0.0);
                String zip = data.getStringExtra("postal_code");
                pickupDescription = data.getStringExtra("name");
                // When AddressActivity sends no postcode, it is looked up from the coordinates and
                // name; if that lookup fails, the postcode stays null.
                if (zip == null) {
                    try {
                        zip = GeoCodingUtils.getPostCode(ApplicationClass.mContext, lat, lng, pickupDescription);
                    } catch (Exception e) {
                        zip = null;
                    }
                }
                // The coordinates default to 0.0 when the extras are absent, so a zero on either
                // axis counts as no location and nothing changes.
                if (lat != 0.0 && lng != 0.0) {
                    GeoCoding geoCoding = new GeoCoding(lat, lng, pickupDescription,zip);
                    setupPickupData(geoCoding);
                    // Set to false so that the camera idle caused by moveGoogleMapCamera below
                    // does not reverse-geocode the center and overwrite the chosen address.
                    ApplicationClass.shouldFetchFromLoc = false;
                    LatLng location = new LatLng(lat,lng);
                    currentZone = ApplicationClass.liesInZone(location);
                    updateAvailability(currentZone);
                    moveGoogleMapCamera(lat, lng);
                    broadcastLocationToSignalr(location);
                    mPickupContent.setText(data.getStringExtra("name"));
                    ApplicationClass.shouldFetchFromLoc = false;
                }
            } else {
                // No coordinates came back, only a place id. The name is kept so
                // OnGeoCodingWithPlaceIdDone can show it once the lookup returns.
                pickupDescription = data.getStringExtra("name");
                // The 0.0 coordinates have no effect here, because a non-empty place id makes
                // buildQueryParams send only place_id; the answer comes back in
                // OnGeoCodingWithPlaceIdDone.
                BusHelper.post(new OnGeoCodingWithPlaceIdStart(buildQueryParams(0.0, 0.0, data.getStringExtra("place_id"))));
            }
        } else {
            mSimpleLocation.checkOnActivityResult(requestCode, resultCode);
        }
    }

    /**
     * Only fine location counts here, while onMapReady also accepts coarse location.
     */
    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

   /**
    * Fine location comes first in the array, and onRequestPermissionsResult reads only
    * grantResults[0], so the fine-location answer alone decides the outcome.
    */
   private void startLocationPermissionRequest(){
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Chooses between a settings banner and the system permission dialog, depending on whether
     * Android suggests showing a rationale for fine location.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional mContext.");

          // Instead of a system dialog, a ten-second banner is shown. Tapping it hides the banner
          // and opens this app's details page in Settings, built from the package name.
          final com.tapadoo.alerter.Alerter alerter =  com.tapadoo.alerter.Alerter.create(getActivity());
            alerter.setTitle("Location Permission needed for core functionality").enableSwipeToDismiss()
                    .setBackgroundColorInt(ContextCompat.getColor(getActivity(), R.color.BrandLightAmberColour))
                    .setText("On pressing We will take you to settings. ")
                    .setDuration(10000L).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alerter.hide();
                    Intent  intent = new Intent();
                    intent.setAction(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package",
                            "com.mirelor.android.CustomerApp", null);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }).show();
        } else {
            Log.i(TAG, "Requesting permission");
            try {
                startLocationPermissionRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");
        // Only answers to this fragment's own request code are handled.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
               showloadingAlert();
               // Starts a fix and requests the map again, so onMapReady runs a second time and now
               // turns on the my-location layer.
               mSimpleLocation.startLocationUpdates();
               mSupportMapFragment.getMapAsync(this);
            } else {
                // Permission denied.

                System.out.println( TAG +"Permission error");
                // A denial shows the same settings banner as requestPermissions, except that a tap
                // does not hide it first.
                com.tapadoo.alerter.Alerter.create(getActivity())
                            .enableSwipeToDismiss()
                            .setTitle("Location Permission needed for core functionality")
                            .setBackgroundColorInt(ContextCompat.getColor(getActivity(), R.color.BrandLightAmberColour))
                            .setText("On pressing We will take you to settings. ")
                            .setDuration(10000L).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent  intent = new Intent();
                        intent.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",
                                "com.mirelor.android.CustomerApp", null);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).show();
            }
        }
    }


        /**
         * Creates a new broadcast timer on every resume, whatever the permission state; onPause
         * cancels it.
         */
        @Override
        public void onResume() {
             super.onResume();
            setRepeatingBroadcastTask();
            // Without fine location, the bus registrations are skipped and only the rationale or
            // the request runs; a later grant starts location updates from
            // onRequestPermissionsResult.
            if(!checkPermissions()){
             requestPermissions();
            }else{
              mSimpleLocation.checkGpsStatus();
              // BusHelper delivers geocoding results to the @Subscribe methods below, and
              // registerGreenBus sets up the handler that answers the start events, so both are
              // needed for a lookup to complete.
              BusHelper.register(this);
              registerGreenBus();
            }
        }

        /**
         * Mirrors onResume: location updates, the HUD, both bus registrations and the minute timer
         * are stopped.
         */
        @Override
        public void onPause() {
            super.onPause();
            mSimpleLocation.stopLocationUpdates();
            hideLoadingAlert();
            BusHelper.unregister(this);
            unregisterGreenBus();
            unregisterNearByDriverTimer();
        }

    /**
     * removeCallbacks drops a run that was posted but has not started, and cancel stops further
     * ticks. Failures, such as fields that were never set, are logged and ignored.
     */
    private void unregisterNearByDriverTimer() {
        try {
            mNearByDriverHandler.removeCallbacks(mNearbyDriverRunnable);
            mNearByTimer.cancel();
        } catch (Exception e){
           ApplicationClass.sendLogs(e);
        }

    }

    @Override
        public void onDestroy() {
            super.onDestroy();
            mSimpleLocation = null;
        }


    /**
     * The toolbar title belongs to the host activity, so it is looked up there once the activity
     * exists.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toolbar_title = getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setText("Booking");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.address_container_clickable:
                // Stops camera idle events and location fixes from replacing the pickup while the
                // user picks an address.
                ApplicationClass.shouldFetchFromLoc = false;
                Intent addressPickerIntent = new Intent(getActivity(), AddressActivity.class);
                startActivityForResult(addressPickerIntent, 111);
                break;
            case R.id.current_location_btn:
                showloadingAlert();
                // Skips the GPS status check, and the fix that follows changes the pickup only
                // while shouldFetchFromLoc is true.
                mSimpleLocation.startLocationUpdates();
                break;
            case R.id.request_taxi_pickup_btn:
                GeoCoding mTripPickupGeoCoding = mTripInputInfo.get(0);

                // Booking needs a pickup with a name, both coordinates and text in the pickup
                // field; otherwise the field shakes and turns red.
                if(mTripPickupGeoCoding.display_name == null || mTripPickupGeoCoding.lat == null
                        || mTripPickupGeoCoding.lon == null || mPickupContent.getText().toString().isEmpty()){
                    changePickupContentBorder();
                } else {
                    resetPickupContentBorder();
                    // The pickup becomes stop 1 of type PickUp and is passed with the current zone
                    // to TripTaxiFragment, which is added to the back stack.
                    BookingStop tripPickUpStop = new BookingStop("PickUp",1,mTripPickupGeoCoding.display_name,
                            mTripPickupGeoCoding.lat,mTripPickupGeoCoding.lon,mTripPickupGeoCoding.PostalCode);

                    if(canBookingContinue()){
                        FragmentNavigator.replaceFragmentByAddingToBS(getActivity(),
                                TripTaxiFragment.newInstance(tripPickUpStop, currentZone),
                                "tripInputFrag","tripInputFrag");
                    }
                }
                break;
            case R.id.current_booking_widget:
                OnGoingBookingActivity.open(getActivity(), ApplicationClass.mobileState.CurrentBooking);
                break;

        }
    }

    /**
     * Checks run in order and stop at the first failure: no default vehicle, then no lead
     * passenger. Each failure opens AlertDialogActivity with a warning and returns false. Both
     * branches reuse one intent.
     */
    private boolean canBookingContinue() {
        Intent noDefVehicleAlert = new Intent(ApplicationClass.mContext,AlertDialogActivity.class);
        if(ApplicationClass.mobileState.getDefaultVehicle() == null){
            noDefVehicleAlert.putExtra("contentText","No Vehicles are set by the tenant for this client. Please try after sometime");
            noDefVehicleAlert.putExtra("titleText","Vehicles unavailable");
            noDefVehicleAlert.putExtra("type","warn");
            noDefVehicleAlert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(noDefVehicleAlert);
            return  false;
        }
        if(ApplicationClass.mobileState.getLeadPassenger() == null){
            noDefVehicleAlert.putExtra("contentText","Client information not set for passenger. Please contact support.");
            noDefVehicleAlert.putExtra("titleText","No Client Information");
            noDefVehicleAlert.putExtra("type","warn");
            noDefVehicleAlert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(noDefVehicleAlert);
            return  false;
        }
            return  true;
    }


    /**
     * The null check lets this run before onCreateView has found the widget.
     */
    public void  hideCurrentBookingWidget(){
        if(mCurrentWidgetBtn !=null)
            mCurrentWidgetBtn.setVisibility(View.GONE);
    }

    /**
     * The returned name is shown even for an error response. The pickup slot changes only when
     * error is null, while the zone check and the broadcast need only lat and lon.
     */
    @Subscribe
    public void OnGeoCodingLocationDone(OnGeoCodingLocationDone data) {
        hideLoadingAlert();
        mPickupContent.setText(data.getResponse().display_name);

        if(data.getResponse().error == null) {
            setupPickupData(data.getResponse());
        }

        if(data.getResponse().lat != null && data.getResponse().lon != null){
            LatLng location = new LatLng(data.getResponse().lat, data.getResponse().lon);
            currentZone = ApplicationClass.liesInZone(location);
            updateAvailability(currentZone);
            broadcastLocationToSignalr(location);
        }

    }

    /**
     * A failed lookup only hides the HUD, so the pickup field keeps its earlier text.
     */
    @Subscribe
    public void OnGeoCodingLocationError(OnGeoCodingLocationError data){
        hideLoadingAlert();
    }

    /**
     * Uses the location of the first result and the name saved in onActivityResult; the postcode
     * comes from a separate Geocoder lookup of the formatted address. shouldFetchFromLoc is set
     * last, so the camera idle caused by moveGoogleMapCamera does not reverse-geocode the center.
     */
    @Subscribe
    public void OnGeoCodingWithPlaceIdDone(BookingFlowNetworkEvents.OnGeoCodingWithPlaceIdDone data){
        hideLoadingAlert();
        String zip = getPostCodeFromPlacesId(data.getResponse());
        GooglePlacesGeocoding mGooglePlacesGeocodingResult = data.getResponse();
        GooglePlaceLocation mLocationFromGooglePlaceId = mGooglePlacesGeocodingResult.results.get(0).geometry.location;
        moveGoogleMapCamera(mLocationFromGooglePlaceId.lat, mLocationFromGooglePlaceId.lng);
        mPickupContent.setText(pickupDescription);
        GeoCoding geoCoding = new GeoCoding(mLocationFromGooglePlaceId.lat, mLocationFromGooglePlaceId.lng, pickupDescription,zip);
        setupPickupData(geoCoding);
        LatLng location = new LatLng(mLocationFromGooglePlaceId.lat, mLocationFromGooglePlaceId.lng);
        currentZone = ApplicationClass.liesInZone(location);
        updateAvailability(currentZone);
        broadcastLocationToSignalr(location);
        ApplicationClass.shouldFetchFromLoc = false;
    }

    /**
     * Forward-geocodes the first result's formatted address with the UK locale and asks for one
     * match. Any failure, including no match, is logged and yields an empty string instead of
     * null.
     */
    private String getPostCodeFromPlacesId(GooglePlacesGeocoding googlePlacesGeocoding) {
        try{
            List<Address> addresses = new Geocoder(ApplicationClass.mContext, Locale.UK).getFromLocationName(googlePlacesGeocoding.results.get(0).formattedAddress, 1);
            return addresses.get(0).getPostalCode();
        } catch (Exception e){
            ApplicationClass.sendLogs(e);
        }
        return "";
    }

    /**
     * A failed place-id lookup only hides the HUD.
     */
    @Subscribe
    public void OnGeocodingWithPlaceIdError(OnGeocodingWithPlaceIdError data){
        hideLoadingAlert();
    }

    /**
     * Prefers the postcode from the geocoded address object when there is one, then replaces the
     * entry at index 0, so the list keeps the single entry seeded in onCreate.
     */
    private void setupPickupData(GeoCoding geoCoding) {
        if (geoCoding.address != null)
          geoCoding.PostalCode = geoCoding.address.postcode;
        mTripInputInfo.remove(0);
        mTripInputInfo.add(0,geoCoding);
        System.out.println("PostalCode:"+ mTripInputInfo.get(0).PostalCode);
    }

    /**
     * An empty placeId gives a reverse-geocoding query, and any other value gives a place-id
     * query. Example: (51.5, -0.12, "") gives format=json, lat=51.5, lon=-0.12, while (0.0, 0.0,
     * "abc") gives only place_id=abc. placeId must not be null.
     */
    private Map<String, String> buildQueryParams(Double lat, Double lng,String placeId) {
        Map<String, String> searchParams = new HashMap();
        if(placeId.isEmpty()){
            searchParams.put("format","json");
            searchParams.put("lat",String.valueOf(lat));
            searchParams.put("lon",String.valueOf(lng));
        } else {
            searchParams.put("place_id",placeId);
        }
        return searchParams;
    }


    /**
     * Creates the prediction handler once and registers it to the GreenRobot bus
     */
    private void registerGreenBus() {
        // The handler is created and registered only once until unregisterGreenBus clears it, so
        // repeated calls from onResume and onActivityResult add no second registration.
        if (retrofitPredictionHandler == null) {
            retrofitPredictionHandler = new BookingFlowHandler();
            retrofitPredictionHandler.registerToBus();
        }
    }

    /**
     * Unregisters the prediction handler from the GreenRobot bus
     */
    private void unregisterGreenBus() {
        if (retrofitPredictionHandler != null) {
            retrofitPredictionHandler.unregisterFromBus();
            retrofitPredictionHandler = null;
        }
    }

    /**
     * Pixel offset for the pickup shift in onLocationResult, stepped by screen density. Example:
     * 420 dpi meets the 320 step and gives 40, and any density below 160 gives 20.
     */
    public int getYAdjustment(){
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int densityDpi = metrics.densityDpi;

        // analyze the dpi
        int value = 0;
        if (densityDpi >= 480){
            value = 50;
        } else if(densityDpi >= 320){
            value = 40;
        } else if(densityDpi >= 240){
            value = 30;
        } else if(densityDpi >= 160){
            value = 25;
        } else if(densityDpi >= 120){
            value = 20;
        }
        else
        {
            value = 20;
        }
        return value;
    }

    /**
     * Jumps to the point at the current zoom, then animates the zoom to 16.
     */
    public void moveGoogleMapCamera(Double lat, Double lng) {
        final LatLng mLocationFromGooglePlace = new LatLng(lat, lng);
        if (this.mGoogleMap != null) {
            this.mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mLocationFromGooglePlace));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(16));
        }
    }

    /**
     * Shakes the pickup container and gives it a red border; resetPickupContentBorder restores the
     * normal background.
     */
    public void changePickupContentBorder(){
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        rootPickupContainer.startAnimation(shake); // starts animation
        rootPickupContainer.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_bg_red_storke));
    }

    public void resetPickupContentBorder(){
        rootPickupContainer.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.brand_white));
    }

    private void hideLoadingAlert(){
        if(loadingAlert != null)
            loadingAlert.dismiss();
    }

    private void showloadingAlert(){
        if(loadingAlert != null)
            loadingAlert.show();
    }

    /**
     * Finds the driver in mNearestDriverArrayList. The stored position is the start of the move
     * and is then overwritten with the new one, so the next update starts from here. Only the
     * first match is handled.
     */
    public void updateDriversLocationOnMap(Location toLocation, String driverId){
        System.out.println(driversMarkers.size());
        Location fromlocation = new Location("");
        if(mNearestDriverArrayList != null && !mNearestDriverArrayList.isEmpty() ){
           for( NearestDriver nearestDriver : mNearestDriverArrayList){
               if(nearestDriver.Driver.DriverId.equals(driverId)){
                   NearDriver driver = nearestDriver.Driver;
                   fromlocation.setLatitude(driver.Latitude);
                   fromlocation.setLongitude(driver.Longitude);
                   fromlocation.setBearing(driver.Bearing);
                   fromlocation.setSpeed(driver.Speed);
                   nearestDriver.Driver.Latitude = toLocation.getLatitude();
                   nearestDriver.Driver.Longitude = toLocation.getLongitude();
                   // The bearing from the old position to the new one turns the car: a move due
                   // north gives about 0 degrees, and due east about 90.
                   float bearing = fromlocation.bearingTo(toLocation);
                   Marker mMarker = driversMarkers.get(driverId);
                   // Without a map or a marker for this driver, only the stored position changes.
                   if(mGoogleMap != null && mMarker != null){
                       mMarker.setRotation(bearing);
                       MarkerAnimator.animateMarker(mMarker, new LatLng(toLocation.getLatitude(), toLocation.getLongitude()), new LatLngInterpolator.Linear());
                   } else {
                       System.out.println("Not Animationg markers lost");
                   }
                   break;
               }
               timber.log.Timber.d("No Driver available in the list to update location");
           }
        }

        System.out.println(driversMarkers.size());
    }

    /**
     * Copies the list into the existing field, and the ETA shown is the one of the first entry.
     * Without a map, the markers are left as they are.
     */
    public void showDriversOnMap(ArrayList<NearestDriver> nearByDriverArrayList){
        mNearestDriverArrayList.clear();
        mNearestDriverArrayList.addAll(nearByDriverArrayList);
        if(mNearestDriverArrayList.size() > 0){
            showETA(mNearestDriverArrayList.get(0).ETA);
        } else {
            clearETA();
        }
        if(mGoogleMap != null){
            if(mNearestDriverArrayList.isEmpty()){
                // An empty list clears the whole map, which also removes any other markers or
                // shapes, and forgets every driver marker.
                mGoogleMap.clear();
                driversMarkers.clear();
            } else {
                showDriverCarsOnMap();
            }
        }
    }



    /**
     * Compares the current drivers with the existing markers, adding cars for new drivers and
     * removing those that have gone. Example: with markers for A and B and a new list of B and C,
     * C gets a marker, B stays where it is, and A's marker is removed from the map and from
     * driversMarkers.
     */
    public void showDriverCarsOnMap() {
        System.out.println(driversMarkers.size());
        Set<String> previousKeySet = new HashSet<String>();
        Set<String> currentKeySet = new HashSet<String>();
        Set<String> duplicateKeySet = new HashSet<String>();
        ArrayList<NearestDriver> uniqueList = new ArrayList<NearestDriver>();
        System.out.println(driversMarkers.size());
        try {
            // When markers exist, previousKeySet becomes the live key view of driversMarkers, so
            // drivers added in the loop appear in it too; they are also in currentKeySet, so they
            // are kept.
            if(driversMarkers != null && driversMarkers.size() > 0){
                previousKeySet = driversMarkers.keySet();
            }
            System.out.println(driversMarkers.size());
            for (NearestDriver nearestDriver : mNearestDriverArrayList){
                currentKeySet.add(nearestDriver.Driver.DriverId);
                // Drivers that already have a marker are left for updateDriversLocationOnMap to
                // move.
                if(previousKeySet.contains(nearestDriver.Driver.DriverId)){
                    // a marker is already shown for this driver
                } else if (nearestDriver.Driver.Latitude != 0.0 && nearestDriver.Driver.Longitude != 0.0){
                    // Only drivers whose two coordinates are both non-zero get a new marker.
                    System.out.println("DriverId :" + nearestDriver.Driver.DriverId);
                    LatLng updatedLatLng = new LatLng(nearestDriver.Driver.Latitude, nearestDriver.Driver.Longitude);
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                            R.drawable.car);
                    Marker mMarker = this.mGoogleMap.addMarker(
                            new MarkerOptions()
                                    .position(updatedLatLng)
                                    .icon(BitmapDescriptorFactory.fromBitmap(bmp)));
                    // A new car starts at a random rotation until its first position update sets a
                    // real bearing.
                    mMarker.setRotation(normalAbsoluteAngleDegrees());
                    driversMarkers.put(nearestDriver.Driver.DriverId,mMarker);
                }
            }
            System.out.println(driversMarkers.size());
            // Removing through this iterator also removes the entry from driversMarkers whenever
            // previousKeySet is the map's key view.
            Iterator<String> iterator = previousKeySet.iterator();
            while (iterator.hasNext()){
                String key =  iterator.next();
                if (!currentKeySet.contains(key)){
                    Marker marker = driversMarkers.get(key);
                    marker.remove();
                    iterator.remove();

                }
            }
            System.out.println(driversMarkers.size());

        }catch (Exception e){
            // An exception is logged and printed, so markers can be left partly updated.
            ApplicationClass.sendLogs(e);
            e.printStackTrace();
        }
    }


    /**
     * The Timer runs on its own thread and fires at once, then every 60 000 ms. Each tick posts
     * the runnable to a Handler created on the calling thread, which is the main thread when
     * called from onResume, so the fragment's fields are touched there.
     */
    private void setRepeatingBroadcastTask(){
        mNearByDriverHandler = new Handler();
        mNearbyDriverRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Works out the zone again from the current pickup and broadcasts only inside
                    // a zone; this also keeps currentZone in step with the pickup.
                    GeoCoding pickup = mTripInputInfo.get(0);
                    if(pickup.lat != null && pickup.lon != null){
                        LatLng location = new LatLng(pickup.lat, pickup.lon);
                        currentZone = ApplicationClass.liesInZone(location);
                        if(currentZone != -1){
                            broadcastLocationToSignalr(location);
                            System.out.println("Broadcast sent to signalr from RequestTaxtFragment");
                        }
                    }
                } catch (Exception e){
                    ApplicationClass.sendLogs(e);
                }
            }
        };
        mNearByTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mNearByDriverHandler.post(mNearbyDriverRunnable);
            }
        };
        mNearByTimer.schedule(timerTask, 0, 60 * 1000);
    }


    /**
     * Returns a random angle in degrees. nextFloat lies in [0, 1), so angle lies in (-360, 0]; the
     * modulo keeps it in that range, and adding 360 moves negative values into [0, 360). Example:
     * 0.25 gives -90, which becomes 270.
     */
    public  float normalAbsoluteAngleDegrees ()
    {
        if(mRandom == null)
            mRandom =  new Random();
        float angle = mRandom.nextFloat() * (-360f - 0f) + 0f;
        float normalized = angle % 360;
        return normalized >= 0f ? normalized : (360f+normalized);
    }

    /**
     * Called on every camera idle and whenever the driver list is empty.
     */
    public void clearETA(){
        mETATag.setText("--");
        mTagLayout.setVisibility(View.GONE);
    }

    /**
     * A null ETA hides the tag. Otherwise ETA must be a whole-number string, or Integer.valueOf
     * throws NumberFormatException after the tag is already visible. "1" gives MIN, and any other
     * number, such as "5", gives MINS.
     */
    public void showETA(String ETA){
        if(ETA != null){
            mTagLayout.setVisibility(View.VISIBLE);
            mETATag.setText(ETA);
            if(Integer.valueOf(ETA) == 1){
                mETAQuant.setText("MIN");
            } else {
                mETAQuant.setText("MINS");
            }
        } else {
            mTagLayout.setVisibility(View.GONE);
        }

    }
}
