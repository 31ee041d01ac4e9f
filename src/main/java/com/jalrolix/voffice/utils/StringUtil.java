package com.jalrolix.voffice.utils;

import android.content.Context;

import java.text.Normalizer;

/**
 * Text constants the replies use (the "null" text, flags, reply keys, date formats) and the
 * accent-free form of Vietnamese text used by every search.
 */
public class StringUtil {
    /** What JSONObject.getString gives for a JSON null. */
    public static final String NULL_STRING = "null";
    public static final String DEFAULT_TEXT = "";
    public static final String DEFAULT_ID = "0";
    public static final String NO_VALUE = "null";
    public static final String TRUE_VALUE = "1";
    public static final String FALSE_VALUE = "0";
    public static final boolean DEFAULT_FLAG = false;
    /** Tree rows: a node that has children / a non-leaf indicator / the root level. */
    public static final String NODE_FLAG = "1";
    public static final String NON_LEAF_FLAG = "0";
    public static final String ROOT_LEVEL = "1";
    public static final String CC_LIST_VALUE = "1";

    // reply keys
    public static final String KEY_RESULT = "result";
    public static final String KEY_DATA = "data";
    public static final String KEY_CODE = "errorCode";
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_RESPONSE = "response";

    public static final String DATE_FORMAT = "dd/MM/yyyy";
    public static final String DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm";

    // document codes assigned to the user
    public static final String CODE_ASSIGNED_SIGN = "codeAssignedSign";
    public static final String CODE_ASSIGNED_REVIEW = "codeAssignedReview";
    public static final String CODE_ASSIGNED_ENACT = "codeAssignedEnact";

    // report parameter groups / modes / view types
    public static final String GROUP_CODE = "groupCode";
    public static final String GROUP_YEAR = "groupYear";
    public static final String GROUP_YEAR_DETAIL = "groupYearDetail";
    public static final String MODE_CRITERIA = "modeCriteria";
    public static final String MODE_YEARS = "modeYears";
    public static final String MODE_PAST_YEARS = "modePastYears";
    public static final String VIEW_TYPE_MONTH = "viewTypeMonth";
    public static final String VIEW_TYPE_QUARTER = "viewTypeQuarter";
    public static final String VIEW_TYPE_YEAR = "viewTypeYear";

    // task status values
    public static final String statusNotStarted = "0";
    public static final String statusInProgress = "1";
    public static final String statusCompleted = "2";

    public static final String secretaryFlag = "1";
    public static final String notSecretaryFlag = "0";

    /** The text without Vietnamese accents (đ -> d), for accent-blind comparison. */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
    }

    /** normalize, lower-cased and trimmed: the form both sides of a search are compared in. */
    public static String normalizeForSearch(String text) {
        return normalize(text).toLowerCase().trim();
    }

    /** Escapes the characters that have a meaning in a search query (backslash and double quote). */
    public static String escapeSearchText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0 || NULL_STRING.equals(text);
    }

    /** A string resource of the running application. */
    public static String getString(int resId) {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getString(resId);
        } catch (Exception e) {
            return "";
        }
    }
}
