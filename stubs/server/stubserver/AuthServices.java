// Part of the stand-in back end (see StubServer): login, server status, keys, lock check, password change.
package stubserver;

import com.jalrolix.voffice.network.RequestEncryptor;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers the authentication services, four through addOpen and two through add. status answers
 * 503 while the first server row has a maintenance text, else the server's own host as both
 * load-balancer links. checkedUser, shared by login and lockCheck, finds the user by trimmed,
 * lower-cased login name and throws 801 (errCode 12) for no user or an empty or unequal password,
 * 207 when locked; lockCheck turns 801 into 204. login opens a session with the request's AES key,
 * IV and cookie and returns both user shapes with its id. changePass answers "-1", "-2" (under 6
 * characters or inside the blacklist text), "-3" or "1" after storing the new password.
 */
public final class AuthServices {

    public static void register(StubServer s) {
        s.addOpen("Authenticate.CheckServerStatus", AuthServices::status);
        s.addOpen("Authenticate.getRsaKeyPublic", AuthServices::rsaKey);
        s.addOpen("Authenticate.login", AuthServices::login);
        s.addOpen("Authenticate.checkLockAccountSSO", AuthServices::lockCheck);
        s.add("Authenticate.changePass", AuthServices::changePass);
        s.add("Authenticate.EncryptAccountSSOForSmartOffice", AuthServices::encryptAccount);
    }

    static JSONObject settings(Call c) throws Exception {
        return c.store.table("server").getJSONObject(0);
    }

    /** 200 with the load-balancer hosts (this server); 503 "start-end" while "maintenance" is set. */
    static Object status(Call c) throws Exception {
        String maintenance = settings(c).optString("maintenance");
        if (maintenance.length() > 0) throw Call.fail(503, "Maintenance", maintenance);
        String host = c.server.url().substring("http://".length());
        return new JSONObject().put("serverType", 0).put("vipLBLink", host).put("normalLBLink", host);
    }

    /** The server's RSA public key (X.509, Base64) and a fresh key pair for the fingerprint path. */
    static Object rsaKey(Call c) throws Exception {
        return new JSONObject()
                .put("strPublicKey", Base64.getEncoder().encodeToString(c.server.rsa.getPublic().getEncoded()))
                .put("strAesKey", RequestEncryptor.generateAesKey());
    }

    /** The user whose password matches; else 801 with errCode 12 and the message in the asked language. */
    static JSONObject checkedUser(Call c, String loginName, String password) throws Exception {
        JSONObject user = c.store.find("users", "loginName", loginName.trim().toLowerCase());
        if (user == null || user.optString("password").isEmpty() || !user.optString("password").equals(password)) {
            String text = c.english() ? "Wrong user name or password" : "Sai tên đăng nhập hoặc mật khẩu";
            throw Call.fail(801, text, new JSONObject().put("errCode", 12).put("detailErr", text));
        }
        if (user.optBoolean("locked")) throw Call.fail(207, c.english() ? "Account locked" : "Tài khoản đã bị khóa");
        return user;
    }

    /** Checks loginName and vof2Key (the plain password), opens a session keyed with the request's pair. */
    static Object login(Call c) throws Exception {
        JSONObject user = checkedUser(c, c.param("loginName"), c.param("vof2Key"));
        String cookie = c.exchange.getRequestHeaders().getFirst("Cookie");
        StubServer.Session session = c.server.openSession(user, c.aesKey, c.aesIv, cookie);
        JSONObject org = c.store.find("orgs", "orgId", user.get("orgId"));
        JSONObject entity = new JSONObject()
                .put("isChangePass", user.optInt("isChangePass"))
                .put("strIdentification", user.optString("employeeCode"))
                .put("userId", user.getInt("userId"))
                .put("groupId", user.getInt("orgId"))
                .put("loginName", user.getString("loginName"))
                .put("fullName", user.getString("fullName"))
                .put("roleId", String.valueOf(user.opt("roleId")))
                .put("jobTitle", user.optString("jobTitle"))
                .put("groupName", org == null ? "" : org.optString("orgName"));
        JSONArray own = new JSONArray();
        if (org != null) own.put(new JSONObject().put("name", org.optString("orgName")).put("sysOrganizationId", String.valueOf(org.get("orgId"))));
        // the units the user heads (seed "managementOrgIds"): their staff get missions from the user
        JSONArray managed = new JSONArray();
        JSONArray heads = user.optJSONArray("managementOrgIds");
        for (int i = 0; heads != null && i < heads.length(); i++) {
            JSONObject unit = c.store.find("orgs", "orgId", heads.get(i));
            managed.put(new JSONObject().put("name", unit.optString("orgName")).put("sysOrganizationId", String.valueOf(unit.get("orgId"))));
        }
        JSONObject vof2 = new JSONObject()
                .put("userIdVof1", String.valueOf(user.get("userId")))
                .put("userId", String.valueOf(user.get("userId")))
                .put("jobTile", user.optString("jobTitle"))
                .put("sysRoleId", String.valueOf(user.opt("roleId")))
                .put("isSecrectaryVo2", String.valueOf(user.optBoolean("secretary")))
                .put("strIdentification", user.optString("employeeCode"))
                .put("sysOrgId", String.valueOf(user.get("orgId")))
                .put("sysOrgName", org == null ? "" : org.optString("orgName"))
                .put("strEmail", user.optString("email"))
                .put("fullName", user.getString("fullName"))
                .put("strCardNumber", user.optString("employeeCode"))
                .put("listAssistantVhrOrg", new JSONArray())
                .put("isDeault", "1")
                .put("listManagementVhrOrgIsDefault", managed.toString())
                .put("listManagementVhrOrg", managed.toString())
                .put("listSecretaryVhrOrg", user.optBoolean("secretary") ? own.toString() : "[]")
                .put("isLeafGroup", true)
                .put("typeTextMarkSync", "0");
        return new JSONObject()
                .put("itemEntityUser", entity)
                .put("vof2_ItemEntityUser", vof2)
                .put("strBlackListPass", settings(c).optString("blackListPass"))
                .put("loginBySSo", "0")
                .put("strSessionId", session.id);
    }

    /** Fingerprint path: 200 when the account exists, its password matches and it isn't locked. */
    static Object lockCheck(Call c) throws Exception {
        try {
            checkedUser(c, c.param("loginName"), c.param("password"));
        } catch (Call.Fail f) {
            if (f.code == 801) throw Call.fail(204, f.getMessage());
            throw f;
        }
        return new JSONObject().put("isLock", 0);
    }

    /** PopupChangePassword: oldPassWord, newPass, renewPass -> {"id": "1" done, "-1" wrong old, "-2" weak, "-3" mismatch}. */
    static Object changePass(Call c) throws Exception {
        JSONObject user = c.user();
        String id;
        if (!user.optString("password").equals(c.param("oldPassWord"))) id = "-1";
        else if (c.param("newPass").length() < 6 || settings(c).optString("blackListPass").contains(c.param("newPass"))) id = "-2";
        else if (!c.param("newPass").equals(c.param("renewPass"))) id = "-3";
        else {
            user.put("password", c.param("newPass")).put("isChangePass", 0);
            id = "1";
        }
        return new JSONObject().put("id", id);
    }

    /** The SSO account text: login name and password sealed with the session key. */
    static Object encryptAccount(Call c) throws Exception {
        return new RequestEncryptor().encrypt(c.param("username") + ":" + c.param("password"), c.session.key, c.session.iv);
    }
}
