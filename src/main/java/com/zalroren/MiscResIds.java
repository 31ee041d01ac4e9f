/*
 * Holds two int constants with consecutive values; the private constructor prevents instances.
 */
package com.zalroren;

public final class MiscResIds {
    public static final int firstId = 2131165264;
    public static final int secondId = 2131165265;

    private MiscResIds() {
    }
}
