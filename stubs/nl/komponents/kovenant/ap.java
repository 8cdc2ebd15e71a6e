// Stand-in for the shrunk Kovenant name nl.komponents.kovenant.ap (= Deferred of Kovenant 3.3.0):
// wraps a real deferred and hands every call on to it.
package nl.komponents.kovenant;

public class ap<V, E> implements Deferred<V, E> {
    private final Deferred<V, E> deferred;

    public ap(Deferred<V, E> deferred) {
        this.deferred = deferred;
    }

    /** resolve */
    public void e(V value) {
        deferred.resolve(value);
    }

    /** reject */
    public void f(E error) {
        deferred.reject(error);
    }

    /** promise */
    public bw<V, E> i() {
        return bw.wrap(deferred.getPromise());
    }

    @Override
    public void resolve(V value) {
        deferred.resolve(value);
    }

    @Override
    public void reject(E error) {
        deferred.reject(error);
    }

    @Override
    public Promise<V, E> getPromise() {
        return deferred.getPromise();
    }
}
