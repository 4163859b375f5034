package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationCallback (the served play-services-location needs the Play
 * services app, which no host here has): gets the stand-in FusedLocationProviderClient's locations.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
