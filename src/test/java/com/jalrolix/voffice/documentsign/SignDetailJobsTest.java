/*
 * Drives the sign detail screen under Robolectric against an in-process stub server, from opening
 * a text to signing, rejecting, enacting, transferring and viewing earlier rejections. Each test
 * gets a fresh server and a logged-in user from setUp. It then seeds or changes rows in the
 * server's store and builds the detail activity from an intent shaped like a list row's. Views are
 * tapped by id name, and the test checks the store, the started intents and the broadcasts. Every
 * click settles the server so its replies are handled before the next assertion, and some tests
 * wrap a registered service through reflection on the server's private "services" map.
 */
package com.jalrolix.voffice.documentsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.voffice.documentsign.detail.DocumentRejectDetailActivity;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The sign detail's jobs, from the screen a sign-list row opens: read, sign (SIM record or soft CA with PIN), reject, earlier rejections. */
@RunWith(RobolectricTestRunner.class)
public class SignDetailJobsTest {
    /**
     * Started anew in every setUp and stopped in tearDown, so store changes made by one test never
     * reach the next.
     */
    private StubServer server;
    /**
     * The activity that find, click and started act on. Tests reassign it when they move to an
     * activity opened from the detail, and set it back to the detail when they return.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        // The stub server the app talks to during this test, started before the login that needs
        // it.
        server = SignTestSupport.start();
        // logged in as the login screen does (the start's login job is tested by the start)
        SignTestSupport.login(server, Robolectric.buildActivity(Activity.class).setup().get(), "minh", "Minh@2024");
    }

    /**
     * Settles before stopping, because a reply still queued when the server stops would otherwise
     * be handled with no server behind it.
     */
    @After
    public void tearDown() throws Exception {
        settle(); // the replies still in flight are handled within this test
        server.stop();
    }

    /**
     * Every click and every opened screen goes through this, so the assertions after it see the
     * server's replies already applied.
     */
    private void settle() throws Exception {
        server.settle();
    }

    /** A shown view by id name, the showing dialog's first. */
    private View find(String id) {
        // Resolves the id name against the app's resources at run time, so the tests name views as
        // strings. A layout from a dialog and one from the activity resolve through the same
        // table.
        int res = screen.getResources().getIdentifier(id, "id", screen.getPackageName());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the most recently shown dialog backwards and skips dialogs already dismissed.
        // A popup showing over the screen therefore wins over an activity view with the same id.
        // The activity is searched only when no showing dialog has the view.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(res) : null;
            if (view != null) return view;
        }
        return screen.findViewById(res);
    }

    /**
     * The settle after the tap lets any request the tap started come back before the caller
     * asserts.
     */
    private void click(String id) throws Exception {
        find(id).performClick();
        settle();
    }

    /**
     * Needs no settle because setting text alone sends nothing to the server. The cast fails for a
     * view that is not a TextView.
     */
    private void type(String id, String text) throws Exception {
        ((TextView) find(id)).setText(text);
    }

    /**
     * Takes the intent off the shadow's queue, so a second call gives the next started intent or
     * null. The viewer tests poll with peekNextStartedActivity first so that this call still finds
     * the intent.
     */
    private Intent started() {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Opens the detail the way a row of the sign list does: the row parsed by the app, extras data/index/isWithSecretary. */
    private void openDetail(int signId) throws Exception {
        // Opens the detail as if from a list whose rows are not marked checked.
        openDetail(signId, false);
    }

    /** checked: the row comes from a list whose adapter marks rows "with secretary" (the enact list). */
    private void openDetail(int signId, boolean checked) throws Exception {
        // setup() runs create, start and resume. The settle then lets the detail request come back
        // before the test looks at the screen.
        screen = Robolectric.buildActivity(DocumentSignDetailItemActivity.class, detailIntent(signId, checked)).setup().get();
        settle();
    }

    private Intent detailIntent(int signId, boolean checked) throws Exception {
        // Builds the row JSON the stub's list service would send for the stored sign and the
        // current user. The app's own parser then turns it into the object, so the extras hold
        // what a real list passes.
        org.json.JSONArray rows = new org.json.JSONArray().put(stubserver.DocumentSignServices.listRow(
                server.store.find("signs", "signId", signId), GlobalInfo.userId));
        List items = new DocumentSignObj().fromJsonArrayFiltered(rows, ",");
        ((DocumentSignObj) items.get(0)).setChecked(checked);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DocumentSignDetailItemActivity.class);
        intent.putExtra("data", (DocumentSignObj) items.get(0));
        intent.putExtra("index", 0);
        // Always 1 here. The review test overwrites it with 0 on the returned intent before
        // building the screen.
        intent.putExtra("isWithSecretary", 1);
        return intent;
    }

    private String status(int signId) throws Exception {
        // Reads the sign's status from the server's store, not from the screen.
        return SignTestSupport.status(server, signId);
    }

    private void openSignDialog(String comment) throws Exception {
        // The sign button opens the sign dialog. The comment is typed without a settle because
        // typing sends nothing.
        click("img_ky");
        type("document_sign_note", comment);
    }

    @Test
    public void theDetailShowsTheDocumentAndSigningRecordsItAsSigned() throws Exception {
        // Text 201 is seeded as waiting for the logged-in user's signature, with the title checked
        // below.
        openDetail(201);
        assertTrue(((TextView) find("tv_inforSign")).getText().toString().contains("Tờ trình mua sắm thiết bị"));
        assertEquals(false, find("imgCancelEnact").isShown()); // a text to sign has no enactment to cancel

        // With no soft-certificate preference set, OK signs at once: the store moves to signed and
        // keeps the typed comment.
        openSignDialog("Đồng ý");
        click("btn_ok");
        assertEquals("signed", status(201));
        assertEquals("Đồng ý", server.store.find("signs", "signId", 201).getString("comment"));
    }

    @Test
    public void withASoftCertificateAWrongPinIsRefusedAndTheRightOneSigns() throws Exception {
        // Setting this per-user boolean preference sends signing through the PIN step instead of
        // signing at once. A throwaway activity serves only as the context for the preferences.
        Utils.putBooleanPref(Robolectric.buildActivity(Activity.class).setup().get(), "DIGITALCA_" + GlobalInfo.userId, true);
        openDetail(202);
        openSignDialog("Ký số");
        click("btn_ok");
        // A PIN the stub does not accept leaves the text waiting and is reported through an
        // "aftersign" broadcast. The loop below keeps the last such broadcast, which is the one
        // for this attempt.
        type("edit_enter_otp", "111111");
        click("tv_otp_ok");
        assertEquals("waiting", status(202));
        Intent after = null;
        for (Intent i : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents()) if ("aftersign".equals(i.getAction())) after = i;
        // isOk is read with default true, so the assertion fails if the broadcast lacked the extra
        // as well as if it said true.
        assertEquals(false, after.getBooleanExtra("isOk", true));
        assertEquals(screen.getString(R.string.DOCUMENT_SIGN_ERR_VERIFY_UNSUCCESS), after.getStringExtra("mess"));

        // A second attempt on the same screen reopens the dialog, and the seeded PIN then signs
        // the text.
        openSignDialog("Ký số");
        click("btn_ok");
        type("edit_enter_otp", "135790");
        click("tv_otp_ok");
        assertEquals("signed", status(202));
    }

    @Test
    public void aReviewWhoseSmsBoxTheSecretaryUntickedAsksForNoSms() throws Exception {
        // Logs in again as a second user, replacing the global user from setUp, because the review
        // path belongs to her.
        SignTestSupport.login(server, Robolectric.buildActivity(Activity.class).setup().get(), "hoa", "Hoa@2024");
        // Reads the service already registered for the sign update through reflection, so the
        // wrapper below can record the request and still hand it on.
        java.lang.reflect.Field services = StubServer.class.getDeclaredField("services");
        services.setAccessible(true);
        final StubServer.Service sign = (StubServer.Service) ((java.util.Map) services.get(server)).get("textAction.updateDatabaseSign");
        final List<String> sms = new java.util.ArrayList<>();
        // Records the sendSMS parameter of every sign request and then serves it unchanged, so the
        // store still reaches its expected status.
        server.add("textAction.updateDatabaseSign", c -> {
            sms.add(c.param("sendSMS"));
            return sign.serve(c);
        });
        Intent intent = detailIntent(203, false);
        intent.putExtra("isWithSecretary", 0); // as her review tab opens it
        screen = Robolectric.buildActivity(DocumentSignDetailItemActivity.class, intent).setup().get();
        settle();
        openSignDialog("Đã rà soát");
        click("tv_sendmesseage"); // the SMS box, ticked at first, unticked
        click("btn_ok");
        assertEquals("waiting", status(203));
        // Exactly one sign request was made, and its sendSMS value was "0" after the box was
        // unticked.
        assertEquals(java.util.Arrays.asList("0"), sms);
    }

    @Test
    public void aRejectionWithoutAReasonIsRefusedOnTheScreenAndWithOneItIsSent() throws Exception {
        // An empty reason makes the reject button fail on the screen itself: no confirmation is
        // shown and the status stays waiting.
        openDetail(201);
        openSignDialog("");
        click("btn_cancel");
        assertEquals("waiting", status(201));

        // With a reason typed into the same dialog, reject asks for a confirmation. Confirming
        // stores the refusal and the note.
        type("document_sign_note", "Thiếu phụ lục");
        click("btn_cancel");
        click("tv_confirm");
        assertEquals("refused", status(201));
        assertEquals("Thiếu phụ lục", server.store.find("signs", "signId", 201).getString("rejectNote"));
    }

    @Test
    public void aDocumentAttachedToTheTextIsListedAndATapOpensIt() throws Exception {
        openDetail(201);
        // The list of documents attached to the text, filled from the seeded detail with one
        // entry.
        com.linearlistview.LinearListView attached = (com.linearlistview.LinearListView) find("lv_file_attack_folowdoc");
        assertEquals(1, attached.getChildCount());
        assertTrue(((TextView) attached.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()
                .contains("Công văn về lịch họp giao ban quý IV"));

        // Tapping the row starts the document screen with the attached document's id as a string
        // extra.
        attached.getChildAt(0).performClick();
        Intent open = started();
        assertEquals(com.jalrolix.voffice.work.SourceWorkFromDocumentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("dataID"));
        // Builds the started screen from that very intent to check that it loads the document the
        // row showed.
        screen = Robolectric.buildActivity(com.jalrolix.voffice.work.SourceWorkFromDocumentActivity.class, open).setup().get();
        settle();
        assertTrue(((TextView) find("text_content")).getText().toString().contains("Công văn về lịch họp giao ban quý IV"));
    }

    @Test
    public void theAttachedDocumentsAreDownloadedIntoOnePdfAndOpened() throws Exception {
        // Granted so the download may write to external storage.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // isDownloading is a static field, so a value left by an earlier test in the same JVM
        // would still be set. It is cleared before asking for a download.
        com.jalrolix.voffice.utils.DowloadFileV2.isDownloading = false;
        openDetail(201);
        // The attachment count label asks for a confirmation, and confirming starts the download
        // of all attached files.
        click("tv_attachfolowdoc_count");
        click("tv_confirm");
        // Settles repeatedly until the viewer has been started, since the download and merge take
        // more than one round of replies. peek leaves the intent for started().
        com.jalrolix.voffice.pdfview.ViewerTestSupport.settleUntil(server, () -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent open = started();
        assertEquals(com.jalrolix.voffice.pdfview.ViewPDFActivity.class.getName(), open.getComponent().getClassName());
        // The viewer gets only a file name, and the test rebuilds the full path under the app's
        // folder in external storage to check that the merged file was written.
        java.io.File merged = new java.io.File(android.os.Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles",
                open.getStringExtra("fileName"));
        // The combined attachments are written as one PDF whose name ends with this suffix.
        assertTrue(merged.getName().endsWith("doc_attach_combine.pdf"));
        assertTrue(merged.exists());
    }

    @Test
    public void theTextsFilesAreDownloadedAndOpenedInTheViewer() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.jalrolix.voffice.utils.DowloadFileV2.isDownloading = false;
        openDetail(201);
        // The file label of the text itself, with a confirmation before downloading.
        click("tv_file_sign");
        click("tv_confirm");
        com.jalrolix.voffice.pdfview.ViewerTestSupport.settleUntil(server, () -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent open = started();
        assertEquals(com.jalrolix.voffice.pdfview.ViewPDFActivity.class.getName(), open.getComponent().getClassName());
        // Here the viewer's title is the text's title. The refused-text viewer test instead
        // expects the file name.
        assertEquals("Tờ trình mua sắm thiết bị", open.getStringExtra("title"));
    }

    /** The server's text detail lists, beside the text's file, the same file attached, without its page count (the app measures it). */
    private void attachTheFileWithoutItsPageCount() throws Exception {
        // Takes the registered detail service through reflection so its reply can be reshaped, not
        // replaced.
        java.lang.reflect.Field services = StubServer.class.getDeclaredField("services");
        services.setAccessible(true);
        final StubServer.Service detail = (StubServer.Service) ((java.util.Map) services.get(server)).get("textAction.getTextDetail");
        server.add("textAction.getTextDetail", c -> {
            org.json.JSONObject d = (org.json.JSONObject) detail.serve(c);
            // Copies the main file through its JSON string, so blanking the page count and size
            // below changes only the attachment entry and leaves the main file as the stub built
            // it.
            org.json.JSONObject file = new org.json.JSONObject(d.getJSONArray("fileMainSign").getJSONObject(0).toString());
            // The attachment list is replaced by this single entry, so the detail lists exactly
            // one attached file.
            d.put("fileAttachFromSign", new org.json.JSONArray().put(file.put("lFilePage", "").put("lFileSize", "")));
            return d;
        });
    }

    @Test
    public void anAttachedFileWithoutAPageCountIsListedAndATapOpensIt() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.jalrolix.voffice.utils.DowloadFileV2.isDownloading = false;
        attachTheFileWithoutItsPageCount();
        openDetail(201);
        // The attached-file rows are views added to this container, one per file.
        android.view.ViewGroup attached = (android.view.ViewGroup) find("ll_documentsign_listattach");
        assertEquals(1, attached.getChildCount());

        // The row's button downloads the file. Opening the viewer shows that a missing page count
        // does not stop it.
        attached.getChildAt(0).findViewById(R.id.tbDocumentExtend).performClick();
        com.jalrolix.voffice.pdfview.ViewerTestSupport.settleUntil(server, () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(com.jalrolix.voffice.pdfview.ViewPDFActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aDetailTheServerCannotGiveOffersOneReloadPopupWhoseReloadAsksAgain() throws Exception {
        // The intent is built while the row can still be found under its real id, since building
        // it reads the store.
        Intent intent = detailIntent(201, false);
        org.json.JSONObject row = server.store.find("signs", "signId", 201);
        row.put("signId", 2010); // the server no longer finds the text
        screen = Robolectric.buildActivity(DocumentSignDetailItemActivity.class, intent).setup().get();
        settle();
        // The detail request fails, and the reload popup shows the server's message in its title.
        assertEquals("Văn bản không tồn tại", ((TextView) find("tile")).getText().toString());
        // Calling showReloadPopup again while one is showing must not add a dialog, so the count
        // stays the same.
        int shown = ShadowDialog.getShownDialogs().size();
        ((DocumentSignDetailItemActivity) screen).showReloadPopup("Văn bản không tồn tại");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Restores the id so that a reload which does reach the server finds the text.
        row.put("signId", 201);
        click("tv_confirm"); // at once: not yet
        assertTrue(find("tile") != null);
        // Advances the main looper by 800 ms of fake time, after which the same tap does reload.
        // The popup ignores a reload tap until some delay after it opens.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        click("tv_confirm");
        assertTrue(((TextView) find("tv_inforSign")).getText().toString().contains("Tờ trình mua sắm thiết bị"));
    }

    @Test
    public void anEarlierRejectionOpensTheRejectedDocumentsDetail() throws Exception {
        // Seeding the refusal fields makes the detail list one earlier rejection, as its first and
        // only row.
        server.store.find("signs", "signId", 201).put("rejectNote", "Sai số liệu").put("rejectDate", "15/12/2026")
                .put("rejectUserId", 11);
        openDetail(201);
        ((com.linearlistview.LinearListView) find("lv_text_reject")).getChildAt(0).performClick();
        // The row starts the rejected document's detail, which is then built from that intent.
        Intent open = started();
        assertEquals(DocumentRejectDetailActivity.class.getName(), open.getComponent().getClassName());
        screen = Robolectric.buildActivity(DocumentRejectDetailActivity.class, open).setup().get();
        settle();
        assertTrue(((TextView) find("tvRejectedReson")).getText().toString().contains("Sai số liệu"));
    }
    @Test
    public void aRefusedTextsDetailShowsItsHeaderUnderItsLabels() throws Exception {
        // Adds urgency and register number to the refusal so the header lines that show them can
        // be checked.
        server.store.find("signs", "signId", 201).put("rejectNote", "Sai số liệu").put("rejectDate", "15/12/2026")
                .put("rejectUserId", 11).put("urgencyName", "Khẩn").put("registerNumber", "15");
        openDetail(201);
        ((com.linearlistview.LinearListView) find("lv_text_reject")).getChildAt(0).performClick();
        screen = Robolectric.buildActivity(DocumentRejectDetailActivity.class, started()).setup().get();
        settle();
        // The header is one text of newline-separated lines. The indexes asserted below are 0 for
        // creation, 3 for urgency and 6 for register number.
        String[] header = ((TextView) find("documentsign_status")).getText().toString().split("\n");
        assertTrue(header[0], header[0].endsWith(" " + new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()))); // created (today, the seed gives no date)
        assertTrue(header[3], header[3].endsWith(" Khẩn")); // urgency
        assertTrue(header[6], header[6].endsWith(" 15")); // register number
        assertTrue(((TextView) find("documentsign_status2")).getText().toString().endsWith(" Trần Văn Minh")); // creator
    }

    @Test
    public void theEnactFormRefusesAnEmptySummaryAndAnEnactmentIsCancelledWithAReason() throws Exception {
        // Checked, so the detail shows the enact controls for text 204.
        openDetail(204, true);
        click("imgEnact");
        Intent open = started();
        assertEquals(com.jalrolix.voffice.documentsign.detail.EnactActivity.class.getName(), open.getComponent().getClassName());
        // Kept so the test can return to the detail after working in the enact form.
        Activity detail = screen;
        screen = Robolectric.buildActivity(com.jalrolix.voffice.documentsign.detail.EnactActivity.class, open).setup().get();
        settle();
        // The form opens with the text's title filled in.
        assertEquals("Quyết định bổ nhiệm trưởng phòng", ((TextView) find("editTitle")).getText().toString());
        // With the summary emptied, enacting keeps the form open and adds no row to the store's
        // enacted table.
        type("editTitle", "");
        click("imgEnact");
        assertTrue(!screen.isFinishing());
        assertEquals(0, server.store.table("enacted").length());

        // The detail activity is still alive, so its cancel button is tapped next.
        screen = detail;
        click("imgCancelEnact");
        // The cancel popup needs a reason. Confirming it writes the reason and the state asserted
        // below into the store.
        type("ed_result_daipart_assign_persion", "Sai số đăng ký");
        click("popup_update_select");
        org.json.JSONObject row = server.store.find("signs", "signId", 204);
        assertEquals(27, row.getInt("enactState"));
        assertEquals("Sai số đăng ký", row.getString("cancelReason"));
    }

    @Test
    public void aPreSignerSignsTheTextTransferredToHerWithHerPinAndItWaitsForItsSignerAgain() throws Exception {
        // Marks the text as waiting for a pre-signature by the one listed id. The test then logs
        // in another user and expects the sign button to show for her.
        server.store.find("signs", "signId", 201).put("status", "waitFlash").put("preSignerIds", new org.json.JSONArray().put("7"));
        SignTestSupport.login(server, Robolectric.buildActivity(Activity.class).setup().get(), "lan", "Lan@2024");
        // The PIN path is switched on for the user just logged in, since the preference key
        // carries the user id.
        Utils.putBooleanPref(Robolectric.buildActivity(Activity.class).setup().get(), "DIGITALCA_" + GlobalInfo.userId, true);
        openDetail(201); // as her "Chờ ký nháy" row opens it
        assertEquals(true, find("img_ky").isShown());
        openSignDialog("Đã ký nháy");
        click("btn_ok");
        type("edit_enter_otp", "246810");
        click("tv_otp_ok");
        assertEquals("waiting", status(201)); // back in minh's "Chờ ký"
        // After the pre-signature the stub drops the pre-signer list along with setting the status
        // back.
        assertEquals(false, server.store.find("signs", "signId", 201).has("preSignerIds"));
    }

    /** Taps the shown item of the drop-down menu (the enact form's lists). */
    private void pickMenu(String title) throws Exception {
        // Looks in the content of the most recent popup window for the TextView whose text equals
        // the title exactly.
        View item = textView(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), title);
        while (!item.isClickable()) item = (View) item.getParent();
        item.performClick();
        settle();
    }

    /**
     * Depth-first and in child order, it returns the first match and null when no view in the tree
     * matches.
     */
    private static View textView(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = textView(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theEnactFormsSenderIsAPickedUnitAndTheEnactedDetailShowsWhatTheFormStored() throws Exception {
        // The sender-unit tree shown in the enact form depends on the logged-in user's unit, so
        // this test runs as the second user.
        SignTestSupport.login(server, Robolectric.buildActivity(Activity.class).setup().get(), "hoa", "Hoa@2024");
        GlobalInfo.orgId = "2"; // her unit, as the login screen keeps it
        GlobalInfo.orgName = "Văn phòng Tập đoàn";
        openDetail(204, true);
        click("imgEnact");
        Intent open = started();
        Activity detail = screen;
        screen = Robolectric.buildActivity(com.jalrolix.voffice.documentsign.detail.EnactActivity.class, open).setup().get();
        settle();
        // Opens the unit picker. The next tap switches it to the group's unit tree.
        click("imvDepartSend");
        click("tv_choosetree"); // the group's units
        android.widget.ListView units = (android.widget.ListView) find("lv_Depart");
        // Renders the unit at position 2 through the adapter and taps its name, which selects that
        // unit in the picker.
        units.getAdapter().getView(2, null, units).findViewById(R.id.tv_name).performClick();
        click("popupdepartlist_btn_chose");
        assertEquals("Phòng Tài chính - VOffice", ((TextView) find("editDepartSend")).getText().toString());
        click("imvDepartSend");
        click("tv_choosetree"); // back to her own unit, picked as the parent
        // Picks the parent shown at the top of the tree, which is her own unit, replacing the
        // earlier pick.
        click("departparentname");
        click("popupdepartlist_btn_chose");
        assertEquals("Văn phòng Tập đoàn", ((TextView) find("editDepartSend")).getText().toString());

        type("editNumRegister", "15");
        // Each pair is a form button that opens a drop-down and the menu title to tap in it.
        String[][] picks = {{"imgForm", "Quyết định"}, {"imgFeild", "Hành chính"}, {"imgSecret", "Thường"}, {"imgEmergency", "Khẩn"}};
        for (String[] pick : picks) {
            click(pick[0]);
            pickMenu(pick[1]);
        }
        click("imgEnact");
        // Confirms the enactment, after which the form sets its result intent.
        click("tvApprove");
        // Robolectric does not route results between activities built separately, so the form's
        // result is handed to the detail by hand. The detail then reloads and shows what the form
        // stored.
        shadowOf(detail).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        screen = detail;
        settle();
        assertTrue(((TextView) find("documentsign_status")).getText().toString().contains("Số đăng ký: 15"));
        assertEquals("Cơ quan gửi: Văn phòng Tập đoàn", ((TextView) find("documentsign_status1")).getText().toString());
        // The text line ends with today's date in brackets, which is the enactment date written by
        // the form.
        assertTrue(((TextView) find("tv_inforSign")).getText().toString()
                .endsWith("(" + new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()) + ")"));
    }

    @Test
    public void theDocumentIsTransferredToThePreSignersPickedWithAComment() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true); // the reply is told in an overlay window
        openDetail(201);
        // The first transfer succeeds: the store records the pre-signer, the comment and the
        // waiting status.
        transfer("Nhờ chị ký nháy");
        org.json.JSONObject row = server.store.find("signs", "signId", 201);
        assertEquals("waitFlash", row.getString("status"));
        // The pre-signer id comes from the static selection that transfer() sets, not from a
        // dialog.
        assertEquals("11", row.getJSONArray("preSignerIds").getString(0));
        assertEquals("Nhờ chị ký nháy", row.getString("transferComment"));
        assertEquals(screen.getString(R.string.document_sign_flashsign_success), overlayMessage());
        Intent after = null;
        for (Intent i : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents()) if ("aftersign".equals(i.getAction())) after = i;
        assertEquals(-1, after.getIntExtra("index", 0)); // the lists reload, and none marks the text signed (a transfer is no signature)

        row.put("status", "signed"); // signed meanwhile: the server refuses the transfer
        // The second transfer reuses the same screen and the same selection, and this time the
        // overlay shows the failure text.
        transfer("Lần nữa");
        assertEquals(screen.getString(R.string.document_sign_flashsign_fail), overlayMessage());
    }

    /** Transfers the text to Lê Thị Hoa (11), the pick the select-user popup reports (its list is the contacts part's). */
    private void transfer(String comment) throws Exception {
        // Sets the static selection as the select-user popup would leave it, with one id and its
        // order, so the transfer reads it as chosen.
        com.jalrolix.popup.Popup_SelectUser.selectedIds = new java.util.ArrayList(java.util.Arrays.asList(11));
        com.jalrolix.popup.Popup_SelectUser.selectedOrders = new java.util.ArrayList(java.util.Arrays.asList(1));
        List picked = new java.util.ArrayList(java.util.Arrays.asList("Lê Thị Hoa"));
        ((DocumentSignDetailItemActivity) screen).onContactChosen(null, picked, picked, picked, false, false);
        settle();
        type("edit_comment_flashsign", comment);
        // Sends the transfer request. The click's settle brings back the reply before the caller
        // checks the store.
        click("btn_request_flashsign");
    }

    private String overlayMessage() {
        // Reads the views added to the window manager, where the reply message is shown as an
        // overlay.
        List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                screen.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        // The last added view is taken as the message of the latest reply.
        return ((TextView) windows.get(windows.size() - 1).findViewById(R.id.tv_message)).getText().toString();
    }

    /** Opens the detail of text 201's earlier rejection from the sign detail's row, as a user does (signed: the text was signed since). */
    private void openRejectDetail(boolean signed) throws Exception {
        org.json.JSONObject row = server.store.find("signs", "signId", 201).put("rejectNote", "Thiếu phụ lục").put("rejectDate", "15/12/2026")
                .put("rejectUserId", 9);
        // With signed set, the text is also stored as signed with a changed enact state, which
        // gives the refused-text screen receivers and groups to list.
        if (signed) row.put("status", "signed").put("enactState", 3);
        openDetail(201);
        ((com.linearlistview.LinearListView) find("lv_text_reject")).getChildAt(0).performClick();
        // Builds the refused-text screen from the intent the rejection row started and lets it
        // load.
        screen = Robolectric.buildActivity(DocumentRejectDetailActivity.class, started()).setup().get();
        settle();
    }

    private int broadcasts(String action) {
        int n = 0;
        // Counts, over every broadcast sent so far in the app, those with the given action.
        for (Intent i : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents()) if (action.equals(i.getAction())) n++;
        return n;
    }

    @Test
    public void aRefusedTextsFilesAreDownloadedAndOpenedInTheViewer() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.jalrolix.voffice.utils.DowloadFileV2.isDownloading = false;
        openRejectDetail(false);
        click("tv_file_sign");
        click("tv_confirm");
        com.jalrolix.voffice.pdfview.ViewerTestSupport.settleUntil(server, () -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent open = started();
        assertEquals(com.jalrolix.voffice.pdfview.ViewPDFActivity.class.getName(), open.getComponent().getClassName());
        // On the refused-text screen the viewer's title is the file name, not the text's title.
        assertEquals("to-trinh-mua-sam.pdf", open.getStringExtra("title"));
    }

    @Test
    public void aRefusedTextsAttachedFileWithoutAPageCountIsListed() throws Exception {
        attachTheFileWithoutItsPageCount();
        openRejectDetail(false);
        // The reshaped detail reply gives the refused-text screen exactly one attachment row, even
        // with a blank page count.
        assertEquals(1, ((android.view.ViewGroup) find("ll_documentsign_listattach")).getChildCount());
    }

    @Test
    public void aRefusedTextsReceiverOpensTheirComment() throws Exception {
        openRejectDetail(true);
        ((com.linearlistview.LinearListView) find("lv_user_send")).getChildAt(0).performClick();
        assertTrue(((TextView) find("tv_detail_item_ds_ky_name_top")).getText().toString().contains("Lê Thị Hoa"));
    }

    @Test
    public void aSecondGroupTapWhileTheFirstGroupsUsersLoadOpensNothing() throws Exception {
        openRejectDetail(true);
        android.widget.ListView groups = (android.widget.ListView) find("lv_group_received");
        int shown = ShadowDialog.getShownDialogs().size();
        // Two taps on the first group with no settle between them. Only the first opens the users
        // dialog, so the dialog count grows by one.
        groups.performItemClick(null, 0, 0);
        groups.performItemClick(null, 0, 0); // before the first group's users came
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        settle();
        android.widget.ListView users = (android.widget.ListView) find("lv_userSend_in_Group");
        // Once the reply is in, the dialog lists the group's single user.
        assertEquals(1, users.getAdapter().getCount());
    }

    @Test
    public void aRefusedTextsReloadPopupReloadsOnlyAfterAMoment() throws Exception {
        org.json.JSONObject row = server.store.find("signs", "signId", 201);
        row.put("rejectNote", "Thiếu phụ lục").put("rejectDate", "15/12/2026").put("rejectUserId", 9);
        openDetail(201);
        ((com.linearlistview.LinearListView) find("lv_text_reject")).getChildAt(0).performClick();
        Intent open = started();
        // Changed after the rejection row has started its intent, so only the refused-text
        // screen's own request misses the text.
        row.put("signId", 2010); // the server no longer finds the text
        screen = Robolectric.buildActivity(DocumentRejectDetailActivity.class, open).setup().get();
        settle();
        assertEquals("Văn bản không tồn tại", ((TextView) find("tile")).getText().toString());

        row.put("signId", 201);
        // As on the sign detail, a tap right after the popup opens does not reload, and one after
        // 800 ms of fake time does.
        click("tv_confirm"); // at once: not yet
        assertTrue(find("tile") != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        click("tv_confirm");
        // The popup is gone after the reload, and the loaded header carries the text's code.
        assertTrue(find("tile") == null);
        assertTrue(((TextView) find("documentsign_status")).getText().toString().contains("TT-201"));
    }

    @Test
    public void aReloadOfTheRefusedTextAsksTheSignListToReloadAMomentLater() throws Exception {
        openRejectDetail(false);
        // Counts earlier reload requests to the list, so the assertion measures only those caused
        // by this broadcast.
        int before = broadcasts("Reload_List_Sign");
        // Both screens listen for this action, so each one reloads.
        screen.sendBroadcast(new Intent("broadsact_Reload_detail_sign"));
        settle();
        // Advances a second of fake time, because the list is asked to reload only after a delay
        // following the reload.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        // both the sign detail under it and the refused text's detail reload and ask once each
        assertEquals(before + 2, broadcasts("Reload_List_Sign"));
    }

    @Test
    public void theRefusedTextsStaffAskedOfflineShowsTheNoConnectionMessage() throws Exception {
        server.store.find("signs", "signId", 201).put("rejectNote", "Thiếu phụ lục").put("rejectDate", "15/12/2026").put("rejectUserId", 9);
        openDetail(201);
        ((com.linearlistview.LinearListView) find("lv_text_reject")).getChildAt(0).performClick();
        // the connection drops while the text's detail is on its way (the server holds it until then);
        // the staff list is asked when the detail comes
        java.lang.reflect.Field services = StubServer.class.getDeclaredField("services");
        services.setAccessible(true);
        final StubServer.Service detail = (StubServer.Service) ((java.util.Map) services.get(server)).get("textAction.getTextDetail");
        // Holds the detail reply on the server side until the network is marked down. Otherwise
        // the staff request it leads to could go out while still online.
        final java.util.concurrent.CountDownLatch dropped = new java.util.concurrent.CountDownLatch(1);
        server.add("textAction.getTextDetail", c -> {
            dropped.await();
            return detail.serve(c);
        });
        screen = Robolectric.buildActivity(DocumentRejectDetailActivity.class, started()).setup().get();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) screen.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Marks both Wi-Fi and mobile disconnected and clears the active network, so any
        // connectivity check the app makes finds no connection.
        for (int type : new int[] {android.net.ConnectivityManager.TYPE_WIFI, android.net.ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        // Releases the held reply only now, after the connection state has been changed.
        dropped.countDown();
        settle();
        // Lets delayed main-thread work run, so the no-connection alert has been shown before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        android.app.AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.TEXT_ERROR_NO_CONNECTION), shadowOf(alert).getMessage().toString());
    }
}
