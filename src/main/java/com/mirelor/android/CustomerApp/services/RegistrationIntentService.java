/*
 * Fetches a GCM instance ID token for the app's sender id and registers it with the server through
 * DeviceApi, using the logged-in user's bearer token. The outcome is stored in the default
 * SharedPreferences under "sentTokenToServer". A local "registrationComplete" broadcast follows
 * the server's reply or a failed call. If getting the token throws, only false is stored and no
 * broadcast is sent.
 */
package com.mirelor.android.CustomerApp.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.R;
import com.mirelor.android.CustomerApp.api.DeviceApi;
import com.mirelor.android.CustomerApp.models.Device;

import timber.log.Timber;

public class RegistrationIntentService extends IntentService {

    /**
     * Also used as the IntentService worker thread name.
     */
    private static final String TAG = "RegIntentService";
    /**
     * Assigned at the start of onHandleIntent and read later by the asynchronous Retrofit
     * callbacks.
     */
    SharedPreferences sharedPreferences;

    public RegistrationIntentService() {
        super(TAG);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        // Must be set before sendRegistrationToServer, because both callbacks write to it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);


        try {
            InstanceID instanceID = InstanceID.getInstance(this);

            // getToken blocks on the network, which is allowed here because onHandleIntent runs on
            // the worker thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            sendRegistrationToServer(token);


        } catch (Exception e) {
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }


    /**
     * Needs ApplicationClass.loginSuccess to be non-null; if it is null, the NullPointerException
     * reaches the catch in onHandleIntent, which stores false.
     */
    private void sendRegistrationToServer(String token)
    {
        Device deviceRequest = new Device();
        String username = ApplicationClass.loginSuccess.Name;

        // A null name produces the device name "AndroidPhone"; any other name gets "Phone"
        // appended.
        username = username == null ? "Android" : username;
        deviceRequest.Name = username + "Phone";

        deviceRequest.Type = "ANDROID";
        deviceRequest.Token = token;

        DeviceApi api = ApplicationClass.getApi(DeviceApi.class);

        Call<Device> deviceCall = api.registerDevice("Bearer " + ApplicationClass.loginSuccess.access_token, deviceRequest);

        // The call is asynchronous, so the callbacks can run after the IntentService has already
        // stopped itself at the end of onHandleIntent.
        deviceCall.enqueue(new Callback<Device>() {
            @Override
            public void onResponse(Call<Device> call, Response<Device> response) {
                // Any non-2xx response is recorded as not sent; in both cases the completion
                // broadcast is sent.
                if (response.isSuccessful()) {

                    sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
                } else {
                    sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
                    Timber.e("error with device token");
                }
                LocalBroadcastManager.getInstance(RegistrationIntentService.this).sendBroadcast(new Intent("registrationComplete"));
            }

            @Override
            public void onFailure(Call<Device> call, Throwable t) {
                try {


                    sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
                    if(t != null)
                    t.getMessage();
                    LocalBroadcastManager.getInstance(RegistrationIntentService.this).sendBroadcast(new Intent("registrationComplete"));
                } catch (Exception ex) {
                    ApplicationClass.handleException(ex);
                }
            }
        });
    }
}
