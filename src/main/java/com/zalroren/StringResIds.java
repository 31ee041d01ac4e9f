/*
 * Holds three int constants in ascending order; the private constructor keeps the class from being
 * instantiated.
 */
package com.zalroren;

public final class StringResIds {
    public static final int firstStringId = 2131624229;
    public static final int secondStringId = 2131624272;
    public static final int thirdStringId = 2131624951;

    private StringResIds() {
    }
}
