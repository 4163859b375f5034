package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (the served Play services need the Play services app, which
 * no host here has): names an API for GoogleApiClient.Builder.addApi. The stand-in APIs run inside the
 * app and need no setting up, so it carries nothing.
 */
public final class Api {

    public Api() {
    }
}
