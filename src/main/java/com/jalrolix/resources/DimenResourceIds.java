/*
 * Holds fifteen int constants with no methods or mutable state; every field is static final, so
 * other code can only read them.
 */
package com.jalrolix.resources;

// Resource identifiers of the app package, in ascending order.
public final class DimenResourceIds {
	/**
	 * Each value written in hexadecimal matches the digits in its field name, so 2131361792 is
	 * 0x7F0A0000, and each later field adds one.
	 */
	public static final int ID_7F0A0000 = 2131361792;
	public static final int ID_7F0A0001 = 2131361793;
	public static final int ID_7F0A0002 = 2131361794;
	public static final int ID_7F0A0003 = 2131361795;
	public static final int ID_7F0A0004 = 2131361796;
	public static final int ID_7F0A0005 = 2131361797;
	public static final int ID_7F0A0006 = 2131361798;
	public static final int ID_7F0A0007 = 2131361799;
	public static final int ID_7F0A0008 = 2131361800;
	public static final int ID_7F0A0009 = 2131361801;
	public static final int ID_7F0A000A = 2131361802;
	public static final int ID_7F0A000B = 2131361803;
	public static final int ID_7F0A000C = 2131361804;
	public static final int ID_7F0A000D = 2131361805;
	/**
	 * Last and largest value: 2131361792 plus 14 gives 2131361806, which is 0x7F0A000E.
	 */
	public static final int ID_7F0A000E = 2131361806;
}
