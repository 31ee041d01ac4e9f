/*
 * Serves the user's comment templates and two monthly statistics lists, all from rows of the
 * in-memory store. Template calls work on the session user's rows of one tempType, ordered by
 * tempIndex: adding appends at the end, while deleting and moving renumber the remaining rows from
 * 0. The statistics calls keep the signs rows whose three-part refusal or transfer date has the
 * month and year given in keyMonthYear.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The More tab's services: the user's comment templates (tempAction.*), one list per type
 * ("0" signing comments, "1" document comments), kept in the store's "templates" table ordered by
 * tempIndex.
 */
public final class MoreServices {

    /** Most templates a user may keep per type (more: 701). */
    static final int MAX_TEMPLATES = 20;

    public static void register(StubServer s) {
        s.add("tempAction.getListTemplate", MoreServices::listTemplates);
        s.add("tempAction.addTemplate", MoreServices::addTemplate);
        s.add("tempAction.editTemplate", MoreServices::editTemplate);
        s.add("tempAction.deleteListTemplate", MoreServices::deleteTemplates);
        s.add("tempAction.updateIndexTemplate", MoreServices::moveTemplate);
        s.add("statisticAction.getListDocRefuse", MoreServices::refusedDocuments);
        s.add("statisticAction.getListImage", MoreServices::statisticImages);
    }

    /** The staff member of a statistics request (staffIdVof1, else staffIdVof2). */
    static String staffId(Call c) {
        return c.param("staffIdVof1").isEmpty() ? c.param("staffIdVof2") : c.param("staffIdVof1");
    }

    /**
     * The signing texts the staff member refused in the month keyMonthYear ("M/YYYY"), as the
     * statistics list reads them: title = text id, date = its type, author = refusal date,
     * source = refusal note, summary = its registering unit (the unit of its creator, the
     * signer, as the text's detail names it).
     */
    static Object refusedDocuments(Call c) throws Exception {
        String[] monthYear = c.param("keyMonthYear").split("/");
        if (monthYear.length != 2) throw Call.fail(400, "keyMonthYear must be M/YYYY");
        String staff = staffId(c);
        JSONArray out = new JSONArray();
        for (JSONObject r : Call.rows(c.store.table("signs"))) {
            String[] date = r.optString("rejectDate").split("/");
            if (!staff.equals(String.valueOf(r.opt("rejectUserId"))) || date.length != 3
                    || Integer.parseInt(date[1]) != Integer.parseInt(monthYear[0].trim()) || !date[2].equals(monthYear[1].trim())) {
                continue;
            }
            out.put(new JSONObject().put("title", String.valueOf(r.get("signId"))).put("date", r.optString("type", "1"))
                    .put("author", r.optString("rejectDate")).put("source", r.optString("rejectNote"))
                    .put("summary", HomeServices.orgOf(c, DocumentSignServices.user(c, r.opt("signerId")).opt("orgId")).optString("orgName")));
        }
        return out;
    }

    /**
     * The chart images of the month: one per staff member asked for (downloaded from
     * Files/downloadImageReport/<userId>), then the pre-signers the staff member's texts were
     * handed to in the month keyMonthYear ("M/YYYY"), most texts first.
     */
    static Object statisticImages(Call c) throws Exception {
        JSONArray images = new JSONArray();
        JSONObject staff = c.store.find("users", "userId", staffId(c));
        if (staff != null) {
            images.put(new JSONObject().put("userId", String.valueOf(staff.get("userId"))).put("userName", staff.optString("fullName")));
        }
        String[] monthYear = c.param("keyMonthYear").split("/");
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (JSONObject r : Call.rows(c.store.table("signs"))) {
            String[] date = r.optString("transferDate").split("/");
            if (!staffId(c).equals(String.valueOf(r.opt("signerId"))) || date.length != 3 || monthYear.length != 2
                    || Integer.parseInt(date[1]) != Integer.parseInt(monthYear[0].trim()) || !date[2].equals(monthYear[1].trim())) continue;
            JSONArray ids = r.optJSONArray("preSignerIds");
            for (int i = 0; ids != null && i < ids.length(); i++) counts.merge(String.valueOf(ids.opt(i)), 1, Integer::sum);
        }
        List<String> top = new ArrayList<>(counts.keySet());
        top.sort((a, b) -> counts.get(b) - counts.get(a));
        JSONArray flash = new JSONArray();
        for (String id : top) {
            JSONObject u = c.store.find("users", "userId", id);
            if (u == null) continue;
            flash.put(new JSONObject().put("userId", id).put("userName", u.optString("fullName")).put("empId", id)
                    .put("email", u.optString("email")).put("position", u.optString("jobTitle"))
                    .put("departmentName", HomeServices.orgOf(c, u.get("orgId")).optString("orgName")));
        }
        return new JSONObject().put("listImg", images).put("listStaffTopFlashsign", flash);
    }

    /** The user's templates of the asked type, by tempIndex. */
    static List<JSONObject> templates(Call c, String type) throws Exception {
        String me = String.valueOf(c.user().get("userId"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : Call.rows(c.store.table("templates"))) {
            if (me.equals(String.valueOf(t.opt("userId"))) && type.equals(t.optString("tempType"))) out.add(t);
        }
        out.sort((a, b) -> Integer.compare(a.optInt("tempIndex"), b.optInt("tempIndex")));
        return out;
    }

    static Object listTemplates(Call c) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject t : templates(c, c.param("tempType"))) {
            out.put(new JSONObject().put("tempId", String.valueOf(t.get("tempId"))).put("tempName", t.optString("tempName"))
                    .put("tempIndex", t.optInt("tempIndex")).put("createBy", t.optInt("userId")));
        }
        return out;
    }

    /** Adds one template (tempName) or a list (listTemplate, JSON text of {"tempName ": ...}); returns the new id. */
    static Object addTemplate(Call c) throws Exception {
        String type = c.param("tempType");
        List<String> names = new ArrayList<>();
        if (c.params.has("listTemplate")) {
            JSONArray list = array(c.params.opt("listTemplate"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                names.add(item.has("tempName") ? item.optString("tempName") : item.optString("tempName "));
            }
        } else {
            names.add(c.param("tempName"));
        }
        int id = -1;
        for (String name : names) {
            name = name.trim();
            if (name.isEmpty()) throw Call.fail(400, "Empty template");
            List<JSONObject> mine = templates(c, type);
            for (JSONObject t : mine) {
                if (t.optString("tempName").equalsIgnoreCase(name)) throw Call.fail(700, "Template exists");
            }
            if (mine.size() >= MAX_TEMPLATES) throw Call.fail(701, "Too many templates");
            JSONObject row = new JSONObject().put("userId", c.user().get("userId")).put("tempType", type)
                    .put("tempName", name).put("tempIndex", mine.size());
            id = c.store.insert("templates", "tempId", row);
        }
        return String.valueOf(id);
    }

    static Object editTemplate(Call c) throws Exception {
        String name = c.param("tempName").trim();
        JSONObject target = null;
        for (JSONObject t : templates(c, c.param("tempType"))) {
            if (String.valueOf(t.get("tempId")).equals(c.param("tempId"))) target = t;
            else if (t.optString("tempName").equalsIgnoreCase(name)) throw Call.fail(700, "Template exists");
        }
        if (target == null || name.isEmpty()) return "0";
        target.put("tempName", name);
        return "1";
    }

    /** Deletes the listed templates (listTemplate: [{tempId}]) and renumbers the rest. */
    static Object deleteTemplates(Call c) throws Exception {
        JSONArray list = array(c.params.opt("listTemplate"));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) ids.add(String.valueOf(list.getJSONObject(i).get("tempId")));
        List<JSONObject> mine = templates(c, c.param("tempType"));
        JSONArray table = c.store.table("templates");
        int removed = 0;
        for (int i = table.length() - 1; i >= 0; i--) {
            JSONObject t = table.getJSONObject(i);
            if (mine.contains(t) && ids.contains(String.valueOf(t.get("tempId")))) {
                table.remove(i);
                removed++;
            }
        }
        if (removed == 0) return "0";
        int index = 0;
        for (JSONObject t : templates(c, c.param("tempType"))) t.put("tempIndex", index++);
        return "1";
    }

    /** Moves a template from tempCurIndex to tempNewIndex. */
    static Object moveTemplate(Call c) throws Exception {
        List<JSONObject> mine = templates(c, c.param("tempType"));
        int from = c.intParam("tempCurIndex", -1);
        int to = c.intParam("tempNewIndex", -1);
        if (from < 0 || from >= mine.size() || to < 0 || to >= mine.size()
                || !String.valueOf(mine.get(from).get("tempId")).equals(c.param("tempId"))) {
            return "0";
        }
        mine.add(to, mine.remove(from));
        for (int i = 0; i < mine.size(); i++) mine.get(i).put("tempIndex", i);
        return "1";
    }

    static JSONArray array(Object value) throws Exception {
        if (value instanceof JSONArray) return (JSONArray) value;
        String text = value == null ? "" : String.valueOf(value).trim();
        return text.isEmpty() ? new JSONArray() : new JSONArray(text);
    }
}
