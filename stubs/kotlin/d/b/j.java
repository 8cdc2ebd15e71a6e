// Stand-in for the shrunk Kotlin stdlib name kotlin.d.b.j (= kotlin.jvm.internal.Intrinsics of
// kotlin-stdlib 2.1.21); each member hands on to the real one.
package kotlin.d.b;

import kotlin.jvm.internal.Intrinsics;

public final class j {
    private j() {
    }

    public static void a(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void b(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }
}
