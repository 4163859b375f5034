package com.mirelor.android.CustomerApp.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Rates the driver of a finished booking (bookingId, rating).
 */
public interface DriverRatingApi {

    @POST("api/DriverRating")
    Call<Void> rateDriver(@Header("Authorization") String authorization, @QueryMap Map<String, String> request);
}
