package com.github.mikephil.charting.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart, not served by any registry
 * here): number formatting and the SDK level. Only the members this project calls.
 */
public final class Utils {

    private Utils() {
    }

    /** The number with digitCount decimals, grouped by thousands with ',' when asked. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        return String.format(Locale.US, "%" + (separateThousands ? "," : "") + "." + digitCount + "f", number);
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
