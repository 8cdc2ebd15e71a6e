// Stand-in for the shrunk Kotlin stdlib name kotlin.h (= kotlin.Pair of kotlin-stdlib 2.1.21; the
// real Pair is final, so this is its own value class that converts to it).
package kotlin;

import java.util.Objects;

public final class h_2<A, B> {
    public final A a;
    public final B b;

    public h_2(A first, B second) {
        this.a = first;
        this.b = second;
    }

    public Pair<A, B> toPair() {
        return new Pair<>(a, b);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof h_2)) {
            return false;
        }
        h_2<?, ?> that = (h_2<?, ?>) other;
        return Objects.equals(a, that.a) && Objects.equals(b, that.b);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(a) * 31 + Objects.hashCode(b);
    }

    @Override
    public String toString() {
        return "(" + a + ", " + b + ")";
    }
}
