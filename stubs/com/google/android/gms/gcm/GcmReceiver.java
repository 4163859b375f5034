package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Stand-in for Google Cloud Messaging's GcmReceiver (play-services-gcm is not served): declared in the
 * manifest for com.google.android.c2dm.intent.RECEIVE, it hands each message broadcast, extras and all,
 * to the app's own service for that action (its GcmListenerService subclass).
 */
public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent message = new Intent(intent.getAction()).setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(message, 0);
        if (service == null) {
            return;
        }
        message.setClassName(context, service.serviceInfo.name);
        if (intent.getExtras() != null) {
            message.putExtras(intent.getExtras());
        }
        context.startService(message);
    }
}
