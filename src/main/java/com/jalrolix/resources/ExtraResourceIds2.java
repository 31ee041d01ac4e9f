/*
 * Holds one compile-time int constant whose value matches the digits in its name.
 */
package com.jalrolix.resources;

public final class ExtraResourceIds2 {
   public static final int resource2131820544 = 2131820544;
}
