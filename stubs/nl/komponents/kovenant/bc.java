// Stand-in for the shrunk Kovenant name nl.komponents.kovenant.bc (= KovenantApi of Kovenant
// 3.3.0); each member hands on to the real one (a null context means Kovenant's default).
package nl.komponents.kovenant;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class bc {
    private bc() {
    }

    /** then */
    public static <V, R> bw<R, Exception> a(Promise<? extends V, ? extends Exception> promise, Function1<? super V, ? extends R> fn) {
        return bw.wrap(KovenantApi.then(promise, fn));
    }

    /** deferred$default */
    public static <V, E> ap<V, E> a(Context context, int mask, Object unused) {
        return new ap<>(KovenantApi.<V, E>deferred(orDefault(context)));
    }

    /** task$default */
    public static <V> bw<V, Exception> a(Context context, Function0<? extends V> body, int mask, Object unused) {
        return bw.wrap(KovenantApi.task(orDefault(context), body));
    }

    /** deferred() */
    public static <V, E> ap<V, E> a() {
        return new ap<>(KovenantApi.<V, E>deferred(Kovenant.INSTANCE.getContext()));
    }

    private static Context orDefault(Context context) {
        return context != null ? context : Kovenant.INSTANCE.getContext();
    }
}
