/*
 * Cancels a booking when OnCancelBookingStart arrives by sending an authorised cancelBooking call
 * with a status object, and answers through post with OnCancelBookingDone or an error event. The
 * token comes from ApplicationClass.loginSuccess when the event is handled, so it must be set
 * beforehand. HTTP errors report the parsed Message with the status code. Every transport failure
 * with a message reports -1, and failures without a message fall back to CANCEL_BOOKING_ERROR.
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
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.GenericResponse;
import timber.log.Timber;

import org.greenrobot.eventbus.Subscribe;

public class RetrofitBookingHandler extends BusSubscriber {

    /**
     * Public and non-final, set once in the constructor.
     */
    public BookingApi mBookingApi;

    public RetrofitBookingHandler() {
        mBookingApi = ApplicationClass.getApi(BookingApi.class);
    }

    @Subscribe
    public void OnCancelBookingStart(BookingFlowNetworkEvents.OnCancelBookingStart event){
        // A status of -1 marks the booking as cancelled
        JsonObject json = new JsonObject();
        try{
            json.addProperty("BookingStatus", -1);
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
        // event.getRequest() goes in as the second argument and the status object as the third.
        // The subscriber returns right after enqueue, and the result comes back through a
        // callback.
        mBookingApi.cancelBooking("Bearer "+ ApplicationClass.loginSuccess.access_token,event.getRequest(),json).enqueue(new Callback<Booking>() {
            @Override
            public void onResponse(Call<Booking> call, Response<Booking> response) {
                if(response.isSuccessful()){
                    post(new BookingFlowNetworkEvents.OnCancelBookingDone(response.body()));
                }else {
                    int httpStatusCode = response.code();

                    try {
                        Gson gson = new Gson();
                        // This local String hides the JsonObject named json above. Reading the
                        // body once can fail on I/O, and fromJson can fail on malformed JSON; both
                        // post CANCEL_BOOKING_ERROR and go to ApplicationClass.handleException.
                        String json = response.errorBody().string();
                        GenericResponse errorDTO = gson.fromJson(json, GenericResponse.class);
                        // An empty body parses to null and posts "Something went wrong" with the
                        // real status code.
                        if(errorDTO != null){
                            post(new BookingFlowNetworkEvents.OnCancelBookingError(errorDTO.Message, httpStatusCode));
                        }else {
                            post(new BookingFlowNetworkEvents.OnCancelBookingError("Something went wrong", httpStatusCode));
                        }

                    } catch (Exception e) {
                        post(BookingFlowNetworkEvents.CANCEL_BOOKING_ERROR );
                        ApplicationClass.handleException(e);
                    }
                }
            }


            @Override
            public void onFailure(Call<Booking> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                // Connection and unknown-host errors get no separate -22 code here, unlike the
                // current-booking cancel path in BookingBusRegistrar.
                if(t != null && t.getMessage() != null) {
                    post(new BookingFlowNetworkEvents.OnCancelBookingError(t.getMessage(),-1));
                }else {
                    post(BookingFlowNetworkEvents.CANCEL_BOOKING_ERROR );
                }
            }
        });
    }
}
