package com.xiaomi.onetrack.util;

import java.util.Comparator;

/**
 * Orders device ids so their hashes come out in the same order every time.
 */
public class IdComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
