/*
 * Collects Statistic_DocObj rows from the listText array of a JSON object. loadFromJsonObject
 * appends the rows that parseDocList builds, so repeated calls add to the same list.
 */
package com.jalrolix.object;

import com.jalrolix.keys.DocKeys;
import com.jalrolix.voffice.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistic_DocListObj {
    List docs = new ArrayList();

    public List getDocs() {
        return docs;
    }

    /**
     * Returns a new list and leaves docs untouched. Each element must be a JSON object, and
     * author, summary, date and source fall back to "" when missing or equal to
     * StringUtil.NULL_STRING.
     */
    public List parseDocList(JSONArray s) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; i < s.length(); i++) {
            JSONObject item = s.getJSONObject(i);
            Statistic_DocObj obj = new Statistic_DocObj();
            obj.setAuthor(item.has(DocKeys.AUTHOR) && !item.getString(DocKeys.AUTHOR).equals(StringUtil.NULL_STRING) ? item.getString(DocKeys.AUTHOR) : "");
            obj.setSummary(item.has(DocKeys.SUMMARY) && !item.getString(DocKeys.SUMMARY).equals(StringUtil.NULL_STRING) ? item.getString(DocKeys.SUMMARY) : "");
            // The item's title text is stored as the category.
            obj.setCategory(item.has("title") && !item.getString("title").equals(StringUtil.NULL_STRING) ? item.getString("title") : "");
            obj.setDate(item.has(DocKeys.DATE) && !item.getString(DocKeys.DATE).equals(StringUtil.NULL_STRING) ? item.getString(DocKeys.DATE) : "");
            obj.setSource(item.has(DocKeys.SOURCE) && !item.getString(DocKeys.SOURCE).equals(StringUtil.NULL_STRING) ? item.getString(DocKeys.SOURCE) : "");

            list.add(obj);
        }
        return list;
    }

    public void setDocs(List docs) {
        this.docs = docs;
    }

    public void loadFromJsonObject(JSONObject obj) throws JSONException {
        if (obj == null)
            return;
        // A missing, null or empty listText adds nothing. Any other value that is not an array
        // makes getJSONArray throw JSONException.
        if (!obj.isNull("listText") && !(obj.get("listText").toString().equals(""))) {
            JSONArray arrDoc = obj.getJSONArray("listText");
            List docs = new ArrayList();
            docs = parseDocList(arrDoc);

            if (docs != null && docs.size() > 0) {
                for (int i = 0; i < docs.size(); i++) {
                    getDocs().add(docs.get(i));
                }
            }
        }
    }
}
