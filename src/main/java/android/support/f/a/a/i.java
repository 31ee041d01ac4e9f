/*
 * Holds six ascending int constants in three adjacent pairs; its private constructor rules out
 * instances.
 */
package android.support.f.a.a;

public final class i {
	public static final int a = 2131427683;
	public static final int b = 2131427684;
	public static final int c = 2131427691;
	public static final int d = 2131427692;
	public static final int e = 2131427696;
	public static final int f = 2131427697;
	
	private i() {
	}
}
