// Stand-in for the support-chat SDK's collection helper (com.helpshift.common).
package com.helpshift.common;

import java.util.Collection;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
