/*
 * Callback receiving a booking id, a response text and a row position.
 */
package com.mirelor.android.CustomerApp.common.recyclerview.booking;

public interface BookingResponder {
    void respond(String bookingId, String response, int position);
}
