/*
 * Defines bus events for three booking-list loads. Each load has a Start class wrapping a
 * string-map request body, a Done class wrapping an ArrayList of Booking, an Error class with a
 * message and code, and one shared Error instance holding UNHANDLED_MSG and UNHANDLED_CODE (-1).
 * All three loads use identical payload types, so only their separate classes let EventBus deliver
 * each result to the subscribers of that load alone.
 */
package com.mirelor.android.CustomerApp.events;

import com.mirelor.android.CustomerApp.models.Booking;

import java.util.ArrayList;
import java.util.Map;

/**
 * Class that contains all register network events relative to Bookings Module flow
 */

public class HistoryNetworkEvents extends BaseNetworkEvent {

    /**
     * Upcoming Bookings
     */
    public static class OnUpcomingBookingStart extends OnStart<Map<String, String>> {

        public OnUpcomingBookingStart(Map<String, String> body) {
            // The body map is stored as the same reference, not a copy.
            super(body);
        }
    }

    public static class OnUpcomingBookingDone extends OnDone<ArrayList<Booking>> {

        public OnUpcomingBookingDone(ArrayList<Booking> bookings) {
            // A null or empty list is passed through unchecked.
            super(bookings);
        }
    }

    public static class OnUpcomingBookingError extends OnFailed {
        public OnUpcomingBookingError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Shared fallback, reused on every post; getCode returns -1.
     */
    public static final OnUpcomingBookingError UPCOMING_BOOKING_ERROR = new OnUpcomingBookingError(UNHANDLED_MSG, UNHANDLED_CODE);

    /**
     * Current Bookings
     */
    public static class OnCurrentBookingStart extends OnStart<Map<String, String>> {

        public OnCurrentBookingStart(Map<String, String> body) {
            super(body);
        }
    }

    public static class OnCurrentBookingDone extends OnDone<ArrayList<Booking>> {

        public OnCurrentBookingDone(ArrayList<Booking> bookings) {
            // Same payload shape as the upcoming done event; only the class differs.
            super(bookings);
        }
    }

    public static class OnCurrentBookingError extends OnFailed {
        public OnCurrentBookingError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Shared fallback for current-booking load failures.
     */
    public static final OnCurrentBookingError CURRENT_BOOKING_ERROR = new OnCurrentBookingError(UNHANDLED_MSG, UNHANDLED_CODE);


    /**
     * Booking History
     */
    public static class OnHistoryBookingStart extends OnStart<Map<String, String>> {

        public OnHistoryBookingStart(Map<String, String> body) {
            super(body);
        }
    }

    public static class OnHistoryBookingDone extends OnDone<ArrayList<Booking>> {

        public OnHistoryBookingDone(ArrayList<Booking> bookings) {
            // The history list is carried the same way, without any check.
            super(bookings);
        }
    }

    public static class OnHistoryBookingError extends OnFailed {
        public OnHistoryBookingError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Shared fallback for history load failures.
     */
    public static final OnHistoryBookingError HISTORY_BOOKING_ERROR = new OnHistoryBookingError(UNHANDLED_MSG, UNHANDLED_CODE);

}
