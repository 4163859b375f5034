package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Polygon (play-services-maps is served only on androidX and needs
 * the Play services app, which no host here has). The app only keeps a list of polygons and reads their
 * points; it never adds one to a map, so this holds its outline and nothing else.
 */
public final class Polygon {

    private final List<LatLng> mPoints = new ArrayList<>();

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }
}
