/*
 * Small static string helpers: a bold span over part of a text, initials for an avatar, a
 * lower-case card brand name from an upper-case type, and a random string built from UUIDs. The
 * methods are independent of each other and keep no state.
 */
package com.mirelor.android.CustomerApp.common.recyclerview;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import java.util.UUID;

public class StringUtils {
    public static SpannableString setSpanableString(String text,int start, int end) {
        SpannableString mSpanString=new SpannableString(text);
        // The span covers characters start up to, but not including, end; flags 0 sets no
        // span-extension behaviour.
        mSpanString.setSpan(new StyleSpan(Typeface.BOLD),start,end,0);
        return mSpanString;
    }

    public static String getGravatarString(String str){
        // Words are split on runs of whitespace. "John Smith" gives "J" + "S" = "JS". A single
        // word "john" takes its first two characters, giving "JO", so a single word needs at least
        // two characters.
        String[] split=str.split("\\s+");
        String result;
        if(split.length>1)
            result=split[0].substring(0,1)+split[1].substring(0,1);
        else
            result=split[0].substring(0,2);

        return result.toUpperCase();

    }

    public static String getCardType(String cardType){
        // Matching ignores case, so "visa" and "Visa" both give "visa"; UNKNOWN and any unlisted
        // type give "".
        if (cardType.equalsIgnoreCase("VISA"))
            return "visa";
        else if (cardType.equalsIgnoreCase("MASTERCARD"))
            return "mastercard";
        else if (cardType.equalsIgnoreCase("DISCOVER"))
            return "discover";
        else if (cardType.equalsIgnoreCase("AMEX"))
            return "amex";
        else if (cardType.equalsIgnoreCase("DINERS_CLUB"))
            return "diners";
        else if (cardType.equalsIgnoreCase("JCB"))
            return "jcb";
        else if (cardType.equalsIgnoreCase("MAESTRO"))
            return "maestro";
        else if (cardType.equalsIgnoreCase("UNIONPAY"))
            return "unionpay";
        else if (cardType.equalsIgnoreCase("UNKNOWN"))
        return "";
        return "";
    }


    public static String getRandomString(int length) {
        String result = UUID.randomUUID().toString();
        // Each UUID string is 36 characters long, so a length of 50 joins two of them (72
        // characters) and keeps the first 50; a length of 0 returns "".
        while (result.length() < length) {
            result = result + UUID.randomUUID().toString();
        }
        return result.substring(0, length);
    }
}
