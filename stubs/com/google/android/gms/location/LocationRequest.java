package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest (the served play-services-location needs the Play
 * services app, which no host here has): how the stand-in FusedLocationProviderClient asks Android's
 * LocationManager for updates. High accuracy uses the GPS and network providers, any other priority the
 * network provider. Only the members this project calls.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long mInterval = 3600000L;
    private long mFastestInterval = 600000L;
    int mPriority = 102;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    /** Kept; LocationManager itself spaces the updates by the interval. */
    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }
}
