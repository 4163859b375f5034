package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (the served Play services need the Play services
 * app, which no host here has): the status codes GoogleApiAvailability answers with. Values as in the
 * real class.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;

    private ConnectionResult() {
    }
}
