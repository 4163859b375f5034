package com.mirelor.android.CustomerApp.common.libs;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.List;

/**
 * Small coordinate helpers for routes and map bounds.
 */
public class LatLngUtils {

    private static final double EARTH_RADIUS_METERS = 6371009;

    /**
     * Decodes a route in Google's encoded polyline format into its points.
     */
    public static List<LatLng> decode(String encodedPath) {
        return PolyUtil.decode(encodedPath);
    }

    /**
     * Returns the point lying toNorth metres north and toEast metres east of start; negative
     * distances go south and west. Fine for short distances away from the poles.
     */
    public static LatLng move(LatLng start, double toNorth, double toEast) {
        double latitudeDiff = Math.toDegrees(toNorth / EARTH_RADIUS_METERS);
        double longitudeDiff = Math.toDegrees(toEast / (EARTH_RADIUS_METERS * Math.cos(Math.toRadians(start.latitude))));
        return new LatLng(start.latitude + latitudeDiff, start.longitude + longitudeDiff);
    }
}
