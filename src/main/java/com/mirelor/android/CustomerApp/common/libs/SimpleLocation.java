package com.mirelor.android.CustomerApp.common.libs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;

/**
 * Requests fused location updates and checks GPS settings. Location results go to mListener; GPS
 * status callbacks go to the weakly held activity or fragment, which must itself implement
 * Listener.
 */
public class SimpleLocation {

  private static final String TAG = "SimpleLocation";

  public interface Listener {
    /**
     * Called with each location result while updates are requested.
     * @param result location result
     */
    void onLocationResult(LocationResult result);
    void onError(String error);

    void onGpsSettingStatus(boolean enabled);
    void onGpsAlertCanceledByUser();

  }


  /**
   * Updates every 10 s, never faster than every 5 s.
   */
  private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

  /**
   * The fastest rate for active location updates. Updates will never be more frequent
   * than this value, but they may be less frequent.
   */
  private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
  private WeakReference<Activity> mActivityWeakReference;
  private WeakReference<Listener> mCallbackLocationListener;
  private final Activity mActivity;

  private Listener mListener;


  /**
   * Provides access to the Fused Location Provider API.
   */
  private FusedLocationProviderClient mFusedLocationClient;

  /**
   * The host must forward onActivityResult with this code to checkOnActivityResult to learn the
   * user's answer.
   */
  private static final int REQUEST_CODE = 2;

  /**
   * Provides access to the Location Settings API.
   */
  private SettingsClient mSettingsClient;

  /**
   * Stores parameters for requests to the FusedLocationProviderApi.
   */
  private LocationRequest mLocationRequest;

  /**
   * Stores the types of location services the client is interested in using. Used for checking
   * settings to determine if the device has optimal location settings.
   */
  private LocationSettingsRequest mLocationSettingsRequest;

  /**
   * Callback for Location events.
   */
  private com.google.android.gms.location.LocationCallback mLocationCallback;

  /**
   * Tracks the status of the location updates request.
   */
  private Boolean mRequestingLocationUpdates;


  private Dialog mErrorDialog;

  public SimpleLocation(Activity activity, Listener callBack){
    mActivityWeakReference = new WeakReference<Activity>(activity);
    // The activity must implement Listener even when a separate callBack is given, or the cast
    // throws ClassCastException.
    mCallbackLocationListener = new WeakReference<Listener>((Listener) activity);
    this.mActivity = activity;
    this.mListener = callBack;

    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
    mSettingsClient = LocationServices.getSettingsClient(activity);
    mRequestingLocationUpdates = false;

    createLocationCallback();
    // The request must exist before buildLocationSettingsRequest, which adds it to the settings
    // builder.
    createLocationRequest();
    buildLocationSettingsRequest();

  }

  public SimpleLocation(Fragment fragment, Listener callBack){
    // The fragment must be attached when constructed; both the fragment and its activity are
    // captured here.
    mActivityWeakReference = new WeakReference<Activity>(fragment.getActivity());
    mCallbackLocationListener = new WeakReference<Listener>((Listener) fragment);
    this.mActivity = fragment.getActivity();
    this.mListener = callBack;

    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mActivity);
    mRequestingLocationUpdates = false;
    mSettingsClient = LocationServices.getSettingsClient(mActivity);

    createLocationCallback();
    createLocationRequest();
    buildLocationSettingsRequest();

  }

  private boolean     checkLocationPermissions(){
    boolean hasCoarseLocationPermission =
        mActivity.checkCallingOrSelfPermission(
            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    boolean hasFineLocationPermission =
        mActivity.checkCallingOrSelfPermission(
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;


    // Both coarse and fine location permissions are required.
    return hasCoarseLocationPermission && hasFineLocationPermission;
  }



  private boolean checkPlayServices() {
    // The Play Services dialog uses its own code; checkOnActivityResult handles only REQUEST_CODE.
    int requestCode = 2404;
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    int errorCode = apiAvailability.isGooglePlayServicesAvailable(mActivity);
    if (errorCode != ConnectionResult.SUCCESS) {
      if (apiAvailability.isUserResolvableError(errorCode)) {
        // The dialog is built once and cannot be cancelled; it is shown only when not already
        // showing, so repeated calls never stack dialogs.
        if(mErrorDialog == null) {
          mErrorDialog = apiAvailability.getErrorDialog(mActivity, errorCode, requestCode);
          mErrorDialog.setCancelable(false);
        }
        if(!mErrorDialog.isShowing()) {
          mErrorDialog.show();
        }
      }
    }
    return errorCode == ConnectionResult.SUCCESS;
  }

  /**
   * Sets up the location request with a 10 second update interval, a 5 second
   * fastest interval and high accuracy priority.
   */
  private void createLocationRequest() {
    mLocationRequest = new LocationRequest();

    // Sets the desired interval for active location updates.
    mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

    // Sets the fastest rate for active location updates.
    mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
  }

  /**
   * Creates a callback for receiving location events.
   */
  private void createLocationCallback() {
    mLocationCallback = new com.google.android.gms.location.LocationCallback() {
      @Override
      public void onLocationResult(LocationResult locationResult) {
        // Removal is asynchronous, so results that arrive after stopLocationUpdates are dropped
        // here.
        if (mRequestingLocationUpdates) {
          mListener.onLocationResult(locationResult);
        }

      }
    };
  }

  /**
   * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
   * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
   * if a device has the needed location settings.
   */
  private void buildLocationSettingsRequest() {
    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
    builder.addLocationRequest(mLocationRequest);
    // Asks for the settings dialog to be shown every time.
    builder.setAlwaysShow(true);
    mLocationSettingsRequest = builder.build();
  }



  /**
   * Checks whether GPS is enabled and reports it to the listener; if it is not,
   * asks the user to change the location settings.
   */
  public void checkGpsStatus(){
    try{
      // If the activity or listener has been garbage collected, the call returns with no callback.
      Activity activity = mActivityWeakReference.get();
      Listener callback = mCallbackLocationListener.get();
      if(activity == null || callback == null){
        return;
      }

      boolean isEnable = isGpsEnabled(activity);
      if(isEnable){
        callback.onGpsSettingStatus(true);
      }else{
        // With GPS off, the answer arrives later through the settings callback or
        // checkOnActivityResult.
        setLocationRequest(activity, callback);
      }
    } catch (Exception ex){
      ex.printStackTrace();
    }
  }



  private boolean isGpsEnabled(final Activity activity){

    try{
      LocationManager lm = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
      return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception ex){
      ex.printStackTrace();
    }

    return false;
  }

  private void setLocationRequest(final Activity activity, final Listener callBack) {
    try{
      // Each check uses its own client, which is disconnected once the result is handled.
      GoogleApiClient googleApiClient = new GoogleApiClient.Builder(activity).addApi(LocationServices.API).build();

      googleApiClient.connect();
      final PendingResult<LocationSettingsResult> result =
          LocationServices.SettingsApi.checkLocationSettings(googleApiClient,
              mLocationSettingsRequest);

      result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
        @Override
        public void onResult(LocationSettingsResult locationSettingsResult) {

          final Status status = locationSettingsResult.getStatus();

          switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:

              callBack.onGpsSettingStatus(true);

              break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

              try {
                // The user's choice comes back to the host's onActivityResult with REQUEST_CODE.
                status.startResolutionForResult(activity, REQUEST_CODE);
              } catch (IntentSender.SendIntentException e) {
                callBack.onGpsSettingStatus(false);
              }

              break;

            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

              callBack.onGpsSettingStatus(false);

              break;
            // Any other status code produces no callback.
            default:


              break;
          }


          googleApiClient.disconnect();

        }
      });

    }catch (Exception ex){
      ex.printStackTrace();
    }
  }

  public void checkOnActivityResult(int requestCode, int resultCode){
    try{

      Activity activity = mActivityWeakReference.get();
      Listener callback = mCallbackLocationListener.get();
      if(activity == null || callback == null){
        return;
      }

      // Any other request code is ignored.
      switch (requestCode) {
        case REQUEST_CODE:
          switch (resultCode) {
            case Activity.RESULT_OK:
              // All required changes were successfully made
              callback.onGpsSettingStatus(true);
              break;
            // Any result other than RESULT_OK, including cancel, reports false and then
            // onGpsAlertCanceledByUser, in that order.
            default:
              // The user was asked to change settings, but chose not to
              callback.onGpsSettingStatus(false);
              callback.onGpsAlertCanceledByUser();
              break;
          }
          break;
      }
    }catch (Exception ex){
      ex.printStackTrace();
    }

  }


  /**
   * Returns silently after logging if permissions or Play Services are missing; the Play Services
   * check may show its dialog first.
   */
  public void startLocationUpdates() {

    //If check fail then return
    if (!checkLocationPermissions()){
      Log.e(TAG, "You should grant ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION first");
      return;
    }

    if(!checkPlayServices()){
      Log.w(TAG, "Google play services not installed or not enabled. Or version older than needed");
      return;
    }

    if(mCallbackLocationListener == null){
      Log.w(TAG, "Location listener not attached");
      return;
    }

    // On API 23+ both location permissions must be granted at runtime.

    if (Build.VERSION.SDK_INT >= 23 &&
        (ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

      return;
    }

    // Results arrive on the calling thread's Looper, so call this from the main thread or another
    // Looper thread.
    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    mRequestingLocationUpdates = true;
  }

  /**
   * Removes location updates from the FusedLocationApi.
   */
  public void stopLocationUpdates() {
    // Does nothing if updates were never started.
    if (!mRequestingLocationUpdates) {
      return;
    }

    mFusedLocationClient.removeLocationUpdates(mLocationCallback)
        .addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
          @Override
          public void onComplete(@NonNull Task<Void> task) {
            mRequestingLocationUpdates = false;
          }
        });

    // The flag is cleared at once, not on completion, so late results are already ignored.
    mRequestingLocationUpdates = false;
  }

}
