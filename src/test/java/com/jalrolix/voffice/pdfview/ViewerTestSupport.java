package com.jalrolix.voffice.pdfview;

import android.app.Activity;
import android.os.Environment;

import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.RequestEncryptor;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Security;
import com.jalrolix.voffice.utils.ServerPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import stubserver.StubServer;

/** Starts the stand-in server, logs a seed user in through ServerRequest, puts seed PDFs where the viewer reads. */
public final class ViewerTestSupport {
    private ViewerTestSupport() {
    }

    public static StubServer start() throws Exception {
        // Utils keeps its SharedPreferences and editor in static fields, taken from the first
        // activity that used them; each test has a new application, so they are dropped here.
        for (String name : new String[] {"prefs", "editor"}) {
            java.lang.reflect.Field field = com.jalrolix.voffice.utils.Utils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        StubServer server = StubServer.start();
        ServerPath.useServer(server.url());
        GlobalInfo.sessionId = "";
        GlobalInfo.aesKey = "";
        ServerRequest.sessionCookie = null;
        return server;
    }

    public static ServiceResponse call(StubServer server, Activity activity, String service, Map params) throws Exception {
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

    /** Logs in as the login screen does and keeps the session and the user's id as the app does. */
    public static void login(StubServer server, Activity activity, String user, String password) throws Exception {
        // The login screen reads its preferences first, which gives Utils its shared preferences
        // (HttpPostTask counts the bytes it sends in them).
        com.jalrolix.voffice.utils.Utils.getStringPref(activity, "isLoginState", "");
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

    /** A seed PDF of the stand-in server copied into <external storage>/VOfficeFiles under the given name. */
    public static File seedFile(String seedName, String localName) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        dir.mkdirs();
        File out = new File(dir, localName);
        try (InputStream in = StubServer.class.getResourceAsStream("files/" + seedName);
             FileOutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
        }
        return out;
    }

    /** The two seed PDFs of sign 201 merged with iText into one two-page file in VOfficeFiles. */
    public static File twoPageFile(String localName) throws Exception {
        File first = seedFile("to-trinh-mua-sam.pdf", "part0-" + localName);
        File second = seedFile("de-nghi-thanh-toan.pdf", "part1-" + localName);
        File out = new File(first.getParentFile(), localName);
        com.itextpdf.text.Document document = new com.itextpdf.text.Document();
        com.itextpdf.text.pdf.PdfCopy copy = new com.itextpdf.text.pdf.PdfCopy(document, new FileOutputStream(out));
        document.open();
        for (File part : new File[] {first, second}) {
            com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(part.getAbsolutePath());
            copy.addPage(copy.getImportedPage(reader, 1));
            reader.close();
        }
        document.close();
        return out;
    }

    /** Runs the main looper until the condition holds (background merges and opens included), at most 20 s. */
    public static void settleUntil(StubServer server, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        server.settle();
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            server.settle();
        }
    }
}
