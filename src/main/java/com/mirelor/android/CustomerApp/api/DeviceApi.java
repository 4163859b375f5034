package com.mirelor.android.CustomerApp.api;

import com.mirelor.android.CustomerApp.models.Device;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Registers the push token of this phone with the booking backend.
 */
public interface DeviceApi {

    @POST("api/Devices")
    Call<Device> registerDevice(@Header("Authorization") String authorization, @Body Device device);
}
