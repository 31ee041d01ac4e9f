/*
 * Holds one integer resource identifier as a compile-time constant whose name repeats its own
 * value.
 */
package com.jalrolix.resources;

// Resource identifiers.
public final class ExtraResourceIds {
    public static final int resource2131492864 = 2131492864;
}
