/*
 * Turns two bus events, a request for the current bookings and a cancel request from the
 * current-booking flow, into asynchronous BookingApi calls, and answers each through post with a
 * Done or an Error event. Both calls send the bearer token read from ApplicationClass.loginSuccess
 * at the moment the event is handled, so that field must be set before either event is posted.
 * Errors follow one scheme. An HTTP error posts the Message parsed from the error body with the
 * status code, and a body that cannot be read or parsed posts a fixed error constant. A transport
 * failure posts -22 for host or connection errors, -1 for others with a message, or the constant.
 */
package com.mirelor.android.CustomerApp.network.handlers;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.api.BookingApi;
import com.mirelor.android.CustomerApp.bus.BusSubscriber;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents;
import com.mirelor.android.CustomerApp.events.HistoryNetworkEvents;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.GenericResponse;
import timber.log.Timber;

import org.greenrobot.eventbus.Subscribe;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;

public class BookingBusRegistrar extends BusSubscriber {

    /**
     * Public and non-final, set once in the constructor and shared by both subscribers, so it can
     * be replaced before events arrive.
     */
    public BookingApi mBookingApi;

    public BookingBusRegistrar() {
        mBookingApi = ApplicationClass.getApi(BookingApi.class);
    }

    @Subscribe
    public void OnCurrentBookingStart(HistoryNetworkEvents.OnCurrentBookingStart event){
        // The raw Map cast gives no check of key or value types; the map goes to
        // getCurrentBookings unchanged.
        Map<String, Object> request = (Map) event.getRequest();
        // enqueue returns at once, so the subscriber finishes before the network answers; the
        // result reaches listeners only through one of the two callbacks below.
        mBookingApi.getCurrentBookings("Bearer "+ ApplicationClass.loginSuccess.access_token, request).enqueue(new Callback<ArrayList<Booking>>() {
            @Override
            public void onResponse(Call<ArrayList<Booking>> call, Response<ArrayList<Booking>> response) {
                if(response.isSuccessful()){
                    post(new HistoryNetworkEvents.OnCurrentBookingDone(response.body()));
                }else {
                    // The status goes with every error event from this branch. For example, a 404
                    // whose empty body Gson parses to null posts "Something went wrong" with 404.
                    int httpStatusCode = response.code();
                    try {
                        Gson gson = new Gson();
                        // string() reads the whole error body once. An I/O error here, or
                        // malformed JSON in fromJson, jumps to the catch, which posts the constant
                        // with no message or status.
                        String json = response.errorBody().string();
                        GenericResponse errorDTO = gson.fromJson(json, GenericResponse.class);
                        if(errorDTO != null){
                            post(new HistoryNetworkEvents.OnCurrentBookingError(errorDTO.Message, httpStatusCode));
                        }else {
                            post(new HistoryNetworkEvents.OnCurrentBookingError("Something went wrong", httpStatusCode));
                        }

                    } catch (Exception e) {
                        post(HistoryNetworkEvents.CURRENT_BOOKING_ERROR );
                        ApplicationClass.handleException(e);
                    }
                }
            }


            @Override
            public void onFailure(Call<ArrayList<Booking>> call, Throwable t) {
                // Logs before choosing the code. instanceof is false for a null t, so a null skips
                // the first test and reaches the null check.
                Timber.log(Log.ERROR, t);
                // -22 marks an unreachable server or missing connection
                if(t instanceof UnknownHostException || t instanceof ConnectException){
                    post(new HistoryNetworkEvents.OnCurrentBookingError(t.getMessage(),-22));
                }else if(t != null && t.getMessage() != null) {
                    // Covers any other failure that has a message, for example a
                    // SocketTimeoutException, which is not a ConnectException.
                    post(new HistoryNetworkEvents.OnCurrentBookingError(t.getMessage(),-1));
                }else {
                    post(HistoryNetworkEvents.CURRENT_BOOKING_ERROR );
                }
            }
        });
    }

    @Subscribe
    public void OnCurrentCancelBookingStart(BookingFlowNetworkEvents.OnCurrentCancelBookingStart event){
        // A status of -1 marks the booking as cancelled
        JsonObject json = new JsonObject();
        try{
            json.addProperty("BookingStatus", -1);
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
        // Same cancelBooking call as RetrofitBookingHandler.OnCancelBookingStart, but it answers
        // with the OnCurrentCancelBooking event family, so each flow gets its own result events.
        mBookingApi.cancelBooking("Bearer "+ ApplicationClass.loginSuccess.access_token,event.getRequest(),json).enqueue(new Callback<Booking>() {
            @Override
            public void onResponse(Call<Booking> call, Response<Booking> response) {
                if(response.isSuccessful()){
                    post(new BookingFlowNetworkEvents.OnCurrentCancelBookingDone(response.body()));
                }else {
                    int httpStatusCode = response.code();

                    try {
                        Gson gson = new Gson();
                        // This String json is a new local in the callback and hides the JsonObject
                        // of the same name, which is no longer used once the call is built.
                        String json = response.errorBody().string();
                        GenericResponse errorDTO = gson.fromJson(json, GenericResponse.class);
                        if(errorDTO != null){
                            post(new BookingFlowNetworkEvents.OnCurrentCancelBookingError(errorDTO.Message, httpStatusCode));
                        }else {
                            post(new BookingFlowNetworkEvents.OnCurrentCancelBookingError("Something went wrong", httpStatusCode));
                        }

                    } catch (Exception e) {
                        post(BookingFlowNetworkEvents.CURRENT_CANCEL_BOOKING_ERROR );
                        ApplicationClass.handleException(e);
                    }
                }
            }


            @Override
            public void onFailure(Call<Booking> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                // Unlike the cancel path in RetrofitBookingHandler, connection and unknown-host
                // failures here report -22 rather than -1.
                if(t instanceof UnknownHostException || t instanceof ConnectException){
                    post(new BookingFlowNetworkEvents.OnCurrentCancelBookingError(t.getMessage(),-22));
                }else if(t != null && t.getMessage() != null) {
                    post(new BookingFlowNetworkEvents.OnCurrentCancelBookingError(t.getMessage(),-1));
                }else {
                    post(BookingFlowNetworkEvents.CURRENT_CANCEL_BOOKING_ERROR);
                }
            }
        });
    }
}
