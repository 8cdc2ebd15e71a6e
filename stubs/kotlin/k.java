// Stand-in for the shrunk Kotlin stdlib name kotlin.k (= kotlin.TuplesKt of kotlin-stdlib 2.1.21).
package kotlin;

public final class k {
    private k() {
    }

    public static <A, B> h_2<A, B> a(A first, B second) {
        return new h_2<>(first, second);
    }
}
