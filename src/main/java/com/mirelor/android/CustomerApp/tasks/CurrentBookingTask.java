/*
 * Asks the customer API whether the signed-in user has a current booking and reports the answer to
 * the Activity that started the task. That Activity must implement CurrentBookingCallback, since
 * the constructor casts it. doInBackground only enqueues the call. The body is parsed into
 * HasCurrentBooking with Gson in the callback, and every error path, including one while building
 * the call, ends in OnFailure.
 */
package com.mirelor.android.CustomerApp.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.api.CustomerApi;
import com.mirelor.android.CustomerApp.callbacks.CurrentBookingCallback;
import com.mirelor.android.CustomerApp.models.HasCurrentBooking;

import java.net.ConnectException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CurrentBookingTask extends AsyncTask<Void, Void, Void> {

    /**
     * Holds the last parsed answer and is only set in onResponse.
     */
    HasCurrentBooking mCurrentBooking;
    CurrentBookingCallback mCurrentBookingCallback;

    public CurrentBookingTask(Activity currentBookingCallback) {
        mCurrentBookingCallback = (CurrentBookingCallback) currentBookingCallback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            CustomerApi customerApi = ApplicationClass.getApi(CustomerApi.class);
            // The access token comes from the shared login result; if that result is missing the
            // call is never sent and the outer catch reports OnFailure.
            Call<JsonObject> currentBookingCall = customerApi.checkForCurrentBooking("Bearer " + ApplicationClass.loginSuccess.access_token);

            currentBookingCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                mCurrentBooking = gson.fromJson(response.body().getAsJsonObject(), HasCurrentBooking.class);
                                // Only a non-empty id counts as a booking; an empty string calls
                                // neither onSuccess nor OnFailure, so the caller hears nothing for
                                // that answer.
                                if (!mCurrentBooking.CurrentBookingId.isEmpty()) {
                                    mCurrentBookingCallback.onSuccess(mCurrentBooking);
                                }
                            } catch (Exception e) {
                                // A body that does not parse or has no id is reported as a failure,
                                // as an answer without a body is; so is an onSuccess that throws,
                                // which then does not run a second time.
                                mCurrentBookingCallback.OnFailure();
                                ApplicationClass.handleException(e);
                            }
                        } else {
                            mCurrentBookingCallback.OnFailure();
                        }
                    } else {
                        int codeResponse = response.code();
                        ResponseBody errorResponse = response.errorBody();
                        try {
                            mCurrentBookingCallback.OnFailure();
                        } catch (Exception e) {
                            mCurrentBookingCallback.OnFailure();
                            ApplicationClass.handleException(e);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Both branches call OnFailure, so the caller cannot tell an unreachable host
                    // from any other transport error.
                    if (t instanceof UnknownHostException || t instanceof ConnectException) {
                        mCurrentBookingCallback.OnFailure();
                    } else {
                        mCurrentBookingCallback.OnFailure();
                    }
                }
            });
        } catch (Exception e) {
            mCurrentBookingCallback.OnFailure();
        }

        return null;
    }
}
