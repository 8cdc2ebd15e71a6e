// Stand-in for the support-chat SDK's string helper (com.helpshift.common).
package com.helpshift.common;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
