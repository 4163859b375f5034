package com.mirelor.android.CustomerApp.models;

import java.io.Serializable;

/**
 * Reverse geocoding reply (lat, lon, display_name, address). PostalCode is set on the client,
 * from address.postcode or from the Android geocoder. A non-null error means no place was found.
 */
public class GeoCoding implements Serializable {

    public Double lat;

    public Double lon;

    public String display_name;

    public String PostalCode;

    public String error;

    public Address address;

    public GeoCoding() {
    }

    public GeoCoding(Double lat, Double lon, String display_name, String postalCode) {
        this.lat = lat;
        this.lon = lon;
        this.display_name = display_name;
        this.PostalCode = postalCode;
    }

    public static class Address implements Serializable {

        public String postcode;
    }
}
