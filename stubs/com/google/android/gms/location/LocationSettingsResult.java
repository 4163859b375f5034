package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' LocationSettingsResult (the served play-services-location needs
 * the Play services app, which no host here has): the answer of SettingsApi.checkLocationSettings.
 */
public final class LocationSettingsResult {

    private final Status mStatus;

    LocationSettingsResult(Status status) {
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }
}
