/*
 * Holds a single int constant; the class cannot be instantiated.
 */
package android.support.b;

public final class j
{
	public static final int a = 2131625540;
	
	private j() {
	}
}
