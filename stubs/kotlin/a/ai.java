// Stand-in for the shrunk Kotlin stdlib name kotlin.a.ai (= kotlin.collections.MapsKt of
// kotlin-stdlib 2.1.21); each member hands on to the real one.
package kotlin.a;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.h_2;

public final class ai {
    private ai() {
    }

    @SafeVarargs
    public static <K, V> Map<K, V> a(h_2<? extends K, ? extends V>... pairs) {
        @SuppressWarnings("unchecked")
        Pair<K, V>[] real = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            real[i] = new Pair<K, V>(pairs[i].a, pairs[i].b);
        }
        return MapsKt.mapOf(real);
    }

    public static int a(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
