/*
 * Holds thirty-three int constants in ascending order, lower-case a to z followed by upper-case A
 * to G; as compile-time constants they are inlined into callers, so changing one here does not
 * reach already-compiled code.
 */
package android.support.f.a.a;

public final class g {
	public static final int a = 2131296289;
	public static final int b = 2131296291;
	public static final int c = 2131296292;
	public static final int d = 2131296299;
	public static final int e = 2131296302;
	public static final int f = 2131296314;
	public static final int g = 2131296318;
	public static final int h = 2131296320;
	public static final int i = 2131296398;
	/**
	 * This value is one of seven, with h, p, s, x, A and G, that android.support.f.a.v lacks; the
	 * remaining twenty-six match v's values in the same order.
	 */
	public static final int j = 2131296552;
	public static final int k = 2131296573;
	public static final int l = 2131296581;
	public static final int m = 2131296585;
	public static final int n = 2131296928;
	public static final int o = 2131296929;
	public static final int p = 2131297000;
	public static final int q = 2131297002;
	public static final int r = 2131297003;
	public static final int s = 2131297399;
	public static final int t = 2131297400;
	public static final int u = 2131297401;
	public static final int v = 2131297402;
	public static final int w = 2131297403;
	public static final int x = 2131297477;
	public static final int y = 2131297478;
	public static final int z = 2131297479;
	public static final int A = 2131297579;
	public static final int B = 2131297592;
	public static final int C = 2131297610;
	public static final int D = 2131297612;
	public static final int E = 2131297629;
	public static final int F = 2131297630;
	public static final int G = 2131297665;
	
	private g() {
	}
}
