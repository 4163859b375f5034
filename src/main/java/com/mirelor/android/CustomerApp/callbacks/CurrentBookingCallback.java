/*
 * Reports a current-booking lookup: a failure with no details, or success with a HasCurrentBooking
 * result.
 */
package com.mirelor.android.CustomerApp.callbacks;

import com.mirelor.android.CustomerApp.models.HasCurrentBooking;

public interface CurrentBookingCallback {
    void OnFailure();

    void onSuccess(HasCurrentBooking hasCurrentBooking);
}
