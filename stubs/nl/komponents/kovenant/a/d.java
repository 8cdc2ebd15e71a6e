// Stand-in for the shrunk Kovenant name nl.komponents.kovenant.a.d (= android.KovenantAndroid of
// Kovenant 3.3.0); hands on to the real member.
package nl.komponents.kovenant.a;

import nl.komponents.kovenant.android.KovenantAndroid;

public final class d {
    private d() {
    }

    /** startKovenant */
    public static void a() {
        KovenantAndroid.startKovenant();
    }
}
