package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' FusedLocationProviderClient (the served play-services-location
 * needs the Play services app, which no host here has): fuses Android's own LocationManager providers
 * (GPS and network for high accuracy, network otherwise). A request first delivers the newest last
 * known location of those providers, then every location they report, on the given looper. Only the
 * members this project calls.
 */
public class FusedLocationProviderClient {

    private final LocationManager mLocationManager;
    private final Map<LocationCallback, LocationListener> mListeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The providers a request is served from. */
    static List<String> providers(LocationRequest request) {
        return request.mPriority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                : Collections.singletonList(LocationManager.NETWORK_PROVIDER);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (mListeners.get(callback) == this) {
                    callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
                }
            }
        };
        mListeners.put(callback, listener);
        Location newest = null;
        for (String provider : providers(request)) {
            if (mLocationManager.getAllProviders().contains(provider)) {
                mLocationManager.requestLocationUpdates(provider, request.mInterval, 0f, listener, looper);
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
        }
        if (newest != null) {
            final Location first = newest;
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLocationChanged(first);
                }
            });
        }
        return new Done();
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = mListeners.remove(callback);
        if (listener != null) {
            mLocationManager.removeUpdates(listener);
        }
        return new Done();
    }

    /** A task that is complete when it is returned. */
    private static final class Done extends Task<Void> {
        @Override
        public Task<Void> addOnCompleteListener(Activity activity, final OnCompleteListener<Void> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(Done.this);
                }
            });
            return this;
        }
    }
}
