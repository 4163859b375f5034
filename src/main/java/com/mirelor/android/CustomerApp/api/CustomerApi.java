/*
 * Retrofit declarations for the booking flow: address search, quotes, references, creating
 * bookings, nearby drivers and the current-booking check. The paths are relative, so the server a
 * call reaches depends on the Retrofit instance the proxy came from. Each method therefore works
 * only on a proxy built for its own server. Backend calls that act for the passenger send the
 * Authorization header, and the Google calls send the API key as the key query parameter.
 */
package com.mirelor.android.CustomerApp.api;

import com.google.gson.JsonObject;
import com.mirelor.android.CustomerApp.models.AddressPredictions;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.BookingQuote;
import com.mirelor.android.CustomerApp.models.GeoCoding;
import com.mirelor.android.CustomerApp.models.GoogleAddressPredictions;
import com.mirelor.android.CustomerApp.models.GooglePlacesGeocoding;
import com.mirelor.android.CustomerApp.models.HopperDirections;
import com.mirelor.android.CustomerApp.models.NearbyDrivers;
import com.mirelor.android.CustomerApp.models.PostCodeSearch;
import com.mirelor.android.CustomerApp.models.Reference;
import com.mirelor.android.CustomerApp.models.SavedLocation;
import com.mirelor.android.CustomerApp.models.UpdatePassengerLocation;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Booking flow calls. The same interface is built on four base URLs: the booking backend, Google
 * Maps (predictions, place lookup), the reverse geocoder and the directions server.
 */
public interface CustomerApi {

    // Booking backend

    @GET("api/Locations/Search")
    Call<ArrayList<AddressPredictions>> getLocalSearchPredictions(@QueryMap Map<String, String> request);

    /**
     * A postcode search answers with a single PostCodeSearch object, where the free-text search
     * above answers with a list.
     */
    @GET("api/Locations/Postcode")
    Call<PostCodeSearch> getPostCodePredictions(@QueryMap Map<String, String> request);

    /**
     * The zone id goes into the query and the booking goes into the body; all three headers are
     * supplied by the caller.
     */
    @POST("api/Bookings/Quote")
    Call<BookingQuote> getBookingQuote(@Header("Authorization") String authorization, @Query("AppZoneId") String appZoneId,
                                       @Header("Content-Type") String contentType, @Body Booking booking);

    @GET("api/References")
    Call<ArrayList<Reference>> getReferences(@Header("Authorization") String authorization);

    @GET("api/References/Values")
    Call<ArrayList<String>> getReferenceString(@Header("Authorization") String authorization,
                                               @QueryMap Map<String, String> request);

    /**
     * Content-Type and Accept are passed on each call, so the caller sets both the request and
     * response formats.
     */
    @POST("api/Bookings")
    Call<Booking> createNewBooking(@Header("Authorization") String authorization, @Header("Content-Type") String contentType,
                                   @Header("Accept") String accept, @Body Booking booking);

    @GET("api/Locations/Known")
    Call<SavedLocation> getKnownAddresses(@Header("Authorization") String authorization);

    /**
     * The passenger's position goes in the body, so this is a POST even though it only reads data.
     */
    @POST("api/Drivers/Nearby")
    Call<NearbyDrivers> getNearByDrivers(@Header("Authorization") String authorization, @Header("Content-Type") String contentType,
                                         @Body UpdatePassengerLocation request);

    /**
     * The answer is read as a raw JsonObject, so its fields are looked up by name rather than
     * mapped to a model.
     */
    @GET("api/Bookings/CurrentId")
    Call<JsonObject> checkForCurrentBooking(@Header("Authorization") String authorization);

    // Google Maps

    @GET("maps/api/place/autocomplete/json")
    Call<GoogleAddressPredictions> getGoogleAddressPredictions(@QueryMap Map<String, String> request, @Query("key") String key);

    /**
     * Same path and signature as getLatLongFromPlaceId in PassengerApi; only the query map decides
     * what is looked up.
     */
    @GET("maps/api/geocode/json")
    Call<GooglePlacesGeocoding> getLatLongFromPlaceId(@QueryMap Map<String, String> request, @Query("key") String key);

    // Reverse geocoder

    @GET("reverse")
    Call<GeoCoding> getGeocodingLocation(@QueryMap Map<String, String> request);

    // Directions

    /**
     * The "point" value holds the further points joined with "&point="; the directions client
     * turns the encoded '&' and '=' back before sending.
     */
    @GET("route")
    Call<HopperDirections> getHopperDirections(@QueryMap Map<String, String> request);
}
