/*
 * Sends a driver rating when an OnRateDriverStart event arrives, then posts OnRateDriverDone or
 * OnRateDriverError once the asynchronous call completes. The bearer token is read from
 * ApplicationClass.loginSuccess at call time.
 */
package com.mirelor.android.CustomerApp.network.handlers;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.api.DriverRatingApi;
import com.mirelor.android.CustomerApp.bus.BusSubscriber;
import com.mirelor.android.CustomerApp.events.RatingNetworkEvents;

import okhttp3.ResponseBody;
import timber.log.Timber;

public class RatingNetworkHandler extends BusSubscriber {

    private DriverRatingApi mRateApi;

    public RatingNetworkHandler() {
        mRateApi = ApplicationClass.getApi(DriverRatingApi.class);
    }


    @org.greenrobot.eventbus.Subscribe
    public void OnRateDriverStart(final RatingNetworkEvents.OnRateDriverStart request) {
        mRateApi.rateDriver("Bearer " + ApplicationClass.loginSuccess.access_token, request.getRequest()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // A Void response has a null body, so Done always carries null.
                    post(new RatingNetworkEvents.OnRateDriverDone(response.body()));
                } else {
                    int code = response.code();
                    // Unlike the profile handlers, the raw error body text is posted as the
                    // message without any JSON parsing. Only a failed read falls back to the error
                    // constant, and that exception goes to sendLogs.
                    ResponseBody body = response.errorBody();
                    if (body != null) {
                        try {
                            post(new RatingNetworkEvents.OnRateDriverError(body.string(), code));
                        } catch (Exception e) {
                            ApplicationClass.sendLogs(e);
                            post(RatingNetworkEvents.RATE_DRIVER_ERROR);
                        }
                    } else {
                        post(new RatingNetworkEvents.OnRateDriverError("Something went wrong", code));
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                // Network failures are not split out here: any failure with a message gets code
                // -1, never -22.
                if (t != null && t.getMessage() != null) {
                    post(new RatingNetworkEvents.OnRateDriverError(t.getMessage(), -1));
                } else {
                    post(RatingNetworkEvents.RATE_DRIVER_ERROR);
                }
            }
        });
    }
}
