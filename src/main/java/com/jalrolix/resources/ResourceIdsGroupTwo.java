/*
 * Declares 263 public int constants, resourceId0 through resourceId262, in a final class with no
 * methods or instance state, so it serves purely as a table of fixed numbers reached by field
 * name. Each value is 2131099648 plus the field's suffix, giving an unbroken run from 2131099648
 * to 2131099910. The constants are static, final and set from literals, which makes them constant
 * variables: Java copies their values into reading classes at compile time, so an edited literal
 * reaches those classes only when they are rebuilt.
 */
package com.jalrolix.resources;

/**
 * The base 2131099648 sits exactly 65536 above ResourceIdsGroupOne's base (2131034112 + 65536) and
 * 65536 below ResourceIdsGroupThree's, and the last value here, 2131099910, stays below
 * 2131165184, so the three groups never overlap. 65273 unused values remain between this class's
 * end and group three's start, and 65526 between group one's end and this base.
 */
public final class ResourceIdsGroupTwo {
    /**
     * resourceId0 holds the base itself, 2131099648; every other field here equals this base plus
     * the number after resourceId in its name.
     */
    public static final int resourceId0 = 2131099648;

    public static final int resourceId1 = 2131099649;

    public static final int resourceId2 = 2131099650;

    public static final int resourceId3 = 2131099651;

    public static final int resourceId4 = 2131099652;

    public static final int resourceId5 = 2131099653;

    public static final int resourceId6 = 2131099654;

    public static final int resourceId7 = 2131099655;

    public static final int resourceId8 = 2131099656;

    public static final int resourceId9 = 2131099657;

    /**
     * Worked check: resourceId10 = 2131099648 + 10 = 2131099658, the first two-digit suffix; the
     * value still rises by only one from resourceId9.
     */
    public static final int resourceId10 = 2131099658;

    public static final int resourceId11 = 2131099659;

    public static final int resourceId12 = 2131099660;

    public static final int resourceId13 = 2131099661;

    public static final int resourceId14 = 2131099662;

    public static final int resourceId15 = 2131099663;

    public static final int resourceId16 = 2131099664;

    public static final int resourceId17 = 2131099665;

    public static final int resourceId18 = 2131099666;

    public static final int resourceId19 = 2131099667;

    public static final int resourceId20 = 2131099668;

    public static final int resourceId21 = 2131099669;

    public static final int resourceId22 = 2131099670;

    public static final int resourceId23 = 2131099671;

    public static final int resourceId24 = 2131099672;

    public static final int resourceId25 = 2131099673;

    public static final int resourceId26 = 2131099674;

    public static final int resourceId27 = 2131099675;

    public static final int resourceId28 = 2131099676;

    public static final int resourceId29 = 2131099677;

    public static final int resourceId30 = 2131099678;

    public static final int resourceId31 = 2131099679;

    public static final int resourceId32 = 2131099680;

    public static final int resourceId33 = 2131099681;

    public static final int resourceId34 = 2131099682;

    public static final int resourceId35 = 2131099683;

    public static final int resourceId36 = 2131099684;

    public static final int resourceId37 = 2131099685;

    public static final int resourceId38 = 2131099686;

    public static final int resourceId39 = 2131099687;

    public static final int resourceId40 = 2131099688;

    public static final int resourceId41 = 2131099689;

    public static final int resourceId42 = 2131099690;

    public static final int resourceId43 = 2131099691;

    public static final int resourceId44 = 2131099692;

    public static final int resourceId45 = 2131099693;

    public static final int resourceId46 = 2131099694;

    public static final int resourceId47 = 2131099695;

    public static final int resourceId48 = 2131099696;

    public static final int resourceId49 = 2131099697;

    /**
     * resourceId50 = 2131099648 + 50 = 2131099698. Fields appear in suffix order with values one
     * apart, so position in this class and numeric order agree, and a value's field is found by
     * subtracting the base rather than by scanning.
     */
    public static final int resourceId50 = 2131099698;

    public static final int resourceId51 = 2131099699;

    public static final int resourceId52 = 2131099700;

    public static final int resourceId53 = 2131099701;

    public static final int resourceId54 = 2131099702;

    public static final int resourceId55 = 2131099703;

    public static final int resourceId56 = 2131099704;

    public static final int resourceId57 = 2131099705;

    public static final int resourceId58 = 2131099706;

    public static final int resourceId59 = 2131099707;

    public static final int resourceId60 = 2131099708;

    public static final int resourceId61 = 2131099709;

    public static final int resourceId62 = 2131099710;

    public static final int resourceId63 = 2131099711;

    /**
     * resourceId64 = 2131099712, that is base + 64. Values are literals, not computed from
     * neighbours, so moving or renaming a line leaves every number as it was; only editing a
     * literal changes what readers see.
     */
    public static final int resourceId64 = 2131099712;

    public static final int resourceId65 = 2131099713;

    public static final int resourceId66 = 2131099714;

    public static final int resourceId67 = 2131099715;

    public static final int resourceId68 = 2131099716;

    public static final int resourceId69 = 2131099717;

    public static final int resourceId70 = 2131099718;

    public static final int resourceId71 = 2131099719;

    public static final int resourceId72 = 2131099720;

    public static final int resourceId73 = 2131099721;

    public static final int resourceId74 = 2131099722;

    public static final int resourceId75 = 2131099723;

    public static final int resourceId76 = 2131099724;

    public static final int resourceId77 = 2131099725;

    public static final int resourceId78 = 2131099726;

    public static final int resourceId79 = 2131099727;

    public static final int resourceId80 = 2131099728;

    public static final int resourceId81 = 2131099729;

    public static final int resourceId82 = 2131099730;

    public static final int resourceId83 = 2131099731;

    public static final int resourceId84 = 2131099732;

    public static final int resourceId85 = 2131099733;

    public static final int resourceId86 = 2131099734;

    public static final int resourceId87 = 2131099735;

    public static final int resourceId88 = 2131099736;

    public static final int resourceId89 = 2131099737;

    public static final int resourceId90 = 2131099738;

    public static final int resourceId91 = 2131099739;

    public static final int resourceId92 = 2131099740;

    public static final int resourceId93 = 2131099741;

    public static final int resourceId94 = 2131099742;

    public static final int resourceId95 = 2131099743;

    public static final int resourceId96 = 2131099744;

    public static final int resourceId97 = 2131099745;

    public static final int resourceId98 = 2131099746;

    public static final int resourceId99 = 2131099747;

    /**
     * resourceId100 = 2131099648 + 100 = 2131099748. The last three digits of every value in this
     * class equal 648 plus the suffix, since the largest suffix, 262, gives 910 and never carries
     * into the next digit.
     */
    public static final int resourceId100 = 2131099748;

    public static final int resourceId101 = 2131099749;

    public static final int resourceId102 = 2131099750;

    public static final int resourceId103 = 2131099751;

    public static final int resourceId104 = 2131099752;

    public static final int resourceId105 = 2131099753;

    public static final int resourceId106 = 2131099754;

    public static final int resourceId107 = 2131099755;

    public static final int resourceId108 = 2131099756;

    public static final int resourceId109 = 2131099757;

    public static final int resourceId110 = 2131099758;

    public static final int resourceId111 = 2131099759;

    public static final int resourceId112 = 2131099760;

    public static final int resourceId113 = 2131099761;

    public static final int resourceId114 = 2131099762;

    public static final int resourceId115 = 2131099763;

    public static final int resourceId116 = 2131099764;

    public static final int resourceId117 = 2131099765;

    public static final int resourceId118 = 2131099766;

    public static final int resourceId119 = 2131099767;

    /**
     * resourceId120 = 2131099768, exactly 120 above the base, matching the count of fields that
     * come before it in this class.
     */
    public static final int resourceId120 = 2131099768;

    public static final int resourceId121 = 2131099769;

    public static final int resourceId122 = 2131099770;

    public static final int resourceId123 = 2131099771;

    public static final int resourceId124 = 2131099772;

    public static final int resourceId125 = 2131099773;

    public static final int resourceId126 = 2131099774;

    public static final int resourceId127 = 2131099775;

    public static final int resourceId128 = 2131099776;

    public static final int resourceId129 = 2131099777;

    public static final int resourceId130 = 2131099778;

    public static final int resourceId131 = 2131099779;

    public static final int resourceId132 = 2131099780;

    public static final int resourceId133 = 2131099781;

    public static final int resourceId134 = 2131099782;

    public static final int resourceId135 = 2131099783;

    public static final int resourceId136 = 2131099784;

    public static final int resourceId137 = 2131099785;

    public static final int resourceId138 = 2131099786;

    public static final int resourceId139 = 2131099787;

    public static final int resourceId140 = 2131099788;

    public static final int resourceId141 = 2131099789;

    public static final int resourceId142 = 2131099790;

    public static final int resourceId143 = 2131099791;

    public static final int resourceId144 = 2131099792;

    public static final int resourceId145 = 2131099793;

    public static final int resourceId146 = 2131099794;

    public static final int resourceId147 = 2131099795;

    public static final int resourceId148 = 2131099796;

    public static final int resourceId149 = 2131099797;

    /**
     * resourceId150 = 2131099798. These constant variables can act as switch case labels; because
     * no two values across the three groups match, any of them can share one switch, whereas two
     * equal literals there would be rejected at compile time.
     */
    public static final int resourceId150 = 2131099798;

    public static final int resourceId151 = 2131099799;

    public static final int resourceId152 = 2131099800;

    public static final int resourceId153 = 2131099801;

    public static final int resourceId154 = 2131099802;

    public static final int resourceId155 = 2131099803;

    public static final int resourceId156 = 2131099804;

    public static final int resourceId157 = 2131099805;

    public static final int resourceId158 = 2131099806;

    public static final int resourceId159 = 2131099807;

    public static final int resourceId160 = 2131099808;

    public static final int resourceId161 = 2131099809;

    public static final int resourceId162 = 2131099810;

    public static final int resourceId163 = 2131099811;

    public static final int resourceId164 = 2131099812;

    public static final int resourceId165 = 2131099813;

    public static final int resourceId166 = 2131099814;

    public static final int resourceId167 = 2131099815;

    public static final int resourceId168 = 2131099816;

    public static final int resourceId169 = 2131099817;

    public static final int resourceId170 = 2131099818;

    public static final int resourceId171 = 2131099819;

    public static final int resourceId172 = 2131099820;

    public static final int resourceId173 = 2131099821;

    public static final int resourceId174 = 2131099822;

    public static final int resourceId175 = 2131099823;

    public static final int resourceId176 = 2131099824;

    public static final int resourceId177 = 2131099825;

    public static final int resourceId178 = 2131099826;

    public static final int resourceId179 = 2131099827;

    /**
     * resourceId180 = 2131099828. No field reads another and nothing beyond these literals is set,
     * so there is no initialisation order to respect and any field can be read first.
     */
    public static final int resourceId180 = 2131099828;

    public static final int resourceId181 = 2131099829;

    public static final int resourceId182 = 2131099830;

    public static final int resourceId183 = 2131099831;

    public static final int resourceId184 = 2131099832;

    public static final int resourceId185 = 2131099833;

    public static final int resourceId186 = 2131099834;

    public static final int resourceId187 = 2131099835;

    public static final int resourceId188 = 2131099836;

    public static final int resourceId189 = 2131099837;

    public static final int resourceId190 = 2131099838;

    public static final int resourceId191 = 2131099839;

    public static final int resourceId192 = 2131099840;

    public static final int resourceId193 = 2131099841;

    public static final int resourceId194 = 2131099842;

    public static final int resourceId195 = 2131099843;

    public static final int resourceId196 = 2131099844;

    public static final int resourceId197 = 2131099845;

    public static final int resourceId198 = 2131099846;

    public static final int resourceId199 = 2131099847;

    /**
     * resourceId200 = 2131099648 + 200 = 2131099848; subtracting the base from any value in this
     * class returns its suffix, the quickest way to confirm a line keeps the pattern.
     */
    public static final int resourceId200 = 2131099848;

    public static final int resourceId201 = 2131099849;

    public static final int resourceId202 = 2131099850;

    public static final int resourceId203 = 2131099851;

    public static final int resourceId204 = 2131099852;

    public static final int resourceId205 = 2131099853;

    public static final int resourceId206 = 2131099854;

    public static final int resourceId207 = 2131099855;

    public static final int resourceId208 = 2131099856;

    public static final int resourceId209 = 2131099857;

    public static final int resourceId210 = 2131099858;

    public static final int resourceId211 = 2131099859;

    public static final int resourceId212 = 2131099860;

    public static final int resourceId213 = 2131099861;

    public static final int resourceId214 = 2131099862;

    public static final int resourceId215 = 2131099863;

    public static final int resourceId216 = 2131099864;

    public static final int resourceId217 = 2131099865;

    public static final int resourceId218 = 2131099866;

    public static final int resourceId219 = 2131099867;

    public static final int resourceId220 = 2131099868;

    public static final int resourceId221 = 2131099869;

    public static final int resourceId222 = 2131099870;

    public static final int resourceId223 = 2131099871;

    public static final int resourceId224 = 2131099872;

    public static final int resourceId225 = 2131099873;

    public static final int resourceId226 = 2131099874;

    public static final int resourceId227 = 2131099875;

    public static final int resourceId228 = 2131099876;

    public static final int resourceId229 = 2131099877;

    public static final int resourceId230 = 2131099878;

    public static final int resourceId231 = 2131099879;

    public static final int resourceId232 = 2131099880;

    public static final int resourceId233 = 2131099881;

    public static final int resourceId234 = 2131099882;

    public static final int resourceId235 = 2131099883;

    public static final int resourceId236 = 2131099884;

    public static final int resourceId237 = 2131099885;

    public static final int resourceId238 = 2131099886;

    public static final int resourceId239 = 2131099887;

    /**
     * resourceId240 = 2131099888. All values are positive ints well below Integer.MAX_VALUE
     * (2147483647), so extending this run cannot overflow; the tighter limit is group three's
     * base, 65274 above this class's last value.
     */
    public static final int resourceId240 = 2131099888;

    public static final int resourceId241 = 2131099889;

    public static final int resourceId242 = 2131099890;

    public static final int resourceId243 = 2131099891;

    public static final int resourceId244 = 2131099892;

    public static final int resourceId245 = 2131099893;

    public static final int resourceId246 = 2131099894;

    public static final int resourceId247 = 2131099895;

    public static final int resourceId248 = 2131099896;

    public static final int resourceId249 = 2131099897;

    public static final int resourceId250 = 2131099898;

    public static final int resourceId251 = 2131099899;

    public static final int resourceId252 = 2131099900;

    public static final int resourceId253 = 2131099901;

    public static final int resourceId254 = 2131099902;

    public static final int resourceId255 = 2131099903;

    /**
     * resourceId256 = 2131099648 + 256 = 2131099904; the 257 values from resourceId0 through here
     * are contiguous with no skipped number, and the run stays unbroken to resourceId262.
     */
    public static final int resourceId256 = 2131099904;

    public static final int resourceId257 = 2131099905;

    public static final int resourceId258 = 2131099906;

    public static final int resourceId259 = 2131099907;

    public static final int resourceId260 = 2131099908;

    public static final int resourceId261 = 2131099909;

    /**
     * Last field: resourceId262 = 2131099648 + 262 = 2131099910, giving 263 values in all; an
     * appended resourceId263 would take 2131099911, and appends can continue up to 2131165183
     * before meeting group three's first value.
     */
    public static final int resourceId262 = 2131099910;
}
