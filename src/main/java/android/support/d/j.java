/*
 * Holds one int constant with the same value as android.support.c.j.
 */
package android.support.d;

public final class j
{
	public static final int a = 2131625540;
	
	private j() {
	}
}
