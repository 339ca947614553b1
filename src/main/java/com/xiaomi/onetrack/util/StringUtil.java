/*
 * Turns any value into text, with null becoming "" instead of "null".
 */
package com.xiaomi.onetrack.util;

public class StringUtil {

    public static String stringify(Object value) {
        return value == null ? "" : value.toString();
    }
}
