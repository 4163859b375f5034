package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiClient (the served Play services need the Play services
 * app, which no host here has): the context the stand-in APIs called through it work in. There is no
 * Play services process to connect to, so connect and disconnect have nothing to do. Only the members
 * this project calls.
 */
public final class GoogleApiClient {

    private final Context mContext;

    private GoogleApiClient(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public static final class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext);
        }
    }
}
