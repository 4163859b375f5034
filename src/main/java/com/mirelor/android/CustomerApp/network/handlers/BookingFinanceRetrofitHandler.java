/*
 * Sends an authorised getBookingFinance call with the token from ApplicationClass.loginSuccess
 * when the start event arrives, and reports the outcome asynchronously through post. HTTP errors
 * carry the parsed Message and the status code. Transport failures carry -1, or FINANCE_ERROR when
 * there is no message.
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
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents;
import com.mirelor.android.CustomerApp.models.BookingFinance;
import com.mirelor.android.CustomerApp.models.GenericResponse;
import timber.log.Timber;

import org.greenrobot.eventbus.Subscribe;

/**
 * Fetches booking finance details on the start event and posts OnGetBookingFinanceDone or an error
 * event.
 */
public class BookingFinanceRetrofitHandler extends BusSubscriber {

    /**
     * Public and non-final, set once in the constructor.
     */
    public BookingApi mBookingApi;

    public BookingFinanceRetrofitHandler() {
        mBookingApi = ApplicationClass.getApi(BookingApi.class);
    }

    @Subscribe
    public void OnGetBookingFinanceStart(BookingFlowNetworkEvents.OnGetBookingFinanceStart event){
        // event.getRequest() is passed on as it is. The subscriber returns right after enqueue,
        // and the answer arrives later in a callback.
        mBookingApi.getBookingFinance("Bearer "+ ApplicationClass.loginSuccess.access_token, event.getRequest()).enqueue(new Callback<BookingFinance>() {
            @Override
            public void onResponse(Call<BookingFinance> call, Response<BookingFinance> response) {
                if(response.isSuccessful()){
                    post(new BookingFlowNetworkEvents.OnGetBookingFinanceDone(response.body()));
                }else {
                    int httpStatusCode = response.code();

                    try {
                        Gson gson = new Gson();
                        // Reads the full error body once. An I/O error or malformed JSON lands in
                        // the catch, which posts FINANCE_ERROR with no message or status and hands
                        // the exception to ApplicationClass.handleException.
                        String json = response.errorBody().string();
                        GenericResponse errorDTO = gson.fromJson(json, GenericResponse.class);
                        // Gson returns null for an empty body, which takes the fixed-text branch
                        // but still reports the real status code.
                        if(errorDTO != null){
                            post(new BookingFlowNetworkEvents.OnGetBookingFinanceError(errorDTO.Message, httpStatusCode));
                        }else {
                            post(new BookingFlowNetworkEvents.OnGetBookingFinanceError("Something went wrong", httpStatusCode));
                        }

                    } catch (Exception e) {
                        post(BookingFlowNetworkEvents.FINANCE_ERROR );
                        ApplicationClass.handleException(e);
                    }
                }
            }


            @Override
            public void onFailure(Call<BookingFinance> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                // There is no -22 case here, so an unknown host or refused connection also posts
                // -1 with its message.
                if(t != null && t.getMessage() != null) {
                    post(new BookingFlowNetworkEvents.OnGetBookingFinanceError(t.getMessage(),-1));
                }else {
                    post(BookingFlowNetworkEvents.FINANCE_ERROR);
                }
            }
        });
    }
}
