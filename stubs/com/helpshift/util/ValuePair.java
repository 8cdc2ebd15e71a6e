// Stand-in for the support-chat SDK's pair (com.helpshift.util).
package com.helpshift.util;

public class ValuePair<F, S> {
    public final F first;
    public final S second;

    public ValuePair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
