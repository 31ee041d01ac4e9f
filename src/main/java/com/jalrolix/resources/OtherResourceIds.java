/*
 * Holds one integer resource identifier as a compile-time constant whose name repeats its own
 * value.
 */
package com.jalrolix.resources;

// Resource identifiers.
public final class OtherResourceIds {
    public static final int resource2131558400 = 2131558400;
}
