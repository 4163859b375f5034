package com.mirelor.android.CustomerApp.common.libs.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between Date and the local "yyyy-MM-dd'T'HH:mm:ss" text used for booking times, so a
 * Date keeps whole seconds only.
 */
public class DateTimeUtils {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Returns null for null or unparseable text.
     */
    public static Date dateTimeFromStr(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Returns null for a null date.
     */
    public static String dateTimeToStr(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(date);
    }
}
