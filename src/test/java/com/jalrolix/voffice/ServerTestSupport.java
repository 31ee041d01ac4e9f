package com.jalrolix.voffice;

import android.app.Activity;

import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.RequestEncryptor;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Security;
import com.jalrolix.voffice.utils.ServerPath;
import com.jalrolix.voffice.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import stubserver.StubServer;

/** Starts the stand-in server, calls its services through ServerRequest and logs a seed user in; each part's support extends it. */
public class ServerTestSupport {
    protected ServerTestSupport() {
    }

    /**
     * Utils keeps its SharedPreferences and editor in static fields, taken from the first activity
     * that used them; each test has a new application, so they are dropped here.
     */
    public static void freshPrefs() throws Exception {
        for (String name : new String[] {"prefs", "editor"}) {
            java.lang.reflect.Field field = Utils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public static StubServer start() throws Exception {
        freshPrefs();
        StubServer server = StubServer.start();
        ServerPath.useServer(server.url());
        GlobalInfo.sessionId = "";
        GlobalInfo.aesKey = "";
        ServerRequest.sessionCookie = null;
        return server;
    }

    public static ServiceResponse call(StubServer server, Activity activity, String service, Map params) throws Exception {
        // The app's first screen reads its preferences before any call, which gives Utils its
        // shared preferences (HttpPostTask counts the bytes it sends in them).
        Utils.getStringPref(activity, "isLoginState", "");
        final ServiceResponse[] reply = new ServiceResponse[1];
        ServerRequest request = new ServerRequest();
        request.setRequestId(1);
        request.executeParallel(activity, params, service, new ConnectServiceListener() {
            @Override
            public void onServiceResponse(int requestId, ServiceResponse response) {
                reply[0] = response;
            }
        });
        server.settle();
        return reply[0];
    }

    /** Logs in as the login screen does and keeps the session and the user's id and name as the app does. */
    public static void login(StubServer server, Activity activity, String user, String password) throws Exception {
        ServiceResponse key = call(server, activity, "Authenticate.getRsaKeyPublic", new HashMap());
        GlobalInfo.rsaPublicKey = new JSONObject(key.getData()).getString("strPublicKey");
        GlobalInfo.aesKeyPair = RequestEncryptor.generateAesKey();
        Map params = new HashMap();
        params.put("loginName", user);
        params.put("passWord", Security.encrypt(password));
        params.put("vof2Key", password);
        params.put("language", "vi");
        params.put("isTask", 1);
        JSONObject data = new JSONObject(call(server, activity, "Authenticate.login", params).getData());
        GlobalInfo.sessionId = data.getString("strSessionId");
        GlobalInfo.userName = user;
        GlobalInfo.userId = data.getJSONObject("itemEntityUser").getString("userId");
        GlobalInfo.fullName = data.getJSONObject("itemEntityUser").optString("fullName");
    }
}
