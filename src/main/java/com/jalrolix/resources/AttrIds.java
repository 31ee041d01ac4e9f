/*
 * Gives int constants in the Android resource id layout 0xPPTTEEEE, with package byte 0x7f, type
 * byte 0x01 and a 16-bit entry index. Each name's number equals its entry index, so attrId0
 * through attrId63 are 64 consecutive, unique values. The type byte 0x01 differs from 0x02 in
 * DrawableIds and 0x03 in LayoutIds, so no value here can equal one there.
 */
package com.jalrolix.resources;

public final class AttrIds
{
    /**
     * These are static final int fields with constant values, so they are inlined into classes
     * that read them when those classes compile. A changed value takes effect there only after
     * those classes are recompiled.
     */
    public static final int attrId0 = 0x7f010000;
    public static final int attrId1 = 0x7f010001;
    public static final int attrId2 = 0x7f010002;
    public static final int attrId3 = 0x7f010003;
    public static final int attrId4 = 0x7f010004;
    public static final int attrId5 = 0x7f010005;
    public static final int attrId6 = 0x7f010006;
    public static final int attrId7 = 0x7f010007;
    public static final int attrId8 = 0x7f010008;
    public static final int attrId9 = 0x7f010009;
    /**
     * The index switches to hex letters here: 0x7f01000a has entry index 0x000a, which is 10,
     * matching the name attrId10.
     */
    public static final int attrId10 = 0x7f01000a;
    public static final int attrId11 = 0x7f01000b;
    public static final int attrId12 = 0x7f01000c;
    public static final int attrId13 = 0x7f01000d;
    public static final int attrId14 = 0x7f01000e;
    public static final int attrId15 = 0x7f01000f;
    public static final int attrId16 = 0x7f010010;
    public static final int attrId17 = 0x7f010011;
    public static final int attrId18 = 0x7f010012;
    public static final int attrId19 = 0x7f010013;
    public static final int attrId20 = 0x7f010014;
    public static final int attrId21 = 0x7f010015;
    public static final int attrId22 = 0x7f010016;
    public static final int attrId23 = 0x7f010017;
    public static final int attrId24 = 0x7f010018;
    public static final int attrId25 = 0x7f010019;
    public static final int attrId26 = 0x7f01001a;
    public static final int attrId27 = 0x7f01001b;
    public static final int attrId28 = 0x7f01001c;
    public static final int attrId29 = 0x7f01001d;
    public static final int attrId30 = 0x7f01001e;
    public static final int attrId31 = 0x7f01001f;
    /**
     * attrId32 is 0x7f010020 because 32 is 0x20 in hex.
     */
    public static final int attrId32 = 0x7f010020;
    public static final int attrId33 = 0x7f010021;
    public static final int attrId34 = 0x7f010022;
    public static final int attrId35 = 0x7f010023;
    public static final int attrId36 = 0x7f010024;
    public static final int attrId37 = 0x7f010025;
    public static final int attrId38 = 0x7f010026;
    public static final int attrId39 = 0x7f010027;
    public static final int attrId40 = 0x7f010028;
    public static final int attrId41 = 0x7f010029;
    public static final int attrId42 = 0x7f01002a;
    public static final int attrId43 = 0x7f01002b;
    public static final int attrId44 = 0x7f01002c;
    public static final int attrId45 = 0x7f01002d;
    public static final int attrId46 = 0x7f01002e;
    public static final int attrId47 = 0x7f01002f;
    public static final int attrId48 = 0x7f010030;
    public static final int attrId49 = 0x7f010031;
    public static final int attrId50 = 0x7f010032;
    public static final int attrId51 = 0x7f010033;
    public static final int attrId52 = 0x7f010034;
    public static final int attrId53 = 0x7f010035;
    public static final int attrId54 = 0x7f010036;
    public static final int attrId55 = 0x7f010037;
    public static final int attrId56 = 0x7f010038;
    public static final int attrId57 = 0x7f010039;
    public static final int attrId58 = 0x7f01003a;
    public static final int attrId59 = 0x7f01003b;
    public static final int attrId60 = 0x7f01003c;
    public static final int attrId61 = 0x7f01003d;
    public static final int attrId62 = 0x7f01003e;
    /**
     * The last entry index is 0x3f, which is 63, so the run holds exactly 64 values.
     */
    public static final int attrId63 = 0x7f01003f;
}
