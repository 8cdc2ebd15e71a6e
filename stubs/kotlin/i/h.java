// Stand-in for the shrunk Kotlin stdlib name kotlin.i.h (= kotlin.sequences.Sequence of
// kotlin-stdlib 2.1.21): wraps a real sequence; a() is its iterator().
package kotlin.i;

import java.util.Iterator;
import kotlin.sequences.Sequence;

public class h<T> implements Sequence<T> {
    private final Sequence<? extends T> sequence;

    public h(Sequence<? extends T> sequence) {
        this.sequence = sequence;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<T> iterator() {
        return (Iterator<T>) sequence.iterator();
    }

    public Iterator<T> a() {
        return iterator();
    }
}
