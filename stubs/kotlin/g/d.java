// Stand-in for the shrunk Kotlin stdlib name kotlin.g.d (= kotlin.ranges.RangesKt of kotlin-stdlib
// 2.1.21); hands on to the real member.
package kotlin.g;

import kotlin.ranges.RangesKt;

public final class d {
    private d() {
    }

    public static int c(int value, int minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }
}
