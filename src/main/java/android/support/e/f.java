/*
 * Holds twelve int constants, a to l, each one greater than the one before; being static final
 * with literal values, they are inlined at compile time into every reader.
 */
package android.support.e;

public final class f
{
	public static final int a = 2131231209;
	public static final int b = 2131231210;
	public static final int c = 2131231211;
	public static final int d = 2131231212;
	public static final int e = 2131231213;
	public static final int f = 2131231214;
	public static final int g = 2131231215;
	public static final int h = 2131231216;
	public static final int i = 2131231217;
	public static final int j = 2131231218;
	public static final int k = 2131231219;
	public static final int l = 2131231220;
	
	private f()
	{
	}
}
