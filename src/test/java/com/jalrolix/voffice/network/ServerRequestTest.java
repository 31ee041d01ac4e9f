/*
 * Runs the app's request channel against a local stub server inside Robolectric, with a throwaway
 * Activity as the context. The login helper fetches the server's RSA key, puts it and a fresh AES
 * pair into GlobalInfo, then sends the login params. Tests that need a session copy strSessionId
 * into GlobalInfo.sessionId before their later calls. Other tests feed a raw reply straight to
 * handleResponse, or expire or omit the session and check that the login screen is started instead
 * of a reply being returned.
 */
package com.jalrolix.voffice.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalrolix.activity.LoginActivity2;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.ServerTestSupport;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Security;
import com.jalrolix.voffice.utils.Utils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The main channel against the stand-in server, sent the way the login screen sends it. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {
    private StubServer server;
    private Activity activity;
    private String language;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This flag is static, so it is reset here to keep each test from inheriting a value
        // another test left behind.
        LoginActivity2.loginScreenActive = false;
        // as the login screen does before its first request: read its language preference
        language = Utils.getBooleanPrefFrom(activity, activity.getString(R.string.english_text), false) ? "en" : "vi";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * params may be null, and several tests send null for services that take none.
     */
    private ServiceResponse call(String service, Map params) throws Exception {
        return ServerTestSupport.call(server, activity, service, params);
    }

    /** getRsaKeyPublic, a fresh key pair, then Authenticate.login with the screen's params. */
    private ServiceResponse login(String user, String password) throws Exception {
        ServiceResponse key = call("Authenticate.getRsaKeyPublic", new HashMap());
        // The key and the pair go into static GlobalInfo fields before login is sent; they are not
        // passed to call().
        GlobalInfo.rsaPublicKey = new JSONObject(key.getData()).getString("strPublicKey");
        GlobalInfo.aesKeyPair = RequestEncryptor.generateAesKey();
        Map params = new HashMap();
        params.put("loginName", user);
        // The password goes out twice: encrypted by Security.encrypt under passWord, and as typed
        // under vof2Key.
        params.put("passWord", Security.encrypt(password));
        params.put("vof2Key", password);
        params.put("language", language);
        params.put("isTask", 1);
        return call("Authenticate.login", params);
    }

    @Test
    public void loginReachesTheServerAndLaterCallsAreSealedWithTheSessionKey() throws Exception {
        ServiceResponse reply = login("lan", "Lan@2024");
        assertEquals(200, reply.getErrorCode());
        JSONObject data = new JSONObject(reply.getData());
        assertEquals("lan", data.getJSONObject("itemEntityUser").getString("loginName"));
        // The next call passes no params, so it relies on this stored session id.
        GlobalInfo.sessionId = data.getString("strSessionId");

        ServiceResponse counts = call("textAction.getCountHome", null);
        assertEquals(200, counts.getErrorCode());
        // "1" is the docProcessing count the stub server returns for this user.
        assertEquals("1", new JSONObject(counts.getData()).getString("docProcessing"));
    }

    @Test
    public void theLockCheckSendsItsKeyPairSealedWithTheServersKey() throws Exception {
        // as the fingerprint login does: the server's key and the pair from getRsaKeyPublic
        JSONObject keys = new JSONObject(call("Authenticate.getRsaKeyPublic", new HashMap()).getData());
        GlobalInfo.rsaPublicKey = keys.getString("strPublicKey");
        // Unlike login(), this uses the strAesKey string the server returned rather than a
        // generated pair.
        GlobalInfo.aesKeyPair = keys.getString("strAesKey");
        final String[] body = new String[1];
        // The handler keeps the URL-decoded request body for the check below and answers with the
        // loginName it received, so the returned data shows that the parameters arrived.
        server.addOpen("Authenticate.checkLockAccountSSO", c -> {
            body[0] = URLDecoder.decode(new String(c.body, "UTF-8"), "UTF-8");
            return c.param("loginName");
        });
        Map params = new HashMap();
        params.put("loginName", "lan");
        params.put("password", "Lan@2024");

        assertEquals("lan", call("Authenticate.checkLockAccountSSO", params).getData());
        // The pair's text must not appear anywhere in the decoded body, so it cannot have been
        // sent in the clear.
        assertFalse(body[0].contains(GlobalInfo.aesKeyPair));
    }

    @Test
    public void aWrongPasswordComesBackAs801WithTheServersMessage() throws Exception {
        ServiceResponse reply = login("lan", "wrong");
        assertEquals(801, reply.getErrorCode());
        JSONObject data = new JSONObject(reply.getData());
        // The server's own code and message sit inside data, separate from the channel's 801.
        assertEquals(12, data.getInt("errCode"));
        assertEquals("Sai tên đăng nhập hoặc mật khẩu", data.getString("detailErr"));
        // A wrong password starts no activity, unlike the invalid-session cases below.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSuccessWhoseDataCannotBeOpenedIsNotReportedAsSuccess() throws Exception {
        GlobalInfo.sessionId = new JSONObject(login("lan", "Lan@2024").getData()).getString("strSessionId");
        // a 200 reply whose data came back unsealed, so the session key cannot open it
        String unsealed = "{\"docProcessing\":\"1\"}";
        final ServiceResponse[] reply = new ServiceResponse[1];
        // The request is built by hand so that handleResponse can be given a raw HTTP status and
        // body without any network.
        ServerRequest request = new ServerRequest();
        request.serviceName = "textAction.getCountHome";
        request.activity = activity;
        request.listener = (requestId, response) -> reply[0] = response;
        // The body nests errorCode and message under result.mess and the payload under
        // result.data; here the payload is the plain JSON string above.
        request.handleResponse(200, new JSONObject().put("result", new JSONObject()
                .put("mess", new JSONObject().put("errorCode", 200).put("message", "Success"))
                .put("data", unsealed)).toString());

        // The test only requires that the code is not 200; it does not fix which error code is
        // used.
        assertTrue(reply[0].getErrorCode() != 200);
        // The payload that could not be opened is dropped, so the listener receives empty data.
        assertEquals("", reply[0].getData());
    }

    @Test
    public void anExpiredSessionSendsTheUserBackToLogin() throws Exception {
        GlobalInfo.sessionId = new JSONObject(login("lan", "Lan@2024").getData()).getString("strSessionId");
        // The session id stored locally stays the same; only the server stops accepting it.
        server.expireSessions();

        // No reply reaches the caller, so call() returns null.
        assertNull(call("textAction.getCountHome", null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), intent.getComponent().getClassName());
        // ACTION_LOGIN carries -1; the default of 0 passed here would show that the extra was
        // missing.
        assertEquals(-1, intent.getIntExtra(GlobalInfo.ACTION_LOGIN, 0));
    }

    @Test
    public void aCallWithoutASessionIsInvalidAndAlsoSendsTheUserBackToLogin() throws Exception {
        // This test never logs in before making the call.
        assertNull(call("staffAction.getLstUserVip", null));
        assertEquals(LoginActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The current screen is finished, in addition to the login screen being started.
        assertTrue(activity.isFinishing());
    }
}
