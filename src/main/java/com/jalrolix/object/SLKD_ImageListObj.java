/*
 * Turns report JSON into lists of SLKD_ImageObj rows whose value is shown as text rounded to two
 * decimals with space-grouped thousands. loadFromJson and loadFromJsonObject read one object and
 * append, in this order, a row holding only a file path, then one row per reportStatistics entry,
 * then one row per reportIndicator entry. replaceFromJson clears the list and refills it from a
 * bare array. The two private parsers share the same rounding and grouping steps and differ only
 * in the item keys they read: parseStatisticList uses literal names, parseImageList uses ApiKeys
 * constants. Both load methods add to whatever the list already holds, so repeated calls
 * accumulate rows.
 */
package com.jalrolix.object;

import com.jalrolix.keys.ApiKeys;
import com.jalrolix.voffice.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SLKD_ImageListObj {
    /**
     * Shared by all load methods. Only replaceFromJson empties it, and setImages swaps in the
     * caller's list, which later loads then append to.
     */
    List<SLKD_ImageObj> images = new ArrayList<SLKD_ImageObj>();
    /**
     * Reached only through getCount and setCount; no parsing step in this class changes it.
     */
    int count = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Parses s as a JSON object, so malformed text throws JSONException from the constructor.
     * Entries of reportStatistics and reportIndicator go through parseStatisticList, so their
     * items are read with the literal key names.
     */
    public void loadFromJson(String s) throws JSONException {
        JSONObject json = new JSONObject(s);
        // isNull is true both for a missing key and for a JSON null, so either one skips the path
        // row; an empty string skips it too.
        if (!json.isNull("filePath") && !(json.get("filePath").toString().equals(""))) {
            SLKD_ImageObj imageObj = new SLKD_ImageObj();
            imageObj.setFilePath(json.get("filePath").toString());
            getImages().add(imageObj);
        }
        //CHI SO THONG KE
        if (!json.isNull("reportStatistics") && json.getJSONArray("reportStatistics").length() > 0) {
            // The condition above already called getJSONArray, so a non-array value has thrown
            // before this point and the path row stays added; this line rereads the same array.
            JSONArray arrDoc = json.getJSONArray("reportStatistics");
            List docs = new ArrayList();
            docs = parseStatisticList(arrDoc);

            if (docs != null && docs.size() > 0) {
                for (int i = 0; i < docs.size(); i++) {
                    // The cast holds because both parsers add only SLKD_ImageObj instances.
                    getImages().add((SLKD_ImageObj) docs.get(i));
                }
            }
        }
        //CHI SO DANH GIA
        if (!json.isNull("reportIndicator") && json.getJSONArray("reportIndicator").length() > 0) {
            // Indicator entries land after all statistic entries, and each group keeps the order
            // of its JSON array.
            JSONArray arrDoc = json.getJSONArray("reportIndicator");
            List docs = new ArrayList();
            docs = parseStatisticList(arrDoc);

            if (docs != null && docs.size() > 0) {
                for (int i = 0; i < docs.size(); i++) {
                    getImages().add((SLKD_ImageObj) docs.get(i));
                }
            }
        }

    }

    public void setImages(List images) {
        this.images = images;
    }

    /**
     * Same flow as loadFromJson on an already parsed object, but the path comes from partFile and
     * entries are parsed by parseImageList with the ApiKeys names. A null object changes nothing.
     */
    public void loadFromJsonObject(JSONObject obj) throws JSONException {
        if (obj == null)
            return;
        if (!obj.isNull("partFile") && !(obj.get("partFile").toString().equals(""))) {
            SLKD_ImageObj imageObj = new SLKD_ImageObj();
            imageObj.setFilePath(obj.get("partFile").toString());
            getImages().add(imageObj);
        }
        //CHI SO THONG KE
        if (!obj.isNull("reportStatistics") && obj.getJSONArray("reportStatistics").length() > 0) {
            JSONArray arrDoc = obj.getJSONArray("reportStatistics");
            List docs = new ArrayList();
            docs = parseImageList(arrDoc);

            if (docs != null && docs.size() > 0) {
                for (int i = 0; i < docs.size(); i++) {
                    getImages().add((SLKD_ImageObj) docs.get(i));
                }
            }
        }
        //CHI SO DANH GIA
        if (!obj.isNull("reportIndicator") && obj.getJSONArray("reportIndicator").length() > 0) {
            JSONArray arrDoc = obj.getJSONArray("reportIndicator");
            List docs = new ArrayList();
            docs = parseImageList(arrDoc);

            if (docs != null && docs.size() > 0) {
                for (int i = 0; i < docs.size(); i++) {
                    getImages().add((SLKD_ImageObj) docs.get(i));
                }
            }
        }
    }

    public List<SLKD_ImageObj> getImages() {
        return images;
    }

    //Parse du lieu tu reportStatistics || reportIndicator
    private List parseImageList(JSONArray s) throws JSONException {
        // Builds one row per array element, in order; getJSONObject throws JSONException if an
        // element is not an object. Each text field falls back to "" when its key is missing or
        // its text equals StringUtil.NULL_STRING.
        List list = new ArrayList();
        for (int i = 0; i < s.length(); i++) {
            JSONObject item = s.getJSONObject(i);
            SLKD_ImageObj obj = new SLKD_ImageObj();
            obj.setCriterionCode(item.has(ApiKeys.CRITERION_CODE) && !item.getString(ApiKeys.CRITERION_CODE).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.CRITERION_CODE) : "");


            String str_Value = "";
            // A missing value keeps "" with no formatting. Text that Double.valueOf cannot parse
            // throws NumberFormatException, which is not a JSONException and propagates out of the
            // load call.
            if (item.has(ApiKeys.VALUE) && !item.getString(ApiKeys.VALUE).equals(StringUtil.NULL_STRING)) {
                str_Value = item.getString(ApiKeys.VALUE);

                // round to two decimals, then group the integer part by thousands
                Double num = Double.valueOf(str_Value);
                // The pattern '#.##' rounds to at most two decimals with DecimalFormat's default
                // half-even mode, drops trailing zeros, adds no grouping and uses the default
                // locale's decimal separator, which may be a comma.
                DecimalFormat df = new DecimalFormat("#.##");
                String a = df.format(num);
                String str_Decimal = "";
                Boolean flagDecimal = false;
                String str_Interger = "";
                // Splits the formatted text at its first '.' or ',' into an integer part and a
                // decimal part; the decimal part keeps its separator.
                for (int j = 0; j < a.length(); j++) {
                    if (String.valueOf(a.charAt(j)).equals(".") || String.valueOf(a.charAt(j)).equals(",")) {
                        str_Interger = a.substring(0, j);
                        str_Decimal = a.substring(j, a.length());
                        flagDecimal = true;
                        break;
                    }
                }
                // A whole number such as 5 formats as "5" with no separator, so the decimal part
                // becomes ".00".
                if (!flagDecimal) {
                    str_Interger = a;
                    str_Decimal = ".00";
                }
                // A single decimal digit, for example ".5" from 2.5, is padded to ".50" so the
                // probe below always has exactly two decimals before the appended 5.
                if (str_Decimal.length() == 2) {
                    str_Decimal = str_Decimal + "0";
                }
                str_Decimal = str_Decimal.replace(",", ".");
                // Builds the midpoint just above the formatted value. For 0.125 the format gives
                // "0.12" (half-even), so num5 is "0.125".
                String num5 = str_Interger + str_Decimal + "5";
                Double f_num5 = Double.valueOf(num5);
                Double f_numOrigin = Double.valueOf(str_Value);
                String str_Rounded;
                // For positive input, a probe at or below the input means the format rounded a
                // half down. Adding 0.01 turns 0.12 into 0.13, formatted "0.13", so halves round
                // up. For 1234.567 the format gives "1234.57", the probe 1234.575 exceeds the
                // input, and the text stays.
                if (num > 0) {
                    if (f_num5 <= f_numOrigin) {
                        str_Rounded = df.format(Double.valueOf(String.valueOf(Double.valueOf(str_Interger + str_Decimal) + Double.valueOf(0.01))));
                    } else {
                        str_Rounded = str_Interger + str_Decimal;
                    }
                } else {
                    // Negative input mirrors this. For -0.125 the format gives "-0.12" and the
                    // probe -0.125 is >= the input, so 0.01 is subtracted to reach "-0.13",
                    // rounding halves away from zero. Zero takes the else branch unchanged and
                    // ends as "0.00".
                    if (num < 0 && f_num5 >= f_numOrigin) {
                        str_Rounded = df.format(Double.valueOf(String.valueOf(Double.valueOf(str_Interger + str_Decimal) - Double.valueOf(0.01))));
                    } else {
                        str_Rounded = str_Interger + str_Decimal;
                    }
                }

                // The incremented value was formatted by df again, so a locale comma is turned
                // into '.' before the split below, which looks only for '.'.
                str_Rounded = str_Rounded.replace(",", ".");


                // Both the integer and the decimal part are taken from the rounded text, so a
                // carry into the integer part is kept.
                str_Interger = str_Rounded;
                // df can return the incremented value with no separator or with one decimal, so
                // the decimal part defaults to ".00" and is padded below.
                str_Decimal = ".00";
                for (int j = 0; j < str_Rounded.length(); j++) {
                    if (String.valueOf(str_Rounded.charAt(j)).equals(".")) {
                        str_Interger = str_Rounded.substring(0, j);
                        str_Decimal = str_Rounded.substring(j, str_Rounded.length());
                        flagDecimal = true;
                        break;
                    }
                }
                if (str_Decimal.length() == 2) {
                    str_Decimal = str_Decimal + "0";
                }

                // Walks k over the integer digits from the right and inserts a space before every
                // third one. Indexes use the unspaced length, which stays valid because each new
                // space lies left of the earlier ones: "1234567" becomes "1234 567", then "1 234
                // 567".
                str_Value = str_Interger;
                for (int k = 1; k <= str_Interger.length(); k++) {
                    // The second test skips a space right after a minus sign. "-123456" has length
                    // 7, so k=6 is skipped and the result is "-123 456".
                    if (k % 3 == 0 && !(str_Interger.startsWith("-") && k == str_Interger.length() - 1)) {
                        str_Value = str_Value.substring(0, str_Interger.length() - k) + " " + str_Value.substring(str_Interger.length() - k, str_Value.length());
                    }
                }

                // Traced end to end, "1234.567" becomes "1 234.57", "2.5" becomes "2.50" and "5"
                // becomes "5.00".
                str_Value = str_Value + str_Decimal;
            }
            obj.setValue(str_Value);
            obj.setTimeTitle(item.has(ApiKeys.TIME_TITLE) && !item.getString(ApiKeys.TIME_TITLE).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.TIME_TITLE) : "");
            obj.setCriterionName(item.has(ApiKeys.CRITERION_NAME) && !item.getString(ApiKeys.CRITERION_NAME).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.CRITERION_NAME) : "");
            obj.setTimeCode(item.has(ApiKeys.TIME_CODE) && !item.getString(ApiKeys.TIME_CODE).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.TIME_CODE) : "");
            obj.setYear(item.has(ApiKeys.YEAR) && !item.getString(ApiKeys.YEAR).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.YEAR) : "");
            obj.setUnit(item.has(ApiKeys.UNIT) && !item.getString(ApiKeys.UNIT).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.UNIT) : "");
            // haveChild is true unless the key is missing or its text equals
            // StringUtil.NULL_STRING or StringUtil.FALSE_VALUE.
            obj.setHaveChild(item.has(ApiKeys.HAVE_CHILD) && !item.getString(ApiKeys.HAVE_CHILD).equals(StringUtil.NULL_STRING) && !item.getString(ApiKeys.HAVE_CHILD).equals(StringUtil.FALSE_VALUE) ? true : false);
            obj.setFilePath(item.has(ApiKeys.FILE_PATH) && !item.getString(ApiKeys.FILE_PATH).equals(StringUtil.NULL_STRING) ? item.getString(ApiKeys.FILE_PATH) : "");

            list.add(obj);
        }
        return list;
    }

    /**
     * Same steps as parseImageList, but reads the literal keys codetieuChi, value, timeTitle,
     * nameTieuChi, timeCode, year, strUnit, haveChild and filePath.
     */
    private List parseStatisticList(JSONArray s) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; i < s.length(); i++) {
            JSONObject item = s.getJSONObject(i);
            SLKD_ImageObj obj = new SLKD_ImageObj();
            obj.setCriterionCode(item.has("codetieuChi") && !item.getString("codetieuChi").equals(StringUtil.NULL_STRING) ? item.getString("codetieuChi") : "");

            String str_Value = "";
            if (item.has("value") && !item.getString("value").equals(StringUtil.NULL_STRING)) {
                str_Value = item.getString("value");

                // round to two decimals, then group the integer part by thousands
                Double num = Double.valueOf(str_Value);
                DecimalFormat df = new DecimalFormat("#.##");
                String a = df.format(num);
                String str_Decimal = "";
                Boolean flagDecimal = false;
                String str_Interger = "";
                for (int j = 0; j < a.length(); j++) {
                    if (String.valueOf(a.charAt(j)).equals(".") || String.valueOf(a.charAt(j)).equals(",")) {
                        str_Interger = a.substring(0, j);
                        str_Decimal = a.substring(j, a.length());
                        flagDecimal = true;
                        break;
                    }
                }
                if (!flagDecimal) {
                    str_Interger = a;
                    str_Decimal = ".00";
                }
                if (str_Decimal.length() == 2) {
                    str_Decimal = str_Decimal + "0";
                }
                str_Decimal = str_Decimal.replace(",", ".");
                String num5 = str_Interger + str_Decimal + "5";
                Double f_num5 = Double.valueOf(num5);
                Double f_numOrigin = Double.valueOf(str_Value);
                String str_Rounded;
                if (num > 0) {
                    if (f_num5 <= f_numOrigin) {
                        str_Rounded = df.format(Double.valueOf(String.valueOf(Double.valueOf(str_Interger + str_Decimal) + Double.valueOf(0.01))));
                    } else {
                        str_Rounded = str_Interger + str_Decimal;
                    }
                } else {
                    if (num < 0 && f_num5 >= f_numOrigin) {
                        str_Rounded = df.format(Double.valueOf(String.valueOf(Double.valueOf(str_Interger + str_Decimal) - Double.valueOf(0.01))));
                    } else {
                        str_Rounded = str_Interger + str_Decimal;
                    }
                }

                str_Rounded = str_Rounded.replace(",", ".");


                str_Interger = str_Rounded;
                str_Decimal = ".00";
                for (int j = 0; j < str_Rounded.length(); j++) {
                    if (String.valueOf(str_Rounded.charAt(j)).equals(".")) {
                        str_Interger = str_Rounded.substring(0, j);
                        str_Decimal = str_Rounded.substring(j, str_Rounded.length());
                        flagDecimal = true;
                        break;
                    }
                }
                if (str_Decimal.length() == 2) {
                    str_Decimal = str_Decimal + "0";
                }

                str_Value = str_Interger;
                for (int k = 1; k <= str_Interger.length(); k++) {
                    if (k % 3 == 0 && !(str_Interger.startsWith("-") && k == str_Interger.length() - 1)) {
                        str_Value = str_Value.substring(0, str_Interger.length() - k) + " " + str_Value.substring(str_Interger.length() - k, str_Value.length());
                    }
                }

                str_Value = str_Value + str_Decimal;
            }
            obj.setValue(str_Value);
            obj.setTimeTitle(item.has("timeTitle") && !item.getString("timeTitle").equals(StringUtil.NULL_STRING) ? item.getString("timeTitle") : "");
            obj.setCriterionName(item.has("nameTieuChi") && !item.getString("nameTieuChi").equals(StringUtil.NULL_STRING) ? item.getString("nameTieuChi") : "");
            obj.setTimeCode(item.has("timeCode") && !item.getString("timeCode").equals(StringUtil.NULL_STRING) ? item.getString("timeCode") : "");
            obj.setYear(item.has("year") && !item.getString("year").equals(StringUtil.NULL_STRING) ? item.getString("year") : "");
            obj.setUnit(item.has("strUnit") && !item.getString("strUnit").equals(StringUtil.NULL_STRING) ? item.getString("strUnit") : "");
            obj.setHaveChild(item.has("haveChild") && !item.getString("haveChild").equals(StringUtil.NULL_STRING) && !item.getString("haveChild").equals(StringUtil.FALSE_VALUE) ? true : false);
            obj.setFilePath(item.has("filePath") && !item.getString("filePath").equals(StringUtil.NULL_STRING) ? item.getString("filePath") : "");

            list.add(obj);
        }
        return list;
    }

    /**
     * Unlike the load methods, empties the current list before filling it from a top-level JSON
     * array parsed by parseStatisticList. The rows are added only after the whole array parses, so
     * a parse failure leaves the list empty rather than partly filled.
     */
    public void replaceFromJson(String json) throws JSONException {
        if (getImages() != null) {
            getImages().clear();
        }
        JSONArray s = new JSONArray(json);
        List docs = new ArrayList();
        docs = parseStatisticList(s);
        if (docs != null && docs.size() > 0) {
            for (int i = 0; i < docs.size(); i++) {
                getImages().add((SLKD_ImageObj) docs.get(i));
            }
        }
    }
}
