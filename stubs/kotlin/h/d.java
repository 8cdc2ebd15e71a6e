// Stand-in for the shrunk Kotlin stdlib name kotlin.h.d (= kotlin.reflect.KDeclarationContainer of
// kotlin-stdlib 2.1.21).
package kotlin.h;

public interface d extends kotlin.reflect.KDeclarationContainer {
}
