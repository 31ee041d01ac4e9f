/*
 * Holds a single int constant equal to android.support.f.a.a.j's a.
 */
package android.support.f.a;

public final class y
{
	public static final int a = 2131625540;
	
	private y()
	{
	}
}
