/*
 * Retrofit declarations for reading a passenger's bookings and changing one. Every call needs the
 * Authorization header. The list calls take their filters as a query map, and the per-booking
 * calls put the booking id into the path.
 */
package com.mirelor.android.CustomerApp.api;

import com.google.gson.JsonObject;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.BookingFinance;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Booking lists (paged by pageNumber), cancellation and finance of one booking.
 */
public interface BookingApi {

    /**
     * Values are Objects that Retrofit turns into query strings, while getUpcomingBookings accepts
     * only String values.
     */
    @GET("api/Bookings/Current")
    Call<ArrayList<Booking>> getCurrentBookings(@Header("Authorization") String authorization,
                                                @QueryMap Map<String, Object> request);

    @GET("api/Bookings/Upcoming")
    Call<ArrayList<Booking>> getUpcomingBookings(@Header("Authorization") String authorization,
                                                 @QueryMap Map<String, String> request);

    @GET("api/Bookings/History")
    Call<ArrayList<Booking>> getHistoryBookings(@Header("Authorization") String authorization,
                                                @QueryMap Map<String, Object> request);

    /**
     * The body carries the new BookingStatus (-1 = cancelled).
     */
    @PATCH("api/Bookings/{id}")
    Call<Booking> cancelBooking(@Header("Authorization") String authorization, @Path("id") String bookingId,
                                @Body JsonObject body);

    /**
     * Retrofit URL-encodes bookingId and puts it in place of {id}; for example, id 42 requests
     * api/Bookings/42/Finance.
     */
    @GET("api/Bookings/{id}/Finance")
    Call<BookingFinance> getBookingFinance(@Header("Authorization") String authorization, @Path("id") String bookingId);
}
