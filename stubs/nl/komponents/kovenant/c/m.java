// Stand-in for the shrunk Kovenant name nl.komponents.kovenant.c.m (= ui.KovenantUiApi of Kovenant
// 3.3.0); hands on to the real member.
package nl.komponents.kovenant.c;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.bw;
import nl.komponents.kovenant.ui.KovenantUiApi;

public final class m {
    private m() {
    }

    /** successUi */
    public static <V, E> bw<V, E> a(Promise<? extends V, ? extends E> promise, Function1<? super V, Unit> callback) {
        return bw.wrap(KovenantUiApi.successUi(promise, callback));
    }
}
