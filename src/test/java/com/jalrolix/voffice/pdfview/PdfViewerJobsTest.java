/*
 * Drives ViewPDFActivity in Robolectric against a stub server after logging in as one user. open()
 * shows a two-page PDF, and fragment() finds the PdfSignFragment in content_frame. setUp resets
 * the static flags the viewer reads and installs a sign listener that records each callback as
 * text. tearDown clears the listeners and flags again, because they are static and outlive the
 * test. Each test clicks the viewer's own views, lets the stub server answer through settle(), and
 * then checks the screen, the recorded results, broadcasts, preferences or rows in server.store.
 */
package com.jalrolix.voffice.pdfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.OpenableColumns;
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
import com.linearlistview.LinearListView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** One test a job of the PDF viewer, each run from ViewPDFActivity as the download classes open it. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerJobsTest {
    private StubServer server;
    /**
     * Each entry reads kind, ok and message, for example "sign true " followed by the success
     * string, so a test can tell which of the five callbacks ran.
     */
    private final List<String> signResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ViewerTestSupport.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerTestSupport.login(server, host, "minh", "Minh@2024");
        // 0 keeps the plain sign flow; PdfViewerRulesTest sets 1 to reach the review flow.
        GlobalInfo.isSecretary = 0;
        DocumentSignDetailItemActivity.signMode = 0;
        DocumentSignDetailItemActivity.isCreated = false;
        // These fields are static, so a value set by one test would otherwise carry into the next
        // test's viewer.
        DocumentDetailActivity.isFileOpened = false;
        Utils.commentList = null;
        Utils.attachOffset = 0;
        PdfSignFragment.signListener = new SignInPDFViewListener() {
            @Override
            public void onSignResult(String message, boolean ok) {
                signResults.add("sign " + ok + " " + message);
            }

            @Override
            public void onRejectSignResult(String message, boolean ok) {
                signResults.add("rejectSign " + ok + " " + message);
            }

            @Override
            public void onSignDocResult(String message, boolean ok) {
                signResults.add("review " + ok + " " + message);
            }

            @Override
            public void onRejectResult(String message, boolean ok) {
                signResults.add("reject " + ok + " " + message);
            }

            @Override
            public void onSignInPending(String message, boolean ok) {
                signResults.add("pending " + ok + " " + message);
            }
        };
    }

    @After
    public void tearDown() {
        // Everything set statically in setUp or by a single test is undone here, including the
        // sign-file listener and the reset flag.
        server.stop();
        PdfSignFragment.signListener = null;
        WorkRequest.signFileListener = null;
        GlobalInfo.isSecretary = 0;
        DocumentDetailActivity.isFileOpened = false;
        Utils.canResetFile = false;
    }

    /** Opens the viewer on a two-page file (the two seed PDFs of sign 201 merged), as the download classes do. */
    private ViewPDFActivity open(Bundle extras) throws Exception {
        // The merged file is written first, because the viewer looks it up by the fileName extra
        // set next.
        ViewerTestSupport.twoPageFile("to-trinh-201.pdf");
        extras.putString("fileName", "to-trinh-201.pdf");
        extras.putString("title", "Tờ trình mua sắm thiết bị");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPDFActivity.class).putExtras(extras);
        // setup() runs the whole create-to-resume lifecycle, which starts loading the file.
        final ViewPDFActivity activity = Robolectric.buildActivity(ViewPDFActivity.class, intent).setup().get();
        // The reader view exists only once loading has finished, so the stub server is run until
        // it appears.
        ViewerTestSupport.settleUntil(server, () -> fragment(activity).readerView != null);
        return activity;
    }

    /**
     * This helper is package-private and static so that PdfViewerRulesTest can reuse it.
     */
    static PdfSignFragment fragment(ViewPDFActivity activity) {
        return (PdfSignFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void tap(View view, long at) {
        // Sends a down and then an up 40 ms later at the same point (50, 50); both events are
        // stamped from the given time, so two calls can be spaced exactly.
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 40, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    private static void idle(long ms) {
        // Under Robolectric the main looper is paused, so delayed work such as tap handling runs
        // only when time is advanced here, and SystemClock moves along with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static DocumentSignObj waitingSign() {
        // unitName carries "201", the signId the sign test later looks up in server.store, and
        // userId carries the same text as the title extra.
        DocumentSignObj sign = new DocumentSignObj();
        sign.setUnitName("201");
        sign.setUserId("Tờ trình mua sắm thiết bị");
        sign.setSignerEmail("0");
        sign.setSignerName("3");
        return sign;
    }

    @Test
    public void browseThePdf_counterPagesTapsZoomSettingAndFirstRunGuide() throws Exception {
        ViewPDFActivity activity = open(new Bundle());
        PdfSignFragment viewer = fragment(activity);
        View root = viewer.getView();
        TextView counter = root.findViewById(R.id.indexPage);
        View toolbar = root.findViewById(R.id.reader_bar);
        // page_content formats the current page and the page count, so it reads 1 of 2 right after
        // opening.
        assertEquals(activity.getString(R.string.page_content, 1, 2), counter.getText().toString());
        assertEquals("Tờ trình mua sắm thiết bị", ((TextView) root.findViewById(R.id.reader_title)).getText().toString());

        // The first-run guide covers the viewer until it is skipped; skipping is remembered.
        View guide = root.findViewById(R.id.rl_pdf_guilde);
        assertEquals(View.VISIBLE, guide.getVisibility());
        root.findViewById(R.id.tv_skip).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // The skipped state is stored under "showedGuide" plus the user name.
        assertTrue(Utils.getBooleanPrefFrom(activity, "showedGuide" + GlobalInfo.userName, false));

        // Turning the page moves the counter and hides the toolbar.
        viewer.readerView.setDisplayedViewIndex(1);
        // Index 1 is the second page: the reader counts pages from 0 and the counter from 1.
        assertEquals(activity.getString(R.string.page_content, 2, 2), counter.getText().toString());
        assertEquals(View.GONE, toolbar.getVisibility());

        // A single tap brings the toolbar back; taps within the next second are ignored.
        tap(viewer.readerView, SystemClock.uptimeMillis());
        // Worked timing: the tap at t shows the bar; the tap at t+400 falls inside the one-second
        // window and changes nothing; the tap at t+1800 falls outside it and hides the bar again.
        idle(400);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        tap(viewer.readerView, SystemClock.uptimeMillis());
        idle(400);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        idle(1000);
        tap(viewer.readerView, SystemClock.uptimeMillis());
        idle(400);
        assertEquals(View.GONE, toolbar.getVisibility());

        // A double tap zooms the page in and leaves the toolbar hidden.
        long now = SystemClock.uptimeMillis();
        tap(viewer.readerView, now);
        // Two taps 120 ms apart make a double tap, and the scale reaches 2.
        tap(viewer.readerView, now + 120);
        idle(400);
        assertEquals(2f, viewer.readerView.getmScale(), 0.01f);
        assertEquals(View.GONE, toolbar.getVisibility());

        // The settings gear opens the switch; switching turns "swipe to close" off for this user.
        root.findViewById(R.id.img_setting_guest).performClick();
        // The gear shows a tooltip that holds the switch.
        assertTrue(viewer.tooltip.isShowing());
        new PdfSettingSwitchListener(viewer).a(null, "ABC");
        // The preference is read with a default of true, so reading false proves the switch wrote
        // it for this userId.
        assertFalse(Utils.getBooleanPrefFrom(activity, "setting_pdf_close" + GlobalInfo.userId, true));
    }

    @Test
    public void theNotesOfTheFileAreListedAndANoteOpensOnItsPage() throws Exception {
        ViewPDFActivity activity = open(new Bundle());
        PdfSignFragment viewer = fragment(activity);
        View listButton = viewer.getView().findViewById(R.id.btn_list_note);
        // The button stays hidden while no notes are loaded.
        assertEquals(View.GONE, listButton.getVisibility());

        server.store.find("textNotes", "textNoteId", 503).put("page", 2); // this file has two pages: a note on the second
        Utils.loadTextNotes(activity, "101", "", 2, false); // as a file row asks, with the file's page count
        // loadTextNotes goes to the stub server, so its reply is handled only once settle() runs.
        server.settle();
        assertEquals(View.VISIBLE, listButton.getVisibility());
        // File 101 has two notes, one on each page now that note 503 has moved to the second page.
        assertEquals(2, Utils.commentList.size());

        listButton.performClick();
        Dialog list = viewer.noteListDialog;
        assertTrue(list.isShowing());
        LinearListView pages = list.findViewById(R.id.lv_note);
        // There is one row for each page that has notes, here pages 1 and 2.
        assertEquals(2, pages.getChildCount());
        // the notes name the pages as the viewer counts them (from 1)
        assertEquals(activity.getString(R.string.title_page) + 1, ((TextView) pages.getChildAt(0).findViewById(R.id.documentsign_fileattach)).getText().toString());
        assertEquals(activity.getString(R.string.title_page) + 2, ((TextView) pages.getChildAt(1).findViewById(R.id.documentsign_fileattach)).getText().toString());
        LinearListView notesOfPage2 = pages.getChildAt(1).findViewById(R.id.lv_file_document_detail);
        assertEquals(1, notesOfPage2.getChildCount());
        notesOfPage2.performItemClick(notesOfPage2.getChildAt(0), 0, 0);
        // The short idle lets the posted page change and the swap of dialogs run.
        idle(100);

        assertFalse(list.isShowing());
        assertTrue(viewer.noteDialog.isShowing());
        assertEquals("Sửa số liệu bảng 2.", ((TextView) viewer.noteDialog.findViewById(R.id.tv_content)).getText().toString());
        // Index 1 is page 2, the page the note was moved to.
        assertEquals(1, viewer.readerView.getDisplayedViewIndex());
    }

    @Test
    public void signTheDocumentFromTheViewer() throws Exception {
        Bundle extras = new Bundle();
        // These extras open the viewer in signing mode for sign 201.
        extras.putBoolean("isSign", true);
        extras.putSerializable("oject", waitingSign());
        extras.putString("statusSign", "0");
        ViewPDFActivity activity = open(extras);
        PdfSignFragment viewer = fragment(activity);

        viewer.getView().findViewById(R.id.img_ky).performClick();
        // settle() lets the request started by the click finish before the dialog is checked.
        server.settle();
        assertTrue(viewer.signDialog.isShowing());
        ((EditText) viewer.signDialog.findViewById(R.id.document_sign_note)).setText("Đồng ý trình ký");
        viewer.signDialog.findViewById(R.id.btn_ok).performClick();
        server.settle();

        // The listener receives ok true with the sign-success string, and the viewer then closes.
        assertEquals("sign true " + activity.getString(R.string.documentSign_alert_signsucess), signResults.get(0));
        assertTrue(activity.isFinishing());
        JSONObject sign = server.store.find("signs", "signId", 201);
        // The test only requires that the row has left the waiting status, not which status it
        // reached.
        assertFalse("waiting".equals(sign.optString("status")));
    }

    @Test
    public void signAMonthlyCardFromTheViewerWithTheSoftCertificate() throws Exception {
        final List<String> cardEvents = new ArrayList<>();
        // Card signing reports through WorkRequest.signFileListener, not through the
        // PdfSignFragment listener set in setUp.
        WorkRequest.signFileListener = new SignFileInPDFViewListener() {
            @Override
            public void onCancel() {
                cardEvents.add("cancel");
            }

            @Override
            public void onFinish() {
                cardEvents.add("finish");
            }

            @Override
            public void onSignFailed() {
                cardEvents.add("failed");
            }

            @Override
            public void onSignCompleted() {
                cardEvents.add("signed");
            }
        };
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Setting this preference for the user selects the soft-certificate path, which asks for a
        // PIN after the first server step.
        Utils.putBooleanPref(host, "DIGITALCA_" + GlobalInfo.userId, true);
        SignFileObj card = new SignFileObj();
        card.setId("7");
        card.setFileName("to-trinh-201.pdf");
        card.setPeriod("202612");
        Bundle extras = new Bundle();
        // A SignFileObj under "oject2" with type "cardAssign" opens the viewer for a card instead
        // of a document sign.
        extras.putSerializable("oject2", card);
        extras.putString("type", "cardAssign");
        ViewPDFActivity activity = open(extras);
        PdfSignFragment viewer = fragment(activity);

        View sign = viewer.getView().findViewById(R.id.sign_cardassign);
        assertEquals(View.VISIBLE, sign.getVisibility());
        sign.performClick();
        ((EditText) viewer.commentDialog.findViewById(R.id.ed_result_daipart_assign_persion)).setText("Hoàn thành tốt");
        // Confirming the comment starts the first server step.
        viewer.commentDialog.findViewById(R.id.popup_update_select).performClick();
        server.settle();

        // Step 1 gave a hash: the PIN dialog asks for the certificate password that signs it.
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edit_enter_otp)).setText("135790");
        pin.findViewById(R.id.tv_otp_ok).performClick();
        // The idle runs delayed work queued by the PIN confirmation before the server's answers
        // are settled.
        idle(1100);
        server.settle();

        JSONObject row = server.store.find("fileSignatures", "id", "7");
        // The events and the row go into the failure message so a mismatch shows what happened;
        // only the last event has to be "signed".
        assertEquals(cardEvents + " " + row, "signed", cardEvents.get(cardEvents.size() - 1));
        assertTrue(activity.isFinishing());
        assertEquals("signed", row.optString("status"));
        // The comment typed before signing is stored on the row together with the signature.
        assertEquals("Hoàn thành tốt", row.optString("comment"));
    }

    @Test
    public void sendTheDocumentOnFromTheViewer() throws Exception {
        // The send button is checked as visible while isFileOpened is set and the document code is
        // 101.
        DocumentDetailActivity.isFileOpened = true;
        DocumentDetailActivity.currentCode = "101";
        final List<String> sent = new ArrayList<>();
        // The receiver records each broadCastClickSendDoc action the viewer sends.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter("broadCastClickSendDoc"));
        ViewPDFActivity activity = open(new Bundle());
        PdfSignFragment viewer = fragment(activity);

        View send = viewer.getView().findViewById(R.id.doc_img_send);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        ((EditText) viewer.sendDocDialog.findViewById(R.id.document_sign_note)).setText("Chuyển phòng kế toán");
        viewer.sendDocDialog.findViewById(R.id.btn_send).performClick();
        idle(100);

        // Exactly one send broadcast is expected; a second one would mean the click was handled
        // twice.
        assertEquals(1, sent.size());
        assertTrue(activity.isFinishing());
        // The comment is kept under userId plus the currentCode "101" plus COMMENT_DOC, a key
        // built from the statics set above.
        assertEquals("Chuyển phòng kế toán", Utils.getStringPref(activity, GlobalInfo.userId + "101COMMENT_DOC", ""));
    }

    @Test
    public void resetTheDraftCommentsOfTheFile() throws Exception {
        DocumentDetailActivity.isFileOpened = true;
        final List<Intent> resets = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resets.add(intent);
            }
        }, new IntentFilter("broadCastResetFileDoc"));
        // canResetFile shows the reset button, and resetAllFiles false with a single pending id
        // limits the reset to draft 601.
        Utils.canResetFile = true;
        Utils.resetAllFiles = false;
        Utils.pendingList.clear();
        Utils.pendingList.add("601");
        ViewPDFActivity activity = open(new Bundle());
        PdfSignFragment viewer = fragment(activity);
        assertEquals(View.VISIBLE, viewer.resetFileButton.getVisibility());

        viewer.resetFileButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        server.settle();

        assertEquals(1, resets.size());
        // typeReset arrives as 0 in this single-file case; -1 would mean the extra was absent.
        assertEquals(0, resets.get(0).getIntExtra("typeReset", -1));
        assertTrue(activity.isFinishing());
        // Only the pending draft is deleted, and draft 602 remains.
        assertNull(server.store.find("fileCommentDrafts", "fileCommentDraffId", "601"));
        assertNotNull(server.store.find("fileCommentDrafts", "fileCommentDraffId", "602"));
    }

    @Test
    public void eMailThePdf_theMailAppIsHandedALinkItMayRead() throws Exception {
        StrictMode.enableDeathOnFileUriExposure(); // as the platform does for an app that targets Android 7 or later
        ViewPDFActivity activity = open(new Bundle());
        fragment(activity).getView().findViewById(R.id.img_reader_email).performClick();

        // The started activity is a chooser, and the send intent is wrapped in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Without the read grant, the mail app could not open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the Uri through the content resolver shows that the app serves it as content; a
        // file Uri would already have died under the StrictMode rule above.
        try (Cursor shared = activity.getContentResolver().query((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            // The reported SIZE must equal the on-disk size of the file at the decoded docTitle
            // path.
            assertEquals(new File(Uri.decode(PdfSignFragment.docTitle)).length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
