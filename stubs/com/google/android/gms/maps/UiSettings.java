package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' UiSettings (play-services-maps is served only on androidX and
 * needs the Play services app, which no host here has): the gesture switches the stand-in map surface
 * obeys (drag to pan, pinch to zoom). Only the members this project calls.
 */
public final class UiSettings {

    boolean mScrollGesturesEnabled = true;
    boolean mZoomGesturesEnabled = true;

    UiSettings() {
    }

    /** The stand-in surface draws no my-location button, so there is nothing to switch. */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    /** The stand-in surface draws no map toolbar, so there is nothing to switch. */
    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mScrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGesturesEnabled = enabled;
    }

    /** Scroll and zoom; the stand-in camera never tilts or turns. */
    public void setAllGesturesEnabled(boolean enabled) {
        mScrollGesturesEnabled = enabled;
        mZoomGesturesEnabled = enabled;
    }
}
