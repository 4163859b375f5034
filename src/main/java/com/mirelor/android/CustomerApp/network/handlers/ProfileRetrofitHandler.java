/*
 * Turns profile-related bus events into asynchronous HTTP calls and reports each outcome back on
 * the bus as a matching Done or Error event. Each subscriber method takes a Start event, enqueues
 * one Retrofit call and returns at once. The callback later posts Done with the body on a 2xx
 * response, or an Error event with a message and a code otherwise. Seven of the nine calls go to
 * the passenger API with a bearer header built from ApplicationClass.loginSuccess, so that login
 * object must be set before any of those events is posted. The two geocoding calls go through the
 * Google Maps client with ApplicationClass.googleApiKey instead, and the handler keeps no state
 * beyond its two API clients.
 */
package com.mirelor.android.CustomerApp.network.handlers;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.api.PassengerApi;
import com.mirelor.android.CustomerApp.bus.BusSubscriber;
import com.mirelor.android.CustomerApp.events.ProfileNetworkEvents;
import com.mirelor.android.CustomerApp.models.GenericResponse;
import com.mirelor.android.CustomerApp.models.GooglePlacesGeocoding;
import com.mirelor.android.CustomerApp.models.Passenger;
import com.mirelor.android.CustomerApp.models.PassengerAddresses;
import com.mirelor.android.CustomerApp.models.Reports;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import timber.log.Timber;

public class ProfileRetrofitHandler extends BusSubscriber {
    /**
     * Client for the passenger endpoints; every call made through it sends the access token as a
     * bearer header.
     */
    private PassengerApi mProfileApi;
    /**
     * Same PassengerApi interface, but built by ApplicationClass.getGoogleMapsApi; only the
     * address and place-id geocoding handlers use it.
     */
    private PassengerApi mGooglePredictionsApi;


    /**
     * Both fields start null on a new instance, so each check passes and both clients are obtained
     * from ApplicationClass once per handler instance.
     */
    public ProfileRetrofitHandler() {
        if (mProfileApi == null) {
            mProfileApi = ApplicationClass.getApi(PassengerApi.class);
        }
        if (mGooglePredictionsApi == null) {
            mGooglePredictionsApi = ApplicationClass.getGoogleMapsApi(PassengerApi.class);
        }
    }

    /**
     * Fetches the signed-in passenger's profile. The event's content is not used; the token is
     * read from ApplicationClass.loginSuccess at call time, so a null loginSuccess throws here in
     * the subscriber before anything is enqueued.
     */
    @org.greenrobot.eventbus.Subscribe
    public void OnProfileLoadingStart(final ProfileNetworkEvents.OnProfileLoadingStart request) {

        mProfileApi.getPassengerProfile("Bearer " + ApplicationClass.loginSuccess.access_token).enqueue(new Callback<Passenger>() {
            @Override
            public void onResponse(Call<Passenger> call, Response<Passenger> response) {
                if (response.isSuccessful()) {
                    // The 2xx body goes through the Passenger constructor before it is posted, so
                    // listeners receive that new Passenger object rather than the body itself.
                    post(new ProfileNetworkEvents.OnProfileLoadingDone(new Passenger(response.body())));
                } else {
                    // Non-2xx path, repeated in every handler in this class: the error body is
                    // parsed as a GenericResponse and its Message is forwarded with the HTTP code.
                    // Example: a 404 with an empty body makes Gson return null, so listeners get
                    // "Something went wrong" with code 404.
                    int code = response.code();
                    try {
                        Gson gson = new Gson();
                        // The error body stream can be read only once. A null errorBody or
                        // malformed JSON throws here and lands in the catch below.
                        GenericResponse error = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        if (error != null) {
                            post(new ProfileNetworkEvents.OnProfileLoadingError(error.Message, code));
                        } else {
                            post(new ProfileNetworkEvents.OnProfileLoadingError("Something went wrong", code));
                        }
                    } catch (Exception ex) {
                        // When the error cannot be parsed, the prebuilt error constant is posted
                        // instead, so listeners still receive exactly one outcome, and the
                        // exception is passed to the app's handler.
                        post(ProfileNetworkEvents.PROFILE_LOADING_ERROR);
                        ApplicationClass.handleException(ex);
                    }

                }
            }

            // Called when no HTTP response arrived at all, so there is no status code to forward.
            @Override
            public void onFailure(Call<Passenger> call, Throwable t) {

                Timber.log(Log.ERROR, t);
                // DNS lookup failures and refused connections get code -22, which lets listeners
                // tell them apart from other failures. Other failures with a message get -1, and a
                // failure without a message falls back to the error constant. A null t fails both
                // instanceof tests and reaches the null check.
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    post(new ProfileNetworkEvents.OnProfileLoadingError(t.getMessage(), -22));
                } else {
                    if (t != null && t.getMessage() != null) {
                        post(new ProfileNetworkEvents.OnProfileLoadingError(t.getMessage(), -1));
                    } else {
                        post(ProfileNetworkEvents.PROFILE_LOADING_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Loads the passenger's saved addresses and posts the list exactly as returned. Errors follow
     * the profile-load rules, with -22 and -1 meaning the same things.
     */
    @org.greenrobot.eventbus.Subscribe
    public void OnProfileAddressesLoadingStart(final ProfileNetworkEvents.OnProfileAddressesLoadingStart request) {

        mProfileApi.getPassengerAddresses("Bearer " + ApplicationClass.loginSuccess.access_token).enqueue(new Callback<ArrayList<PassengerAddresses>>() {
            @Override
            public void onResponse(Call<ArrayList<PassengerAddresses>> call, Response<ArrayList<PassengerAddresses>> response) {
                if (response.isSuccessful()) {
                    post(new ProfileNetworkEvents.OnProfileAddressesLoadingDone(response.body()));
                } else {
                    int code = response.code();
                    try {
                        Gson gson = new Gson();
                        GenericResponse error = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        if (error != null) {
                            post(new ProfileNetworkEvents.OnProfileAddressesLoadingError(error.Message, code));
                        } else {
                            post(new ProfileNetworkEvents.OnProfileAddressesLoadingError("Something went wrong", code));
                        }
                    } catch (Exception ex) {
                        post(ProfileNetworkEvents.PROFILE_ADDRESSES_LOADING_ERROR);
                        ApplicationClass.handleException(ex);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PassengerAddresses>> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    post(new ProfileNetworkEvents.OnProfileAddressesLoadingError(t.getMessage(), -22));
                } else {
                    if (t != null && t.getMessage() != null) {
                        post(new ProfileNetworkEvents.OnProfileAddressesLoadingError(t.getMessage(), -1));
                    } else {
                        post(ProfileNetworkEvents.PROFILE_ADDRESSES_LOADING_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Uploads a profile image. The request map must hold a MultipartBody.Part under "part" and a
     * RequestBody under "ImageUrl". A value of any other type throws ClassCastException here,
     * before the call is enqueued, and then neither Done nor Error is posted.
     */
    @org.greenrobot.eventbus.Subscribe
    public void OnProfileImageUploadStart(final ProfileNetworkEvents.OnProfileImageUploadStart request) {

        mProfileApi.updateProfileImage("Bearer " + ApplicationClass.loginSuccess.access_token, (MultipartBody.Part) request.getRequest().get("part"), (RequestBody) request.getRequest().get("ImageUrl")).enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // On success the response string is forwarded unchanged.
                    post(new ProfileNetworkEvents.OnProfileImageUploadDone(response.body()));
                } else {
                    int code = response.code();
                    try {
                        Gson gson = new Gson();
                        GenericResponse error = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        if (error != null) {
                            post(new ProfileNetworkEvents.OnProfileImageUploadError(error.Message, code));
                        } else {
                            post(new ProfileNetworkEvents.OnProfileImageUploadError("Something went wrong", code));
                        }
                    } catch (Exception ex) {
                        post(ProfileNetworkEvents.PROFILE_IMAGE_UPLOAD_ERROR);
                        ApplicationClass.handleException(ex);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    post(new ProfileNetworkEvents.OnProfileImageUploadError(t.getMessage(), -22));
                } else {
                    if (t != null && t.getMessage() != null) {
                        post(new ProfileNetworkEvents.OnProfileImageUploadError(t.getMessage(), -1));
                    } else {
                        post(ProfileNetworkEvents.PROFILE_IMAGE_UPLOAD_ERROR);
                    }
                }

            }
        });
    }

    /**
     * Sends a profile change to the modify endpoint and reports the outcome with the mobile-update
     * events.
     */
    @org.greenrobot.eventbus.Subscribe
    public void OnProfileMobileUpdateStart(final ProfileNetworkEvents.OnProfileMobileUpdateStart request) {

        JsonObject body = new JsonObject();

        // A missing "MobileNumber" key makes toString throw. The exception is reported and the
        // method carries on, so the call below is still made.
        try {
            body.addProperty("MobileNumber", request.getRequest().get("MobileNumber").toString());
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        // The request map from the event is the payload passed to modifyProfile.
        mProfileApi.modifyProfile("Bearer " + ApplicationClass.loginSuccess.access_token, request.getRequest()).enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // The response string is forwarded unchanged in the Done event.
                    post(new ProfileNetworkEvents.OnProfileMobileUpdateDone(response.body()));
                } else {
                    int code = response.code();
                    try {
                        Gson gson = new Gson();
                        GenericResponse error = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        if (error != null) {
                            post(new ProfileNetworkEvents.OnProfileMobileUpdateError(error.Message, code));
                        } else {
                            post(new ProfileNetworkEvents.OnProfileMobileUpdateError("Something went wrong", code));
                        }
                    } catch (Exception ex) {
                        post(ProfileNetworkEvents.PROFILE_MOBILE_UPDATE_ERROR);
                        ApplicationClass.handleException(ex);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    post(new ProfileNetworkEvents.OnProfileMobileUpdateError(t.getMessage(), -22));
                } else {
                    if (t != null && t.getMessage() != null) {
                        post(new ProfileNetworkEvents.OnProfileMobileUpdateError(t.getMessage(), -1));
                    } else {
                        post(ProfileNetworkEvents.PROFILE_MOBILE_UPDATE_ERROR);
                    }
                }

            }
        });
    }


    /**
     * Deletes a saved address, passing the request value to deletePassengerAddress as given.
     */
    @org.greenrobot.eventbus.Subscribe
    public void OnProfileAddressesDeleteStart(final ProfileNetworkEvents.OnProfileAddressesDeleteStart request) {

        mProfileApi.deletePassengerAddress("Bearer " + ApplicationClass.loginSuccess.access_token, request.getRequest()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // The background reload of saved addresses is started before Done is posted. A
                    // Void response always has a null body, so Done carries null.
                    ApplicationClass.getSavedAddressesInBackground();
                    post(new ProfileNetworkEvents.OnProfileAddressesDeleteDone(response.body()));
                } else {
                    int code = response.code();
                    try {
                        Gson gson = new Gson();
                        GenericResponse error = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        if (error != null) {
                            post(new ProfileNetworkEvents.OnProfileAddressesDeleteError(error.Message, code));
                        } else {
                            post(new ProfileNetworkEvents.OnProfileAddressesDeleteError("Something went wrong", code));
                        }
                    } catch (Exception ex) {
                        post(ProfileNetworkEvents.PROFILE_ADDRESSES_DELETE_ERROR);
                        ApplicationClass.handleException(ex);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    post(new ProfileNetworkEvents.OnProfileAddressesDeleteError(t.getMessage(), -22));
                } else {
                    if (t != null && t.getMessage() != null) {
                        post(new ProfileNetworkEvents.OnProfileAddressesDeleteError(t.getMessage(), -1));
                    } else {
                        post(ProfileNetworkEvents.PROFILE_ADDRESSES_DELETE_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Looks up coordinates for the address string in the request through the Google Maps client,
     * sending the app's Google key instead of a bearer token.
     */
    @org.greenrobot.eventbus.Subscribe
    public void OnGeoCodingWithAddressStart(final ProfileNetworkEvents.OnGeoCodingWithAddressStart request) {

        mGooglePredictionsApi.getLatLongFromAddress(request.getRequest(), ApplicationClass.googleApiKey).enqueue(new Callback<GooglePlacesGeocoding>() {


            @SuppressWarnings("NullableProblems")
            @Override
            public void onResponse(Call<GooglePlacesGeocoding> call, Response<GooglePlacesGeocoding> response) {
                if (response.isSuccessful()) {
                    post(new ProfileNetworkEvents.OnGeoCodingWithAddressDone(response.body()));
                } else {
                    // Error bodies here are also parsed as GenericResponse. If the JSON has no
                    // Message field, Gson leaves it null and the Error event carries a null
                    // message with the HTTP code.
                    int code = response.code();
                    try {
                        Gson gson = new Gson();
                        GenericResponse error = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        if (error != null) {
                            post(new ProfileNetworkEvents.OnGeocodingWithAddressError(error.Message, code));
                        } else {
                            post(new ProfileNetworkEvents.OnGeocodingWithAddressError("Something went wrong", code));
                        }
                    } catch (Exception ex) {
                        post(ProfileNetworkEvents.GEOCODING_WITH_ADDRESS_ERROR);
                        ApplicationClass.handleException(ex);
                    }


                }
            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onFailure(Call<GooglePlacesGeocoding> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    post(new ProfileNetworkEvents.OnGeocodingWithAddressError(t.getMessage(), -22));
                } else {
                    if (t != null && t.getMessage() != null) {
                        post(new ProfileNetworkEvents.OnGeocodingWithAddressError(t.getMessage(), -1));
                    } else {
                        post(ProfileNetworkEvents.GEOCODING_WITH_ADDRESS_ERROR);
                    }
                }
            }
        });
    }

    /**
     * Adds a saved address. The request value is sent together with an explicit "application/json"
     * argument.
     */
    @org.greenrobot.eventbus.Subscribe
    public void OnProfileAddressesAddStart(final ProfileNetworkEvents.OnProfileAddressesAddStart request) {

        mProfileApi.addPassengerAddress("Bearer " + ApplicationClass.loginSuccess.access_token, request.getRequest(), "application/json").enqueue(new Callback<PassengerAddresses>() {
            @Override
            public void onResponse(Call<PassengerAddresses> call, Response<PassengerAddresses> response) {
                if (response.isSuccessful()) {
                    // Done is posted first and the background reload of saved addresses starts
                    // after it, the reverse of the order used after a delete.
                    post(new ProfileNetworkEvents.OnProfileAddressesAddDone(response.body()));
                    ApplicationClass.getSavedAddressesInBackground();
                } else {
                    int code = response.code();
                    try {
                        Gson gson = new Gson();
                        GenericResponse error = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        if (error != null) {
                            post(new ProfileNetworkEvents.OnProfileAddressesAddError(error.Message, code));
                        } else {
                            post(new ProfileNetworkEvents.OnProfileAddressesAddError("Something went wrong", code));
                        }
                    } catch (Exception ex) {
                        post(ProfileNetworkEvents.PROFILE_ADDRESSES_ADD_ERROR);
                        ApplicationClass.handleException(ex);
                    }
                }
            }

            @Override
            public void onFailure(Call<PassengerAddresses> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    post(new ProfileNetworkEvents.OnProfileAddressesAddError(t.getMessage(), -22));
                } else {
                    if (t != null && t.getMessage() != null) {
                        post(new ProfileNetworkEvents.OnProfileAddressesAddError(t.getMessage(), -1));
                    } else {
                        post(ProfileNetworkEvents.PROFILE_ADDRESSES_ADD_ERROR);
                    }
                }

            }
        });
    }


    /**
     * Same lookup as the address variant, but keyed by the place id carried in the request.
     */
    @org.greenrobot.eventbus.Subscribe
    public void OnGeoCodingWithPlaceIdStart(final ProfileNetworkEvents.OnGeoCodingWithPlaceIdStart request) {
        mGooglePredictionsApi.getLatLongFromPlaceId(request.getRequest(), ApplicationClass.googleApiKey).enqueue(new Callback<GooglePlacesGeocoding>() {
            @SuppressWarnings("NullableProblems")
            @Override
            public void onResponse(Call<GooglePlacesGeocoding> call, Response<GooglePlacesGeocoding> response) {
                if (response.isSuccessful()) {
                    post(new ProfileNetworkEvents.OnGeoCodingWithPlaceIdDone(response.body()));
                } else {
                    int code = response.code();
                    try {
                        Gson gson = new Gson();
                        GenericResponse error = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        if (error != null) {
                            post(new ProfileNetworkEvents.OnGeocodingWithPlaceIdError(error.Message, code));
                        } else {
                            post(new ProfileNetworkEvents.OnGeocodingWithPlaceIdError("Something went wrong", code));
                        }
                    } catch (Exception ex) {
                        post(ProfileNetworkEvents.GEOCODING_WITH_PLACE_ID_ERROR);
                        ApplicationClass.handleException(ex);
                    }

                }

            }

            @SuppressWarnings("NullableProblems")
            @Override
            public void onFailure(Call<GooglePlacesGeocoding> call, Throwable t) {
                // Unlike the other failure callbacks, this one sits inside a try block, so an
                // exception thrown while logging or posting is reported instead of escaping the
                // callback.
                try {
                    Timber.log(Log.ERROR, t);
                    if (t instanceof UnknownHostException || t instanceof ConnectException) {
                        post(new ProfileNetworkEvents.OnGeocodingWithPlaceIdError(t.getMessage(), -22));
                    } else {
                        if (t != null && t.getMessage() != null) {
                            post(new ProfileNetworkEvents.OnGeocodingWithPlaceIdError(t.getMessage(), -1));
                        } else {
                            post(ProfileNetworkEvents.GEOCODING_WITH_PLACE_ID_ERROR);
                        }
                    }
                } catch (Exception ex) {
                    ApplicationClass.handleException(ex);
                }

            }
        });
    }

    /**
     * Loads passenger reports, passing the request value to getPassengerReports as given. The
     * Reports body is posted unchanged.
     */
    @org.greenrobot.eventbus.Subscribe
    public void OnProfileReportsLoadingStart(final ProfileNetworkEvents.OnProfileReportsLoadingStart request) {

        mProfileApi.getPassengerReports("Bearer " + ApplicationClass.loginSuccess.access_token, request.getRequest()).enqueue(new Callback<Reports>() {
            @Override
            public void onResponse(Call<Reports> call, Response<Reports> response) {
                if (response.isSuccessful()) {
                    post(new ProfileNetworkEvents.OnProfileReportsLoadingDone(response.body()));
                } else {
                    int code = response.code();
                    try {
                        Gson gson = new Gson();
                        GenericResponse error = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        if (error != null) {
                            post(new ProfileNetworkEvents.OnProfileReportsLoadingError(error.Message, code));
                        } else {
                            post(new ProfileNetworkEvents.OnProfileReportsLoadingError("Something went wrong", code));
                        }
                    } catch (Exception ex) {
                        post(ProfileNetworkEvents.PROFILE_REPORTS_LOADING_ERROR);
                        ApplicationClass.handleException(ex);
                    }
                }
            }

            @Override
            public void onFailure(Call<Reports> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    post(new ProfileNetworkEvents.OnProfileReportsLoadingError(t.getMessage(), -22));
                } else {
                    if (t != null && t.getMessage() != null) {
                        post(new ProfileNetworkEvents.OnProfileReportsLoadingError(t.getMessage(), -1));
                    } else {
                        post(ProfileNetworkEvents.PROFILE_REPORTS_LOADING_ERROR);
                    }
                }
            }
        });
    }
}
