package com.mirelor.android.CustomerApp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Google geocoding reply, looked up by place id or by address. status is "OK" when results holds
 * at least one result.
 */
public class GooglePlacesGeocoding {

    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("results")
    @Expose
    public List<Result> results = null;

    public static class Result {

        @SerializedName("formatted_address")
        @Expose
        public String formattedAddress;
        @SerializedName("geometry")
        @Expose
        public Geometry geometry;
        @SerializedName("address_components")
        @Expose
        public List<AddressComponent> addressComponents = null;
    }

    public static class Geometry {

        @SerializedName("location")
        @Expose
        public GooglePlaceLocation location;
    }
}
