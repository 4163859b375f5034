package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play services' Projection (play-services-maps is served only on androidX and
 * needs the Play services app, which no host here has): screen pixels <-> lat/lng for the camera at
 * the time GoogleMap.getProjection was called, in Web Mercator with the world 256 dp wide at zoom 0 and
 * the camera target in the middle of the map view less its padding (no tilt, no bearing).
 */
public final class Projection {

    static final float TILE_DP = 256f;

    final double mCenterX;
    final double mCenterY;
    private final double mTargetX;
    private final double mTargetY;
    private final double mScale;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        mCenterX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        mCenterY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        mTargetX = worldX(camera.target.longitude);
        mTargetY = worldY(camera.target.latitude);
        mScale = TILE_DP * density * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(mCenterX + (worldX(location.longitude) - mTargetX) * mScale),
                (int) Math.round(mCenterY + (worldY(location.latitude) - mTargetY) * mScale));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double x, double y) {
        return fromWorld(mTargetX + (x - mCenterX) / mScale, mTargetY + (y - mCenterY) / mScale);
    }

    /** Longitude -> 0..1 from west to east. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude -> 0..1 from north to south (Mercator). */
    static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, x * 360.0 - 180.0);
    }
}
