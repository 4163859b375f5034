package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' SettingsClient (the served play-services-location needs the Play
 * services app, which no host here has). The app keeps one but checks its settings through
 * LocationServices.SettingsApi, so it has no members of its own.
 */
public class SettingsClient {

    SettingsClient() {
    }
}
