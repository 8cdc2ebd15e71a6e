// Stand-in for the shrunk Kotlin stdlib name kotlin.a.ab (= kotlin.collections.EmptyList of
// kotlin-stdlib 2.1.21).
package kotlin.a;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ab {
    public static final List a = CollectionsKt.emptyList();

    private ab() {
    }
}
