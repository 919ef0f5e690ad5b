package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's string helpers.
 */
public class StringUtils {

    public static boolean isStringNULL(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean contrast(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
