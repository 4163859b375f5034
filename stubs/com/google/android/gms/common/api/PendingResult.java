package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult (the served Play services need the Play services
 * app, which no host here has): a result still to come from a stand-in API. Only the member this
 * project calls.
 */
public abstract class PendingResult<R> {

    /** The callback gets the result on the main thread. */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
