// Stand-in for the shrunk Kotlin stdlib name kotlin.d.b.t (= kotlin.jvm.internal.Reflection of
// kotlin-stdlib 2.1.21); the owner it returns hands on to the real KClass.
package kotlin.d.b;

import java.util.Collection;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KCallable;
import kotlin.reflect.KClass;

public final class t {
    private t() {
    }

    public static kotlin.h.d a(Class<?> jClass) {
        return new Owner(Reflection.getOrCreateKotlinClass(jClass));
    }

    private static final class Owner implements kotlin.h.d {
        private final KClass<?> kClass;

        Owner(KClass<?> kClass) {
            this.kClass = kClass;
        }

        @Override
        public Collection<KCallable<?>> getMembers() {
            return kClass.getMembers();
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Owner && kClass.equals(((Owner) other).kClass);
        }

        @Override
        public int hashCode() {
            return kClass.hashCode();
        }

        @Override
        public String toString() {
            return kClass.toString();
        }
    }
}
