package com.mirelor.android.CustomerApp.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoCodingUtils {

    /**
     * Looks up the postcode of a place with the platform Geocoder: first from the coordinates,
     * then, if that gives none, from placeName. Returns null when neither lookup finds one.
     * Throws IOException when the geocoding service is unavailable.
     */
    public static String getPostCode(Context context, Double latitude, Double longitude, String placeName) throws IOException {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String postCode = firstPostCode(geocoder.getFromLocation(latitude, longitude, 1));
        if (postCode == null && placeName != null && !placeName.isEmpty()) {
            postCode = firstPostCode(geocoder.getFromLocationName(placeName, 1));
        }
        return postCode;
    }

    private static String firstPostCode(List<Address> addresses) {
        if (addresses != null) {
            for (Address address : addresses) {
                if (address.getPostalCode() != null) {
                    return address.getPostalCode();
                }
            }
        }
        return null;
    }
}
