/*
 * Runs an authorised getHistoryBookings call with the caller's map when the start event arrives,
 * and reports the list or an error through post. The token is read from
 * ApplicationClass.loginSuccess when the event is handled. Codes match the current-bookings
 * handler: HTTP status with the parsed Message, -22 for host or connection errors, -1 for other
 * failures with a message, and HISTORY_BOOKING_ERROR otherwise.
 */
package com.mirelor.android.CustomerApp.network.handlers;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.api.BookingApi;
import com.mirelor.android.CustomerApp.bus.BusSubscriber;
import com.mirelor.android.CustomerApp.events.HistoryNetworkEvents;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.GenericResponse;
import timber.log.Timber;

import org.greenrobot.eventbus.Subscribe;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Loads past bookings when OnHistoryBookingStart arrives and answers with OnHistoryBookingDone or
 * an error event.
 */
public class HistoryBusRegistrar extends BusSubscriber {

    /**
     * Public and non-final, set once in the constructor.
     */
    public BookingApi mBookingApi;

    public HistoryBusRegistrar() {
        mBookingApi = ApplicationClass.getApi(BookingApi.class);
    }

    @Subscribe
    public void OnHistoryBookingStart(HistoryNetworkEvents.OnHistoryBookingStart event){
        // The raw cast gives no check of key or value types; the map is handed to
        // getHistoryBookings unchanged.
        Map<String, Object> request = (Map) event.getRequest();
        mBookingApi.getHistoryBookings("Bearer "+ ApplicationClass.loginSuccess.access_token, request).enqueue(new Callback<ArrayList<Booking>>() {
            @Override
            public void onResponse(Call<ArrayList<Booking>> call, Response<ArrayList<Booking>> response) {
                if(response.isSuccessful()){
                    // The list is passed on as Retrofit returns it, so a successful response with
                    // no body gives a Done event holding null.
                    post(new HistoryNetworkEvents.OnHistoryBookingDone(response.body()));
                }else {
                    int httpStatusCode = response.code();

                    try {
                        Gson gson = new Gson();
                        // Reads the body once. An I/O error or malformed JSON goes to the catch,
                        // which posts the constant without a status.
                        String json = response.errorBody().string();
                        GenericResponse errorDTO = gson.fromJson(json, GenericResponse.class);
                        // An empty error body parses to null and gives "Something went wrong" with
                        // the real status code.
                        if(errorDTO != null){
                            post(new HistoryNetworkEvents.OnHistoryBookingError(errorDTO.Message, httpStatusCode));
                        }else {
                            post(new HistoryNetworkEvents.OnHistoryBookingError("Something went wrong", httpStatusCode));
                        }

                    } catch (Exception e) {
                        post(HistoryNetworkEvents.HISTORY_BOOKING_ERROR );
                        ApplicationClass.handleException(e);
                    }
                }
            }


            @Override
            public void onFailure(Call<ArrayList<Booking>> call, Throwable t) {
                // instanceof is false for null, so a null t skips the -22 test and reaches the
                // null check, which posts HISTORY_BOOKING_ERROR.
                Timber.log(Log.ERROR, t);
                // -22 marks an unreachable server or missing connection
                if(t instanceof UnknownHostException || t instanceof ConnectException){
                    post(new HistoryNetworkEvents.OnHistoryBookingError(t.getMessage(),-22));
                }else if(t != null && t.getMessage() != null) {
                    post(new HistoryNetworkEvents.OnHistoryBookingError(t.getMessage(),-1));
                }else {
                    post(HistoryNetworkEvents.HISTORY_BOOKING_ERROR);
                }
            }
        });
    }
}
