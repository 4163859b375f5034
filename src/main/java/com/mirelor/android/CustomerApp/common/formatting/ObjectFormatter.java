package com.mirelor.android.CustomerApp.common.formatting;

import com.mirelor.android.CustomerApp.common.logging.AppLogger;

/**
 * Writes objects as JSON for debug logs, as AppLogger does.
 */
public class ObjectFormatter {

    public static String getString(Object object) {
        return AppLogger.getString(object);
    }
}
