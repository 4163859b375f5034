package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Stand-in for Google Play services' InstanceID (play-services-iid is not served): messaging tokens
 * made on the device. A token is random, made the first time it is asked for an authorized entity and
 * scope, and kept in the app's shared preferences so the same one comes back afterwards. Only the
 * members this project calls.
 */
public class InstanceID {

    private static InstanceID sInstance;

    private final SharedPreferences mTokens;

    private InstanceID(Context context) {
        mTokens = context.getSharedPreferences("gms_instance_id_tokens", Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InstanceID(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) {
        String key = authorizedEntity + "|" + scope;
        String token = mTokens.getString(key, null);
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            mTokens.edit().putString(key, token).commit();
        }
        return token;
    }
}
