package com.remotelog.client;

import android.util.Log;

/**
 * Stand-in for the remote-logging client the app calls (no artifact of it is served here): no
 * remote log service exists for this build, so messages go to the device log (android.util.Log)
 * under the caller's tag. Only the members this project calls.
 */
public final class RemoteLog {

    private RemoteLog() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
