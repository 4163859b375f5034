package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' CameraPosition (play-services-maps is served only on androidX and
 * needs the Play services app, which no host here has): where the stand-in GoogleMap's camera looks.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
