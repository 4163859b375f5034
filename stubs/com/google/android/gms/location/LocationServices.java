package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Google Play services' LocationServices (the served play-services-location needs the
 * Play services app, which no host here has). SettingsApi checks that the LocationManager provider each
 * request needs is on (GPS for high accuracy, else network): SUCCESS if they are, RESOLUTION_REQUIRED
 * (resolved in the system's location settings screen) if the device has one switched off,
 * SETTINGS_CHANGE_UNAVAILABLE if it lacks one. Only the members this project calls.
 */
public final class LocationServices {

    public static final Api API = new Api();

    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(final GoogleApiClient client,
                final LocationSettingsRequest request) {
            return new PendingResult<LocationSettingsResult>() {
                @Override
                public void setResultCallback(final ResultCallback<? super LocationSettingsResult> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(new LocationSettingsResult(check(client.getContext(), request)));
                        }
                    });
                }
            };
        }
    };

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient();
    }

    private static Status check(Context context, LocationSettingsRequest request) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Set<String> needed = new LinkedHashSet<>();
        for (LocationRequest locationRequest : request.mRequests) {
            needed.add(locationRequest.mPriority == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
        }
        boolean allOn = true;
        for (String provider : needed) {
            if (!locationManager.getAllProviders().contains(provider)) {
                return new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, null);
            }
            allOn &= locationManager.isProviderEnabled(provider);
        }
        return allOn ? new Status(LocationSettingsStatusCodes.SUCCESS, null)
                : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
