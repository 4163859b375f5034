/*
 * Fetches the mobile state for the signed-in user, stores it in ApplicationClass.mobileState and
 * reports it to the starting Activity, which must implement MobileStateCallback. A copy is saved
 * as JSON under the "mobilestate" preference only while it has a current booking. Failures go to
 * OnFailure with a message, a title and a code: the HTTP status for error answers, or a negative
 * code for transport errors.
 */
package com.mirelor.android.CustomerApp.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.api.AccountApi;
import com.mirelor.android.CustomerApp.callbacks.MobileStateCallback;
import com.mirelor.android.CustomerApp.models.MobileState;
import com.mirelor.android.CustomerApp.utils.PrefsManager;

import java.net.ConnectException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileStateRefreshTask extends AsyncTask<Void, Void, Void> {

    MobileStateCallback mMobileStateCallback;
    public MobileStateRefreshTask(Activity activity) {
        mMobileStateCallback = (MobileStateCallback) activity;

    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            AccountApi accountApi = ApplicationClass.getApi(AccountApi.class);

            Call<MobileState> mobileStateCall = accountApi.getMobileState("Bearer " + ApplicationClass.loginSuccess.access_token);
            mobileStateCall.enqueue(new Callback<MobileState>() {
                @Override
                public void onResponse(Call<MobileState> call, Response<MobileState> response) {
                    if (response.isSuccessful()) {
                        ApplicationClass.mobileState = response.body();
                        // The callback runs before the preference is written, so it sees the new
                        // global state while the stored copy may still be the earlier one.
                        mMobileStateCallback.onSuccess(response.body());
                        try {
                            if (response.body().CurrentBooking != null) {
                                String mobileStateJson = new Gson().toJson(response.body());
                                PrefsManager.getInstance(ApplicationClass.mContext).setValue("mobilestate", mobileStateJson);
                            }
                        } catch (Exception e) {
                            ApplicationClass.sendLogs(e);
                        }
                    } else {
                        int code = response.code();
                        ResponseBody errorResponse = response.errorBody();
                        try {
                            // string() reads the error body, which can be read only once; if it
                            // throws or the body is null, the fallback message is sent with the
                            // same status code.
                            mMobileStateCallback.OnFailure(errorResponse.string(), "Something went wrong", code);
                        } catch (Exception e) {
                            mMobileStateCallback.OnFailure("Unable to fetch info.", "Something went wrong", code);
                            ApplicationClass.handleException(e);
                        }
                    }
                }

                @Override
                public void onFailure(Call<MobileState> call, Throwable t) {
                    if (t instanceof UnknownHostException || t instanceof ConnectException) {
                        // Negative codes can't clash with HTTP statuses, which are three-digit:
                        // -22 means the host could not be resolved or reached, and -1 means any
                        // other failure.
                        mMobileStateCallback.OnFailure("", "Internet connection.", -22);
                    } else {
                        mMobileStateCallback.OnFailure("", "Please try again.", -1);
                    }
                }
            });
        } catch (Exception e) {
            mMobileStateCallback.OnFailure("", "Please try again.", -1);
        }

        return null;
    }
}
