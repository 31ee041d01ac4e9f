/*
 * Checks document rules through server calls, with parameter maps built by DocumentRequest and
 * sent by ServerTestSupport.call to a stub server. Each test logs in, changes the server's store
 * through its calls, and reads back lists, counts or error codes. The order of calls inside a test
 * therefore matters. The helpers login, list and sendTo wrap the session reset, the search builder
 * and the send builder, so each test reads as a sequence of states. They cover a copy's move
 * between lists, the keyword and sender filters, sending and recalling, and the refusals.
 */
package com.jalrolix.voffice.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrolix.voffice.ServerTestSupport;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.GlobalInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The rules the document jobs rest on, through the app's request builders (DocumentRequest) and
 * ServerRequest: which list a copy falls in, the tab counts, sending and its refusals, recalling.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentRulesTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets a fresh store.
     */
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = ServerTestSupport.start();
        // A bare activity serves as the context for login and every call.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    ServiceResponse call(String service, Map params) throws Exception {
        return ServerTestSupport.call(server, activity, service, params);
    }

    /** Logs in again from a fresh session, as after logging out. */
    void login(String user, String password) throws Exception {
        // Clearing the session id, key and cookie keeps the new login from carrying the previous
        // user's session.
        GlobalInfo.sessionId = "";
        GlobalInfo.aesKey = "";
        ServerRequest.sessionCookie = null;
        ServerTestSupport.login(server, activity, user, password);
    }

    JSONArray list(String status, String keyword, String senders) throws Exception {
        // Returns the parsed data of a search. The statuses used below are 2 for unread, 4 for
        // processing and 6 for saved.
        return new JSONArray(call("DocumentAction.search", new DocumentRequest().buildSearchParams(status, keyword, "0", "10", senders, "1", 0)).getData());
    }

    Map sendTo(String documentId, Integer... userIds) {
        // Adds one type "1" and one org "1" per receiver, so the three lists have the same length.
        // With no ids all three stay empty, which the refusal test relies on.
        ArrayList types = new ArrayList(), orgs = new ArrayList();
        for (int i = 0; i < userIds.length; i++) {
            types.add("1");
            orgs.add("1");
        }
        return new DocumentRequest().buildSendToCcParams("", documentId, "Xem xét", new ArrayList<ItemGroupUserSendDocToCC>(),
                new ArrayList(), new ArrayList(), new ArrayList(Arrays.asList(userIds)), types, orgs);
    }

    @Test
    public void aCopyMovesFromUnreadToProcessingWhenOpenedAndToSavedWhenSaved() throws Exception {
        login("lan", "Lan@2024");
        assertEquals(1, list("2", "", "").length());
        // Opening the detail moves lan's copy out of unread (2) into processing (4), but not yet
        // into saved (6).
        call("DocumentAction.getDocumentDetail", new DocumentRequest().buildDocumentDetailParams("101", "", ""));
        assertEquals(0, list("2", "", "").length());
        assertEquals(1, list("4", "", "").length());
        assertEquals(0, list("6", "", "").length());
        // After this call the copy also lists under saved.
        call("DocumentAction.updateDocumentProcessing", new DocumentRequest().buildSenderDocParams("101", "0"));
        assertEquals(1, list("6", "", "").length());
        // The "received" counts come back as strings: one in all, none unread, one saved.
        JSONObject counts = new JSONObject(call("DocumentAction.countDocument", new DocumentRequest().buildCountTypeParams()).getData()).getJSONObject("received");
        assertEquals("1", counts.getString("all"));
        assertEquals("0", counts.getString("unread"));
        assertEquals("1", counts.getString("saved"));
    }

    @Test
    public void theListKeepsOnlyTheKeywordAndTheFilteredSenders() throws Exception {
        login("lan", "Lan@2024");
        assertEquals(1, list("0", "quy chế", "").length());
        assertEquals(0, list("0", "lịch họp", "").length());
        // Only the sender filter "9" keeps the document; "7" leaves the list empty.
        assertEquals(1, list("0", "", "9").length());
        assertEquals(0, list("0", "", "7").length());
    }

    @Test
    public void aSentDocumentReachesTheReceiverAndOnlyItsSenderCanRecallIt() throws Exception {
        login("lan", "Lan@2024");
        // Data "1" marks the send as accepted.
        assertEquals("1", call("DocumentAction.sendDocument", sendTo("101", 9)).getData());
        JSONArray receivers = new JSONArray(call("DocumentAction.getListReceiver", new DocumentRequest().buildDocumentDetailParams("101", GlobalInfo.userId, "")).getData());
        assertEquals(1, receivers.length());
        // receiverId2 identifies minh's new copy and is passed to the recall below.
        String copyId = receivers.getJSONObject(0).getString("receiverId2");

        login("minh", "Minh@2024");
        // minh sees the document under sender filter 7, the sender.
        assertTrue(list("0", "quy chế", "7").length() == 1);
        Map recall = new HashMap();
        recall.put("listReceiverIdVof2", new JSONArray().put(new JSONObject().put("receiverId2", copyId).put("receiverId1", "9")));
        recall.put("docId", "101");
        // minh, the receiver, is refused: the data is "0".
        assertEquals("0", call("DocumentAction.updateStatusDocumentInStaff", recall).getData());

        login("lan", "Lan@2024");
        // lan, the sender, succeeds, and the copy's status then reads "0".
        assertEquals("1", call("DocumentAction.updateStatusDocumentInStaff", recall).getData());
        receivers = new JSONArray(call("DocumentAction.getListReceiver", new DocumentRequest().buildDocumentDetailParams("101", GlobalInfo.userId, "")).getData());
        assertEquals("0", receivers.getJSONObject(0).getString("status"));
    }

    @Test
    public void sendingWithoutReceiversOrAnUnknownDocumentIsRefused() throws Exception {
        login("lan", "Lan@2024");
        // No receiver ids gives 400 with the message shown. Document 999 gives 404 for both
        // sending and the detail.
        ServiceResponse empty = call("DocumentAction.sendDocument", sendTo("101"));
        assertEquals(400, empty.getErrorCode());
        assertEquals("Chọn ít nhất một người nhận", empty.getMessage());
        assertEquals(404, call("DocumentAction.sendDocument", sendTo("999", 9)).getErrorCode());
        assertEquals(404, call("DocumentAction.getDocumentDetail", new DocumentRequest().buildDocumentDetailParams("999", "", "")).getErrorCode());
    }
}
