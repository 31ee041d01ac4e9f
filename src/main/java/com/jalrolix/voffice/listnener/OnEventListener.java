/*
 * Declares int event-code constants alongside a single onEvent callback that receives a code and
 * an untyped payload. The constants come in blocks of consecutive values, with gaps between
 * blocks.
 */
package com.jalrolix.voffice.listnener;

public interface OnEventListener {
    int EVENT_10 = 10;

    int EVENT_110 = 110;
    int EVENT_111 = 111;
    int EVENT_112 = 112;
    int EVENT_113 = 113;
    int EVENT_114 = 114;
    int EVENT_115 = 115;
    int EVENT_116 = 116;
    int EVENT_117 = 117;
    int EVENT_118 = 118;
    int EVENT_119 = 119;
    int EVENT_120 = 120;
    int EVENT_121 = 121;
    int EVENT_122 = 122;
    int EVENT_123 = 123;
    int EVENT_124 = 124;

    int EVENT_201 = 201;

    int EVENT_301 = 301;

    int EVENT_401 = 401;
    int EVENT_403 = 403;
    int EVENT_404 = 404;
    int EVENT_405 = 405;
    int EVENT_406 = 406;

    /**
     * onEvent sees only the bare int, so any code added to a block must stay unique across every
     * block here.
     */
    int EVENT_158111100 = 158111100;
    int EVENT_158111101 = 158111101;
    int EVENT_158111102 = 158111102;
    int EVENT_158111103 = 158111103;
    int EVENT_158111104 = 158111104;
    int EVENT_158111105 = 158111105;
    int EVENT_158111106 = 158111106;
    int EVENT_158111107 = 158111107;
    int EVENT_158111108 = 158111108;
    int EVENT_158111109 = 158111109;
    int EVENT_158111110 = 158111110;
    int EVENT_158111111 = 158111111;
    int EVENT_158111112 = 158111112;
    int EVENT_158111113 = 158111113;
    int EVENT_158111114 = 158111114;
    int EVENT_158111115 = 158111115;

    int EVENT_18995801 = 18995801;
    int EVENT_18995802 = 18995802;
    int EVENT_18995803 = 18995803;
    int EVENT_18995804 = 18995804;
    int EVENT_18995805 = 18995805;
    int EVENT_18995806 = 18995806;
    int EVENT_18995807 = 18995807;
    int EVENT_18995808 = 18995808;
    int EVENT_18995809 = 18995809;
    int EVENT_18995810 = 18995810;
    int EVENT_18995811 = 18995811;
    int EVENT_18995812 = 18995812;
    int EVENT_18995813 = 18995813;
    int EVENT_18995814 = 18995814;
    int EVENT_18995815 = 18995815;
    int EVENT_18995816 = 18995816;
    int EVENT_18995817 = 18995817;

    /**
     * data is a plain Object, so implementations must cast it to whatever the caller supplied for
     * that code. A mismatched cast fails at runtime with ClassCastException.
     */
    void onEvent(int eventCode, Object data);
}
