/*
 * Holds the same four ascending int constants as android.support.b.d, non-instantiable.
 */
package android.support.c;

public final class d
{
	public static final int a = 2131099849;
	public static final int b = 2131099850;
	public static final int c = 2131099863;
	public static final int d = 2131099865;
	
	private d() {
	}
}
