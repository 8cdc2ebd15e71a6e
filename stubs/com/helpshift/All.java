// Stand-in for the support-chat SDK's provider token com.helpshift.All (passed to Core.init).
package com.helpshift;

public final class All {
    private static final All INSTANCE = new All();

    private All() {
    }

    public static All getInstance() {
        return INSTANCE;
    }
}
