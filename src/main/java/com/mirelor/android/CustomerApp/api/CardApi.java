/*
 * Retrofit declarations for listing, adding, deleting and setting a default among saved cards, all
 * authorised by the Authorization header. deleteCard and makeDefault send their parameters as
 * query strings, with no body.
 */
package com.mirelor.android.CustomerApp.api;

import com.mirelor.android.CustomerApp.models.AddCard;
import com.mirelor.android.CustomerApp.models.PaymentCard;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

/**
 * Saved payment cards of the passenger.
 */
public interface CardApi {

    /**
     * The card is sent as the request body, written by the Retrofit converter; the Content-Type
     * header value is supplied by the caller.
     */
    @POST("api/Cards")
    Call<AddCard> addNewCard(@Header("Authorization") String authorization, @Header("Content-Type") String contentType,
                             @Body PaymentCard card);

    @GET("api/Cards")
    Call<ArrayList<PaymentCard>> getSavedCard(@Header("Authorization") String authorization,
                                              @Header("Content-Type") String contentType);

    @DELETE("api/Cards")
    Call<Void> deleteCard(@Header("Authorization") String authorization, @QueryMap Map<String, String> request);

    @PUT("api/Cards/Default")
    Call<Void> makeDefault(@Header("Authorization") String authorization, @QueryMap Map<String, String> request);
}
