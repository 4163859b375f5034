package com.google.android.gms.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Polyline (play-services-maps is served only on androidX and needs
 * the Play services app, which no host here has): a line on the stand-in GoogleMap, kept in its map's
 * polyline list. Made by GoogleMap.addPolyline only; the map surface draws it with its width and color.
 */
public final class Polyline {

    private final List<Polyline> mMapPolylines;
    private final View mSurface;
    private final List<LatLng> mPoints;
    private final float mWidth;
    private final int mColor;

    /** For GoogleMap.addPolyline: the map's live polyline list and its surface. */
    public Polyline(PolylineOptions options, List<Polyline> mapPolylines, View surface) {
        mMapPolylines = mapPolylines;
        mSurface = surface;
        mPoints = new ArrayList<>(options.mPoints);
        mWidth = options.mWidth;
        mColor = options.mColor;
    }

    public void remove() {
        mMapPolylines.remove(this);
        mSurface.invalidate();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public float getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }
}
