/*
 * Defines the bus event types for the booking flow, built on the generic holders in
 * BaseNetworkEvent. For each network operation, a Start class wraps a request value, a Done class
 * wraps a response value and an Error class carries a message and an integer code. Every Error
 * class also has one shared instance holding UNHANDLED_MSG and UNHANDLED_CODE (-1). EventBus
 * routes events by their class, so each operation needs its own three classes even where payload
 * types match; that is how a subscriber tells operations and stages apart.
 */
package com.mirelor.android.CustomerApp.events;

import com.mirelor.android.CustomerApp.models.AddressPredictions;
import com.mirelor.android.CustomerApp.models.Booking;
import com.mirelor.android.CustomerApp.models.BookingFinance;
import com.mirelor.android.CustomerApp.models.BookingQuote;
import com.mirelor.android.CustomerApp.models.GeoCoding;
import com.mirelor.android.CustomerApp.models.GoogleAddressPredictions;
import com.mirelor.android.CustomerApp.models.GooglePlacesGeocoding;
import com.mirelor.android.CustomerApp.models.HopperDirections;
import com.mirelor.android.CustomerApp.models.NearbyDrivers;
import com.mirelor.android.CustomerApp.models.PostCodeSearch;
import com.mirelor.android.CustomerApp.models.Reference;
import com.mirelor.android.CustomerApp.models.SavedLocation;
import com.mirelor.android.CustomerApp.models.UpdatePassengerLocation;

import java.util.ArrayList;
import java.util.Map;

/**
 * Class that contains all register network events relative to Bookings Module flow
 */

public class BookingFlowNetworkEvents extends BaseNetworkEvent {

    /**
     * Built once when the class loads, so every post of it hands subscribers the same object.
     * OnFailed exposes only getters over private fields, so this shared message and code cannot
     * change between posts. Declaring it above its class is legal Java.
     */
    public static final OnGooglePredictionsError GOOGLE_PREDICTIONS_ERROR = new OnGooglePredictionsError(UNHANDLED_MSG, UNHANDLED_CODE);

    /**
     * Local Search Predictions
     */
    public static class OnLocalSearchPredictionsStart extends OnStart<Map<String, String>> {

        /**
         * The body map is stored as the same reference, not a copy, so entries changed after
         * posting are seen by whoever reads getRequest.
         */
        public OnLocalSearchPredictionsStart(Map<String, String> body) {
            super(body);
        }
    }

    public static class OnLocalSearchPredictionsDone extends OnDone<ArrayList<AddressPredictions>> {

        /**
         * The list passes through unchecked: a null or empty list reaches the listener unchanged
         * through getResponse.
         */
        public OnLocalSearchPredictionsDone(ArrayList<AddressPredictions> addressPredictions) {
            super(addressPredictions);
        }
    }

    /**
     * Extends the raw OnFailed, whose type argument no field uses; getErrorMessage and getCode
     * return exactly the constructor arguments.
     */
    public static class LocalSearchPredictionsError extends OnFailed {
        public LocalSearchPredictionsError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Shared fallback for this operation; a listener can compare getCode with UNHANDLED_CODE (-1)
     * to tell it from a failure with a specific code.
     */
    public static final LocalSearchPredictionsError LOCAL_SEARCH_PREDICTIONS_ERROR = new LocalSearchPredictionsError(UNHANDLED_MSG, UNHANDLED_CODE);


    /**
     * GOOGLE PREDICTIONS
     */
    public static class OnGooglePredictionStart extends OnStart<Map<String, String>> {

        /**
         * Same string-map request as the local search start event, but a separate class, so
         * EventBus delivers it only to subscribers of this type.
         */
        public OnGooglePredictionStart(Map<String, String> body) {
            super(body);
        }
    }

    public static class OnGooglePredictionDone extends OnDone<GoogleAddressPredictions> {

        /**
         * Wraps one GoogleAddressPredictions object, where the local search result is an
         * ArrayList.
         */
        public OnGooglePredictionDone(GoogleAddressPredictions googleAddressPredictions) {
            super(googleAddressPredictions);
        }
    }

    public static class OnGooglePredictionsError extends OnFailed {
        public OnGooglePredictionsError(String errorMessage, int code) {
            // Its shared instance, GOOGLE_PREDICTIONS_ERROR, is declared at the top of the class.
            super(errorMessage, code);
        }
    }

    /**
     * Shared failure instance for location geocoding.
     */
    public static final OnGeoCodingLocationError GEO_CODING_LOC = new OnGeoCodingLocationError(UNHANDLED_MSG, UNHANDLED_CODE);

    //GeoCoding
    public static class OnGeoCodingLocationStart extends OnStart<Map<String, String>> {

        public OnGeoCodingLocationStart(Map<String, String> body) {
            // The request body is a string map, stored by reference like the other map-based start
            // events.
            super(body);
        }
    }

    public static class OnGeoCodingLocationDone extends OnDone<GeoCoding> {

        public OnGeoCodingLocationDone(GeoCoding geoCoding) {
            // The result type here is GeoCoding, unlike the place-id lookup, which returns
            // GooglePlacesGeocoding.
            super(geoCoding);
        }
    }

    public static class OnGeoCodingLocationError extends OnFailed {
        public OnGeoCodingLocationError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }


    public static class OnGeoCodingWithPlaceIdStart extends OnStart<Map<String, String>> {

        /**
         * Same string-map request shape as location geocoding; only the class differs, and that
         * keeps the two sets of subscribers apart.
         */
        public OnGeoCodingWithPlaceIdStart(Map<String, String> body) {
            super(body);
        }
    }

    public static class OnGeoCodingWithPlaceIdDone extends OnDone<GooglePlacesGeocoding> {

        public OnGeoCodingWithPlaceIdDone(GooglePlacesGeocoding googlePlacesGeocoding) {
            // Carries a GooglePlacesGeocoding result, read back through getResponse.
            super(googlePlacesGeocoding);
        }
    }

    public static class OnGeocodingWithPlaceIdError extends OnFailed {
        public OnGeocodingWithPlaceIdError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Shared fallback: message UNHANDLED_MSG and code UNHANDLED_CODE (-1).
     */
    public static final OnGeocodingWithPlaceIdError GEOCODING_WITH_PLACE_ID_ERROR = new OnGeocodingWithPlaceIdError(UNHANDLED_MSG, UNHANDLED_CODE);


    /**
     * Creating New Booking
     */

    public static class OnCreateNewBookingStart extends OnStart<Booking> {

        /**
         * The request and the result are both Booking objects: a listener reads the one sent
         * through getRequest and the one returned through getResponse on the done event.
         */
        public OnCreateNewBookingStart(Booking booking) {
            super(booking);
        }
    }

    public static class OnCreateNewBookingDone extends OnDone<Booking> {

        public OnCreateNewBookingDone(Booking response) {
            super(response);
        }
    }

    public static class OnCreateNewBookingError extends OnFailed {
        public OnCreateNewBookingError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    public static final OnCreateNewBookingError CREATE_NEW_BOOKING_ERROR = new OnCreateNewBookingError(UNHANDLED_MSG, UNHANDLED_CODE);


    /**
     * Get Booking Quote
     */

    public static class OnGetBookingQuoteStart extends OnStart1<Booking, String> {

        /**
         * The domain is the second request value, read through getRequest1.
         */
        public OnGetBookingQuoteStart(Booking booking, String domain) {
            // OnStart1 keeps argument order, so the booking becomes getRequest; because the two
            // types differ, swapped arguments fail to compile.
            super(booking, domain);
        }
    }

    public static class OnGetBookingQuoteDone extends OnDone<BookingQuote> {

        public OnGetBookingQuoteDone(BookingQuote response) {
            // The quote arrives as a BookingQuote rather than an updated Booking.
            super(response);
        }
    }

    public static class OnGetBookingQuoteError extends OnFailed {
        public OnGetBookingQuoteError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Shared fallback for quote failures, reused on every post.
     */
    public static final OnGetBookingQuoteError BOOKING_QUOTE_ERROR = new OnGetBookingQuoteError(UNHANDLED_MSG, UNHANDLED_CODE);


    /**
     * Get Reference Details
     */

    public static class OnGetReferencesStart extends OnStart<Void> {

        /**
         * The only value a Void can hold is null, so getRequest on this event always returns null
         * and the event's class is its whole message.
         */
        public OnGetReferencesStart(Void aVoid) {
            super(aVoid);
        }
    }

    public static class OnGetReferencesDone extends OnDone<ArrayList<Reference>> {

        public OnGetReferencesDone(ArrayList<Reference> references) {
            // Carries an ArrayList of Reference, passed through without a null or empty check.
            super(references);
        }
    }

    public static class OnGetReferencesError extends OnFailed {
        public OnGetReferencesError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    public static final OnGetReferencesError REFERENCES_ERROR = new OnGetReferencesError(UNHANDLED_MSG, UNHANDLED_CODE);


    /**
     * Reference Prediction
     */

    public static class OnReferencePredictionsStart extends OnStart<Map<String, String>> {

        /**
         * String-map request, stored by reference like the other map-based start events.
         */
        public OnReferencePredictionsStart(Map<String, String> body) {
            super(body);
        }
    }

    public static class OnReferencePredictionsDone extends OnDone<ArrayList<String>> {

        /**
         * The result is a plain list of strings, not model objects.
         */
        public OnReferencePredictionsDone(ArrayList<String> referencePredictions) {
            super(referencePredictions);
        }
    }

    public static class OnReferencePredictionError extends OnFailed {
        public OnReferencePredictionError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    public static final OnReferencePredictionError REFERENCE_PREDICTION_ERROR = new OnReferencePredictionError(UNHANDLED_MSG, UNHANDLED_CODE);

    /**
     * Getting saved locations
     */

    public static class OnGetSavedLocationsStart extends OnStart<Void> {

        /**
         * As with the references start event, the Void request can only be null.
         */
        public OnGetSavedLocationsStart(Void aVoid) {
            super(aVoid);
        }
    }

    public static class OnGetSavedLocationsDone extends OnDone<SavedLocation> {

        public OnGetSavedLocationsDone(SavedLocation savedLocations) {
            // The payload is a single SavedLocation object, not a list.
            super(savedLocations);
        }
    }

    public static class OnGetSavedLocationError extends OnFailed {
        public OnGetSavedLocationError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Shared fallback: getCode returns -1 and getErrorMessage returns UNHANDLED_MSG.
     */
    public static final OnGetSavedLocationError GET_SAVED_LOCATION_ERROR = new OnGetSavedLocationError(UNHANDLED_MSG, UNHANDLED_CODE);


    /**
     * Cancel Bookings
     */

    public static class OnCancelBookingStart extends OnStart<String> {

        public OnCancelBookingStart(String booking) {
            // The request is one String rather than a Booking object.
            super(booking);
        }
    }

    public static class OnCancelBookingDone extends OnDone<Booking> {

        public OnCancelBookingDone(Booking booking) {
            // The response is a Booking even though the request was only a String.
            super(booking);
        }
    }

    public static class OnCancelBookingError extends OnFailed {
        public OnCancelBookingError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Shared fallback for this cancel operation; the current and upcoming cancel operations each
     * have their own.
     */
    public static final OnCancelBookingError CANCEL_BOOKING_ERROR = new OnCancelBookingError(UNHANDLED_MSG, UNHANDLED_CODE);


    /**
     * Cancel Current Booking
     */

    public static class OnCurrentCancelBookingStart extends OnStart<String> {

        public OnCurrentCancelBookingStart(String booking) {
            // Payload types match OnCancelBookingStart exactly; only the separate class keeps
            // EventBus from delivering this to subscribers of the plain or upcoming cancel events.
            super(booking);
        }
    }

    public static class OnCurrentCancelBookingDone extends OnDone<Booking> {

        public OnCurrentCancelBookingDone(Booking booking) {
            super(booking);
        }
    }

    public static class OnCurrentCancelBookingError extends OnFailed {
        public OnCurrentCancelBookingError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Shared fallback for current-booking cancel failures.
     */
    public static final OnCurrentCancelBookingError CURRENT_CANCEL_BOOKING_ERROR = new OnCurrentCancelBookingError(UNHANDLED_MSG, UNHANDLED_CODE);

    /**
     * Cancel Upcoming Booking
     */

    public static class OnUpcomingCancelBookingStart extends OnStart<String> {

        public OnUpcomingCancelBookingStart(String booking) {
            // Third cancel start event with the same String request, kept apart from the other two
            // by its class alone.
            super(booking);
        }
    }

    public static class OnUpcomingCancelBookingDone extends OnDone<Booking> {

        public OnUpcomingCancelBookingDone(Booking booking) {
            super(booking);
        }
    }

    public static class OnUpcomingCancelBookingError extends OnFailed {
        public OnUpcomingCancelBookingError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Shared fallback for upcoming-booking cancel failures.
     */
    public static final OnUpcomingCancelBookingError UPCOMING_CANCEL_BOOKING_ERROR = new OnUpcomingCancelBookingError(UNHANDLED_MSG, UNHANDLED_CODE);


    /**
     * Hopper Directions
     */

    public static class OnGetDirectionsStart extends OnStart<Map<String, String>> {

        /**
         * The body map is the request payload for directions.
         */
        public OnGetDirectionsStart(Map<String, String> body) {
            // The map is stored by reference, so later changes to it are visible to the listener.
            super(body);
        }
    }

    public static class OnDirectionsDone extends OnDone<HopperDirections> {

        public OnDirectionsDone(HopperDirections hopperDirections) {
            // The done and error classes drop the Get prefix used by the start class, so
            // subscribers must use these exact names.
            super(hopperDirections);
        }
    }

    public static class OnDirectionsError extends OnFailed {
        public OnDirectionsError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Named HOPPER_DIRECTIONS_ERROR even though its class is OnDirectionsError.
     */
    public static final OnDirectionsError HOPPER_DIRECTIONS_ERROR = new OnDirectionsError(UNHANDLED_MSG, UNHANDLED_CODE);


    /**
     * Requesting the finance details for given booking
     */

    public static class OnGetBookingFinanceStart extends OnStart<String> {

        public OnGetBookingFinanceStart(String booking) {
            // The request is a single String, as in the cancel events.
            super(booking);
        }
    }

    public static class OnGetBookingFinanceDone extends OnDone<BookingFinance> {

        public OnGetBookingFinanceDone(BookingFinance bookingFinance) {
            // Carries a BookingFinance result through getResponse.
            super(bookingFinance);
        }
    }

    public static class OnGetBookingFinanceError extends OnFailed {
        public OnGetBookingFinanceError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Shared fallback for finance failures.
     */
    public static final OnGetBookingFinanceError FINANCE_ERROR = new OnGetBookingFinanceError(UNHANDLED_MSG, UNHANDLED_CODE);


    /**
     * Nearby drivers
     */
    public static class OnGetNearByDriversStart extends OnStart<UpdatePassengerLocation> {

        public OnGetNearByDriversStart(UpdatePassengerLocation body) {
            // The request is an UpdatePassengerLocation object, not a string map.
            super(body);
        }
    }

    public static class OnGetNearByDriversDone extends OnDone<NearbyDrivers> {

        public OnGetNearByDriversDone(NearbyDrivers nearbyDrivers) {
            // Carries a NearbyDrivers result.
            super(nearbyDrivers);
        }
    }

    public static class OnGetNearByDriversError extends OnFailed {
        public OnGetNearByDriversError(String errorMessage, int code) {
            super(errorMessage, code);
        }
    }

    /**
     * Shared fallback for nearby-driver failures.
     */
    public static final OnGetNearByDriversError GET_NEAR_BY_DRIVERS_ERROR = new OnGetNearByDriversError(UNHANDLED_MSG, UNHANDLED_CODE);


    /**
     *Post Code Search
     */
        public static class OnPostCodeSearchStart extends OnStart<Map<String, String>>
        {

            public OnPostCodeSearchStart( final Map<String, String> body )
            {
                // The map is stored by reference, not copied.
                super( body );
            }
        }

        public static class OnPostCodeSearchDone extends OnDone1<PostCodeSearch, String>
        {

            public OnPostCodeSearchDone( final PostCodeSearch postCodeSearch, String postCode )
            {
                // OnDone1 keeps argument order: getResponse returns postCodeSearch and
                // getResponse1 returns postCode, so the listener gets the postcode string along
                // with the result.
                super( postCodeSearch, postCode );
            }
        }

        public static class OnPostCodeSearchError extends OnFailed
        {
            public OnPostCodeSearchError( final String errorMessage, final int code )
            {
                super( errorMessage, code );
            }
        }

        /**
         * Shared fallback for postcode search failures, the last of this class's shared error
         * instances.
         */
        public static final OnPostCodeSearchError POST_CODE_SEARCH_ERROR = new OnPostCodeSearchError( UNHANDLED_MSG, UNHANDLED_CODE );



}
