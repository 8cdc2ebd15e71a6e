// Stand-in for the shrunk Kotlin stdlib name kotlin.i.i (= kotlin.sequences.SequencesKt of
// kotlin-stdlib 2.1.21); hands on to the real member.
package kotlin.i;

import java.util.Iterator;
import kotlin.sequences.SequencesKt;

public final class i {
    private i() {
    }

    public static <T> h<T> a(Iterator<? extends T> iterator) {
        return new h<T>(SequencesKt.asSequence(iterator));
    }
}
