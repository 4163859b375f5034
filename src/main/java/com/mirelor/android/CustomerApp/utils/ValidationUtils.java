/*
 * Static helpers for form input and display strings: email checks, word capitalization,
 * reformatting a timestamp prefix for display, deciding from a timestamp and a minute threshold
 * whether a refresh is due, and turning an input-mask syntax into an anchored regular expression.
 * The methods share no state and can be called in any order. Date and time failures are reported
 * through ApplicationClass.sendLogs and turned into an empty string or false instead of being
 * thrown.
 */
package com.mirelor.android.CustomerApp.utils;

import android.text.TextUtils;
import android.util.Patterns;

import com.mirelor.android.CustomerApp.ApplicationClass;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ValidationUtils {
    /**
     * Null or empty input is rejected before the platform email pattern runs, and the whole
     * sequence must match, not just part of it.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Collapses runs of whitespace, trims, then rebuilds each word with its first letter
     * upper-cased, the rest lower-cased and one space after it, so the result also ends with a
     * space: "hello   wORLD" becomes "Hello World ". An empty or all-blank phrase yields an empty
     * string; phrase must not be null.
     */
    public static String upperCaseWords(String phrase) {
        String capitalizedPhrase = "";
        String[] words = phrase.replaceAll("\\s+", " ").trim().split(" ");

        for (String word : words) {
            for (int j = 0; j < word.length(); j++) {
                if (j == 0) {
                    capitalizedPhrase += word.substring(j, j + 1).toUpperCase();
                    // A one-letter word still needs its separating space
                    if (word.length() == 1)
                        capitalizedPhrase += " ";
                } else if (j == word.length() - 1) {
                    capitalizedPhrase += word.substring(j, j + 1).toLowerCase() + " ";
                } else {
                    capitalizedPhrase += word.substring(j, j + 1).toLowerCase();
                }
            }
        }

        return capitalizedPhrase;
    }

    /**
     * Reads the first ten characters as yyyy-MM-dd and returns them as abbreviated month, day and
     * year, with month names from the default locale; anything after the tenth character is
     * ignored. Null, too-short or unparseable input is logged and yields an empty string.
     */
    public static String getMarkerDate(String strDatetime) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(strDatetime.substring(0, 10));
            sdf = new SimpleDateFormat("MMM dd, yyyy");
            strDatetime = sdf.format(date);
        } catch (Exception e) {
            ApplicationClass.sendLogs(e);
            strDatetime = "";
        }
        return strDatetime;
    }

    /**
     * Returns true when refreshAge, read as a local yyyy-MM-ddTHH:mm:ss timestamp from its first
     * 19 characters, is already past or at least the threshold's number of minutes ahead of now.
     * With threshold 10, a time 15 minutes ahead gives true and one 5 minutes ahead gives false.
     * Minutes are truncated toward zero, so a time under a minute in the past counts as 0, not as
     * past. A null threshold means 0, so every parsable time returns true; non-numeric or
     * malformed input is logged and returns false.
     */
    public static boolean validateTimeWhenNoVehicles(String refreshAge, String timeThresholdText) {
        try {
            int timeThreshold = 0;
            if (timeThresholdText != null)
                timeThreshold = Integer.valueOf(timeThresholdText);

            org.threeten.bp.format.DateTimeFormatter formatter = org.threeten.bp.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
            org.threeten.bp.LocalDateTime time = org.threeten.bp.LocalDateTime.parse(refreshAge.substring(0, 19), formatter);

            Integer minutes = (int) org.threeten.bp.Duration.between(org.threeten.bp.LocalDateTime.now(), time).toMinutes();

            if (minutes < 0)
                return true;

            if (minutes >= timeThreshold)
                return true;

            return false;
        } catch (Exception e) {
            ApplicationClass.sendLogs(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the regex one mask character at a time: 0 and 9 add a required or optional digit
     * group, A/a/L/l add alphanumeric or letter groups whose letter case follows blockPos, and
     * quoted text becomes a literal group. Example: mask 0'-'L gives ^([0-9])(-)([a-z]|[A-Z])$.
     * Other unquoted characters add nothing, and a bad mask only prints a message while a regex is
     * still returned.
     */
    public static String validateMask(java.lang.String mask) {
        // Valid mask commands are:
        // 0 = 0-9
        // 9 = 0-9 optional
        // A = Alphanumeric
        // a = Alphanumeric Optional
        // L = Letter 
        // l = Letter Optional

        // The following sequences are allowable:
        // > = Uppercase char until the next >, or < in the mask
        // < = Lowercase char until the next >, or < in the mask
        // Single quotes surround a verbatim sequence. All characters inside the quotes are treated literally
        String regex = "";
        String cTemp = "";
        // isPatReq records whether any mandatory symbol (0, A or L) was seen; it only drives the
        // final warning.
        boolean isPatReq = false;
        boolean isQuoted = false;
        boolean isPat = false;
        // Case state: 0 allows both cases, 1 after > means upper case only, -1 after < means lower
        // case only; each > adds one and each < subtracts one, so >< returns to 0.
        int blockPos = 0;
        regex = "^";

        for (int i = 0; i < mask.length(); i++) {
            cTemp = String.valueOf(mask.charAt(i));

            // A quote toggles literal mode and opens or closes a group; the quote character itself
            // never reaches the regex.
            if (cTemp.equals("'")) {
                if (isQuoted)
                    regex += ")";
                else
                    regex += "(";

                isQuoted = !isQuoted;
                continue;
            }

            if (!isQuoted) {
                if (cTemp.equals(">")) {
                    blockPos++;

                    if (blockPos > 1)
                        System.out.println("Bad Mask - Case blocks have consecutive > without ending previous block");

                } else if (cTemp.equals("<")) {
                    blockPos--;

                    if (blockPos < -1)
                        System.out.println("Bad Mask - Case blocks have consecutive < without ending previous block");
                }
                // process validation char.
                else {
                    isPat = false;
                    if (cTemp.equals("0")) {
                        regex += "(" + "[0-9]" + ")";
                        isPat = true;
                    } else if (cTemp.equals("9")) {
                        regex += "(" + "[0-9]" + "?)";
                    } else if (!isPat) {

                        // After an unbalanced > or <, blockPos lies outside -1..1, none of these
                        // branches match and the letter adds nothing.
                        if (blockPos == 1) {
                            if (cTemp.equals("A")) {
                                regex += "(" + "[A-Z]" + "|" + "[0-9]" + ")";
                                isPat = true;
                            } else if (cTemp.equals("a")) {
                                regex += "(" + "[A-Z]" + "?|" + "[0-9]" + "?)";
                            } else if (cTemp.equals("L")) {
                                regex += "(" + "[A-Z]" + ")";
                                isPat = true;
                            } else if (cTemp.equals("l")) {
                                regex += "(" + "[A-Z]" + "?)";
                            }

                        } else if (blockPos == 0) {

                            if (cTemp.equals("A")) {
                                regex += "(" + "[a-z]" + "|" + "[A-Z]" + "|" + "[0-9]" + ")";
                                isPat = true;
                            } else if (cTemp.equals("a")) {
                                regex += "(" + "[a-z]" + "?|" + "[A-Z]" + "?|" + "[0-9]" + "?)";
                            } else if (cTemp.equals("L")) {
                                regex += "(" + "[a-z]" + "|" + "[A-Z]" + ")";
                                isPat = true;
                            } else if (cTemp.equals("l")) {
                                regex += "(" + "[a-z]" + "?|" + "[A-Z]" + "?)";
                            }

                        } else if (blockPos == -1) {
                            if (cTemp.equals("A")) {
                                regex += "(" + "[a-z]" + "|" + "[0-9]" + ")";
                                isPat = true;
                            } else if (cTemp.equals("a")) {
                                regex += "(" + "[a-z]" + "?|" + "[0-9]" + "?)";
                            } else if (cTemp.equals("L")) {
                                regex += "(" + "[a-z]" + ")";
                                isPat = true;
                            } else if (cTemp.equals("l")) {
                                regex += "(" + "[a-z]" + "?)";
                            }

                        }
                    }
                    if (isPat)
                        isPatReq = true;
                }
            } else {
                // quoted text is copied literally, with regex metacharacters escaped
                if ("\\^$.|?*+()[]{}".indexOf(cTemp) != -1)
                    cTemp = "\\" + cTemp;

                regex += cTemp;
            }
        }

        // An unclosed quote gets its ")" here, so the rest of the mask is literal text.
        if (isQuoted) {
            System.out.println("Bad Mask - Quoted section not terminated");
            regex += ")";
        }

        if (!isPatReq)
            System.out.print("Bad Mask - Must contain at least 1 mandatory symbol (A, L, 0)");

        // Anchoring both ends makes the whole input match the mask; mask 99 gives
        // ^([0-9]?)([0-9]?)$, which also accepts an empty string.
        return regex + "$";
    }
}
