package com.mirelor.android.CustomerApp.network.handlers;

import android.util.Log;

import c.b_2;
import c.d_2;
import c.l;

import com.google.gson.Gson;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.api.BookingApi;
import com.mirelor.android.CustomerApp.bus.BusSubscriber;
import com.mirelor.android.CustomerApp.events.BookingFlowNetworkEvents;
import com.mirelor.android.CustomerApp.models.BookingFinance;
import com.mirelor.android.CustomerApp.models.GenericResponse;
import d.a.a_2;

import org.greenrobot.eventbus.Subscribe;

/**
 * Fetches booking finance details on the start event and posts onGetBookingFinanceDone or an error
 * event.
 */
public class BookingFinanceRetrofitHandler extends BusSubscriber {

    public BookingApi mBookingApi;

    public BookingFinanceRetrofitHandler() {
        mBookingApi = ApplicationClass.getApi(BookingApi.class);
    }

    @Subscribe
    public void OnGetBookingFinanceStart(BookingFlowNetworkEvents.OnGetBookingFinanceStart event){
        // Needs an active login, because the bearer header is built from
        // loginSuccess.access_token.
        mBookingApi.getBookingFinance("Bearer "+ ApplicationClass.loginSuccess.access_token, event.getRequest()).a(new d_2<BookingFinance>() {
            @Override
            public void onResponse(b_2<BookingFinance> call, l<BookingFinance> response) {
                if(response.b()){
                    post(new BookingFlowNetworkEvents.onGetBookingFinanceDone(response.c()));
                }else {
                    int httpStatusCode = response.a();

                    try {
                        Gson gson = new Gson();
                        // string() drains the body, so it is read once into json.
                        String json = response.d().string();
                        GenericResponse errorDTO = gson.fromJson(json, GenericResponse.class);
                        // Gson gives null on an empty body, so a generic message goes out with the
                        // real status.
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
            public void onFailure(b_2<BookingFinance> call, Throwable t) {
                a_2.a(Log.ERROR, t);
                // There is no -22 branch here, so connection failures post their message with -1.
                // A null t or message ends on FINANCE_ERROR.
                if(t != null && t.getMessage() != null) {
                    post(new BookingFlowNetworkEvents.OnGetBookingFinanceError(t.getMessage(),-1));
                }else {
                    post(BookingFlowNetworkEvents.FINANCE_ERROR);
                }
            }
        });
    }
}
