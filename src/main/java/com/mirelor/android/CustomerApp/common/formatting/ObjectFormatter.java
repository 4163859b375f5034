package com.mirelor.android.CustomerApp.common.formatting;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Writes objects as indented JSON for debug logs.
 */
public class ObjectFormatter {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public static String getString(Object object) {
        return GSON.toJson(object);
    }
}
