/*
 * Holds one value that changes only when dispatch applies an action to it. Each real change is
 * copied out to the registered listeners, and every delivery is posted to the main looper, so
 * listeners run there whatever thread dispatched. dispatch is synchronized on the instance, while
 * the listener map has its own lock, held only while the map is read or changed.
 */
package app.friends;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Observable state changed only through actions. Listeners (held weakly) get each new value on
 * the main thread; a listener added gets the current value once.
 */
public class FriendsCallback<T> {
    public T value;
    private final Map<Function1, Boolean> listeners = new WeakHashMap<>();

    public final synchronized void dispatch(Action<T> action) {
        T next = (T) action.invoke(value);
        // If the action returns an equal value (by equals, or both null), nothing changes and no
        // listener is notified.
        if (Objects.equals(next, value)) {
            return;
        }
        value = next;
        List<Function1> targets;
        synchronized (listeners) {
            // The keys are copied under the lock so the loop runs on a snapshot, and listeners
            // added or removed meanwhile do not disturb it.
            targets = new ArrayList<>(listeners.keySet());
        }
        for (Function1 listener : targets) {
            deliver(listener, next);
        }
    }

    public final void addListener(Function1<? extends T, Unit> listener) {
        synchronized (listeners) {
            listeners.put(listener, Boolean.TRUE);
        }
        // The current value, even null, is posted right after registration, so a new listener gets
        // it once without waiting for a change.
        deliver(listener, value);
    }

    public final void removeListener(Function1<?, Unit> listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private static void deliver(Function1 listener, Object state) {
        new Handler(Looper.getMainLooper()).post(new ActionRunnable(() -> {
            listener.invoke(state);
            return Unit.INSTANCE;
        }));
    }
}
