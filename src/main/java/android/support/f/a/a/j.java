/*
 * Holds one int constant, 2131625540; instantiation is blocked by a private constructor.
 */
package android.support.f.a.a;

public final class j {
	public static final int a = 2131625540;
	
	private j() {
	}
}
