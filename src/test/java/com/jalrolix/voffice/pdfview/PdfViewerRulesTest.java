/*
 * Exercises the refusals and failures of the PDF viewer with the same setup as PdfViewerJobsTest:
 * a stub server, one logged-in user, static flags reset before and after each test, and a listener
 * that logs each sign callback. open() here takes the file name and waits until either the reader
 * appears or a toast is shown, so a file that never loads still ends the wait. The helpers
 * softSign and signCardWithSimCa carry a whole signing flow up to the point the tests check.
 * Several tests edit server.store between steps so that the server refuses.
 */
package com.jalrolix.voffice.pdfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.voffice.document.detail.DocumentDetailActivity;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.listnener.SignFileInPDFViewListener;
import com.jalrolix.voffice.listnener.SignInPDFViewListener;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.WorkRequest;
import com.jalrolix.voffice.workpersonal.SignFileObj;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The rules and error paths the viewer's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerRulesTest {
    private StubServer server;
    /**
     * Each callback logs only its ok flag, except reject, which also keeps the message the test
     * compares.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ViewerTestSupport.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerTestSupport.login(server, host, "minh", "Minh@2024");
        GlobalInfo.isSecretary = 0;
        DocumentSignDetailItemActivity.signMode = 0;
        DocumentSignDetailItemActivity.isCreated = false;
        DocumentDetailActivity.isFileOpened = false;
        // Clears any saved in-progress sign id, which would otherwise hide the sign button, as
        // aDocumentAlreadyBeingSignedHasNoSignButton shows.
        Utils.clearSignId(host);
        PdfSignFragment.signListener = new SignInPDFViewListener() {
            @Override
            public void onSignResult(String message, boolean ok) {
                results.add("sign " + ok);
            }

            @Override
            public void onRejectSignResult(String message, boolean ok) {
                results.add("rejectSign " + ok);
            }

            @Override
            public void onSignDocResult(String message, boolean ok) {
                results.add("review " + ok);
            }

            @Override
            public void onRejectResult(String message, boolean ok) {
                results.add("reject " + ok + " " + message);
            }

            @Override
            public void onSignInPending(String message, boolean ok) {
                results.add("pending " + ok);
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
        PdfSignFragment.signListener = null;
        WorkRequest.signFileListener = null;
        GlobalInfo.isSecretary = 0;
        DocumentDetailActivity.isFileOpened = false;
        Utils.canResetFile = false;
    }

    /**
     * Callers create the file first; this method only names it in the extras.
     */
    private ViewPDFActivity open(String fileName, Bundle extras) throws Exception {
        extras.putString("fileName", fileName);
        extras.putString("title", "Tờ trình mua sắm thiết bị");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPDFActivity.class).putExtras(extras);
        final ViewPDFActivity activity = Robolectric.buildActivity(ViewPDFActivity.class, intent).setup().get();
        // The wait also ends on a toast, because a file that fails to open never gets a reader
        // view.
        ViewerTestSupport.settleUntil(server, () -> PdfViewerJobsTest.fragment(activity).readerView != null
                || ShadowToast.getLatestToast() != null);
        return activity;
    }

    private static Bundle signExtras() {
        DocumentSignObj sign = new DocumentSignObj();
        sign.setUnitName("201");
        sign.setUserId("Tờ trình mua sắm thiết bị");
        sign.setSignerEmail("0");
        sign.setSignerName("3");
        Bundle extras = new Bundle();
        extras.putBoolean("isSign", true);
        extras.putSerializable("oject", sign);
        extras.putString("statusSign", "2");
        return extras;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aFileThatIsNoPdfIsNotShownAndTheUserIsTold() throws Exception {
        // Copies a seed PDF under a new name and then overwrites it with plain text, so the name
        // ends in .pdf but the content is not a PDF.
        java.io.File broken = new java.io.File(ViewerTestSupport.seedFile("to-trinh-mua-sam.pdf", "broken.pdf").getAbsolutePath());
        java.nio.file.Files.write(broken.toPath(), "not a PDF".getBytes("UTF-8"));
        ViewPDFActivity activity = open("broken.pdf", new Bundle());

        // Neither the reader view nor the core is created for the bad file.
        assertNull(PdfViewerJobsTest.fragment(activity).readerView);
        assertNull(PdfViewerJobsTest.fragment(activity).pdfCore);
        assertEquals(activity.getString(R.string.error_openfile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRejectNeedsAReasonThenAConfirmationAndIsRecordedByTheServer() throws Exception {
        ViewerTestSupport.twoPageFile("to-trinh-201.pdf");
        ViewPDFActivity activity = open("to-trinh-201.pdf", signExtras());
        PdfSignFragment viewer = PdfViewerJobsTest.fragment(activity);
        viewer.getView().findViewById(R.id.img_ky).performClick();
        server.settle();

        // No reason: refused on the screen, nothing sent.
        viewer.signDialog.findViewById(R.id.btn_cancel).performClick();
        idle(400);
        assertEquals(activity.getString(R.string.documetSign_itemdetail_alert_emtynotenotsign),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        // The refusal appears as a message dialog, and the empty result list shows that no reject
        // call reached the listener.
        assertTrue(results.isEmpty());

        ((EditText) viewer.signDialog.findViewById(R.id.document_sign_note)).setText("Sai số liệu");
        // With a reason given, the same button asks for confirmation, and only tv_confirm sends
        // the reject.
        viewer.signDialog.findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        server.settle();

        // The reject callback carries ok true and the reject-success string.
        assertEquals("reject true " + activity.getString(R.string.documentSign_alert_rejectsucsess), results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRejectOfATextTheServerNoLongerHasClosesTheLoadingDialog() throws Exception {
        ViewerTestSupport.twoPageFile("to-trinh-201.pdf");
        ViewPDFActivity activity = open("to-trinh-201.pdf", signExtras());
        PdfSignFragment viewer = PdfViewerJobsTest.fragment(activity);
        viewer.getView().findViewById(R.id.img_ky).performClick();
        server.settle();

        // Meanwhile the text was withdrawn on the server.
        org.json.JSONArray signs = server.store.table("signs");
        for (int i = 0; i < signs.length(); i++) {
            // i-- steps back after a removal because the next row shifts into index i; without it,
            // that row would be skipped.
            if (signs.getJSONObject(i).optInt("signId") == 201) signs.remove(i--);
        }
        ((EditText) viewer.signDialog.findViewById(R.id.document_sign_note)).setText("Sai số liệu");
        viewer.signDialog.findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        server.settle();

        // The failed reject must still close the progress dialog and leave the viewer open.
        assertFalse(viewer.progressDialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    /** With a soft CA: the server hashes the files, the PIN signs each hash, the server checks the signatures. */
    private ViewPDFActivity softSign(String pin) throws Exception {
        ViewerTestSupport.twoPageFile("to-trinh-201.pdf");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // This preference, set for the logged-in user, selects the soft-CA flow.
        Utils.putBooleanPref(host, "DIGITALCA_" + GlobalInfo.userId, true);
        ViewPDFActivity activity = open("to-trinh-201.pdf", signExtras());
        PdfSignFragment viewer = PdfViewerJobsTest.fragment(activity);
        viewer.getView().findViewById(R.id.img_ky).performClick();
        server.settle();
        ((EditText) viewer.signDialog.findViewById(R.id.document_sign_note)).setText("Đồng ý");
        viewer.signDialog.findViewById(R.id.btn_ok).performClick();
        server.settle();
        // The server's first step stores a pendingHash on sign 201, and the viewer then shows the
        // PIN dialog.
        assertTrue(viewer.pinDialog.isShowing());
        assertNotNull(server.store.find("signs", "signId", 201).optString("pendingHash", null));
        // The PIN typed here decides the outcome: 135790 signs, and 000000 is refused in the test
        // below.
        viewer.otpEdit.setText(pin);
        viewer.pinDialog.findViewById(R.id.tv_otp_ok).performClick();
        // The helper returns without checking the outcome, leaving that to each test.
        server.settle();
        return activity;
    }

    @Test
    public void aSoftCaSignatureWithTheRightPinSignsTheDocument() throws Exception {
        ViewPDFActivity activity = softSign("135790");

        assertEquals("sign true", results.get(0));
        assertEquals("signed", server.store.find("signs", "signId", 201).optString("status"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPinIsRefusedByTheServerAndNothingIsSigned() throws Exception {
        ViewPDFActivity activity = softSign("000000");

        // With the wrong PIN the listener receives ok false, the row stays waiting and the viewer
        // stays open.
        assertEquals("sign false", results.get(0));
        assertEquals("waiting", server.store.find("signs", "signId", 201).optString("status"));
        assertFalse(activity.isFinishing());
    }

    /** Opens a card file and confirms its comment dialog: without a soft CA this signs with the SIM CA. */
    private ViewPDFActivity signCardWithSimCa(final List<String> events) throws Exception {
        // The listener is set fresh on each call, so the second run logs into the list passed to
        // that call.
        WorkRequest.signFileListener = new SignFileInPDFViewListener() {
            @Override
            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }

            @Override
            public void onSignFailed() {
                events.add("failed");
            }

            @Override
            public void onSignCompleted() {
                events.add("signed");
            }
        };
        ViewerTestSupport.twoPageFile("the-card.pdf");
        SignFileObj card = new SignFileObj();
        card.setId("7");
        card.setFileName("the-card.pdf");
        Bundle extras = new Bundle();
        extras.putSerializable("oject2", card);
        extras.putString("type", "cardAssign");
        ViewPDFActivity activity = open("the-card.pdf", extras);
        PdfSignFragment viewer = PdfViewerJobsTest.fragment(activity);
        viewer.getView().findViewById(R.id.sign_cardassign).performClick();
        // The comment is left empty; confirming alone starts the signing.
        viewer.commentDialog.findViewById(R.id.popup_update_select).performClick();
        server.settle();
        // The idle lets delayed result handling run after the server has settled.
        idle(400);
        return activity;
    }

    @Test
    public void aCardSignedWithTheSimCaIsDoneAndASecondSignatureIsRefusedAsAlreadyDone() throws Exception {
        List<String> events = new ArrayList<>();
        ViewPDFActivity first = signCardWithSimCa(events);
        // The first run logs only "signed", and the row records the SIM CA as the signer.
        assertEquals("[signed]", events.toString());
        assertTrue(first.isFinishing());
        assertEquals("sim", server.store.find("fileSignatures", "id", "7").optString("by"));

        events.clear();
        // The same card id 7 is used again, while its row on the server is already signed.
        ViewPDFActivity second = signCardWithSimCa(events);
        // The second run shows the already-signed message in a dialog, hides the card sign button
        // and keeps the viewer open.
        assertEquals(second.getString(R.string.documentSign_alert_sign_fail_815),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.GONE, PdfViewerJobsTest.fragment(second).getView().findViewById(R.id.sign_cardassign).getVisibility());
        assertFalse(second.isFinishing());
    }

    @Test
    public void inReviewModeTheDocumentIsReviewedAndTheCommentCanBeSavedAsATemplate() throws Exception {
        GlobalInfo.isSecretary = 1; // as a secretary's login sets it
        ViewerTestSupport.twoPageFile("to-trinh-201.pdf");
        ViewPDFActivity activity = open("to-trinh-201.pdf", signExtras());
        PdfSignFragment viewer = PdfViewerJobsTest.fragment(activity);
        viewer.getView().findViewById(R.id.img_ky).performClick();
        server.settle();
        // With isSecretary set to 1, the dialog shows the ll_sendSMSDocument row.
        assertEquals(View.VISIBLE, viewer.signDialog.findViewById(R.id.ll_sendSMSDocument).getVisibility());

        // A typed comment can be kept as a sign template: the save button goes once the server has it.
        ((EditText) viewer.signDialog.findViewById(R.id.document_sign_note)).setText("Đã xem xét, trình ký");
        View save = viewer.signDialog.findViewById(R.id.tvSaveComment);
        assertEquals(View.VISIBLE, save.getVisibility());
        // The save button is hidden only after the server's reply is handled, and the template is
        // then stored with its text as tempName.
        save.performClick();
        server.settle();
        assertEquals(View.GONE, save.getVisibility());
        assertNotNull(server.store.find("templates", "tempName", "Đã xem xét, trình ký"));

        viewer.signDialog.findViewById(R.id.btn_ok).performClick();
        server.settle();
        // In review mode, confirming reports through onSignDocResult, which is logged as review,
        // and the row still ends up signed.
        assertEquals("review true", results.get(0));
        assertEquals("signed", server.store.find("signs", "signId", 201).optString("status"));
    }

    @Test
    public void aDocumentAlreadyBeingSignedHasNoSignButton() throws Exception {
        ViewerTestSupport.twoPageFile("to-trinh-201.pdf");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A sign id saved for 201 before the viewer opens marks the document as already being
        // signed.
        Utils.saveSignId(host, "201", 0);
        ViewPDFActivity activity = open("to-trinh-201.pdf", signExtras());

        assertEquals(View.GONE, PdfViewerJobsTest.fragment(activity).getView().findViewById(R.id.img_ky).getVisibility());
    }

    @Test
    public void aChosenCommentTemplateFillsTheOpenDialog() throws Exception {
        ViewerTestSupport.twoPageFile("to-trinh-201.pdf");
        ViewPDFActivity activity = open("to-trinh-201.pdf", signExtras());
        PdfSignFragment viewer = PdfViewerJobsTest.fragment(activity);
        viewer.getView().findViewById(R.id.img_ky).performClick();
        server.settle();

        viewer.signDialog.findViewById(R.id.tvSelectTemplate).performClick();
        // The template picker is started for a result, with TYPE set to "sign".
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("sign", picker.getStringExtra("TYPE"));
        // Delivers the chosen text back as if the user had picked it, and the text lands in the
        // note field.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", "Kính trình Tổng Giám đốc"));

        assertEquals("Kính trình Tổng Giám đốc",
                ((EditText) viewer.signDialog.findViewById(R.id.document_sign_note)).getText().toString());
    }

    @Test
    public void resettingDraftsTheServerDoesNotKnowFailsAndKeepsTheViewerOpen() throws Exception {
        DocumentDetailActivity.isFileOpened = true;
        Utils.canResetFile = true;
        Utils.resetAllFiles = false;
        Utils.pendingList.clear();
        // The stub server has no draft with id 699, so the reset request fails.
        Utils.pendingList.add("699");
        ViewerTestSupport.twoPageFile("to-trinh-201.pdf");
        ViewPDFActivity activity = open("to-trinh-201.pdf", new Bundle());
        PdfViewerJobsTest.fragment(activity).resetFileButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        server.settle();
        idle(400);

        // The viewer stays open and shows reset_file_unsuccess, and draft 601, which is not in the
        // pending list, is untouched.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.reset_file_unsuccess),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        assertNotNull(server.store.find("fileCommentDrafts", "fileCommentDraffId", "601"));
    }
}
