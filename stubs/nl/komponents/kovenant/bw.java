// Stand-in for the shrunk Kovenant name nl.komponents.kovenant.bw (= Promise of Kovenant 3.3.0):
// wraps a real promise and hands every call on to it.
package nl.komponents.kovenant;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class bw<V, E> implements Promise<V, E> {
    public static final a_2 d = new a_2();

    private final Promise<V, E> promise;

    private bw(Promise<V, E> promise) {
        this.promise = promise;
    }

    @SuppressWarnings("unchecked")
    public static <V, E> bw<V, E> wrap(Promise<? extends V, ? extends E> promise) {
        if (promise instanceof bw) {
            return (bw<V, E>) promise;
        }
        return new bw<>((Promise<V, E>) promise);
    }

    /** success */
    public bw<V, E> a(Function1<? super V, Unit> callback) {
        promise.success(callback);
        return this;
    }

    /** fail */
    public bw<V, E> b(Function1<? super E, Unit> callback) {
        promise.fail(callback);
        return this;
    }

    @Override
    public Context getContext() {
        return promise.getContext();
    }

    @Override
    public Promise<V, E> success(Function1<? super V, Unit> callback) {
        promise.success(callback);
        return this;
    }

    @Override
    public Promise<V, E> fail(Function1<? super E, Unit> callback) {
        promise.fail(callback);
        return this;
    }

    @Override
    public Promise<V, E> always(Function0<Unit> callback) {
        promise.always(callback);
        return this;
    }

    @Override
    public Promise<V, E> success(DispatcherContext context, Function1<? super V, Unit> callback) {
        promise.success(context, callback);
        return this;
    }

    @Override
    public Promise<V, E> fail(DispatcherContext context, Function1<? super E, Unit> callback) {
        promise.fail(context, callback);
        return this;
    }

    @Override
    public Promise<V, E> always(DispatcherContext context, Function0<Unit> callback) {
        promise.always(context, callback);
        return this;
    }

    @Override
    public V get() throws Exception {
        return promise.get();
    }

    @Override
    public E getError() throws FailedException {
        return promise.getError();
    }

    @Override
    public boolean isDone() {
        return promise.isDone();
    }

    @Override
    public boolean isFailure() {
        return promise.isFailure();
    }

    @Override
    public boolean isSuccess() {
        return promise.isSuccess();
    }

    /** Promise.Companion */
    public static final class a_2 {
        /** ofSuccess$default */
        public static <V, E> bw<V, E> a(a_2 companion, V value, Context context, int mask, Object unused) {
            return wrap(Promise.Companion.<V, E>ofSuccess(value, context != null ? context : Kovenant.INSTANCE.getContext()));
        }

        /** ofFail$default */
        public static <V, E> bw<V, E> b(a_2 companion, E error, Context context, int mask, Object unused) {
            return wrap(Promise.Companion.<V, E>ofFail(error, context != null ? context : Kovenant.INSTANCE.getContext()));
        }
    }
}
