/*
 * Requests route directions from the Hopper API, built by getHopperApi, with the caller's query
 * parameters, and hands the parsed HopperDirections or a failure to a DirectionsListener.
 * doInBackground only enqueues the call, so results arrive later through the Retrofit callback.
 */
package com.mirelor.android.CustomerApp.tasks;

import android.os.AsyncTask;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.api.CustomerApi;
import com.mirelor.android.CustomerApp.models.HopperDirections;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HopperDirectionsTask extends AsyncTask<Void, Void, Void> {
    private Map<String, String> queryParams;
    /**
     * Must be non-null, because every callback path calls it without a check.
     */
    private DirectionsListener listener;

    public interface DirectionsListener{
       void onDirectionsSuccess(HopperDirections response);

       void onDirectionsFailed();

    }
    public HopperDirectionsTask(DirectionsListener listener,Map<String,String> queryParams) {
        this.listener = listener;
        this.queryParams = queryParams;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            CustomerApi hopperApi = ApplicationClass.getHopperApi(CustomerApi.class);
            Call<HopperDirections> directionsCall = hopperApi.getHopperDirections(queryParams);
            directionsCall.enqueue(new Callback<HopperDirections>() {
                @Override
                public void onResponse(Call<HopperDirections> call, Response<HopperDirections> response) {
                    if (response.isSuccessful()) {
                        // The body may be null for a successful answer with no content, such as a
                        // 204, so onDirectionsSuccess must accept null.
                        listener.onDirectionsSuccess(response.body());
                    } else {
                        response.code();
                        response.errorBody();
                        listener.onDirectionsFailed();
                    }
                }

                @Override
                public void onFailure(Call<HopperDirections> call, Throwable t) {
                    listener.onDirectionsFailed();
                }
            });
        } catch (Exception e) {
            // An exception while building the call is only logged, and the listener then never
            // hears back.
            ApplicationClass.sendLogs(e);
        }
        return null;
    }

}
