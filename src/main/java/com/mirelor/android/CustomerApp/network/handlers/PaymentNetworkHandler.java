/*
 * Turns card request events from the event bus into asynchronous Retrofit calls on CardApi, then
 * answers each one with a matching Done or Error event. Each subscriber builds a bearer header
 * from ApplicationClass.loginSuccess.access_token when its event arrives, so a login result must
 * already be stored by then. A successful response posts its body in a Done event. An HTTP error
 * posts the server's Message and status code, and a transport failure posts its message with
 * status -1. When neither is usable, a fixed error constant is posted.
 */
package com.mirelor.android.CustomerApp.network.handlers;

import android.util.Log;

import com.google.gson.Gson;
import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.api.CardApi;
import com.mirelor.android.CustomerApp.bus.BusHelper;
import com.mirelor.android.CustomerApp.bus.BusSubscriber;
import com.mirelor.android.CustomerApp.events.PaymentNetworkEvents;
import com.mirelor.android.CustomerApp.models.AddCard;
import com.mirelor.android.CustomerApp.models.GenericResponse;
import com.mirelor.android.CustomerApp.models.PaymentCard;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import timber.log.Timber;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentNetworkHandler extends BusSubscriber {

    /**
     * Card API client that the constructor fetches from ApplicationClass; all four subscribers
     * share it.
     */
    private CardApi mCardApi;

    public PaymentNetworkHandler() {
        // The field is null in a new instance, so the client is always looked up here.
        if(mCardApi==null)
            mCardApi = ApplicationClass.getApi(CardApi.class);
    }

    @Subscribe
    public void OnAddNewCardStart(final PaymentNetworkEvents.OnAddNewCardStart event) {
        // Sends the token header, a JSON content type and the event's request as the body. enqueue
        // returns at once and the result arrives later in the callback, so subscribers learn the
        // outcome only through the posted events.
        mCardApi.addNewCard("Bearer " + ApplicationClass.loginSuccess.access_token, "application/json" , event.getRequest()).enqueue(new Callback<AddCard>() {
            @Override
            public void onResponse(Call<AddCard> call, Response<AddCard> response) {
                if (response.isSuccessful()) {
                    BusHelper.post(new PaymentNetworkEvents.OnAddNewCardDone(response.body()));
                } else {
                    // The HTTP status is kept so listeners get the real code, for example 400 or
                    // 401, next to the server text.
                    int statusCode  = response.code();
                    Gson gson = new Gson();
                    try {
                        // The error body is parsed with the same AddCard model to read its Message
                        // field. errorBody().string() consumes the stream, so it is read once
                        // here. An empty body makes Gson return null, which leads to the
                        // "Something went wrong" branch.
                        AddCard message = gson.fromJson(response.errorBody().string(), AddCard.class);
                        if(message!=null)
                            post(new PaymentNetworkEvents.OnAddNewCardError(message.Message, statusCode));
                        else
                            post(new PaymentNetworkEvents.OnAddNewCardError("Something went wrong", statusCode));

                    } catch (Exception e) {
                        // A failure while reading or parsing the error body falls back to the
                        // shared ADD_CARD_ERROR constant, and the exception goes to
                        // ApplicationClass.handleException.
                        post(PaymentNetworkEvents.ADD_CARD_ERROR);
                        ApplicationClass.handleException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<AddCard> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                // -1 stands in for the status code because no HTTP response was received. Without
                // a message, the constant error is posted instead.
                if (t != null && t.getMessage() != null)
                    post(new PaymentNetworkEvents.OnAddNewCardError(t.getMessage(), -1));
                else
                    post(PaymentNetworkEvents.ADD_CARD_ERROR);
            }
        });
    }

    @Subscribe
    public void OnSavedCardStart(final PaymentNetworkEvents.OnSavedCardStart event) {
        // A fetch with no request body: only the token and content type headers are sent, and a
        // success delivers the card list.
        mCardApi.getSavedCard("Bearer " + ApplicationClass.loginSuccess.access_token, "application/json" ).enqueue(new Callback<ArrayList<PaymentCard>>() {
            @Override
            public void onResponse(Call<ArrayList<PaymentCard>> call, Response<ArrayList<PaymentCard>> response) {
                if (response.isSuccessful()) {
                    post(new PaymentNetworkEvents.OnSavedCardDone(response.body()));
                } else {
                    int statusCode  = response.code();
                    Gson gson = new Gson();
                    try {
                        // Error bodies for this call and the two below are parsed as
                        // GenericResponse and not AddCard. Only its Message field is used.
                        GenericResponse message = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        if(message!=null)
                            post(new PaymentNetworkEvents.OnSavedCardError(message.Message, statusCode));
                        else
                            post(new PaymentNetworkEvents.OnSavedCardError("Something went wrong", statusCode));
                    } catch (Exception e) {
                        post(PaymentNetworkEvents.SAVED_CARD_ERROR);
                        ApplicationClass.handleException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<PaymentCard>> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                // Same rule as adding a card: the throwable's message with -1, or SAVED_CARD_ERROR
                // when the message is null.
                if (t != null && t.getMessage() != null)
                    post(new PaymentNetworkEvents.OnSavedCardError(t.getMessage(), -1));
                else
                    post(PaymentNetworkEvents.SAVED_CARD_ERROR);
            }
        });
    }

    @Subscribe
    public void OnDeleteCardStart(final PaymentNetworkEvents.OnDeleteCardStart event) {
        // deleteCard gets the token and the event's request but no content type argument.
        mCardApi.deleteCard("Bearer " + ApplicationClass.loginSuccess.access_token, event.getRequest() ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // A Void response has no body, so the Done event is built with null.
                    post(new PaymentNetworkEvents.OnDeleteCardDone(null));
                } else {
                    int statusCode  = response.code();
                    Gson gson = new Gson();
                    try {
                        GenericResponse message = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        if(message!=null)
                            post(new PaymentNetworkEvents.OnDeleteCardError(message.Message, statusCode));
                        else
                            post(new PaymentNetworkEvents.OnDeleteCardError("Something went wrong", statusCode));
                    } catch (Exception e) {
                        post(PaymentNetworkEvents.DELETE_CARD_ERROR);
                        ApplicationClass.handleException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                if (t != null && t.getMessage() != null)
                    post(new PaymentNetworkEvents.OnDeleteCardError(t.getMessage(), -1));
                else
                    post(PaymentNetworkEvents.DELETE_CARD_ERROR);
            }
        });
    }

    @Subscribe
    public void OnMakeCardDefaultStart(final PaymentNetworkEvents.OnMakeCardDefaultStart event) {
        mCardApi.makeDefault("Bearer " + ApplicationClass.loginSuccess.access_token, event.getRequest() ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // response.body() of a Call<Void> is null, so this Done event also carries
                    // null.
                    post(new PaymentNetworkEvents.OnMakeCardDefaultDone(response.body()));
                } else {
                    int statusCode  = response.code();
                    Gson gson = new Gson();
                    try {
                        GenericResponse message = gson.fromJson(response.errorBody().string(), GenericResponse.class);
                        if(message!=null)
                            post(new PaymentNetworkEvents.OnMakeCardDefaultError(message.Message, statusCode));
                        else
                            post(new PaymentNetworkEvents.OnMakeCardDefaultError("Something went wrong", statusCode));
                    } catch (Exception e) {
                        // Here a parse failure only posts MAKE_CARD_DEFAULT_ERROR; the exception
                        // is not handed to ApplicationClass.handleException as in the other three
                        // handlers.
                        post(PaymentNetworkEvents.MAKE_CARD_DEFAULT_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Timber.log(Log.ERROR, t);
                // -1 again marks a failure that had no HTTP status.
                if (t != null && t.getMessage() != null)
                    post(new PaymentNetworkEvents.OnMakeCardDefaultError(t.getMessage(), -1));
                else
                    post(PaymentNetworkEvents.MAKE_CARD_DEFAULT_ERROR);
            }
        });
    }

}
