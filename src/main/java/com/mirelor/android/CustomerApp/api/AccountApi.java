/*
 * Retrofit declarations for the account calls; each returns a Call that does nothing until it is
 * executed or enqueued. Authorised calls take the full Authorization header value as a string
 * built by the caller. validateUser, doRegistration, resetPassword and getBaseUrl send no token,
 * and getAppZones passes its key as a query parameter.
 */
package com.mirelor.android.CustomerApp.api;

import com.mirelor.android.CustomerApp.models.AppZones;
import com.mirelor.android.CustomerApp.models.Device;
import com.mirelor.android.CustomerApp.models.GenericResponse;
import com.mirelor.android.CustomerApp.models.LoginSuccess;
import com.mirelor.android.CustomerApp.models.MobileState;
import com.mirelor.android.CustomerApp.models.Registration;
import com.mirelor.android.CustomerApp.models.Urls;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Sign-in, registration, mobile state, device and app-zone calls of the booking backend.
 */
public interface AccountApi {

    /**
     * OAuth2 password grant; grantType is always "password".
     */
    @FormUrlEncoded
    @POST("token")
    Call<LoginSuccess> validateUser(@Field("username") String username, @Field("password") String password,
                                    @Field("grant_type") String grantType);

    /**
     * The header is sent exactly as given, so the caller must include any scheme prefix the server
     * expects.
     */
    @GET("api/MobileState")
    Call<MobileState> getMobileState(@Header("Authorization") String authorization);

    @POST("api/Account/Register")
    Call<GenericResponse> doRegistration(@Header("Content-Type") String contentType, @Body Registration registration);

    /**
     * Map entries become query parameters on the POST, and the request has no body; Retrofit turns
     * each Object value into a string.
     */
    @POST("api/Account/ForgotPassword")
    Call<Void> resetPassword(@QueryMap Map<String, Object> request);

    @POST("api/Devices")
    Call<Device> registerDevice(@Header("Authorization") String authorization, @Body Device device);

    /**
     * The device is known to the server by the token only.
     */
    @DELETE("api/Devices")
    Call<Void> unregisterDevice(@Header("Authorization") String authorization);

    @GET("api/AppZones")
    Call<ArrayList<AppZones>> getAppZones(@Query("key") String key);

    /**
     * The path is relative, so it resolves against whatever base URL the Retrofit instance was
     * built with.
     */
    @GET("urls.json")
    Call<Urls> getBaseUrl();
}
