// Stand-in for the shrinker-outlined helper b.a.a.a.a (starts a StringBuilder with a string).
package b.a.a.a;

public final class a_2 {
    private a_2() {
    }

    public static StringBuilder a(String text) {
        return new StringBuilder().append(text);
    }
}
