/*
 * Holds seven fixed int constants in a class that cannot be instantiated, because its only
 * constructor is private.
 */
package android.support.g;

public final class d {
    public static final int a = 2131099849;
    public static final int b = 2131099850;
    public static final int c = 2131099851;
    public static final int d = 2131099856;
    public static final int e = 2131099863;
    public static final int f = 2131099864;
    public static final int g = 2131099865;

    private d() {
    }
}
