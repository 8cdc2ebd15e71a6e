/*
 * Passes the newly signed-in account, or null, to each subscriber in the order they subscribed.
 */
package app.friends;

import com.sellerex.id.IdAccount;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Announces a change of the signed-in account. A listener subscribed twice is kept once.
 */
public class LoginStateEvents {
    private final Set<Function1<? super IdAccount, Unit>> listeners = new LinkedHashSet<>();

    public synchronized void subscribe(Function1<? super IdAccount, Unit> listener) {
        listeners.add(listener);
    }

    public void publish(IdAccount account) {
        ArrayList<Function1<? super IdAccount, Unit>> copy;
        synchronized (this) {
            // Listeners run on a copy, called outside the lock, so a listener can subscribe during
            // publish; a new subscriber is called from the next publish on.
            copy = new ArrayList<>(listeners);
        }
        for (Function1<? super IdAccount, Unit> listener : copy) {
            listener.invoke(account);
        }
    }
}
