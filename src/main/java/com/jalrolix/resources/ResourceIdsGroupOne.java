/*
 * Holds ten int constants, resourceId0 through resourceId9, whose values run upward by one from
 * 2131034112, so resourceIdN equals 2131034112 plus N and no two repeat.
 */
package com.jalrolix.resources;

public final class ResourceIdsGroupOne {
    public static final int resourceId0 = 2131034112;

    public static final int resourceId1 = 2131034113;

    public static final int resourceId2 = 2131034114;

    public static final int resourceId3 = 2131034115;

    public static final int resourceId4 = 2131034116;

    public static final int resourceId5 = 2131034117;

    public static final int resourceId6 = 2131034118;

    public static final int resourceId7 = 2131034119;

    public static final int resourceId8 = 2131034120;

    public static final int resourceId9 = 2131034121;
}
