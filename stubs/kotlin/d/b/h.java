// Stand-in for the shrunk Kotlin stdlib name kotlin.d.b.h (= kotlin.jvm.internal.FunctionReference
// of kotlin-stdlib 2.1.21); it only hands on to the real class.
package kotlin.d.b;

public abstract class h extends kotlin.jvm.internal.FunctionReference {
    public h(int arity) {
        super(arity);
    }

    public h(int arity, Object receiver) {
        super(arity, receiver);
    }
}
