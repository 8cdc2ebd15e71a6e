// Stand-in for the shrunk Kotlin stdlib name kotlin.d.b.k (= kotlin.jvm.internal.Lambda of
// kotlin-stdlib 2.1.21); it only hands on to the real class.
package kotlin.d.b;

public abstract class k<R> extends kotlin.jvm.internal.Lambda<R> {
    public k(int arity) {
        super(arity);
    }
}
