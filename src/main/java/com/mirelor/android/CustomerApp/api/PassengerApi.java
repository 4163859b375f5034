/*
 * Retrofit declarations for the passenger's own data: profile, saved addresses, profile image and
 * reports, each authorised by the Authorization header. The two geocoding methods at the end send
 * no header and pass the key as a query parameter. Their paths only resolve on a proxy created
 * from the Google Maps client.
 */
package com.mirelor.android.CustomerApp.api;

import com.mirelor.android.CustomerApp.models.GooglePlacesGeocoding;
import com.mirelor.android.CustomerApp.models.Passenger;
import com.mirelor.android.CustomerApp.models.PassengerAddresses;
import com.mirelor.android.CustomerApp.models.Reports;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Passenger profile, saved addresses and reports. Also built on the Google Maps base URL for the
 * address geocoding calls.
 */
public interface PassengerApi {

    @GET("api/Passenger/Profile")
    Call<Passenger> getPassengerProfile(@Header("Authorization") String authorization);

    @GET("api/Passenger/Addresses")
    Call<ArrayList<PassengerAddresses>> getPassengerAddresses(@Header("Authorization") String authorization);

    /**
     * Here the body comes before Content-Type, unlike other calls; Retrofit matches parameters by
     * annotation, not by position.
     */
    @POST("api/Passenger/Addresses")
    Call<PassengerAddresses> addPassengerAddress(@Header("Authorization") String authorization, @Body PassengerAddresses address,
                                                 @Header("Content-Type") String contentType);

    /**
     * The address to delete is named in the query map; there is no id in the path.
     */
    @DELETE("api/Passenger/Addresses")
    Call<Void> deletePassengerAddress(@Header("Authorization") String authorization, @QueryMap Map<String, String> request);

    /**
     * Answers with a JSON string.
     */
    @PUT("api/Passenger/Profile")
    Call<String> modifyProfile(@Header("Authorization") String authorization, @Body Map<String, String> request);

    /**
     * Answers with the new image url as a JSON string.
     */
    @Multipart
    @POST("api/Passenger/ProfileImage")
    Call<String> updateProfileImage(@Header("Authorization") String authorization, @Part MultipartBody.Part file,
                                    @Part("ImageUrl") RequestBody imageUrl);

    /**
     * The report filters are sent as query strings.
     */
    @GET("api/Passenger/Reports")
    Call<Reports> getPassengerReports(@Header("Authorization") String authorization, @QueryMap Map<String, String> request);

    // Google Maps

    @GET("maps/api/geocode/json")
    Call<GooglePlacesGeocoding> getLatLongFromAddress(@QueryMap Map<String, String> request, @Query("key") String key);

    /**
     * Same path as getLatLongFromAddress; the two differ only in what the caller puts into the
     * query map.
     */
    @GET("maps/api/geocode/json")
    Call<GooglePlacesGeocoding> getLatLongFromPlaceId(@QueryMap Map<String, String> request, @Query("key") String key);
}
