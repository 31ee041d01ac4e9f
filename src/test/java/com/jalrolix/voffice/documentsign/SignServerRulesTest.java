/*
 * Drives the stub server's signing endpoints through SignTestSupport.call, using the app's own
 * request builders where the tests build parameters, and checks both each reply and the rows left
 * in the server's "signs" table. Each test starts a fresh server and logs in the seed signer in
 * setUp; a test that acts as another user calls login again, and every later call then goes out as
 * that user. Signing takes two steps: hashes asks for one hash per document id, and attach turns
 * each hash into a signature keyed by a PIN and posts them all back in one call. The other tests
 * cover rejection, pre-signer hand-off, signer change, the reviewed list and enactment, and read
 * outcomes as the rows' status strings.
 */
package com.jalrolix.voffice.documentsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalrolix.voffice.network.ServiceResponse;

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

/** The rules the signing jobs rest on, as the stand-in server applies them to the app's requests. */
@RunWith(RobolectricTestRunner.class)
public class SignServerRulesTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SignTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Until a test logs in again, every request in the test is sent as this seed signer.
        SignTestSupport.login(server, activity, "minh", "Minh@2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes a semicolon-separated id list such as "201;202" and fails the test unless the call as
     * a whole returns 200; errors for single documents stay inside the returned array, one entry
     * per document.
     */
    private JSONArray hashes(String documents) throws Exception {
        Map params = new HashMap();
        params.put("documents", documents);
        params.put("comment", "Đồng ý");
        params.put("signType", "1");
        ServiceResponse reply = SignTestSupport.call(server, activity, "Sign.SignSoftHashMutiFile", params);
        assertEquals(200, reply.getErrorCode());
        return new JSONArray(reply.getData());
    }

    /**
     * Builds one {id, signature} pair per hash entry, in array order, so the reply's entries line
     * up with the requested ids. The PIN is the HMAC key, so a wrong PIN still yields a signature,
     * just one the server does not verify.
     */
    private ServiceResponse attach(JSONArray hashes, String pin) throws Exception {
        JSONArray signatures = new JSONArray();
        for (int i = 0; i < hashes.length(); i++) {
            JSONObject h = hashes.getJSONObject(i);
            signatures.put(new JSONObject().put("id", h.getString("id"))
                    .put("signature", SignMultiObj.signHash(pin, h.getString("hash"))));
        }
        Map params = new HashMap();
        params.put("signatures", signatures.toString());
        return SignTestSupport.call(server, activity, "Sign.SignSoftAttachMutiFile", params);
    }

    @Test
    public void theRightPinSignsEveryDocumentOfTheBatch() throws Exception {
        // With PIN 135790 both documents come back with error "1", and both rows move to signed.
        ServiceResponse reply = attach(hashes("201;202"), "135790");
        assertEquals(200, reply.getErrorCode());
        JSONArray result = new JSONArray(reply.getData());
        assertEquals("1", result.getJSONObject(0).getString("error"));
        assertEquals("1", result.getJSONObject(1).getString("error"));
        assertEquals("signed", SignTestSupport.status(server, 201));
        assertEquals("signed", SignTestSupport.status(server, 202));
    }

    @Test
    public void aWrongPinIsRefusedAsNotVerifiedAndNothingIsSigned() throws Exception {
        // The call still succeeds as a whole (200); the refusal appears only as error "4" on the
        // document's entry, and the row stays waiting.
        ServiceResponse reply = attach(hashes("201"), "000000");
        assertEquals(200, reply.getErrorCode());
        assertEquals("4", new JSONArray(reply.getData()).getJSONObject(0).getString("error"));
        assertEquals("waiting", SignTestSupport.status(server, 201));
    }

    @Test
    public void anAlreadySignedDocumentGetsNoHashButTheAlreadySignedCode() throws Exception {
        // Row 204 is already signed in the seed, so its entry carries error 1581113 and no hash
        // field, which leaves attach nothing to sign.
        JSONArray reply = hashes("204");
        assertEquals("1581113", reply.getJSONObject(0).getString("error"));
        assertTrue(!reply.getJSONObject(0).has("hash"));
    }

    @Test
    public void theSignatureIsTheHmacOfTheHashAndEmptyInputsGiveNone() {
        // An empty key or empty data gives an empty string instead of an HMAC, so a missing PIN or
        // a missing hash produces no signature.
        assertEquals("", SignMultiObj.signHash("", "abc"));
        assertEquals("", SignMultiObj.signHash("135790", ""));
        // RFC 4231 test case 2: key "Jefe", data "what do ya want for nothing?" (HMAC 5bdcc146...ec3843)
        assertEquals("W9zBRr9gdU5qBCQmCJV1x1oAPwidJzmDnexYuWTsOEM=",
                SignMultiObj.signHash("Jefe", "what do ya want for nothing?"));
    }

    @Test
    public void aRejectionNeedsAReasonAndThenMovesTheDocumentToRefused() throws Exception {
        Map params = new HashMap();
        // A comment of only spaces is refused with 1003, and the row stays waiting.
        params.put("comment", "  ");
        params.put("textId", "201");
        params.put("isSearchTextAll", 0);
        assertEquals(1003, SignTestSupport.call(server, activity, "textAction.rejectSignDocument", params).getErrorCode());
        assertEquals("waiting", SignTestSupport.status(server, 201));

        // The same map is reused, so textId 201 and isSearchTextAll carry over into the second
        // call; only the reason and rejectType are new.
        params.put("comment", "Thiếu phụ lục");
        params.put("rejectType", "0");
        ServiceResponse reply = SignTestSupport.call(server, activity, "textAction.rejectSignDocument", params);
        assertEquals("1", reply.getData());
        assertEquals("refused", SignTestSupport.status(server, 201));
        // The rejection date is stored as today's date in dd/MM/yyyy form.
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()),
                server.store.find("signs", "signId", 201).getString("rejectDate"));
    }

    /** The user's sign page of a list state, as the sign tab asks for it. */
    private JSONArray rows(String state) throws Exception {
        // The list state is the only argument that varies; the other arguments are fixed literals,
        // and the reply's data is parsed as the page's row array.
        Map params = new DocumentSignRequest().buildFinancialSearchParams(state, "", "", "", "10", "0", "1", "-1", "0");
        return new JSONArray(SignTestSupport.call(server, activity, "textAction.searchText", params).getData());
    }

    /** The ids on that page. */
    private String page(String state) throws Exception {
        JSONArray rows = rows(state);
        StringBuilder ids = new StringBuilder();
        // Each row's id is read from its unitName field, so the result is the ids joined by single
        // spaces, e.g. "201 202", or "" for an empty page.
        for (int i = 0; i < rows.length(); i++) ids.append(rows.getJSONObject(i).getString("unitName")).append(' ');
        return ids.toString().trim();
    }

    @Test
    public void aPreSignatureListsUnderThePreSignersFlashSignedAndHerRefusalUnderRefusedFlash() throws Exception {
        // One map serves all four calls. Both 201 and 205 go to pre-signer 7, and after the second
        // signer logs in, her pre-signature covers 201 while her rejection hits 205, the textId
        // left in the map by the second transfer.
        Map params = new HashMap();
        params.put("textId", "201");
        params.put("lstPreSigern", "7");
        SignTestSupport.call(server, activity, "textAction.transferToPreSigner", params);
        params.put("textId", "205");
        SignTestSupport.call(server, activity, "textAction.transferToPreSigner", params);

        SignTestSupport.login(server, activity, "lan", "Lan@2024");
        attach(hashes("201"), "246810");
        params.put("comment", "Chưa đủ hồ sơ");
        params.put("rejectType", "0");
        SignTestSupport.call(server, activity, "textAction.rejectSignDocument", params);
        // From the pre-signer's view, state 45 lists her pre-signed 201, state 25 lists her
        // refused 205, and state 2 is empty.
        assertEquals("201", page("45"));
        assertEquals("205", page("25"));
        assertEquals("", page("2"));
        assertEquals("4", rows("45").getJSONObject(0).getString("signerEmail")); // opened from there, no sign action

        SignTestSupport.login(server, activity, "minh", "Minh@2024");
        // Back as the seed signer, 201 sits in his waiting list (state 0) beside 202, and 205 also
        // shows under state 25 for him.
        assertEquals("201 202", page("0"));
        assertEquals("205", page("25"));
        assertEquals("", page("2"));
    }

    /**
     * Sends a one-element listNewSigner array that reuses the text id as textProcessId and moves
     * the text to userId; the organisation fields are fixed literals.
     */
    private ServiceResponse changeSigner(String textId, int userId, String name) throws Exception {
        Map params = new HashMap();
        params.put("listNewSigner", new JSONArray().put(new JSONObject().put("textId", textId).put("textProcessId", textId)
                .put("empVhrId", String.valueOf(userId)).put("empVhrName", name).put("orgVhrId", "2").put("orgVhrName", "Văn phòng Tập đoàn")));
        return SignTestSupport.call(server, activity, "textAction.updateListSigner", params);
    }

    @Test
    public void onlyTheSecretaryHandsATextToAnotherSignerAndTheHistoryNamesTheOneReplaced() throws Exception {
        // The seed signer is refused with 1002 and the row keeps signerId 9. Only after the
        // secretary logs in does the same call return one changed entry and set signerId to 7.
        assertEquals(1002, changeSigner("201", 7, "Nguyễn Thị Lan").getErrorCode());
        assertEquals(9, server.store.find("signs", "signId", 201).getInt("signerId"));

        SignTestSupport.login(server, activity, "hoa", "Hoa@2024");
        ServiceResponse changed = changeSigner("201", 7, "Nguyễn Thị Lan");
        assertEquals(1, new JSONArray(changed.getData()).length());
        assertEquals(7, server.store.find("signs", "signId", 201).getInt("signerId"));
        Map params = new HashMap();
        params.put("textProcessId", "201");
        // The history entry's empVhrNameOld holds the replaced signer's name, not the new one.
        JSONArray history = new JSONArray(SignTestSupport.call(server, activity, "textAction.GetHistoryOfSignerChange", params).getData());
        assertEquals("Trần Văn Minh", history.getJSONObject(0).getString("empVhrNameOld"));
    }

    /** The review tab's "Đã xem xét" page as FragmentDocumentReviewed asks for it (state 3). */
    private JSONArray reviewed() throws Exception {
        Map params = new com.jalrolix.voffice.document.review.DocumentReviewRequest().buildFilterParams("3", "", "10", "0", "0");
        return new JSONArray(SignTestSupport.call(server, activity, "textAction.searchText", params).getData());
    }

    @Test
    public void theFullSignRequestSendsTheCredentialsUnderTheirOwnKeys() throws Exception {
        // The credentials are passed by position, so the test checks that each lands under its own
        // key and that none is swapped with another.
        JSONObject request = new com.jalrolix.voffice.document.review.DocumentReviewRequest()
                .buildFullSignRequest("minh", "201", "tx-1", "1", "token-1", "135790", "", "", "");
        assertEquals("token-1", request.getString("token"));
        assertEquals("135790", request.getString("password"));
        assertEquals("tx-1", request.getString("transactionId"));
    }

    @Test
    public void theFullSignRequestOfASignCarriesTheOverlay() throws Exception {
        // optString returns "" for a missing key, so a request without the overlay fails this
        // check as well.
        JSONObject request = new com.jalrolix.voffice.document.review.DocumentReviewRequest()
                .buildFullSignRequest("1", "201", "tx-1", "1", "token-1", "135790", "", "", "1"); // userCode 1: a sign (2: a review)
        assertEquals("1", request.optString("signDigitOverlay"));
    }

    @Test
    public void theSecretarysReviewedListHoldsOnlyTheTextsSheReviewed() throws Exception {
        SignTestSupport.login(server, activity, "hoa", "Hoa@2024");
        assertEquals(0, reviewed().length()); // her other texts were never reviewed by her

        Map params = new HashMap();
        params.put("textId", "203");
        params.put("comment", "Đã xem xét");
        // Marking 203 through updateDatabaseSign is what puts it on her reviewed page, which grows
        // from zero rows to this one.
        SignTestSupport.call(server, activity, "textAction.updateDatabaseSign", params);
        JSONArray reviewed = reviewed();
        assertEquals(1, reviewed.length());
        assertEquals("203", reviewed.getJSONObject(0).getString("unitName"));
    }

    @Test
    public void anEnactmentTakesARegisterNumberOnlyOncePerForm() throws Exception {
        Map params = new HashMap();
        params.put("textId", "204");
        // entityDocument goes in as a JSONObject with register number 15, and lstAttachOrther goes
        // in as an empty array.
        params.put("entityDocument", new JSONObject().put("registerNumber", "15").put("typeId", "1").put("title", "QĐ"));
        params.put("lstAttachOrther", new JSONArray());
        ServiceResponse first = SignTestSupport.call(server, activity, "textAction.documentPromulgate", params);
        assertEquals(200, first.getErrorCode());
        // The first enactment returns a positive id and sets the row's enactState to 4; repeating
        // it with the same map is refused with 1001.
        assertTrue(Integer.parseInt(first.getData()) > 0);
        assertEquals(4, server.store.find("signs", "signId", 204).getInt("enactState"));

        ServiceResponse again = SignTestSupport.call(server, activity, "textAction.documentPromulgate", params);
        assertEquals(1001, again.getErrorCode());
    }
}
