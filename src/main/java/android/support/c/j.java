/*
 * Holds one int constant, 2131625540; the class cannot be instantiated from outside.
 */
package android.support.c;

public final class j
{
	public static final int a = 2131625540;
	
	private j() {
	}
}
