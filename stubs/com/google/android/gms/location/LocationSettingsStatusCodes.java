package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationSettingsStatusCodes (the served play-services-location
 * needs the Play services app, which no host here has). Values as in the real class.
 */
public final class LocationSettingsStatusCodes {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
