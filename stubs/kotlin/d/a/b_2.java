// Stand-in for the shrunk Kotlin stdlib name kotlin.d.a.b (= kotlin.jvm.functions.Function1 of
// kotlin-stdlib 2.1.21).
package kotlin.d.a;

public interface b_2<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
}
