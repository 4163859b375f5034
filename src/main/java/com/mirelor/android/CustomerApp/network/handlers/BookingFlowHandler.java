/*
 * Turns booking-flow request events from the EventBus into asynchronous Retrofit calls, and
 * answers each one by posting a result or error event through post(). Each @Subscribe method takes
 * its request from the incoming Start event and enqueues one call on one of four CustomerApi
 * clients built in the constructor. The Retrofit callback then posts a Done event with the parsed
 * body on success. On an HTTP error or transport failure it posts an error event with a message
 * and status code, or a shared error constant when no message can be built. Calls to the app
 * backend read a bearer token from ApplicationClass.loginSuccess when the event arrives, so login
 * must be complete before those events are posted.
 */
package com.mirelor.android.CustomerApp.network.handlers;

import android.util.Log;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.api.CustomerApi;
import com.mirelor.android.CustomerApp.bus.BusSubscriber;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents;
import com.mirelor.android.CustomerApp.models.AddressPredictions;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.BookingQuote;
import com.mirelor.android.CustomerApp.models.GenericResponse;
import com.mirelor.android.CustomerApp.models.GeoCoding;
import com.mirelor.android.CustomerApp.models.GoogleAddressPredictions;
import com.mirelor.android.CustomerApp.models.GooglePlacesGeocoding;
import com.mirelor.android.CustomerApp.models.HopperDirections;
import com.mirelor.android.CustomerApp.models.NearbyDrivers;
import com.mirelor.android.CustomerApp.models.PostCodeSearch;
import com.mirelor.android.CustomerApp.models.Reference;
import com.mirelor.android.CustomerApp.models.SavedLocation;

import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class BookingFlowHandler extends BusSubscriber{
    /**
     * Client from ApplicationClass.getApi for the app's own backend. It serves local search,
     * postcodes, quotes, references, bookings, saved locations and nearby drivers.
     */
    private CustomerApi mBookingflowApi;
    /**
     * Client from getGoogleMapsApi, used for both address predictions and place-id geocoding. Both
     * of those calls pass ApplicationClass.googleApiKey instead of a bearer token.
     */
    private CustomerApi mGooglePredictionsApi;
    /**
     * Client from getGeocodingApi, used only by OnGeoCodingLocationStart.
     */
    private CustomerApi mGeoCodingApi;
    /**
     * Client from getHopperApi, used only by OnGetDirectionsStart.
     */
    private CustomerApi mHopperApi;
    /**
     * The four fields are instance fields and are still null when the constructor starts, so every
     * check passes and each handler instance fetches all four clients from ApplicationClass here.
     */
    public BookingFlowHandler() {

        if (mBookingflowApi == null) {
            mBookingflowApi = ApplicationClass.getApi(CustomerApi.class);
        }
        if (mGooglePredictionsApi == null) {
            mGooglePredictionsApi = ApplicationClass.getGoogleMapsApi(CustomerApi.class);
        }
        if (mGeoCodingApi == null) {
            mGeoCodingApi = ApplicationClass.getGeocodingApi(CustomerApi.class);
        }
        if (mHopperApi == null) {
            mHopperApi = ApplicationClass.getHopperApi(CustomerApi.class);
        }

    }
    /**
     * Fetches address predictions for the event's request and answers with OnGooglePredictionDone
     * or OnGooglePredictionsError. This handler and OnGeoCodingWithPlaceIdStart read the
     * error_message field of GenericResponse, while the backend handlers read Message.
     */
    @Subscribe
    public void OnGooglePredictionStart(BookingFlowNetworkEvents.OnGooglePredictionStart onGooglePredictionStart)
    {
        // The API key is passed as a separate argument next to the request, not as an
        // Authorization header.
        mGooglePredictionsApi.getGoogleAddressPredictions( onGooglePredictionStart.getRequest(), ApplicationClass.googleApiKey)
                .enqueue(new Callback<GoogleAddressPredictions>() {
            @Override
            public void onResponse(Call<GoogleAddressPredictions> call, Response<GoogleAddressPredictions> response) {
                // isSuccessful covers 2xx codes only. The body is forwarded unchanged, so with
                // Retrofit a 204 or 205 reply reaches the subscriber as a null body inside the
                // Done event.
                if (response.isSuccessful()) {
                    post(new BookingFlowNetworkEvents.OnGooglePredictionDone
                            (response.body()));
                } else {
                    int status = response.code();
                    try {
                        // errorBody().string() consumes the body, so it is read and parsed once
                        // here. No null check follows the parse: an empty body makes Gson return
                        // null, the error_message access throws, and the catch posts the constant.
                        // For example, a 403 whose body parses with error_message "denied" gives
                        // OnGooglePredictionsError("denied", 403).
                        GenericResponse error = new Gson().fromJson(response.errorBody().string(), GenericResponse.class);
                        post(new BookingFlowNetworkEvents.OnGooglePredictionsError(error.error_message, status));
                    } catch (Exception e) {
                        // The catch also covers an IOException while reading the body and a Gson
                        // syntax exception for a non-JSON body such as an HTML page. In each case
                        // subscribers get GOOGLE_PREDICTIONS_ERROR, which carries no status.
                        post(BookingFlowNetworkEvents.GOOGLE_PREDICTIONS_ERROR);
                        ApplicationClass.handleException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<GoogleAddressPredictions> call, Throwable t) {
                // Reached only when no HTTP response exists. UnknownHostException and
                // ConnectException are tagged -22, and other failures with a message get -1. Both
                // values are negative, so they cannot coincide with a real HTTP status.
                Timber.log(Log.ERROR, t);
                if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    post(new BookingFlowNetworkEvents.OnGooglePredictionsError(t.getMessage(), -22));
                } else {
                    // A null Throwable fails both instanceof tests and reaches this branch. This
                    // null check then sends it, like a throwable without a message, to the
                    // GOOGLE_PREDICTIONS_ERROR constant.
                    if (t != null && t.getMessage() != null) {
                        post(new BookingFlowNetworkEvents.OnGooglePredictionsError(t.getMessage(), -1));
                    } else {
                        post(BookingFlowNetworkEvents.GOOGLE_PREDICTIONS_ERROR);
                    }
                }
            }
        });
    }
    /**
     * Sends the local search request to the backend with no bearer token. It answers with
     * OnLocalSearchPredictionsDone carrying the list of AddressPredictions, or with
     * LocalSearchPredictionsError.
     */
    @Subscribe
    public void OnLocalSearchPredictionsStart(BookingFlowNetworkEvents.OnLocalSearchPredictionsStart onLocalSearchPredictionsStart)
    {
        mBookingflowApi.getLocalSearchPredictions( onLocalSearchPredictionsStart.getRequest())
                .enqueue(new Callback<ArrayList<AddressPredictions>>() {
                    @Override
                    public void onResponse(Call<ArrayList<AddressPredictions>> call, Response<ArrayList<AddressPredictions>> response) {
                        if (response.isSuccessful()) {
                            post(new BookingFlowNetworkEvents.OnLocalSearchPredictionsDone(response.body()));
                        } else {
                            int status = response.code();
                            try {
                                GenericResponse error = new Gson().fromJson(response.errorBody().string(), GenericResponse.class);
                                // An empty error body parses to null and is answered here with a
                                // generic message and the real status. Only unreadable or
                                // malformed bodies fall through to LOCAL_SEARCH_PREDICTIONS_ERROR.
                                // For example, an empty 502 gives
                                // LocalSearchPredictionsError("Something went wrong", 502).
                                if(error != null ) {
                                    post(new BookingFlowNetworkEvents.LocalSearchPredictionsError(error.Message, status));
                                }
                                else {
                                    post(new BookingFlowNetworkEvents.LocalSearchPredictionsError("Something went wrong", status));
                                }
                            } catch (Exception e) {
                                post(BookingFlowNetworkEvents.LOCAL_SEARCH_PREDICTIONS_ERROR);
                                ApplicationClass.handleException(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<AddressPredictions>> call, Throwable t) {
                        // The whole failure path is wrapped in try/catch. An exception raised
                        // while logging or posting goes to handleException instead of leaving the
                        // Retrofit callback, and in that case no error event may reach
                        // subscribers.
                        try
                        {
                            Timber.log(Log.ERROR, t);
                            if (t instanceof UnknownHostException || t instanceof ConnectException) {
                                post(new BookingFlowNetworkEvents.LocalSearchPredictionsError(t.getMessage(), -22));
                            } else {
                                if (t != null && t.getMessage() != null) {
                                    post(new BookingFlowNetworkEvents.LocalSearchPredictionsError(t.getMessage(), -1));
                                } else {
                                    post(BookingFlowNetworkEvents.LOCAL_SEARCH_PREDICTIONS_ERROR);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            ApplicationClass.handleException(e);
                        }

                    }
                });
    }
    /**
     * Searches addresses by postcode on the backend with no bearer token, and answers with
     * OnPostCodeSearchDone or OnPostCodeSearchError.
     */
    @Subscribe
    public void OnPostCodeSearchStart(BookingFlowNetworkEvents.OnPostCodeSearchStart onPostCodeSearchStart)
    {
        // The postcode is read from the request under the key "postcode" before the call is
        // enqueued, and the callback captures it. OnPostCodeSearchDone can then pair each result
        // with the postcode that produced it: a search for "AB1 2CD" yields
        // OnPostCodeSearchDone(body, "AB1 2CD") even if a newer search was sent meanwhile.
        String postcode = onPostCodeSearchStart.getRequest().get("postcode");
        mBookingflowApi.getPostCodePredictions( onPostCodeSearchStart.getRequest())
                .enqueue(new Callback<PostCodeSearch>() {
                    @Override
                    public void onResponse(Call<PostCodeSearch> call, Response<PostCodeSearch> response) {
                        if (response.isSuccessful()) {
                            post(new BookingFlowNetworkEvents.OnPostCodeSearchDone(response.body(),postcode));
                        } else {
                            int status = response.code();
                            try {
                                GenericResponse error = new Gson().fromJson(response.errorBody().string(), GenericResponse.class);

                                // The error events carry only a message and status, not the
                                // captured postcode, so a subscriber cannot tell which search
                                // failed from the event alone.
                                if(error != null )
                                {
                                    post(new BookingFlowNetworkEvents.OnPostCodeSearchError(error.Message, status));
                                }
                                else
                                {
                                    post(new BookingFlowNetworkEvents.OnPostCodeSearchError("Something went wrong", status));
                                }

                            } catch (Exception e) {
                                post(BookingFlowNetworkEvents.POST_CODE_SEARCH_ERROR);
                                ApplicationClass.handleException(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PostCodeSearch> call, Throwable t) {
                        // As in the local search handler, the failure path is guarded, so an
                        // exception here goes to handleException instead of propagating.
                        try
                        {
                            Timber.log(Log.ERROR, t);
                            if (t instanceof UnknownHostException || t instanceof ConnectException) {
                                post(new BookingFlowNetworkEvents.OnPostCodeSearchError(t.getMessage(), -22));
                            } else {
                                if (t != null && t.getMessage() != null) {
                                    post(new BookingFlowNetworkEvents.OnPostCodeSearchError(t.getMessage(), -1));
                                } else {
                                    post(BookingFlowNetworkEvents.POST_CODE_SEARCH_ERROR);
                                }
                            }
                        }
                        catch (Exception e){
                            ApplicationClass.handleException(e);
                        }

                    }
                });
    }
    /**
     * Resolves a place id to coordinates through the Google Maps client (getLatLongFromPlaceId),
     * keyed with googleApiKey. It answers with OnGeoCodingWithPlaceIdDone or
     * OnGeocodingWithPlaceIdError; the two event names differ in the case of "Coding".
     */
    @Subscribe
    public void OnGeoCodingWithPlaceIdStart(BookingFlowNetworkEvents.OnGeoCodingWithPlaceIdStart onGeoCodingWithPlaceIdStart)
    {
        mGooglePredictionsApi.getLatLongFromPlaceId( onGeoCodingWithPlaceIdStart.getRequest(), ApplicationClass.googleApiKey)
                .enqueue(new Callback<GooglePlacesGeocoding>() {
                    @Override
                    public void onResponse(Call<GooglePlacesGeocoding> call, Response<GooglePlacesGeocoding> response) {
                        if (response.isSuccessful()) {
                            post(new BookingFlowNetworkEvents.OnGeoCodingWithPlaceIdDone
                                    (response.body()));

                        } else {
                            int status = response.code();
                            try {
                                // Same parse as the predictions handler. An empty error body
                                // yields null, the error_message access throws, and the catch
                                // posts GEOCODING_WITH_PLACE_ID_ERROR instead of a status-bearing
                                // event.
                                GenericResponse error = new Gson().fromJson(response.errorBody().string(), GenericResponse.class);
                                post(new BookingFlowNetworkEvents.OnGeocodingWithPlaceIdError(error.error_message, status));
                            } catch (Exception e) {
                                post(BookingFlowNetworkEvents.GEOCODING_WITH_PLACE_ID_ERROR);
                                ApplicationClass.handleException(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GooglePlacesGeocoding> call, Throwable t) {
                        try {
                            Timber.log(Log.ERROR, t);
                            if (t instanceof UnknownHostException || t instanceof ConnectException) {
                                post(new BookingFlowNetworkEvents.OnGeocodingWithPlaceIdError(t.getMessage(), -22));
                            } else {
                                if (t != null && t.getMessage() != null) {
                                    post(new BookingFlowNetworkEvents.OnGeocodingWithPlaceIdError(t.getMessage(), -1));
                                } else {
                                    post(BookingFlowNetworkEvents.GEOCODING_WITH_PLACE_ID_ERROR);
                                }
                            }
                        }
                        catch(Exception e)
                        {
                            ApplicationClass.handleException(e);
                        }

                    }
                });
    }

    /**
     * Geocodes a location through the dedicated geocoding client. It is the only handler that does
     * not parse its error body as GenericResponse.
     */
    @Subscribe
    public void OnGeoCodingLocationStart(BookingFlowNetworkEvents.OnGeoCodingLocationStart onGeoCodingStart)
    {
        mGeoCodingApi.getGeocodingLocation(onGeoCodingStart.getRequest())
                .enqueue(new Callback<GeoCoding>() {
                    @Override
                    public void onResponse(Call<GeoCoding> call, Response<GeoCoding> response) {
                        if (response.isSuccessful()) {
                            post(new BookingFlowNetworkEvents.OnGeoCodingLocationDone
                                    (response.body()));
                        } else {
                            int status = response.code();
                            // The raw error body text becomes the message, so subscribers of
                            // OnGeoCodingLocationError receive whatever the geocoding service
                            // returned, JSON included. If reading that text throws, GEO_CODING_LOC
                            // is posted from the catch instead.
                            ResponseBody responseBody = response.errorBody();
                            try {
                                post(new BookingFlowNetworkEvents.OnGeoCodingLocationError(responseBody.string(), status));
                            } catch (Exception e) {
                                post(BookingFlowNetworkEvents.GEO_CODING_LOC);
                                ApplicationClass.handleException(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GeoCoding> call, Throwable t) {
                        // Unlike the three handlers above, this failure path has no try/catch, so
                        // an exception thrown while logging or posting propagates out of
                        // onFailure.
                        Timber.log(Log.ERROR, t);
                        if (t instanceof UnknownHostException || t instanceof ConnectException) {
                            post(new BookingFlowNetworkEvents.OnGeoCodingLocationError(t.getMessage(), -22));
                        } else {
                            if (t != null && t.getMessage() != null) {
                                post(new BookingFlowNetworkEvents.OnGeoCodingLocationError(t.getMessage(), -1));
                            } else {
                                post(BookingFlowNetworkEvents.GEO_CODING_LOC);
                            }
                        }
                    }
                });
    }

    /**
     * Requests a price quote from the backend. ApplicationClass.loginSuccess is dereferenced as
     * soon as the event is delivered, so it must be non-null by then; otherwise this method throws
     * before any request is built or enqueued.
     */
    @Subscribe
    public void OnGetBookingQuoteStart(BookingFlowNetworkEvents.OnGetBookingQuoteStart onGetBookingQuoteStart) throws JSONException {
        // The Authorization value is "Bearer " plus the token, so a token abc123 gives "Bearer
        // abc123". getRequest1() and getRequest() go in as the second and fourth arguments, with
        // the fixed "application/json" value between them.
        mBookingflowApi.getBookingQuote("Bearer " + ApplicationClass.loginSuccess.access_token,
                onGetBookingQuoteStart.getRequest1(), "application/json", onGetBookingQuoteStart.getRequest())
                .enqueue(new Callback<BookingQuote>() {
                    @Override
                    public void onResponse(Call<BookingQuote> call, Response<BookingQuote> response) {
                        if (response.isSuccessful()) {
                            post(new BookingFlowNetworkEvents.OnGetBookingQuoteDone(response.body()));
                        } else {
                            int status = response.code();
                            try {
                                GenericResponse error = new Gson().fromJson(response.errorBody().string(), GenericResponse.class);

                                // Backend errors carry their text in Message. An empty body parses
                                // to null and is reported with the generic text and the real
                                // status: an empty 500 gives OnGetBookingQuoteError("Something
                                // went wrong", 500).
                                if(error != null )
                                {
                                    post(new BookingFlowNetworkEvents.OnGetBookingQuoteError(error.Message, status));
                                }
                                else
                                {
                                    post(new BookingFlowNetworkEvents.OnGetBookingQuoteError("Something went wrong", status));
                                }
                            } catch (Exception e) {
                                post(BookingFlowNetworkEvents.BOOKING_QUOTE_ERROR);
                                ApplicationClass.handleException(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BookingQuote> call, Throwable t) {
                        // The failure path here does not go through Timber.log before posting,
                        // unlike the prediction and geocoding handlers.
                        if (t instanceof UnknownHostException || t instanceof ConnectException) {
                            post(new BookingFlowNetworkEvents.OnGetBookingQuoteError(t.getMessage(), -22));
                        } else {
                            if (t != null && t.getMessage() != null) {
                                post(new BookingFlowNetworkEvents.OnGetBookingQuoteError(t.getMessage(), -1));
                            } else {
                                post(BookingFlowNetworkEvents.BOOKING_QUOTE_ERROR);
                            }
                        }
                    }
                });
    }
    /**
     * Fetches the Reference list from the backend, with the bearer token as the only input to the
     * call.
     */
    @Subscribe
    public void OnGetReferencesStart(BookingFlowNetworkEvents.OnGetReferencesStart onGetReferencesStart)
    {
        // The token is read from loginSuccess at delivery time, so a token refreshed after login
        // is picked up by the next event without rebuilding the handler.
        mBookingflowApi.getReferences("Bearer "+ ApplicationClass.loginSuccess.access_token)
                .enqueue(new Callback<ArrayList<Reference>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Reference>> call, Response<ArrayList<Reference>> response) {
                        if (response.isSuccessful()) {
                            post(new BookingFlowNetworkEvents.OnGetReferencesDone(response.body()));
                        } else {
                            int status = response.code();
                            try {
                                GenericResponse error = new Gson().fromJson(response.errorBody().string(), GenericResponse.class);

                                if(error != null )
                                {
                                    post(new BookingFlowNetworkEvents.OnGetReferencesError(error.Message, status));
                                }
                                else
                                {
                                    post(new BookingFlowNetworkEvents.OnGetReferencesError("Something went wrong", status));
                                }
                            } catch (Exception e) {
                                post(BookingFlowNetworkEvents.REFERENCES_ERROR);
                                ApplicationClass.handleException(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Reference>> call, Throwable t) {
                        // Failures follow the same scheme as the other handlers: -22 for
                        // UnknownHostException or ConnectException, -1 for other failures with a
                        // message, and REFERENCES_ERROR otherwise. No Timber logging happens on
                        // this path.
                        if (t instanceof UnknownHostException || t instanceof ConnectException) {
                            post(new BookingFlowNetworkEvents.OnGetReferencesError(t.getMessage(), -22));
                        } else {
                            if (t != null && t.getMessage() != null) {
                                post(new BookingFlowNetworkEvents.OnGetReferencesError(t.getMessage(), -1));
                            } else {
                                post(BookingFlowNetworkEvents.REFERENCES_ERROR);
                            }
                        }
                    }
                });
    }
    /**
     * Sends the event's request with the bearer token to getReferenceString and forwards the
     * resulting list of strings in OnReferencePredictionsDone. Failures use
     * OnReferencePredictionError, with a singular "Prediction" in the name.
     */
    @Subscribe
    public void OnReferencePredictionsStart(BookingFlowNetworkEvents.OnReferencePredictionsStart onReferencePredictionsStart)
    {
        mBookingflowApi.getReferenceString("Bearer "+ ApplicationClass.loginSuccess.access_token, onReferencePredictionsStart.getRequest())
                .enqueue(new Callback<ArrayList<String>>() {
                    @Override
                    public void onResponse(Call<ArrayList<String>> call, Response<ArrayList<String>> response) {
                        if (response.isSuccessful()) {
                            post(new BookingFlowNetworkEvents.OnReferencePredictionsDone(response.body()));
                        } else {
                            int status = response.code();
                            try {
                                GenericResponse error = new Gson().fromJson(response.errorBody().string(), GenericResponse.class);
                                if(error != null )
                                {
                                    post(new BookingFlowNetworkEvents.OnReferencePredictionError(error.Message, status));
                                }
                                else
                                {
                                    post(new BookingFlowNetworkEvents.OnReferencePredictionError("Something went wrong", status));
                                }
                            } catch (Exception e) {
                                post(BookingFlowNetworkEvents.REFERENCE_PREDICTION_ERROR);
                                ApplicationClass.handleException(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<String>> call, Throwable t) {
                        // This failure path logs through Timber before posting, unlike the
                        // references handler above.
                        Timber.log(Log.ERROR, t);
                        if (t instanceof UnknownHostException || t instanceof ConnectException) {
                            post(new BookingFlowNetworkEvents.OnReferencePredictionError(t.getMessage(), -22));
                        } else {
                            if (t != null && t.getMessage() != null) {
                                post(new BookingFlowNetworkEvents.OnReferencePredictionError(t.getMessage(), -1));
                            } else {
                                post(BookingFlowNetworkEvents.REFERENCE_PREDICTION_ERROR);
                            }
                        }
                    }
                });

    }

    @Subscribe
    public void OnCreateNewBookingStart(BookingFlowNetworkEvents.OnCreateNewBookingStart onCreateNewBookingStart)
    {
        Booking booking = onCreateNewBookingStart.getRequest();
        // VehicleType and LeadPassenger are set to null on the object returned by getRequest()
        // before Retrofit serializes it, so the request goes out with both fields cleared whatever
        // the caller filled in.
        booking.VehicleType = null;
        booking.LeadPassenger = null;
        mBookingflowApi.createNewBooking("Bearer "+ ApplicationClass.loginSuccess.access_token, "application/json", "*/*",
                booking)
                .enqueue(new Callback<Booking>() {
                    @Override
                    public void onResponse(Call<Booking> call, Response<Booking> response) {
                        if (response.isSuccessful()) {
                            post(new BookingFlowNetworkEvents.OnCreateNewBookingDone
                                    (response.body()));
                        } else {
                            int status = response.code();
                            try {
                                GenericResponse error = new Gson().fromJson(response.errorBody().string(), GenericResponse.class);
                                if(error != null )
                                {
                                    post(new BookingFlowNetworkEvents.OnCreateNewBookingError(error.Message, status));
                                }
                                else
                                {
                                    // A 401 gets this specific text only when the error body
                                    // parses to null. A 401 whose body parses carries the server's
                                    // Message instead. An empty 401 gives
                                    // OnCreateNewBookingError("UnAuthorized. Please contact
                                    // support.", 401), while an empty 400 gives "Something went
                                    // wrong" with 400.
                                    if (status == 401) {
                                        post(new BookingFlowNetworkEvents.OnCreateNewBookingError("UnAuthorized. Please contact support.", status));
                                    } else {
                                        post(new BookingFlowNetworkEvents.OnCreateNewBookingError("Something went wrong", status));
                                    }
                                }
                            } catch (Exception e) {
                                post(BookingFlowNetworkEvents.CREATE_NEW_BOOKING_ERROR);
                                ApplicationClass.handleException(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Booking> call, Throwable t) {
                        // No Timber logging on this path. Codes follow the shared -22 and -1
                        // scheme, with CREATE_NEW_BOOKING_ERROR for a null or message-less
                        // throwable.
                        if (t instanceof UnknownHostException || t instanceof ConnectException) {
                            post(new BookingFlowNetworkEvents.OnCreateNewBookingError(t.getMessage(), -22));
                        } else {
                            if (t != null && t.getMessage() != null) {
                                post(new BookingFlowNetworkEvents.OnCreateNewBookingError(t.getMessage(), -1));
                            } else {
                                post(BookingFlowNetworkEvents.CREATE_NEW_BOOKING_ERROR);
                            }
                        }
                    }
                });
    }
    /**
     * Loads the user's known addresses into a SavedLocation, with the bearer token as the only
     * input to the call.
     */
    @Subscribe
    public void OnGetSavedLocationsStart(BookingFlowNetworkEvents.OnGetSavedLocationsStart onGetSavedLocationsStart)
    {
        mBookingflowApi.getKnownAddresses("Bearer "+ ApplicationClass.loginSuccess.access_token)
                .enqueue(new Callback<SavedLocation>() {
                    @Override
                    public void onResponse(Call<SavedLocation> call, Response<SavedLocation> response) {
                        if (response.isSuccessful()) {
                            post(new BookingFlowNetworkEvents.OnGetSavedLocationsDone
                                    (response.body()));
                        } else {
                            int status = response.code();
                            try {
                                GenericResponse error = new Gson().fromJson(response.errorBody().string(), GenericResponse.class);
                                if(error != null )
                                {
                                    post(new BookingFlowNetworkEvents.OnGetSavedLocationError(error.Message, status));
                                }
                                else
                                {
                                    // The fallback text here is "Error", not the "Something went
                                    // wrong" used by most backend handlers, so subscribers that
                                    // compare messages must expect either string.
                                    post(new BookingFlowNetworkEvents.OnGetSavedLocationError("Error", status));
                                }
                            } catch (Exception e) {
                                post(BookingFlowNetworkEvents.GET_SAVED_LOCATION_ERROR);
                                ApplicationClass.handleException(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SavedLocation> call, Throwable t) {
                        Timber.log(Log.ERROR, t);
                        if (t instanceof UnknownHostException || t instanceof ConnectException) {
                            post(new BookingFlowNetworkEvents.OnGetSavedLocationError(t.getMessage(), -22));
                        } else {
                            if (t != null && t.getMessage() != null) {
                                post(new BookingFlowNetworkEvents.OnGetSavedLocationError(t.getMessage(), -1));
                            } else {
                                post(BookingFlowNetworkEvents.GET_SAVED_LOCATION_ERROR);
                            }
                        }
                    }
                });
    }
    /**
     * Asks the client from getHopperApi for directions using only the event's request, with no
     * bearer token or API key added. The success event is OnDirectionsDone, and failures use
     * OnDirectionsError.
     */
    @Subscribe
    public void OnGetDirectionsStart(BookingFlowNetworkEvents.OnGetDirectionsStart onGetDirectionsStart)
    {
        mHopperApi.getHopperDirections(onGetDirectionsStart.getRequest())
                .enqueue(new Callback<HopperDirections>() {
                    @Override
                    public void onResponse(Call<HopperDirections> call, Response<HopperDirections> response) {
                        if (response.isSuccessful()) {
                            post(new BookingFlowNetworkEvents.OnDirectionsDone(response.body()));
                        } else {
                            int status = response.code();
                            try {
                                // The error body is parsed with the backend's GenericResponse
                                // shape and read through Message, even though this call uses a
                                // separate client. When it parses to null, the fallback text is
                                // "Error".
                                GenericResponse error = new Gson().fromJson(response.errorBody().string(), GenericResponse.class);
                                if(error != null )
                                {
                                    post(new BookingFlowNetworkEvents.OnDirectionsError(error.Message, status));
                                }
                                else
                                {
                                    post(new BookingFlowNetworkEvents.OnDirectionsError("Error", status));
                                }
                            } catch (Exception e) {
                                post(BookingFlowNetworkEvents.HOPPER_DIRECTIONS_ERROR);
                                ApplicationClass.handleException(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HopperDirections> call, Throwable t) {
                        Timber.log(Log.ERROR, t);
                        if (t instanceof UnknownHostException || t instanceof ConnectException) {
                            post(new BookingFlowNetworkEvents.OnDirectionsError(t.getMessage(), -22));
                        } else {
                            if (t != null && t.getMessage() != null) {
                                post(new BookingFlowNetworkEvents.OnDirectionsError(t.getMessage(), -1));
                            } else {
                                post(BookingFlowNetworkEvents.HOPPER_DIRECTIONS_ERROR);
                            }
                        }
                    }
                });
    }
    /**
     * Queries nearby drivers from the backend with the bearer token and a JSON content type. It
     * answers with OnGetNearByDriversDone or OnGetNearByDriversError.
     */
    @Subscribe
    public void OnGetNearByDriversStart(BookingFlowNetworkEvents.OnGetNearByDriversStart onGetNearByDriversStart)
    {
        mBookingflowApi.getNearByDrivers("Bearer "+ ApplicationClass.loginSuccess.access_token, "application/json",
                onGetNearByDriversStart.getRequest())
                .enqueue(new Callback<NearbyDrivers>() {
                    @Override
                    public void onResponse(Call<NearbyDrivers> call, Response<NearbyDrivers> response) {
                        if (response.isSuccessful()) {
                            post(new BookingFlowNetworkEvents.OnGetNearByDriversDone
                                    (response.body()));
                        } else {
                            int status = response.code();
                            try {
                                GenericResponse error = new Gson().fromJson(response.errorBody().string(), GenericResponse.class);
                                if(error != null )
                                {
                                    post(new BookingFlowNetworkEvents.OnGetNearByDriversError(error.Message, status));
                                }
                                else
                                {
                                    post(new BookingFlowNetworkEvents.OnGetNearByDriversError("Something went wrong", status));
                                }
                            } catch (Exception e) {
                                post(BookingFlowNetworkEvents.GET_NEAR_BY_DRIVERS_ERROR);
                                // After GET_NEAR_BY_DRIVERS_ERROR is posted, the exception goes to
                                // ApplicationClass.sendLogs. Every other onResponse catch in this
                                // class calls handleException instead.
                                ApplicationClass.sendLogs(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NearbyDrivers> call, Throwable t) {
                        // Like the quote, references and booking handlers, this failure path posts
                        // without logging through Timber, using the same -22 and -1 codes.
                        if (t instanceof UnknownHostException || t instanceof ConnectException) {
                            post(new BookingFlowNetworkEvents.OnGetNearByDriversError(t.getMessage(), -22));
                        } else {
                            if (t != null && t.getMessage() != null) {
                                post(new BookingFlowNetworkEvents.OnGetNearByDriversError(t.getMessage(), -1));
                            } else {
                                post(BookingFlowNetworkEvents.GET_NEAR_BY_DRIVERS_ERROR);
                            }
                        }
                    }
                });
    }
}
