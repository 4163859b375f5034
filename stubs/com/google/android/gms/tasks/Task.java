package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Google Play services' Task (play-services-tasks is served, but this project's other
 * Play services APIs are stand-ins that cannot return its implementations): the result of an
 * asynchronous call. Only the member this project calls.
 */
public abstract class Task<TResult> {

    /** The listener runs on the main thread once the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
