/*
 * Turns booking start events from the bus into asynchronous Retrofit calls and posts each outcome
 * back on the bus. Both handlers send the access token stored in ApplicationClass.loginSuccess as
 * a Bearer header, so a login must have completed first. Each reply is mapped the same way. A
 * successful response posts a Done event with the body, and an HTTP error posts an Error event
 * with the server's message and status code. A transport failure posts an Error event with status
 * -1 or a preset generic error.
 */
package com.mirelor.android.CustomerApp.network.handlers;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.api.BookingApi;
import com.mirelor.android.CustomerApp.bus.BusSubscriber;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents;
import com.mirelor.android.CustomerApp.events.HistoryNetworkEvents;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.GenericResponse;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import java.util.ArrayList;

public class NetworkBusHandler extends BusSubscriber {

    /**
     * Created once per handler from ApplicationClass.getApi and shared by both requests.
     */
    public BookingApi mBookingApi;

    public NetworkBusHandler() {
        mBookingApi = ApplicationClass.getApi(BookingApi.class);
    }

    @Subscribe
    public void OnUpcomingBookingStart(HistoryNetworkEvents.OnUpcomingBookingStart e) {
        Call<ArrayList<Booking>> call = mBookingApi.getUpcomingBookings("Bearer " + ApplicationClass.loginSuccess.access_token, e.getRequest());
        call.enqueue(new Callback<ArrayList<Booking>>() {
            @Override
            public void onResponse(Call<ArrayList<Booking>> call, Response<ArrayList<Booking>> response) {
                if (response.isSuccessful()) {
                    post(new HistoryNetworkEvents.OnUpcomingBookingDone(response.body()));
                } else {
                    // For example, a 404 whose body Gson maps to a GenericResponse with Message
                    // "Not found" posts OnUpcomingBookingError("Not found", 404).
                    int statusCode = response.code();

                    GenericResponse error = null;
                    Gson gson = new Gson();
                    try {
                        error = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        if (error != null) {
                            post(new HistoryNetworkEvents.OnUpcomingBookingError(error.Message, statusCode));
                        } else {
                            post(new HistoryNetworkEvents.OnUpcomingBookingError("Something went wrong", statusCode));
                        }
                    } catch (Exception ex) { // invalid message object
                        post(HistoryNetworkEvents.UPCOMING_BOOKING_ERROR); // generic message
                        ApplicationClass.handleException(ex);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Booking>> call, Throwable t) {
                // log the failure at error priority
                Timber.log(Log.ERROR, t);
                if (t != null && t.getMessage() != null) {
                    // -1 marks that no HTTP status exists, since the request never got a response.
                    post(new HistoryNetworkEvents.OnUpcomingBookingError(t.getMessage(), -1));
                } else {
                    post(HistoryNetworkEvents.UPCOMING_BOOKING_ERROR);
                }
            }
        });

    }

    @Subscribe
    public void OnUpcomingCancelBookingStart(final BookingFlowNetworkEvents.OnUpcomingCancelBookingStart e) {
        JsonObject body = new JsonObject();
        try {
            // The request body is the JSON object {"BookingStatus":-1}, sent along with the
            // event's request value.
            body.addProperty("BookingStatus", -1);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
        Call<Booking> call = mBookingApi.cancelBooking("Bearer " + ApplicationClass.loginSuccess.access_token, e.getRequest(), body);
        call.enqueue(new Callback<Booking>() {
            @Override
            public void onResponse(Call<Booking> call, Response<Booking> response) {
                if (response.isSuccessful()) {
                    post(new BookingFlowNetworkEvents.OnUpcomingCancelBookingDone(response.body()));
                } else {
                    // Errors are mapped exactly as for upcoming bookings, but with the
                    // cancel-specific Done and Error events.
                    int statusCode = response.code();

                    GenericResponse error = null;
                    Gson gson = new Gson();
                    try {
                        error = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        if (error != null) {
                            post(new BookingFlowNetworkEvents.OnUpcomingCancelBookingError(error.Message, statusCode));
                        } else {
                            post(new BookingFlowNetworkEvents.OnUpcomingCancelBookingError("Something went wrong", statusCode));
                        }
                    } catch (Exception ex) { // invalid message object
                        post(BookingFlowNetworkEvents.UPCOMING_CANCEL_BOOKING_ERROR); // generic message
                        ApplicationClass.handleException(ex);
                    }
                }
            }

            @Override
            public void onFailure(Call<Booking> call, Throwable t) {
                // log the failure at error priority
                Timber.log(Log.ERROR, t);
                if (t != null && t.getMessage() != null) {
                    post(new BookingFlowNetworkEvents.OnUpcomingCancelBookingError(t.getMessage(), -1));
                } else {
                    post(BookingFlowNetworkEvents.UPCOMING_CANCEL_BOOKING_ERROR);
                }
            }
        });
    }
}
