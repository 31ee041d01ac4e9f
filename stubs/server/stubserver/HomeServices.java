// Part of the stand-in back end (see StubServer): the main screen's services (badges, VIP list,
// support info, favourite sync, specialised orgs).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeServices {

    public static void register(StubServer s) {
        s.add("textAction.getCountHome", HomeServices::countHome);
        s.add("staffAction.getLstUserVip", HomeServices::vipUsers);
        s.add("commonAction.getSupportCustomerInfo", c -> {
            JSONObject settings = AuthServices.settings(c);
            return new JSONObject().put("support_phone_vn", settings.optString("support_phone_vn"))
                    .put("support_phone_en", settings.optString("support_phone_en"));
        });
        s.add("syncFavAction.syncEmployeeFav", HomeServices::syncEmployees);
        s.add("syncFavAction.syncOrganizationFav", HomeServices::syncOrgs);
        s.add("Authenticate.SyncFavouriteList", HomeServices::syncFavouriteList);
        s.add("Log.InsertActionLogMobile", c -> {
            JSONObject row = new JSONObject(c.params.toString()).put("userId", c.user().get("userId"));
            return new JSONObject().put("logId", c.store.insert("actionLogs", "logId", row));
        });
        // the actions the app wrote to its log file while offline (listUserActivityLog), one row each
        s.add("Log.InsertUserActivityLog", c -> {
            JSONArray entries = DocumentsServices.array(c.params.opt("listUserActivityLog"));
            for (int i = 0; i < entries.length(); i++) {
                c.store.insert("activityLogs", "logId", new JSONObject(entries.get(i).toString()).put("userId", c.user().get("userId")));
            }
            return String.valueOf(entries.length());
        });
        s.add("missionAction.getListOrgSpecialized", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject org : Call.rows(c.store.table("orgs"))) {
                if (org.optBoolean("specialized")) out.put(new JSONObject().put("orgId", org.get("orgId")).put("orgName", org.getString("orgName")));
            }
            return out;
        });
    }

    static boolean holds(JSONArray ids, Object id) {
        for (int i = 0; ids != null && i < ids.length(); i++) if (String.valueOf(ids.opt(i)).equals(String.valueOf(id))) return true;
        return false;
    }

    /**
     * Badges of the session user: documents to process (documents.processUserIds holds the user,
     * status "processing"), documents to sign (signs.signerId, status "waiting", money or not) and
     * to review as secretary (signs.secretaryId, status "review").
     */
    static Object countHome(Call c) throws Exception {
        Object me = c.user().get("userId");
        int docs = 0, sign = 0, money = 0, review = 0;
        for (JSONObject d : Call.rows(c.store.table("documents"))) {
            if (holds(d.optJSONArray("processUserIds"), me) && "processing".equals(d.optString("status"))) docs++;
        }
        for (JSONObject s : Call.rows(c.store.table("signs"))) {
            if (String.valueOf(me).equals(String.valueOf(s.opt("signerId"))) && "waiting".equals(s.optString("status"))) {
                if (s.optBoolean("money")) money++; else sign++;
            }
            if (String.valueOf(me).equals(String.valueOf(s.opt("secretaryId"))) && "review".equals(s.optString("status"))) review++;
        }
        return new JSONObject().put("countTextWaitSign", String.valueOf(sign)).put("countTextWaitSignMoney", String.valueOf(money))
                .put("docProcessing", String.valueOf(docs)).put("countTextSecretaryWaitSign", String.valueOf(review));
    }

    static Object vipUsers(Call c) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject u : Call.rows(c.store.table("users"))) if (u.optBoolean("vip")) out.put(new JSONObject().put("loginName", u.getString("loginName")));
        return out;
    }

    static JSONObject orgOf(Call c, Object orgId) throws Exception {
        JSONObject org = c.store.find("orgs", "orgId", orgId);
        return org == null ? new JSONObject() : org;
    }

    /** One row per asked id (listEmployeeIdSync), in order; unknown ids come back inactive. */
    static Object syncEmployees(Call c) throws Exception {
        JSONArray ids = c.params.optJSONArray("listEmployeeIdSync");
        JSONArray out = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject u = c.store.find("users", "userId", ids.opt(i));
            JSONObject row = new JSONObject().put("staffid", String.valueOf(ids.opt(i))).put("employeeId", String.valueOf(ids.opt(i)));
            if (u == null) {
                out.put(row.put("isActive", "0"));
                continue;
            }
            JSONObject org = orgOf(c, u.get("orgId"));
            out.put(row.put("groupId", String.valueOf(u.get("orgId"))).put("groupName", org.optString("orgName"))
                    .put("email", u.optString("email")).put("fullName", u.getString("fullName")).put("jobTitle", u.optString("jobTitle"))
                    .put("mobile", u.optString("mobile")).put("employeeCode", u.optString("employeeCode")).put("isActive", "1"));
        }
        return out;
    }

    /** One row per asked id (listGroupIdSync), in order; unknown ids come back inactive. */
    static Object syncOrgs(Call c) throws Exception {
        JSONArray ids = c.params.optJSONArray("listGroupIdSync");
        JSONArray out = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject org = c.store.find("orgs", "orgId", ids.opt(i));
            JSONObject row = new JSONObject().put("orgId", String.valueOf(ids.opt(i)));
            if (org == null) {
                out.put(row.put("isActive", "0"));
                continue;
            }
            out.put(row.put("path", org.optString("path")).put("orgParentId", String.valueOf(org.opt("parentId")))
                    .put("orgLevel", String.valueOf(org.opt("orgLevel"))).put("orgName", org.getString("orgName"))
                    .put("groupIdVof1", String.valueOf(org.get("orgId"))).put("isActive", "1")
                    .put("orgLevelManage", String.valueOf(org.opt("orgLevel"))));
        }
        return out;
    }

    /**
     * Merges additionalFavouriteList (functionType 3: filter users; 1: favourite users, orgs or
     * groups, each with a count) into the user's favourites, seeded from users.favouriteUserIds /
     * favouriteOrgIds, and returns them all with their names.
     */
    static Object syncFavouriteList(Call c) throws Exception {
        Object me = c.user().get("userId");
        JSONArray mine = c.store.where("favourites", "userId", me);
        if (mine.length() == 0) {
            JSONArray users = c.user().optJSONArray("favouriteUserIds"), orgs = c.user().optJSONArray("favouriteOrgIds");
            for (int i = 0; users != null && i < users.length(); i++)
                c.store.table("favourites").put(new JSONObject().put("userId", me).put("functionType", 1).put("employeeId", users.opt(i)).put("count", 1));
            for (int i = 0; orgs != null && i < orgs.length(); i++)
                c.store.table("favourites").put(new JSONObject().put("userId", me).put("functionType", 1).put("orgId", orgs.opt(i)).put("count", 1));
            JSONArray groups = c.user().optJSONArray("favouriteGroupIds");
            for (int i = 0; groups != null && i < groups.length(); i++)
                c.store.table("favourites").put(new JSONObject().put("userId", me).put("functionType", 1).put("cvGroupId", groups.opt(i)).put("count", 1));
        }
        JSONArray posted = c.params.optJSONArray("additionalFavouriteList");
        for (int i = 0; posted != null && i < posted.length(); i++) {
            JSONObject p = posted.getJSONObject(i);
            String key = p.has("employeeId") ? "employeeId" : p.has("orgId") ? "orgId" : "cvGroupId";
            JSONObject row = null;
            for (JSONObject f : Call.rows(c.store.where("favourites", "userId", me))) {
                if (String.valueOf(f.opt(key)).equals(String.valueOf(p.opt(key))) && f.optInt("functionType") == p.optInt("functionType")) row = f;
            }
            if (row == null) c.store.table("favourites").put(row = new JSONObject().put("userId", me).put("functionType", p.optInt("functionType")).put(key, p.opt(key)));
            row.put("count", p.optInt("count"));
        }
        JSONArray out = new JSONArray();
        for (JSONObject f : Call.rows(c.store.where("favourites", "userId", me))) {
            JSONObject row = new JSONObject().put("functionType", String.valueOf(f.optInt("functionType"))).put("count", f.optInt("count"));
            if (f.has("employeeId")) {
                JSONObject u = c.store.find("users", "userId", f.get("employeeId"));
                if (u == null) continue;
                JSONObject org = orgOf(c, u.get("orgId"));
                row.put("employeeId", String.valueOf(u.get("userId"))).put("employeeFullName", u.getString("fullName")).put("orgId", String.valueOf(u.get("orgId")))
                        .put("employeeCode", u.optString("employeeCode")).put("employeeMobilePhone", u.optString("mobile"))
                        .put("employeeEmail", u.optString("email")).put("employeePositionName", u.optString("jobTitle"))
                        .put("orgPathName", org.optString("orgName")).put("orgLevel", String.valueOf(org.opt("orgLevel")));
            } else if (f.has("orgId")) {
                JSONObject org = orgOf(c, f.get("orgId"));
                row.put("orgId", String.valueOf(f.get("orgId"))).put("orgPathName", org.optString("orgName")).put("orgLevel", String.valueOf(org.opt("orgLevel")));
            } else {
                JSONObject group = c.store.find("personalGroups", "groupId", f.opt("cvGroupId"));
                row.put("cvGroupId", String.valueOf(f.opt("cvGroupId"))).put("cvGroupName", group == null ? "" : group.optString("name"))
                        .put("cvGroupIsPublic", group == null ? "0" : group.optString("isPublic", "0"));
            }
            out.put(row);
        }
        return out;
    }
}
