/*
 * When the GCM instance ID token is refreshed, starts RegistrationIntentService to handle it,
 * reporting any failure to ApplicationClass.handleException.
 */
package com.mirelor.android.CustomerApp.services;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.mirelor.android.CustomerApp.ApplicationClass;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    @Override
    public void onTokenRefresh() {
        try {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }
}
