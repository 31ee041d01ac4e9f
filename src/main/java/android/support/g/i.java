/*
 * Holds fifteen int constants, a through o, whose values rise by one from each name to the next.
 */
package android.support.g;

public final class i {
    public static final int a = 2131427683;
    public static final int b = 2131427684;
    public static final int c = 2131427685;
    public static final int d = 2131427686;
    public static final int e = 2131427687;
    public static final int f = 2131427688;
    public static final int g = 2131427689;
    public static final int h = 2131427690;
    public static final int i = 2131427691;
    public static final int j = 2131427692;
    public static final int k = 2131427693;
    public static final int l = 2131427694;
    public static final int m = 2131427695;
    public static final int n = 2131427696;
    public static final int o = 2131427697;

    /**
     * The constructor is private and empty, so this class only groups constants and is never
     * instantiated.
     */
    private i() {
    }
}
