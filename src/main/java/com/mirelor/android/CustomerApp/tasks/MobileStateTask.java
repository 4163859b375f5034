/*
 * Fetches the mobile state like MobileStateRefreshTask but reports it by local broadcast instead
 * of a callback, so any receiver registered for ACTION_BROADCAST can react. On success it updates
 * ApplicationClass.mobileState, saves it as JSON under the "mobilestate" preference when it has a
 * current booking, then broadcasts it. Error answers and transport failures send nothing.
 */
package com.mirelor.android.CustomerApp.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.api.AccountApi;
import com.mirelor.android.CustomerApp.models.MobileState;
import com.mirelor.android.CustomerApp.utils.PrefsManager;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileStateTask extends AsyncTask<Void, Void, Void> {
    /**
     * Receivers must register with LocalBroadcastManager for this action to get the state.
     */
    public static final String ACTION_BROADCAST = "packageName.broadcast";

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
                        try {
                            if (response.body().CurrentBooking != null) {
                                String mobileStateJson = new Gson().toJson(response.body());
                                PrefsManager.getInstance(ApplicationClass.mContext).setValue("mobilestate", mobileStateJson);
                            }
                        } catch (Exception e) {
                            ApplicationClass.sendLogs(e);
                        }
                        // new Handler() binds to the current thread's Looper, which for Retrofit
                        // callbacks on Android is the main thread; posting sends the broadcast
                        // after onResponse returns.
                        final Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(ACTION_BROADCAST);
                                // The extra is read from the global when the runnable runs, not
                                // from this response, so it carries whatever mobileState holds at
                                // that moment.
                                intent.putExtra("mobilestate",ApplicationClass.mobileState);
                                LocalBroadcastManager.getInstance(ApplicationClass.mContext).sendBroadcast(intent);
                            }
                        });
                    } else {
                        int code = response.code();
                        ResponseBody errorResponse = response.errorBody();
                    }
                }

                @Override
                public void onFailure(Call<MobileState> call, Throwable t) {
                    if (t != null) {
                        String e = t.getMessage();
                    }
                }
            });
        } catch (Exception e) {

        }
        return null;
    }

}
