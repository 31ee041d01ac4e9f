/*
 * Holds a single int constant in a class that cannot be instantiated.
 */
package android.support.g;

public final class j {
    public static final int a = 2131625540;

    private j() {
    }
}
