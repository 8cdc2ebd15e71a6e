// Stand-in for the shrunk Kotlin stdlib name kotlin.a.an (= kotlin.collections.SetsKt of
// kotlin-stdlib 2.1.21); hands on to the real member.
package kotlin.a;

import java.util.Set;
import kotlin.collections.SetsKt;

public final class an {
    private an() {
    }

    public static <T> Set<T> a(T[] elements) {
        return SetsKt.setOf(elements);
    }
}
