/*
 * Fetches the app zones from the account API and, on a successful answer, rebuilds the shared zone
 * and polygon lists in ApplicationClass, saving each zone through AppZoneStore. doInBackground
 * only builds and enqueues the Retrofit call, so it returns at once and the real work happens
 * later in the callback. The listener hears one of three outcomes: success, an HTTP error answer,
 * or a transport failure.
 */
package com.mirelor.android.CustomerApp.tasks;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.api.AccountApi;
import com.mirelor.android.CustomerApp.database.AppZoneStore;
import com.mirelor.android.CustomerApp.models.AppZones;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppZonesTask extends AsyncTask<Void, Void, Void> {

    /**
     * An exception while building the call is only logged and reaches none of these methods.
     */
    public interface AppZonesListener{
        void onAppZonesSuccess();
        void onAppZonesFailure();
        void OnAppZoneConnectedFailure();
    }
    public AppZonesListener mAppZoneListener;
    public AppZonesTask(AppZonesListener listener) {
        mAppZoneListener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            AccountApi accountApi = ApplicationClass.getApi(AccountApi.class);

            Call<ArrayList<AppZones>> appZonesCall = accountApi.getAppZones("APP_ZONES_KEY_PLACEHOLDER");
            appZonesCall.enqueue(new Callback<ArrayList<AppZones>>() {
                @Override
                public void onResponse(Call<ArrayList<AppZones>> call, Response<ArrayList<AppZones>> response) {
                    if (response.isSuccessful()) {
                        if (mAppZoneListener != null && response.body() != null) {
                            // Both lists are cleared and refilled together in body order, so index
                            // i in mPolygonList is the decoded outline of index i in
                            // mAppZonesList; they are only touched when a listener is set.
                            ApplicationClass.mAppZonesList.clear();
                            ApplicationClass.mPolygonList.clear();
                            for (AppZones appZone : response.body()) {
                                AppZoneStore.addAppZones(appZone);
                                // EncodedPath is in Google's encoded polyline format, and decoding
                                // turns it into the zone outline as LatLng points.
                                List<LatLng> zonePolygon = PolyUtil.decode(appZone.EncodedPath);
                                ApplicationClass.mPolygonList.add(zonePolygon);
                            }
                            ApplicationClass.mAppZonesList.addAll(response.body());
                            mAppZoneListener.onAppZonesSuccess();
                        }
                        // A 204 answer has no body, so the branch above is skipped and success is
                        // reported here with the shared lists left as they were.
                        if (response.code() == 204) {
                            if (mAppZoneListener != null)
                                mAppZoneListener.onAppZonesSuccess();
                        }
                    } else {
                        response.code();
                        response.errorBody();
                        if (mAppZoneListener != null)
                            mAppZoneListener.onAppZonesFailure();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<AppZones>> call, Throwable t) {
                    if (mAppZoneListener != null)
                        mAppZoneListener.OnAppZoneConnectedFailure();
                }
            });
        } catch (Exception e) {
            ApplicationClass.sendLogs(e);
        }
        return null;
    }
}
