package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play services' CameraUpdate (play-services-maps is served only on androidX and
 * needs the Play services app, which no host here has): a camera move made by CameraUpdateFactory,
 * either to a target and/or zoom (unset parts keep the camera's) or to fit bounds, which GoogleMap
 * works out against its view size.
 */
public final class CameraUpdate {

    final LatLng mTarget;
    final float mZoom;
    final LatLngBounds mBounds;
    final int mPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }
}
