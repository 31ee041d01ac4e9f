/*
 * Gives int constants in the Android resource id layout, with package byte 0x7f, type byte 0x03
 * and a 16-bit entry index. Names and entries line up from layoutId0 to layoutId57, giving 58
 * consecutive values. AttrIds uses type 0x01 and DrawableIds uses 0x02, so none of these values
 * can equal one of theirs.
 */
package com.jalrolix.resources;

public final class LayoutIds
{
    /**
     * Entry index 0 gives the lowest value, 0x7f030000, and each later name adds one to it.
     */
    public static final int layoutId0 = 0x7f030000;
    public static final int layoutId1 = 0x7f030001;
    public static final int layoutId2 = 0x7f030002;
    public static final int layoutId3 = 0x7f030003;
    public static final int layoutId4 = 0x7f030004;
    public static final int layoutId5 = 0x7f030005;
    public static final int layoutId6 = 0x7f030006;
    public static final int layoutId7 = 0x7f030007;
    public static final int layoutId8 = 0x7f030008;
    public static final int layoutId9 = 0x7f030009;
    /**
     * In 0x7f03000a the low 16 bits are 0x000a, which is 10, the same as the number in the name.
     */
    public static final int layoutId10 = 0x7f03000a;
    public static final int layoutId11 = 0x7f03000b;
    public static final int layoutId12 = 0x7f03000c;
    public static final int layoutId13 = 0x7f03000d;
    public static final int layoutId14 = 0x7f03000e;
    public static final int layoutId15 = 0x7f03000f;
    public static final int layoutId16 = 0x7f030010;
    public static final int layoutId17 = 0x7f030011;
    public static final int layoutId18 = 0x7f030012;
    public static final int layoutId19 = 0x7f030013;
    public static final int layoutId20 = 0x7f030014;
    public static final int layoutId21 = 0x7f030015;
    public static final int layoutId22 = 0x7f030016;
    public static final int layoutId23 = 0x7f030017;
    public static final int layoutId24 = 0x7f030018;
    public static final int layoutId25 = 0x7f030019;
    public static final int layoutId26 = 0x7f03001a;
    public static final int layoutId27 = 0x7f03001b;
    public static final int layoutId28 = 0x7f03001c;
    public static final int layoutId29 = 0x7f03001d;
    public static final int layoutId30 = 0x7f03001e;
    public static final int layoutId31 = 0x7f03001f;
    public static final int layoutId32 = 0x7f030020;
    /**
     * layoutId33 is 0x7f030021 because 33 is 0x21 in hex.
     */
    public static final int layoutId33 = 0x7f030021;
    public static final int layoutId34 = 0x7f030022;
    public static final int layoutId35 = 0x7f030023;
    public static final int layoutId36 = 0x7f030024;
    public static final int layoutId37 = 0x7f030025;
    public static final int layoutId38 = 0x7f030026;
    public static final int layoutId39 = 0x7f030027;
    public static final int layoutId40 = 0x7f030028;
    public static final int layoutId41 = 0x7f030029;
    public static final int layoutId42 = 0x7f03002a;
    public static final int layoutId43 = 0x7f03002b;
    public static final int layoutId44 = 0x7f03002c;
    public static final int layoutId45 = 0x7f03002d;
    public static final int layoutId46 = 0x7f03002e;
    public static final int layoutId47 = 0x7f03002f;
    public static final int layoutId48 = 0x7f030030;
    public static final int layoutId49 = 0x7f030031;
    public static final int layoutId50 = 0x7f030032;
    public static final int layoutId51 = 0x7f030033;
    public static final int layoutId52 = 0x7f030034;
    public static final int layoutId53 = 0x7f030035;
    public static final int layoutId54 = 0x7f030036;
    public static final int layoutId55 = 0x7f030037;
    public static final int layoutId56 = 0x7f030038;
    /**
     * The last entry index is 0x39, which is 57. These are compile-time constants, so a changed
     * value reaches the classes that use them only after those classes are recompiled.
     */
    public static final int layoutId57 = 0x7f030039;
}
