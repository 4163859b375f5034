package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' OnMapReadyCallback (play-services-maps is served only on androidX
 * and needs the Play services app, which no host here has): SupportMapFragment.getMapAsync hands the
 * stand-in GoogleMap over through it.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
