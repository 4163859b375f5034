package com.mirelor.android.CustomerApp.callbacks;

import com.mirelor.android.CustomerApp.models.hasCurrentBooking;

/**
 * Failure carries no details, unlike MobileStateCallback's message, type and code.
 */
public interface CurrentBookingCallback {
    void OnFailure();

    void onSuccess(hasCurrentBooking hasCurrentBooking);
}
