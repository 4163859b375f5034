/*
 * Fetches the signed-in user's saved locations and keeps them in shared preferences instead of
 * returning them. On success the body is stored as Gson JSON under "known_locations" and the
 * "has_known_loc" flag is set true. Every failure path sets the flag false and leaves any earlier
 * JSON in place, so readers should check the flag before trusting the stored list.
 */
package com.mirelor.android.CustomerApp.tasks;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.api.CustomerApi;
import com.mirelor.android.CustomerApp.models.GenericResponse;
import com.mirelor.android.CustomerApp.models.SavedLocation;
import com.mirelor.android.CustomerApp.utils.PrefsManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KnownLocationsTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... voids) {
        try {
            CustomerApi knownLocationsApi = ApplicationClass.getApi(CustomerApi.class);
            Call<SavedLocation> knownLocationsCall = knownLocationsApi.getKnownAddresses("Bearer " + ApplicationClass.loginSuccess.access_token);
            knownLocationsCall.enqueue(new Callback<SavedLocation>() {
                @Override
                public void onResponse(Call<SavedLocation> call, Response<SavedLocation> response) {
                    if (response.isSuccessful()) {
                        // Gson writes a null body as the text null, so a successful answer without
                        // content still sets the flag true.
                        String knownLocationsJson = new Gson().toJson(response.body());
                        PrefsManager.getInstance(ApplicationClass.mContext).setValue("known_locations", knownLocationsJson);
                        PrefsManager.getInstance(ApplicationClass.mContext).setValue("has_known_loc", true);
                    } else {
                        int codeResponse = response.code();
                        PrefsManager.getInstance(ApplicationClass.mContext).setValue("has_known_loc", false);
                        try {
                            Gson gson = new Gson();
                            // Reading the error body can throw, or hit a null body; the catch
                            // hands that to handleException, and the flag is already false by
                            // then.
                            GenericResponse errorResponse = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        } catch (Exception e) {
                            ApplicationClass.handleException(e);
                        }
                    }
                }

                @Override
                public void onFailure(Call<SavedLocation> call, Throwable t) {
                    PrefsManager.getInstance(ApplicationClass.mContext).setValue("has_known_loc", false);
                    if (t != null) {
                        String e = t.getMessage();
                    }
                }
            });
        } catch (Exception e) {
            // Reached when the call can't be built, for example when there is no login result to
            // take the token from.
            PrefsManager.getInstance(ApplicationClass.mContext).setValue("has_known_loc", false);
        }
        return null;
    }
}
