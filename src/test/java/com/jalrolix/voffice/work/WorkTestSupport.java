package com.jalrolix.voffice.work;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The stand-in server for the work tests and a seed user logged in through ServerRequest. */
public final class WorkTestSupport {
    private WorkTestSupport() {
    }

    public static StubServer start() throws Exception {
        StubServer server = StubServer.start();
        ServerPath.useServer(server.url());
        GlobalInfo.sessionId = "";
        GlobalInfo.aesKey = "";
        ServerRequest.sessionCookie = null;
        return server;
    }

    public static ServiceResponse call(StubServer server, Activity activity, String service, Map params) throws Exception {
        // The app's first screen reads its preferences before any call; the request counter needs them.
        Utils.getBooleanPrefFrom(activity, "english_text", false);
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
    }

    public static JSONObject mission(StubServer server, int missionId) throws Exception {
        return server.store.find("missions", "missionId", missionId);
    }

    public static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first shown view under root whose text is the given text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
