/*
 * Declares 290 public int constants, resourceId0 through resourceId289, in a final class with no
 * methods or instance state, so it acts only as a table of fixed numbers reached by field name.
 * The values form one unbroken run: resourceIdN holds 2131165184 plus N, ending at 2131165473.
 * Each field is static, final and set from a literal, so Java treats it as a constant variable and
 * copies its value into any class that reads it when that class is compiled. No field depends on
 * another and nothing needs setting up, so the fields can be read in any order.
 */
package com.jalrolix.resources;

/**
 * The run starts 65536 above ResourceIdsGroupTwo's first value (2131099648 + 65536 = 2131165184)
 * and 131072 above ResourceIdsGroupOne's. Both of those classes end below 2131165184, so no value
 * here equals any value in the other two groups. Any new value from 2131165474 upward keeps that
 * separation, while a value below this base could clash with group two.
 */
public final class ResourceIdsGroupThree {
    /**
     * resourceId0 carries the base value 2131165184 itself; every later field adds its name's
     * suffix to this number, so the suffix of a name gives its offset from here without reading
     * the literal.
     */
    public static final int resourceId0 = 2131165184;

    public static final int resourceId1 = 2131165185;

    public static final int resourceId2 = 2131165186;

    public static final int resourceId3 = 2131165187;

    public static final int resourceId4 = 2131165188;

    public static final int resourceId5 = 2131165189;

    public static final int resourceId6 = 2131165190;

    public static final int resourceId7 = 2131165191;

    public static final int resourceId8 = 2131165192;

    public static final int resourceId9 = 2131165193;

    /**
     * Worked example of the offset rule: resourceId10 is 2131165184 + 10 = 2131165194. This is the
     * first two-digit suffix, yet the value still rises by exactly one from resourceId9.
     */
    public static final int resourceId10 = 2131165194;

    public static final int resourceId11 = 2131165195;

    public static final int resourceId12 = 2131165196;

    public static final int resourceId13 = 2131165197;

    public static final int resourceId14 = 2131165198;

    public static final int resourceId15 = 2131165199;

    public static final int resourceId16 = 2131165200;

    public static final int resourceId17 = 2131165201;

    public static final int resourceId18 = 2131165202;

    public static final int resourceId19 = 2131165203;

    public static final int resourceId20 = 2131165204;

    public static final int resourceId21 = 2131165205;

    public static final int resourceId22 = 2131165206;

    public static final int resourceId23 = 2131165207;

    public static final int resourceId24 = 2131165208;

    public static final int resourceId25 = 2131165209;

    public static final int resourceId26 = 2131165210;

    public static final int resourceId27 = 2131165211;

    public static final int resourceId28 = 2131165212;

    public static final int resourceId29 = 2131165213;

    /**
     * resourceId30 = 2131165184 + 30 = 2131165214; the suffixes count in decimal, so the gap
     * between any two fields' values equals the difference of their suffixes, here 30 from the
     * base.
     */
    public static final int resourceId30 = 2131165214;

    public static final int resourceId31 = 2131165215;

    public static final int resourceId32 = 2131165216;

    public static final int resourceId33 = 2131165217;

    public static final int resourceId34 = 2131165218;

    public static final int resourceId35 = 2131165219;

    public static final int resourceId36 = 2131165220;

    public static final int resourceId37 = 2131165221;

    public static final int resourceId38 = 2131165222;

    public static final int resourceId39 = 2131165223;

    public static final int resourceId40 = 2131165224;

    public static final int resourceId41 = 2131165225;

    public static final int resourceId42 = 2131165226;

    public static final int resourceId43 = 2131165227;

    public static final int resourceId44 = 2131165228;

    public static final int resourceId45 = 2131165229;

    public static final int resourceId46 = 2131165230;

    public static final int resourceId47 = 2131165231;

    public static final int resourceId48 = 2131165232;

    public static final int resourceId49 = 2131165233;

    /**
     * resourceId50 = 2131165184 + 50 = 2131165234. The fields are listed in suffix order and their
     * values rise by one, so text order matches numeric order, and a value's field can be found by
     * subtracting the base instead of scanning the list.
     */
    public static final int resourceId50 = 2131165234;

    public static final int resourceId51 = 2131165235;

    public static final int resourceId52 = 2131165236;

    public static final int resourceId53 = 2131165237;

    public static final int resourceId54 = 2131165238;

    public static final int resourceId55 = 2131165239;

    public static final int resourceId56 = 2131165240;

    public static final int resourceId57 = 2131165241;

    public static final int resourceId58 = 2131165242;

    public static final int resourceId59 = 2131165243;

    public static final int resourceId60 = 2131165244;

    public static final int resourceId61 = 2131165245;

    public static final int resourceId62 = 2131165246;

    public static final int resourceId63 = 2131165247;

    public static final int resourceId64 = 2131165248;

    public static final int resourceId65 = 2131165249;

    public static final int resourceId66 = 2131165250;

    public static final int resourceId67 = 2131165251;

    public static final int resourceId68 = 2131165252;

    public static final int resourceId69 = 2131165253;

    public static final int resourceId70 = 2131165254;

    public static final int resourceId71 = 2131165255;

    public static final int resourceId72 = 2131165256;

    public static final int resourceId73 = 2131165257;

    public static final int resourceId74 = 2131165258;

    public static final int resourceId75 = 2131165259;

    public static final int resourceId76 = 2131165260;

    public static final int resourceId77 = 2131165261;

    public static final int resourceId78 = 2131165262;

    public static final int resourceId79 = 2131165263;

    public static final int resourceId80 = 2131165264;

    public static final int resourceId81 = 2131165265;

    public static final int resourceId82 = 2131165266;

    public static final int resourceId83 = 2131165267;

    public static final int resourceId84 = 2131165268;

    public static final int resourceId85 = 2131165269;

    public static final int resourceId86 = 2131165270;

    public static final int resourceId87 = 2131165271;

    public static final int resourceId88 = 2131165272;

    public static final int resourceId89 = 2131165273;

    public static final int resourceId90 = 2131165274;

    public static final int resourceId91 = 2131165275;

    public static final int resourceId92 = 2131165276;

    public static final int resourceId93 = 2131165277;

    public static final int resourceId94 = 2131165278;

    public static final int resourceId95 = 2131165279;

    public static final int resourceId96 = 2131165280;

    public static final int resourceId97 = 2131165281;

    public static final int resourceId98 = 2131165282;

    public static final int resourceId99 = 2131165283;

    /**
     * At resourceId100 the suffix gains a third digit; the value 2131165284 is still base + 100.
     * The last three digits of every value in this class equal 184 plus the suffix, because the
     * largest suffix, 289, gives 473 and never carries into the next digit.
     */
    public static final int resourceId100 = 2131165284;

    public static final int resourceId101 = 2131165285;

    public static final int resourceId102 = 2131165286;

    public static final int resourceId103 = 2131165287;

    public static final int resourceId104 = 2131165288;

    public static final int resourceId105 = 2131165289;

    public static final int resourceId106 = 2131165290;

    public static final int resourceId107 = 2131165291;

    public static final int resourceId108 = 2131165292;

    public static final int resourceId109 = 2131165293;

    public static final int resourceId110 = 2131165294;

    public static final int resourceId111 = 2131165295;

    public static final int resourceId112 = 2131165296;

    public static final int resourceId113 = 2131165297;

    public static final int resourceId114 = 2131165298;

    public static final int resourceId115 = 2131165299;

    public static final int resourceId116 = 2131165300;

    public static final int resourceId117 = 2131165301;

    public static final int resourceId118 = 2131165302;

    public static final int resourceId119 = 2131165303;

    public static final int resourceId120 = 2131165304;

    public static final int resourceId121 = 2131165305;

    public static final int resourceId122 = 2131165306;

    public static final int resourceId123 = 2131165307;

    public static final int resourceId124 = 2131165308;

    public static final int resourceId125 = 2131165309;

    public static final int resourceId126 = 2131165310;

    public static final int resourceId127 = 2131165311;

    /**
     * resourceId128 = 2131165184 + 128 = 2131165312. Each number is written out as a literal
     * rather than computed from a neighbour, so moving or renaming a line changes no value; only
     * editing a literal does, and readers see the edit only once they are rebuilt.
     */
    public static final int resourceId128 = 2131165312;

    public static final int resourceId129 = 2131165313;

    public static final int resourceId130 = 2131165314;

    public static final int resourceId131 = 2131165315;

    public static final int resourceId132 = 2131165316;

    public static final int resourceId133 = 2131165317;

    public static final int resourceId134 = 2131165318;

    public static final int resourceId135 = 2131165319;

    public static final int resourceId136 = 2131165320;

    public static final int resourceId137 = 2131165321;

    public static final int resourceId138 = 2131165322;

    public static final int resourceId139 = 2131165323;

    public static final int resourceId140 = 2131165324;

    public static final int resourceId141 = 2131165325;

    public static final int resourceId142 = 2131165326;

    public static final int resourceId143 = 2131165327;

    public static final int resourceId144 = 2131165328;

    public static final int resourceId145 = 2131165329;

    public static final int resourceId146 = 2131165330;

    public static final int resourceId147 = 2131165331;

    public static final int resourceId148 = 2131165332;

    public static final int resourceId149 = 2131165333;

    /**
     * resourceId150 = 2131165334. As constant variables these fields may serve as switch case
     * labels; since no two values across the three groups match, any of them can share one switch,
     * whereas two equal literals in one switch would fail to compile.
     */
    public static final int resourceId150 = 2131165334;

    public static final int resourceId151 = 2131165335;

    public static final int resourceId152 = 2131165336;

    public static final int resourceId153 = 2131165337;

    public static final int resourceId154 = 2131165338;

    public static final int resourceId155 = 2131165339;

    public static final int resourceId156 = 2131165340;

    public static final int resourceId157 = 2131165341;

    public static final int resourceId158 = 2131165342;

    public static final int resourceId159 = 2131165343;

    public static final int resourceId160 = 2131165344;

    public static final int resourceId161 = 2131165345;

    public static final int resourceId162 = 2131165346;

    public static final int resourceId163 = 2131165347;

    public static final int resourceId164 = 2131165348;

    public static final int resourceId165 = 2131165349;

    public static final int resourceId166 = 2131165350;

    public static final int resourceId167 = 2131165351;

    public static final int resourceId168 = 2131165352;

    public static final int resourceId169 = 2131165353;

    public static final int resourceId170 = 2131165354;

    public static final int resourceId171 = 2131165355;

    public static final int resourceId172 = 2131165356;

    public static final int resourceId173 = 2131165357;

    public static final int resourceId174 = 2131165358;

    public static final int resourceId175 = 2131165359;

    public static final int resourceId176 = 2131165360;

    public static final int resourceId177 = 2131165361;

    /**
     * resourceId178 = 2131165184 + 178 = 2131165362. Every value here is positive and below
     * Integer.MAX_VALUE (2147483647); the last one leaves 16318174 values of headroom, so
     * extending the run in this pattern cannot overflow int.
     */
    public static final int resourceId178 = 2131165362;

    public static final int resourceId179 = 2131165363;

    public static final int resourceId180 = 2131165364;

    public static final int resourceId181 = 2131165365;

    public static final int resourceId182 = 2131165366;

    public static final int resourceId183 = 2131165367;

    public static final int resourceId184 = 2131165368;

    public static final int resourceId185 = 2131165369;

    public static final int resourceId186 = 2131165370;

    public static final int resourceId187 = 2131165371;

    public static final int resourceId188 = 2131165372;

    public static final int resourceId189 = 2131165373;

    public static final int resourceId190 = 2131165374;

    public static final int resourceId191 = 2131165375;

    public static final int resourceId192 = 2131165376;

    public static final int resourceId193 = 2131165377;

    public static final int resourceId194 = 2131165378;

    public static final int resourceId195 = 2131165379;

    public static final int resourceId196 = 2131165380;

    public static final int resourceId197 = 2131165381;

    public static final int resourceId198 = 2131165382;

    public static final int resourceId199 = 2131165383;

    /**
     * resourceId200 = 2131165384; subtracting the base 2131165184 returns 200, the same check that
     * confirms any line in this class still follows the pattern.
     */
    public static final int resourceId200 = 2131165384;

    public static final int resourceId201 = 2131165385;

    public static final int resourceId202 = 2131165386;

    public static final int resourceId203 = 2131165387;

    public static final int resourceId204 = 2131165388;

    public static final int resourceId205 = 2131165389;

    public static final int resourceId206 = 2131165390;

    public static final int resourceId207 = 2131165391;

    public static final int resourceId208 = 2131165392;

    public static final int resourceId209 = 2131165393;

    public static final int resourceId210 = 2131165394;

    public static final int resourceId211 = 2131165395;

    public static final int resourceId212 = 2131165396;

    public static final int resourceId213 = 2131165397;

    public static final int resourceId214 = 2131165398;

    public static final int resourceId215 = 2131165399;

    public static final int resourceId216 = 2131165400;

    public static final int resourceId217 = 2131165401;

    public static final int resourceId218 = 2131165402;

    public static final int resourceId219 = 2131165403;

    public static final int resourceId220 = 2131165404;

    public static final int resourceId221 = 2131165405;

    public static final int resourceId222 = 2131165406;

    public static final int resourceId223 = 2131165407;

    public static final int resourceId224 = 2131165408;

    public static final int resourceId225 = 2131165409;

    public static final int resourceId226 = 2131165410;

    public static final int resourceId227 = 2131165411;

    /**
     * resourceId228 = 2131165412, which is base + 228; the run has no skipped numbers, so the
     * value count up to here is 229, one more than the suffix.
     */
    public static final int resourceId228 = 2131165412;

    public static final int resourceId229 = 2131165413;

    public static final int resourceId230 = 2131165414;

    public static final int resourceId231 = 2131165415;

    public static final int resourceId232 = 2131165416;

    public static final int resourceId233 = 2131165417;

    public static final int resourceId234 = 2131165418;

    public static final int resourceId235 = 2131165419;

    public static final int resourceId236 = 2131165420;

    public static final int resourceId237 = 2131165421;

    public static final int resourceId238 = 2131165422;

    public static final int resourceId239 = 2131165423;

    public static final int resourceId240 = 2131165424;

    public static final int resourceId241 = 2131165425;

    public static final int resourceId242 = 2131165426;

    public static final int resourceId243 = 2131165427;

    public static final int resourceId244 = 2131165428;

    public static final int resourceId245 = 2131165429;

    public static final int resourceId246 = 2131165430;

    public static final int resourceId247 = 2131165431;

    public static final int resourceId248 = 2131165432;

    public static final int resourceId249 = 2131165433;

    public static final int resourceId250 = 2131165434;

    public static final int resourceId251 = 2131165435;

    public static final int resourceId252 = 2131165436;

    public static final int resourceId253 = 2131165437;

    public static final int resourceId254 = 2131165438;

    public static final int resourceId255 = 2131165439;

    /**
     * resourceId256 = 2131165184 + 256 = 2131165440. The 257 values from resourceId0 through this
     * field are contiguous, and the run continues without a gap to the last field.
     */
    public static final int resourceId256 = 2131165440;

    public static final int resourceId257 = 2131165441;

    public static final int resourceId258 = 2131165442;

    public static final int resourceId259 = 2131165443;

    public static final int resourceId260 = 2131165444;

    public static final int resourceId261 = 2131165445;

    public static final int resourceId262 = 2131165446;

    public static final int resourceId263 = 2131165447;

    public static final int resourceId264 = 2131165448;

    public static final int resourceId265 = 2131165449;

    public static final int resourceId266 = 2131165450;

    public static final int resourceId267 = 2131165451;

    public static final int resourceId268 = 2131165452;

    public static final int resourceId269 = 2131165453;

    public static final int resourceId270 = 2131165454;

    public static final int resourceId271 = 2131165455;

    public static final int resourceId272 = 2131165456;

    public static final int resourceId273 = 2131165457;

    public static final int resourceId274 = 2131165458;

    public static final int resourceId275 = 2131165459;

    public static final int resourceId276 = 2131165460;

    public static final int resourceId277 = 2131165461;

    public static final int resourceId278 = 2131165462;

    public static final int resourceId279 = 2131165463;

    public static final int resourceId280 = 2131165464;

    public static final int resourceId281 = 2131165465;

    public static final int resourceId282 = 2131165466;

    public static final int resourceId283 = 2131165467;

    public static final int resourceId284 = 2131165468;

    public static final int resourceId285 = 2131165469;

    public static final int resourceId286 = 2131165470;

    public static final int resourceId287 = 2131165471;

    public static final int resourceId288 = 2131165472;

    /**
     * Last field: resourceId289 = 2131165184 + 289 = 2131165473, so the class covers 290 values;
     * an appended resourceId290 would keep the pattern with 2131165474.
     */
    public static final int resourceId289 = 2131165473;
}
