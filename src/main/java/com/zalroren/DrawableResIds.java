/*
 * Holds a single int constant in a class that cannot be instantiated.
 */
package com.zalroren;

public final class DrawableResIds {
    public static final int drawableId = 2131231053;

    private DrawableResIds() {
    }
}
