package com.mirelor.android.CustomerApp.utils;

import android.app.Activity;
import android.content.Context;

public class ToastHelper {

    /**
     * Shows the app's title-and-message toast below the action bar for about dur milliseconds;
     * the toast is made with context and its layout inflated with activity. See
     * AppAlerts.showToast for the duration rules.
     */
    public static void showToast(Context context, Activity activity, String title, String message, int dur) {
        AppAlerts.showToast(context, activity, title, message, dur);
    }
}
