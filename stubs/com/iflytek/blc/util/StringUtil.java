// Stand-in for the vendor's string helpers (com.iflytek.blc).
package com.iflytek.blc.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
