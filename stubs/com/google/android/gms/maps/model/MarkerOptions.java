package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' MarkerOptions (play-services-maps is served only on androidX and
 * needs the Play services app, which no host here has): what GoogleMap.addMarker makes a Marker from.
 * Defaults as in the real class: anchored at the bottom middle of the icon, info window above its top
 * middle. The getters are read by the stand-in map surface (and getPosition by the app).
 */
public final class MarkerOptions {

    LatLng mPosition;
    float mRotation;
    private BitmapDescriptor mIcon;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1.0f;
    private float mInfoWindowAnchorU = 0.5f;
    private float mInfoWindowAnchorV = 0.0f;
    private boolean mFlat;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    public MarkerOptions infoWindowAnchor(float u, float v) {
        mInfoWindowAnchorU = u;
        mInfoWindowAnchorV = v;
        return this;
    }

    /** Kept; flat and billboard markers look the same here, as the camera never tilts or turns. */
    public MarkerOptions flat(boolean flat) {
        mFlat = flat;
        return this;
    }

    /** Clockwise, in degrees. */
    public MarkerOptions rotation(float rotation) {
        mRotation = rotation;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public float getInfoWindowAnchorU() {
        return mInfoWindowAnchorU;
    }

    public float getInfoWindowAnchorV() {
        return mInfoWindowAnchorV;
    }
}
