// Stand-in for a shrunk Kovenant UI name (nl.komponents.kovenant.c.b of Kovenant 3.3.0): imported
// only, never used.
package nl.komponents.kovenant.c;

public final class b {
    private b() {
    }
}
