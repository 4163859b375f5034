/*
 * Gson maps the reply's lat and lng keys onto these fields; each stays null when its key is
 * absent.
 */
package com.mirelor.android.CustomerApp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Position of a geocoding result.
 */
public class GooglePlaceLocation {

    @SerializedName("lat")
    @Expose
    public Double lat;
    @SerializedName("lng")
    @Expose
    public Double lng;
}
