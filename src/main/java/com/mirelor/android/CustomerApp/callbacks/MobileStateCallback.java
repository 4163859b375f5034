/*
 * Delivers a MobileState on success, or an error message, type and code on failure.
 */
package com.mirelor.android.CustomerApp.callbacks;

import com.mirelor.android.CustomerApp.models.MobileState;

public interface MobileStateCallback {
    void onSuccess(MobileState mobileState);

    void OnFailure(String errorMessage, String type, int code);
}
