package com.jalronix.lib.utils;

import java.util.regex.Pattern;

/**
 * String checks used by the input forms and the response handling.
 */
public class StringUtils {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern JINE = Pattern.compile("^\\d+(\\.\\d{1,2})?$");

    /** True for null, "" or only blanks. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** A boolean is never empty, so this is always false (it checks the value's text form). */
    public static boolean isEmpty(boolean value) {
        return isEmpty(String.valueOf(value));
    }

    /** Like isEmpty, and also true for the text "null" (a null joined into a string). */
    public static boolean isEmptyNotNull(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    /** Chinese mobile number: 11 digits starting with 1. */
    public static boolean isMobileNo(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /** Money amount: a positive number with at most two decimals, e.g. "5", "12.5", "0.01". */
    public static boolean isNumberJine(String jine) {
        if (jine == null || !JINE.matcher(jine).matches()) {
            return false;
        }
        return Double.parseDouble(jine) > 0;
    }
}
