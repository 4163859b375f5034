/*
 * Static facade that forwards messages to RemoteLog: info and debug go to RemoteLog.log, errors to
 * RemoteLog.error. The Object overloads call toString, so a null object throws
 * NullPointerException.
 */
package com.mirelor.android.CustomerApp.common.logging;

import com.google.gson.Gson;
import com.remotelog.client.RemoteLog;

public class AppLogger {

    public static void sendInfo(String tag, String str) {
        RemoteLog.log(tag, str);
    }
    public static void sendInfo(String tag, Object obj) {
        RemoteLog.log(tag, obj.toString());
    }

    public static void sendError(String tag, String str) {
        RemoteLog.error(tag, str);
    }
    public static void sendError(String tag, Object obj) {
        RemoteLog.error(tag, obj.toString());
    }

    public static void sendDebug(String tag, String str) {
        // Debug output uses the same call as info.
        RemoteLog.log(tag, str);
    }
    public static void sendDebug(String tag, Object obj) {
        RemoteLog.log(tag, obj.toString());
    }

    /**
     * Serializes any object to JSON with a new Gson each call.
     */
    public static String getString(Object obj) {
        return new Gson().toJson(obj);
    }

}
