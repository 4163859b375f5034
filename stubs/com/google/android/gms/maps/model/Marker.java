package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

/**
 * Stand-in for Google Play services' Marker (play-services-maps is served only on androidX and needs
 * the Play services app, which no host here has): a marker on the stand-in GoogleMap. It lives in its
 * map's marker list and redraws the map surface when it changes; at most one marker of a map shows its
 * info window. Made by GoogleMap.addMarker only. "position" has the getter/setter pair that
 * android.util.Property (the app's marker animation) looks up.
 */
public final class Marker {

    private final List<Marker> mMapMarkers;
    private final View mSurface;
    private LatLng mPosition;
    private float mRotation;
    private String mTitle;
    private boolean mInfoWindowShown;

    /** For GoogleMap.addMarker: the map's live marker list and its surface. */
    public Marker(MarkerOptions options, List<Marker> mapMarkers, View surface) {
        mMapMarkers = mapMarkers;
        mSurface = surface;
        mPosition = options.mPosition;
        mRotation = options.mRotation;
    }

    public void remove() {
        mMapMarkers.remove(this);
        mInfoWindowShown = false;
        mSurface.invalidate();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mSurface.invalidate();
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
        mSurface.invalidate();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void showInfoWindow() {
        if (!mMapMarkers.contains(this)) return;
        for (Marker marker : mMapMarkers) {
            marker.mInfoWindowShown = marker == this;
        }
        mSurface.invalidate();
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
        mSurface.invalidate();
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }
}
