/*
 * Holds four ascending int constants, identical to those of android.support.c.d.
 */
package android.support.d;

public final class d
{
		public static final int a = 2131099849;
		public static final int b = 2131099850;
		public static final int c = 2131099863;
		public static final int d = 2131099865;
		
		private d() {
		}
}
