package com.jalrolix.voffice.pdfview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.artifex.mupdflib.DoubleTabListener;
import com.artifex.mupdflib.DrawNoteObject;
import com.artifex.mupdflib.MuPDFCore;
import com.artifex.mupdflib.MuPDFPageAdapter;
import com.artifex.mupdflib.MuPDFReaderView;
import com.artifex.mupdflib.SingleTabListener;
import com.artifex.mupdflib.ZoomPageListener;
import com.linearlistview.LinearListView;
import com.jalrolix.fancycoverflow.FancyCoverFlow;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_AlertWindown;
import com.jalrolix.popup.Popup_CountUp;
import com.jalrolix.templatecomment.CommentTemplateApi;
import com.jalrolix.templatecomment.CommentTemplateRequest;
import com.jalrolix.voffice.common.TooltipWindow;
import com.jalrolix.voffice.document.detail.DocumentDetailActivity;
import com.jalrolix.voffice.documentsign.DocumentSignRequest;
import com.jalrolix.voffice.documentsign.SignMultiObj;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.lib.network.http.HttpAsyncTask;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignInPDFViewListener;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.ListenerEditText;
import com.jalrolix.voffice.work.WorkRequest;
import com.jalrolix.voffice.workpersonal.SignFileObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that shows a PDF file and handles signing and rejecting it.
 */
public class PdfSignFragment extends Fragment implements View.OnClickListener,
        View.OnLongClickListener, DoubleTabListener, SingleTabListener,
        ZoomPageListener, HTTPListenner, ConnectServiceListener {
    /**
     * Reject category that rejectDocument sends as "rejectType". The full newInstance sets it and
     * the view-only overload resets it to "", while the card-file overload leaves whatever an
     * earlier call stored, because static fields outlive fragment instances.
     */
    private static String rejectType = "";
    /**
     * Document under signature, shared by all instances. Both short newInstance overloads set it
     * to null, so each handler that calls getUnitName() or its setters needs the full overload.
     * Its signer-email and signer-name fields carry status codes that showPdfSignButtonState
     * compares and that the success handlers set to "1" and "3".
     */
    static DocumentSignObj signDoc;
    /**
     * Local file path; the success handlers delete this file before finishing the activity.
     */
    static String filePath;
    /**
     * Static signing-in-progress flag. The view-only newInstance sets it to true and the full one
     * takes the caller's value; several reply handlers, onMessage and onResponse set it back to
     * false.
     */
    static boolean isSigning;
    /**
     * When false, onCreateView hides the sign button without consulting showPdfSignButtonState.
     */
    private static boolean showSignButton;
    /**
     * Mode passed with the document id to Utils.saveSignId by rejectSign and rejectDocument.
     */
    static int signMode;
    /**
     * File record for the card-assign and single-file soft-sign paths. signWithCa, sendSoftSign,
     * showCommentDialog and handleSignResponse read its id, name, type and comment, and only the
     * first newInstance overload sets it.
     */
    static SignFileObj signFile;
    /**
     * Receiver of sign and reject outcomes. Handlers call it without a null check, so the hosting
     * code must assign it before any sign or reject reply arrives.
     */
    public static SignInPDFViewListener signListener;
    static String docTitle;
    /**
     * Text that onCreateView puts into the reader title bar.
     */
    static String readerTitle;
    /**
     * When Utils.equalsIgnoreCase2 matches it to "cardAssign", onCreateView shows the card-assign
     * button.
     */
    private static String assignType = "";
    /**
     * Page adapter that setupPdfView builds once from pdfCore and Utils.commentList, then reuses
     * if the view is set up again.
     */
    MuPDFPageAdapter pageAdapter;
    /**
     * Raw list behind coverFlowAdapter. onCreateView creates it when absent and releaseResources
     * clears it.
     */
    private ArrayList pageItems;
    PdfNoteCoverFlowAdapter coverFlowAdapter;
    private ImageView signButton;
    private ImageView cancelButton;
    private ImageView emailButton;
    private ImageView rightButton;
    private ImageView leftButton;
    private ImageView cardAssignButton;
    FancyCoverFlow thumbnailFlow;
    /**
     * Host activity, set in onAttach. The cast there means a host that is not a ViewPDFActivity
     * throws ClassCastException.
     */
    ViewPDFActivity activity;
    Dialog signDialog;
    Dialog sendDocDialog;
    TextView signNoteCount;
    TextView sendNoteCount;
    private TextView sendSmsText;
    TextView pageIndexText;
    private TextView textMarkSyncText;
    ImageButton sendSmsButton;
    ImageButton textMarkSyncButton;
    TextView saveCommentButton;
    TextView sendSaveCommentButton;
    /**
     * Current CA or database sign request. Before a new one starts, the old one gets
     * setCallbackSuppressed(true), and the reply handlers mute it as well when they stop the
     * countdown.
     */
    ServerRequest signRequest;
    /**
     * Soft-sign request shared by single-file and multi-file soft signing. onServiceResponse mutes
     * and nulls it before handing the reply on.
     */
    private ServerRequest softSignRequest;
    /**
     * One reject request field serves both rejectSign and rejectDocument, so starting one mutes a
     * pending reply of the other.
     */
    private ServerRequest rejectRequest;
    /**
     * PIN dialog for multi-file soft signing; each showPinDialog call creates it anew.
     */
    Dialog pinDialog;
    /**
     * PIN field inside pinDialog. beginSign and onPinSubmitFailed read it, so showPinDialog must
     * have run first.
     */
    EditText otpEdit;
    /**
     * Loading dialog that prepareLoadingDialog builds once. syncTextMark, signWithHash,
     * requestSignComment and requestDocComment show it without a null check.
     */
    Dialog loadingDialog;
    /**
     * PIN typed last. After a successful sign it becomes GlobalInfo.savedPass when the user's
     * SAVEPASS preference is on.
     */
    String enteredPassword;
    private RelativeLayout pdfRootLayout;
    EditText signNoteEdit;
    EditText sendNoteEdit;
    /**
     * Countdown popup of the HTTP and database sign paths; handlers close it and mark it stopped
     * when a reply arrives.
     */
    Popup_CountUp signProgressPopup;
    /**
     * Countdown popup of the card CA path; signWithCa starts it and handleSignResponse closes it.
     */
    Popup_CountUp cardSignProgressPopup;
    /**
     * handleSignEvent and onResponse cancel this task when they close signProgressPopup.
     */
    private HttpAsyncTask httpTask;
    private RelativeLayout guideLayout;
    private ImageView guideImage;
    private TextView readerTitleText;
    LinearLayout readerBar;
    /**
     * Background task that opens the file. onCreateView and handleFilePath start it, and
     * releaseResources cancels it.
     */
    AsyncTask loadTask;
    private View loadingView;
    Dialog commentDialog;
    private ListenerEditText commentEdit;
    /**
     * Support contact text from the "CustomerInfo" preference. Each call to
     * Utils.getSignErrorMessage receives it to build the error message.
     */
    private String customerInfo;
    Dialog noteDialog;
    Dialog noteListDialog;
    private TextView commentTemplateButton;
    TextView commentSaveButton;
    /**
     * Time the last sign request started; onServiceResponse passes it, together with the reply
     * time, to Utils.logVipAction.
     */
    String requestTime;
    ImageView settingGuestButton;
    TooltipWindow tooltip;
    /**
     * Receiver for "broadCastClickNote" broadcasts, registered in onCreateView and unregistered in
     * onDestroy.
     */
    PdfNoteReceiver noteReceiver;
    ImageView noteListButton;
    /**
     * Receiver for "LoadListNoteDone" broadcasts, with the same register and unregister points as
     * noteReceiver.
     */
    PdfNoteListReceiver loadNoteReceiver;
    ImageView sendDocButton;
    ImageView resetFileButton;
    TextView commentCountText;
    private RelativeLayout pdfLayout;
    /**
     * MuPDF document. setupPdfView sets it to null when it has no pages, and releaseResources
     * stops and destroys it.
     */
    MuPDFCore pdfCore;
    MuPDFReaderView readerView;
    boolean isFirstLoad = false;
    boolean isDestroyed = false;
    /**
     * Send-SMS choice from the sign dialog. updateReviewDatabase sends it as "1" or "0", and
     * updateCommentSign passes the same value to sendSoftHashSign.
     */
    boolean isSendSmsChecked = false;
    boolean isTextMarkChecked = false;
    /**
     * onStart sets it, and onStop and releaseResources clear it. When overlays are not allowed,
     * result dialogs appear only while it is true.
     */
    boolean isActivityVisible = true;
    /**
     * True while a tap has hidden the thumbnail strip, page index and reader bar.
     */
    boolean isToolbarHidden = false;
    /**
     * Blocks further single taps. onSingleTap sets it and posts ResetLoadingFlagRunnable to run
     * one second later.
     */
    boolean isSingleTapBusy = false;
    private int pageCounter = 0;
    int pageIndex = 0;
    /**
     * Screen on/off/user-present receiver; null means not registered, so repeated register or
     * unregister calls do nothing extra.
     */
    private BroadcastReceiver screenReceiver = null;
    boolean isAlertShown = false;
    /**
     * Set once setupPdfView has added the reader view.
     */
    boolean isPdfLoaded = false;
    /**
     * Public progress dialog built by createLoadingDialog. It shows while the file opens and
     * during rejects, and is separate from loadingDialog.
     */
    public Dialog progressDialog = null;
    /**
     * Comment text that updateSignDatabase sends under "comment".
     */
    String commentText = "";
    /**
     * Value of "resultf" from an action-1770000 event, kept when present.
     */
    private String resultFile = "";
    /**
     * Request id for comment-template saves from requestSignComment and requestDocComment. A
     * private final int with a constant initializer is a compile-time constant, so it can be a
     * case label in onServiceResponse.
     */
    private final int templateCommentType = 113;
    /**
     * Sign-dialog text last saved as a template; set when a template save succeeds.
     */
    String signNoteSaved = "";
    /**
     * Send-dialog text last saved as a template; showSendDocDialog seeds it from the "COMMENT_DOC"
     * draft preference.
     */
    String sendNoteSaved = "";
    /**
     * Round of Sign.SignSoft: 1 asks the server for the hash. handleSoftSignResponse switches it
     * to 2 on the first reply, so the next sendSoftSign sends the signature round.
     */
    int signStep = 1;
    /**
     * Request id of the Sign.SignSoft requests from sendSoftSign.
     */
    private final int softSignType = 4;
    private final int hashSignType = 1;
    private boolean isSignSent = false;
    boolean isRejectSent = false;
    /**
     * onServiceResult matches replies by case labels on these request ids.
     */
    final int codeRejectSign = 22;
    /**
     * Id of rejectDocument requests; codeRejectSign above belongs to rejectSign.
     */
    final int codeRejectFile = 23;
    final int codeSignCa = 25;
    final int codeSignCaHash = 26;
    /**
     * Id of updateSignDatabase; the reply goes to handleUpdateSignResponse.
     */
    final int codeUpdateSign = 27;
    /**
     * Id of updateReviewDatabase; the reply goes to handleUpdateReviewResponse.
     */
    final int codeUpdateRejectSign = 28;
    /**
     * Id beginSign uses for the attach-sign request outside review mode.
     */
    private final int codeSoftAttachSign = 30;
    /**
     * Id of the hash request that updateCommentSign sends through sendSoftHashSign.
     */
    private final int codeSoftHashMulti = 31;
    /**
     * Id beginSign uses when a secretary signs in review mode; the reply goes to
     * handleAttachSignReviewResponse.
     */
    private final int codeSoftAttachMulti = 33;
    /**
     * Files to sign in the multi-file soft flow. onServiceResponse clears it when an id-31 reply
     * arrives, handleHashMultiResponse fills it with entries that have both id and hash, and
     * beginSign gives them signatures.
     */
    private List signObjList = new ArrayList();
    /**
     * Signature type. It starts at "3" and showPdfSignButtonState replaces it with signDoc's
     * signer-name field; updateSignDatabase sends it as "signatureType" and updateCommentSign
     * passes it to sendSoftHashSign.
     */
    private String signStatusCode = "3";
    /**
     * Id of syncTextMark; onServiceResponse routes its reply to handleTextMarkSyncResponse.
     */
    private final int codeTextMarkSync = 34;
    /**
     * Id of addTextMark requests.
     */
    private final int codeTextMarkAdd = 35;
    /**
     * Taken from "isMark" in the sync reply. When true, showSignDialog hides the text-mark toggle
     * and shows the already-marked label.
     */
    private boolean isMarked = false;
    /**
     * Taken from "isTextMarkSyncCheck" in the sync reply; it sets the starting state of the
     * text-mark checkbox in showSignDialog.
     */
    private boolean isTextMarkSync = false;
    /**
     * Chooses the result popup: true uses Popup_AlertWindown with the application context, false
     * uses Popup_AlertDialog on the activity, and only while isActivityVisible. On API 23 and
     * later onCreateView sets it from Settings.canDrawOverlays.
     */
    boolean useOverlayAlert = true;
    /**
     * Request id of resetFileComments; both reset calls there share it.
     */
    private final int codeResetFile = 11112;
    /**
     * Text of the card-comment field. setCommentTemplate sets it from a template, and a successful
     * save under codeTemplateNote sets it from the field.
     */
    String templateNoteText = "";
    /**
     * Request id of saveSignCommentTemplate.
     */
    final int codeTemplateNote = 1001;

    public PdfSignFragment() {
    }

    /**
     * Signs signFile by card CA. The countdown popup runs while Sign.SignByCASIM is in flight
     * under request id 1, and onServiceResponse passes that reply to handleSignResponse. It reads
     * commentEdit, so showCommentDialog must have run; offline, nothing is sent and
     * ShowMessageRunnable is posted 200 ms later.
     */
    final void signWithCa() {
        if (!Utils.isNetworkAvailable((Context) activity)) {
            new Handler().postDelayed(new ShowMessageRunnable(this), 200L);
            return;
        }
        // The file id is stored before sending. handleSignResponse deletes the file and finishes
        // only while Utils.isSignFileId still matches it, and clears it afterwards.
        Utils.saveSignFileId(activity, signFile.getId(), 0);
        // Show signature process popup
        cardSignProgressPopup = new Popup_CountUp();
        cardSignProgressPopup.start(activity, new ServerTimeoutListener(this));
        // A request still pending has its callback suppressed before the new one replaces it.
        if (signRequest != null) {
            signRequest.setCallbackSuppressed(true);
            signRequest = null;
        }
        signRequest = new ServerRequest();
        signRequest.setRequestId(1);
        WorkRequest workRequest = new WorkRequest();
        // WorkRequest.buildSignFileParams builds the parameters from the trimmed card comment and
        // the file record.
        Map json = workRequest.buildSignFileParams(commentEdit.getText().toString().trim(), signFile);
        signRequest.executeParallel(activity, json, "Sign.SignByCASIM", this);
    }

    /**
     * Builds the PIN dialog for multi-file soft signing. Its OK button goes through
     * CertPasswordClickListener and dismissal through OnDismissResetListener, and it assigns
     * otpEdit, which beginSign reads later. handleHashMultiResponse calls it after the hashes
     * arrive, and handleSignEvent calls it on an action-1770000 code of "1".
     */
    private void showPinDialog() {
        if (pinDialog != null)
            pinDialog = null;
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_enter_pass_ca, null);
        pinDialog = new Dialog(activity, R.style.MyDialogTheme);
        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pinDialog.setContentView(v);
        pinDialog.setOnDismissListener(new OnDismissResetListener(this));
        pinDialog.setCanceledOnTouchOutside(false);
        otpEdit = (EditText) v.findViewById(R.id.edit_enter_otp);
        // The saved PIN is prefilled only while Utils.isRecent accepts its timestamp. Otherwise
        // both the time and the text are wiped, so this dialog never shows a stale PIN.
        if (Utils.isRecent(GlobalInfo.savedPassTime)) {
            otpEdit.setText(GlobalInfo.savedPass);
        } else {
            GlobalInfo.savedPassTime = 0L;
            GlobalInfo.savedPass = "";
        }
        // Puts the cursor after any prefilled PIN.
        otpEdit.setSelection(otpEdit.getText().toString().length());
        ((LinearLayout) v.findViewById(R.id.parent_view)).setOnTouchListener(new SoftPinTouchListener(this, otpEdit));
        ((TextView) v.findViewById(R.id.content)).setText(getResources().getString(R.string.title_content_docname,
                signDoc.getUserId()));
        ((TextView) v.findViewById(R.id.tv_otp_cancel)).setOnClickListener(new HideKeyboardClickListener(this));
        ((TextView) v.findViewById(R.id.tv_otp_ok)).setOnClickListener(new CertPasswordClickListener(this));
        ImageView cbSavePass = (ImageView) v.findViewById(R.id.cb_save_pass_ca);
        // The box mirrors the "SAVEPASS_" + userId preference, the same key the result handlers
        // check before keeping enteredPassword.
        cbSavePass.setImageResource(Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false) ? R.drawable.ic_check : R.drawable.ic_uncheck);
        ((LinearLayout) v.findViewById(R.id.ln_save_pass_ca)).setOnClickListener(new SavePassToggleListener(this, cbSavePass));
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Half the screen width in landscape, 90% in portrait; a 1080 x 1920 portrait screen gives
        // 90 * 1080 / 100 = 972 px. Multiplying before dividing keeps integer precision.
        int width = 50 * displaymetrics.widthPixels / 100;
        if (displaymetrics.widthPixels < displaymetrics.heightPixels) { // port
            width = 90 * displaymetrics.widthPixels / 100;
        }
        // Gravity and size are applied to the window after show().
        pinDialog.show();
        pinDialog.getWindow().setGravity(Gravity.CENTER);
        pinDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Null-safe; loadingDialog is missing only before prepareLoadingDialog has run.
     */
    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs when the PIN yields an empty signature. It keeps the typed PIN, clears isSigning and
     * the saved sign id, hides the loading dialog and shows the wrong-password confirmation;
     * offline, it only posts ResetViewRunnable after 200 ms.
     */
    final void onPinSubmitFailed() {
        if (!Utils.isNetworkAvailable((Context) activity)) {
            new Handler().postDelayed(new ResetViewRunnable(this), 200L);
            return;
        }
        enteredPassword = otpEdit.getText().toString();
        PdfSignFragment.isSigning = false;
        dismissLoading();
        Utils.clearSignId(activity);
        showOtpConfirm(getResources().getString(R.string.sign_ca_pw_fail));
    }

    /**
     * Builds loadingDialog once, and later calls return at once. The dialog cannot be cancelled,
     * and BackKeyDismissListener2 receives its key events.
     */
    private void prepareLoadingDialog() {
        if (loadingDialog != null) return;
        View loadingLayout = LayoutInflater.from(activity).inflate(R.layout.loading_view, null);
        loadingDialog = new Dialog(activity, R.style.MyDialogTheme);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(loadingLayout);
        TextView tv = (TextView) loadingLayout.findViewById(R.id.title_progress);
        tv.setText(getResources().getString(R.string.TEXT_LOADING));
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.setOnCancelListener(new EmptyCancelListener(this));
        loadingDialog.setOnKeyListener(new BackKeyDismissListener2(this));
    }

    /**
     * Asks the server for signDoc's text-mark sync state under id 34. handleTextMarkSyncResponse
     * opens the sign dialog, so that dialog appears only after this reply comes back with 200.
     * Offline, TimeoutRunnable is posted after 200 ms instead.
     */
    final void syncTextMark() {
        if (!Utils.isNetworkAvailable((Context) activity)) {
            new Handler().postDelayed(new TimeoutRunnable(this), 200L);
            return;
        }
        // Needs loadingDialog, which onCreateView builds.
        loadingDialog.show();
        ServerRequest request = new ServerRequest();
        request.setRequestId(codeTextMarkSync);
        Map params = new HashMap();
        params.put("textId", signDoc.getUnitName());
        request.executeParallel(activity, params, "textMarkSyncAction.getTextMarkSync", this);
    }

    /**
     * Adds a text mark for signDoc under id 35. Unlike syncTextMark it checks no network and shows
     * no loading dialog, and onServiceResponse has no case for id 35, so the default branch drops
     * the reply.
     */
    final void addTextMark() {
        ServerRequest request = new ServerRequest();
        request.setRequestId(codeTextMarkAdd);
        Map params = new HashMap();
        params.put("textId", signDoc.getUnitName());
        request.executeParallel(activity, params, "textMarkSyncAction.addTextMarkSync", this);
    }

    /**
     * Saves the card comment field as a template under id 1001. On success onServiceResponse hides
     * commentSaveButton and copies the field into templateNoteText.
     */
    final void saveSignCommentTemplate() {
        if (loadingDialog == null) {
            prepareLoadingDialog();
        }
        loadingDialog.show();
        CommentTemplateRequest request = new CommentTemplateRequest(commentEdit.getText().toString().trim(), false, "");
        new CommentTemplateApi().sendTemplateRequest(request, codeTemplateNote, activity, this, "sign");
    }

    /**
     * Lists the notes in Utils.commentList in a dialog 90% of the screen in each direction;
     * onConfigurationChanged keeps that size on rotation.
     */
    private void showNoteListDialog() {
        DisplayMetrics displaymetrics = activity.getBaseContext()
                .getResources().getDisplayMetrics();
        int width = 90 * displaymetrics.widthPixels / 100;
        int height = 90 * displaymetrics.heightPixels / 100;
        View view = LayoutInflater.from(activity).inflate(
                R.layout.layout_popup_list_note_pdf, null);
        noteListDialog = new Dialog(activity, R.style.MyDialogTheme);
        noteListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noteListDialog.setContentView(view);
        noteListDialog.getWindow().setLayout(width, height);
        noteListDialog.setOnDismissListener(new PdfDialogDismissListener(this));
        noteListDialog.setCanceledOnTouchOutside(true);
        noteListDialog.show();
        LinearListView lvNote = (LinearListView) view.findViewById(R.id.lv_note);
        // The adapter treats the file as a PDF only when the document has more pages than
        // Utils.attachOffset. With attachOffset 3 and 5 pages it is true; with pdfCore null it is
        // false.
        boolean isPdf = pdfCore != null && pdfCore.countPages() > Utils.attachOffset;
        lvNote.setAdapter(new PdfNoteListAdapter(activity, Utils.commentList, lvNote, isPdf));

        TextView close = (TextView) view.findViewById(R.id.tv_close);
        close.setOnClickListener(new PdfBeDialogClickListener(this));
    }

    /**
     * Prepares a card-assign or rating file view: sets the shared statics and returns a new
     * instance. signDoc becomes null, the sign button is hidden and assignType decides the
     * card-assign button, while isSigning and rejectType keep their earlier values.
     */
    public static PdfSignFragment newInstance(String title, String path,
                                              String readerTitle, SignFileObj fileSign, String assign) {
        PdfSignFragment.docTitle = title;
        PdfSignFragment.signDoc = null;
        PdfSignFragment.signFile = fileSign;
        PdfSignFragment.filePath = path;
        PdfSignFragment.readerTitle = readerTitle;
        PdfSignFragment.showSignButton = false;
        PdfSignFragment.assignType = assign;
        PdfSignFragment.signMode = 0;
        return new PdfSignFragment();
    }

    /**
     * Prepares a view without a file record. It marks signing as in progress and clears signDoc,
     * assignType and rejectType, while signFile keeps its earlier value.
     */
    public static PdfSignFragment newInstance(String title,
                                              boolean showSignButton, String path, String readerTitle) {
        PdfSignFragment.docTitle = title;
        PdfSignFragment.signDoc = null;
        PdfSignFragment.isSigning = true;
        PdfSignFragment.filePath = path;
        PdfSignFragment.showSignButton = showSignButton;
        PdfSignFragment.readerTitle = readerTitle;
        PdfSignFragment.signMode = 0;
        PdfSignFragment.assignType = "";
        PdfSignFragment.rejectType = "";
        return new PdfSignFragment();
    }

    /**
     * Prepares the full sign or review view for signDoc, with the caller's isSigning, signMode and
     * rejectType; assignType is reset to "".
     */
    public static PdfSignFragment newInstance(String title,
                                              boolean showSignButton, String path, String readerTitle,
                                              String rejectType, boolean isRecieve, boolean isSigning,
                                              DocumentSignObj signDoc, int signMode) {

        PdfSignFragment.docTitle = title;
        PdfSignFragment.signDoc = signDoc;
        PdfSignFragment.isSigning = isSigning;
        PdfSignFragment.filePath = path;
        PdfSignFragment.showSignButton = showSignButton;
        PdfSignFragment.readerTitle = readerTitle;
        PdfSignFragment.signMode = signMode;
        PdfSignFragment.assignType = "";
        PdfSignFragment.rejectType = rejectType;

        return new PdfSignFragment();
    }

    /**
     * Requests the hashes for signDoc's files under the given id through
     * Sign.SignSoftHashMutiFile. updateCommentSign passes the send-SMS flag as hashValue and
     * signStatusCode as sign. It reads signNoteEdit, so the sign dialog must exist; offline,
     * ClearCacheRunnable is posted after 200 ms.
     */
    private void sendSoftHashSign(int requestId, String hashValue, String sign) {
        if (!Utils.isNetworkAvailable((Context) activity)) {
            new Handler().postDelayed(new ClearCacheRunnable(this), 200L);
            return;
        }
        String comment = signNoteEdit.getText().toString().trim();
        // As in signWithCa, the previous soft-sign request is muted before it is replaced.
        if (softSignRequest != null) {
            softSignRequest.setCallbackSuppressed(true);
            softSignRequest = null;
        }
        // Start time for the logVipAction entry written when the reply arrives.
        requestTime = Utils.nowFormatted();
        this.softSignRequest = new ServerRequest();
        this.softSignRequest.setRequestId(requestId);
        WorkRequest workRequest = new WorkRequest();
        Map param = workRequest.buildSignSoftParams(signDoc.getUnitName(), comment, hashValue, sign, "");
        this.softSignRequest.executeParallel(activity, param, "Sign.SignSoftHashMutiFile", this);
    }

    /**
     * Sends the signatures for the entries in signObjs. When offline, nothing is sent and a
     * runnable is posted 200 ms later.
     */
    private void sendSoftAttachSign(int requestId, List signObjs) {
        if (!Utils.isNetworkAvailable((Context) activity)) {
            new Handler().postDelayed(new ReloadDocumentRunnable2(this), 200L);
            return;
        }
        // A pending soft-sign request has its callback suppressed and is dropped before the new
        // one is built.
        if (softSignRequest != null) {
            softSignRequest.setCallbackSuppressed(true);
            softSignRequest = null;
        }
        requestTime = Utils.nowFormatted();
        this.softSignRequest = new ServerRequest();
        this.softSignRequest.setRequestId(requestId);
        WorkRequest workRequest = new WorkRequest();
        // The signatures that beginSign set travel inside the list through
        // WorkRequest.buildSignaturesParams.
        Map param = workRequest.buildSignaturesParams(signObjs);
        this.softSignRequest.executeParallel(activity, param, "Sign.SignSoftAttachMutiFile", this);
    }

    /**
     * Shows the first-use guide. The image follows the English preference, and the guide appears
     * until the "showedGuide" + userName preference is set. While it shows, it locks the
     * activity's swipe layout and consumes touches; otherwise swipe follows the
     * "setting_pdf_close" + userId preference, whose default of true leaves swipe unlocked.
     */
    private void setupGuide(View v) {
        RelativeLayout layoutGuide = (RelativeLayout) v.findViewById(R.id.rl_pdf_guilde);
        ImageView imageGuide = (ImageView) v.findViewById(R.id.img_guide);
        TextView tv_skip = (TextView) v.findViewById(R.id.tv_skip);
        if (Utils.getBooleanPrefFrom(activity, activity.getResources().getString(R.string.english_text), false)) {
            imageGuide.setImageResource(R.drawable.pdf_guide_en);
        } else {
            imageGuide.setImageResource(R.drawable.pdf_guide_vn);
        }
        if (!Utils.getBooleanPrefFrom(activity, "showedGuide" + GlobalInfo.userName, false)) {
            layoutGuide.setVisibility(View.VISIBLE);
            tv_skip.setOnClickListener(new GuideHideClickListener(this, layoutGuide));
            activity.getSwipeLayout().lockSwipe();
            layoutGuide.setOnTouchListener(new TouchConsumeListener(this));
        } else {
            // Once the guide has been seen, ToggleSettingRunnable runs 300 ms later.
            new Handler().postDelayed(new ToggleSettingRunnable(this), 300L);
            layoutGuide.setVisibility(View.GONE);
            if (Utils.getBooleanPrefFrom(activity, "setting_pdf_close" + GlobalInfo.userId, true)) {
                activity.getSwipeLayout().unlockSwipe();
            } else {
                activity.getSwipeLayout().lockSwipe();
            }
        }
    }

    /**
     * Shows one note's title, time and content in a dialog sized by orientation. Dismissing it
     * triggers PdfDialogDismissRefreshListener, and the close label goes to
     * PdfBdDialogClickListener.
     */
    void showNoteDialog(DrawNoteObject note) {
        DisplayMetrics displaymetrics = activity.getBaseContext()
                .getResources().getDisplayMetrics();
        int width;
        int height;
        // Portrait is 90% wide by 50% tall, landscape the reverse; a 1920 x 1080 landscape screen
        // gives 960 x 972 px. onConfigurationChanged repeats this sizing.
        if (displaymetrics.widthPixels < displaymetrics.heightPixels) { // port
            width = 90 * displaymetrics.widthPixels / 100;
            height = 50 * displaymetrics.heightPixels / 100;
        } else {
            width = 50 * displaymetrics.widthPixels / 100;
            height = 90 * displaymetrics.heightPixels / 100;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_note_pdf, null);
        noteDialog = new Dialog(activity, R.style.MyDialogTheme);
        noteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noteDialog.setContentView(view);
        noteDialog.getWindow().setLayout(width, height);
        noteDialog.setOnDismissListener(new PdfDialogDismissRefreshListener(this));
        noteDialog.setCanceledOnTouchOutside(true);
        ((TextView) view.findViewById(R.id.tv_title))
                .setText(note.getTitle() + " (" + note.getNoteTime() + ")");
        ((TextView) view.findViewById(R.id.tv_content)).setText(note.getContent());
        ((TextView) view.findViewById(R.id.tv_close)).setOnClickListener(new PdfBdDialogClickListener(this));
        noteDialog.show();
    }

    /**
     * Handles the Sign.SignByCASIM reply (id 1). The countdown stops first, then the code decides:
     * 200 reads the data, 814 and 1002 fail, 815 and 816 report completion, and any other code is
     * treated as a transport error. Every branch ends with the stored file id cleared.
     */
    private void handleSignResponse(ServiceResponse serviceResponse) {
        if (cardSignProgressPopup != null) {
            cardSignProgressPopup.close();
            cardSignProgressPopup.setStopped(true);
            if (signRequest != null) {
                signRequest.setCallbackSuppressed(true);
            }
        }

        // Parsing result code and info
        int responseCode = serviceResponse.getErrorCode();
        // info and rawResponse hold the same data: info is matched against result codes, and
        // rawResponse is shown as-is on errors.
        String info = serviceResponse.getData();
        String rawResponse = serviceResponse.getData();

        switch (responseCode) {
            case 200:
                String msg = Utils.getSignErrorMessage(activity, info,
                        customerInfo);
                // Data "1" is success. "31" takes the same steps but shows the server-mapped
                // message, and any other data is a failure reported to both WorkRequest listeners.
                if (Utils.equalsIgnoreCase2(info, "1")) {
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), activity.getResources().getString(R.string.documentSign_alert_signsucess));
                    } else {
                        if (isActivityVisible)
                            Popup_AlertDialog.showMessageWithButton(activity, activity.getResources().getString(R.string.documentSign_alert_signsucess),
                                    activity.getResources().getString(R.string.btn_close));
                    }

                    // Deletion, finish and the completion callbacks depend on the saved file id
                    // matching signFile, so an id cleared in the meantime leaves both the file and
                    // the screen in place.
                    if (Utils.isSignFileId(activity, signFile.getId())) {
                        Utils.deleteFile(filePath);
                        activity.finish();
                        if (WorkRequest.signFileListener != null)
                            WorkRequest.signFileListener.onSignCompleted();
                        if (WorkRequest.signFileListenerSecondary != null)
                            WorkRequest.signFileListenerSecondary.onSignCompleted();
                    }
                } else if (Utils.equalsIgnoreCase2(info, "31")) {
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), msg);
                    } else {
                        if (isActivityVisible)
                            Popup_AlertDialog.showMessageWithButton(activity, msg,
                                    activity.getResources().getString(R.string.btn_close));
                    }
                    if (Utils.isSignFileId(activity, signFile.getId())) {
                        Utils.deleteFile(filePath);
                        activity.finish();
                        if (WorkRequest.signFileListener != null)
                            WorkRequest.signFileListener.onSignCompleted();
                        if (WorkRequest.signFileListenerSecondary != null)
                            WorkRequest.signFileListenerSecondary.onSignCompleted();
                    }

                } else {
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), msg);
                    } else {
                        if (isActivityVisible)
                            Popup_AlertDialog.showMessageWithButton(activity, msg,
                                    activity.getResources().getString(R.string.btn_close));
                    }
                    if (WorkRequest.signFileListener != null)
                        WorkRequest.signFileListener.onSignFailed();
                    if (WorkRequest.signFileListenerSecondary != null)
                        WorkRequest.signFileListenerSecondary.onSignFailed();
                }
                break;

            case 814:
                String msgFailed_814;
                msgFailed_814 = activity.getResources().getString(R.string.documentSign_alert_sign_fail_814);

                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(), msgFailed_814);
                } else {
                    if (isActivityVisible)
                        Popup_AlertDialog.showMessageWithButton(activity, msgFailed_814,
                                activity.getResources().getString(R.string.btn_close));
                }
                if (WorkRequest.signFileListener != null)
                    WorkRequest.signFileListener.onSignFailed();
                if (WorkRequest.signFileListenerSecondary != null)
                    WorkRequest.signFileListenerSecondary.onSignFailed();
                break;

            case 815:
                String msgFailed_815;
                msgFailed_815 = activity.getResources().getString(R.string.documentSign_alert_sign_fail_815);

                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(), msgFailed_815);
                } else {
                    if (isActivityVisible)
                        Popup_AlertDialog.showMessageWithButton(activity, msgFailed_815,
                                activity.getResources().getString(R.string.btn_close));
                }
                // 815 counts as completed for the listeners and hides the card-assign button, but
                // keeps the file and the screen.
                if (Utils.isSignFileId(activity, signFile.getId())) {
                    cardAssignButton.setVisibility(View.GONE);
                    // to update cardassign view state
                    if (WorkRequest.signFileListener != null)
                        WorkRequest.signFileListener.onSignCompleted();
                    if (WorkRequest.signFileListenerSecondary != null)
                        WorkRequest.signFileListenerSecondary.onSignCompleted();
                }
                break;

            case 816:
                String msgFailed_816;
                msgFailed_816 = activity.getResources().getString(R.string.documentSign_alert_sign_fail_816);

                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(), msgFailed_816);
                } else {
                    if (isActivityVisible)
                        Popup_AlertDialog.showMessageWithButton(activity, msgFailed_816,
                                activity.getResources().getString(R.string.btn_close));
                }
                if (Utils.isSignFileId(activity, signFile.getId())) {
                    cardAssignButton.setVisibility(View.GONE);
                    // to update cardassign view state
                    if (WorkRequest.signFileListener != null)
                        WorkRequest.signFileListener.onSignCompleted();
                    if (WorkRequest.signFileListenerSecondary != null)
                        WorkRequest.signFileListenerSecondary.onSignCompleted();
                }
                break;

            // The 1002 message comes from Utils.getSignErrorMessage with the code passed as text.
            case 1002:
                String clientMessage = Utils.getSignErrorMessage(activity, "1002", customerInfo);
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(), clientMessage);
                } else {
                    if (isActivityVisible)
                        Popup_AlertDialog.showMessageWithButton(activity, clientMessage,
                                activity.getResources().getString(R.string.btn_close));
                }

                if (WorkRequest.signFileListener != null)
                    WorkRequest.signFileListener.onSignFailed();
                if (WorkRequest.signFileListenerSecondary != null)
                    WorkRequest.signFileListenerSecondary
                            .onSignFailed();
                break;

            default:
                // Cleared here because this branch returns before the shared clear at the end.
                Utils.clearSignFileId(activity);

                if (Utils.isNetworkAvailable((Context) activity)) {
                    // With a network, a non-empty body is shown with code -100 and an empty one as
                    // 404, and both listeners hear of the failure. Without a network, code -1 is
                    // shown and the listeners are not told.
                    if (rawResponse != null && rawResponse.length() > 0) {
                        if (getActivity() != null) {
                            FunctionCommon.showErrorMessage(
                                    -100, rawResponse, getActivity());
                        }
                    } else {
                        if (getActivity() != null) {
                            FunctionCommon.showErrorMessage(404, "", getActivity());
                        }
                    }

                    if (WorkRequest.signFileListener != null)
                        WorkRequest.signFileListener.onSignFailed();
                    if (WorkRequest.signFileListenerSecondary != null)
                        WorkRequest.signFileListenerSecondary.onSignFailed();
                } else {
                    // Connection error
                    FunctionCommon.showErrorMessage(-1,
                            rawResponse, getActivity());
                }
                return;
        }
        // Runs after each non-default branch, so a later sign attempt starts with no stored file
        // id.
        Utils.clearSignFileId(activity);
    }

    /**
     * Handles parsed HTTP events. Actions 25 and 18995820 report through onSignDocResult and 26
     * and 15811146 through onSignResult. Action 1770000 carries a JSON body whose "codeErr"
     * chooses between opening the PIN dialog, marking the document signed and failing. Unknown
     * actions return before dismissLoading.
     */
    private void handleSignEvent(final ModelEvent modelEvent) {
        switch (modelEvent.getAction().actionType) {
            case 25:
            case 18995820: {
                if (signProgressPopup != null) {
                    signProgressPopup.close();
                    signProgressPopup.setStopped(true);
                    if (httpTask != null) {
                        httpTask.cancel(true);
                    }
                }
                Popup_AlertDialog.dismiss();
                // The event message is the result code: "1" is success, and "31" is also treated
                // as signed.
                String errorCode = modelEvent.getMessage();
                String errorMessage = Utils.getSignErrorMessage(activity,
                        errorCode, customerInfo);
                if (Utils.equalsIgnoreCase2(errorCode, "1")) {
                    // The PIN is kept only when the user chose to save it;
                    // GlobalInfo.savedPassTime lets showPinDialog prefill it while Utils.isRecent
                    // accepts that time.
                    if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_"
                            + GlobalInfo.userId, false)) {
                        // Save last pin
                        GlobalInfo.savedPassTime = System.currentTimeMillis();
                        GlobalInfo.savedPass = enteredPassword;
                    }
                    signButton.setVisibility(View.GONE);
                    // Signer email "1" and signer name "3" mark the document signed; with these
                    // values showPdfSignButtonState hides the sign button (type "3" with a status
                    // other than "0", "3" or "5").
                    signDoc.setSignerEmail("1");
                    signDoc.setSignerName("3");

                    PdfSignFragment.isSigning = false;
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), activity.getResources().getString(R.string.documentSign_alert_signsucess));
                    } else {
                        if (isActivityVisible)
                            Popup_AlertDialog.showMessageWithButton(activity, activity.getResources().getString(R.string.documentSign_alert_signsucess),
                                    activity.getResources().getString(R.string.btn_close));
                    }
                    // The file is removed and the screen closed only when the saved sign id names
                    // this document.
                    if (Utils.isSignedId(activity, PdfSignFragment.signDoc.getUnitName())) {
                        Utils.deleteFile(PdfSignFragment.filePath);
                        activity.finish();
                    }
                    // signListener is called whether or not the activity was finished above.
                    signListener.onSignDocResult(activity.getResources().getString
                            (R.string.documentSign_alert_signsucess), true);

                } else if (Utils.equalsIgnoreCase2(errorCode, "31")) {
                    if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_"
                            + GlobalInfo.userId, false)) {
                        // Save last pin
                        GlobalInfo.savedPassTime = System.currentTimeMillis();
                        GlobalInfo.savedPass = enteredPassword;
                    }
                    signButton.setVisibility(View.GONE);
                    signDoc.setSignerEmail("1");
                    signDoc.setSignerName("3");

                    PdfSignFragment.isSigning = false;
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
                    } else {
                        if (isActivityVisible)
                            Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                                    activity.getResources().getString(R.string.btn_close));
                    }
                    if (Utils.isSignedId(activity, PdfSignFragment.signDoc.getUnitName())) {
                        Utils.deleteFile(PdfSignFragment.filePath);
                        activity.finish();
                    }
                    signListener.onSignDocResult(errorMessage, true);
                } else {
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
                    } else {
                        if (isActivityVisible)
                            Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                                    activity.getResources().getString(R.string.btn_close));
                    }
                    signListener.onSignDocResult(errorMessage, false);
                }
                // Both outcomes end with the progress dialog dismissed and isSigning cleared;
                // onMessage had already cleared isSigning before dispatching.
                dismissProgress();
                PdfSignFragment.isSigning = false;
                break;
            }
            case 26:
            case 15811146: {
                if (signProgressPopup != null) {
                    signProgressPopup.close();
                    signProgressPopup.setStopped(true);
                    if (httpTask != null)
                        httpTask.cancel(true);
                }
                Popup_AlertDialog.dismiss();
                String errorCode = modelEvent.getMessage();
                String errorMessage = Utils.getSignErrorMessage(activity,
                        errorCode, customerInfo);
                if (Utils.equalsIgnoreCase2(errorCode, "1")) {
                    if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_"
                            + GlobalInfo.userId, false)) {
                        // Save last pin
                        GlobalInfo.savedPassTime = System.currentTimeMillis();
                        GlobalInfo.savedPass = enteredPassword;
                    }

                    signButton.setVisibility(View.GONE);
                    signDoc.setSignerEmail("1");
                    signDoc.setSignerName("3");
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), activity.getResources().getString(R.string.documentSign_alert_signsucess));
                    } else {
                        if (isActivityVisible)
                            Popup_AlertDialog.showMessageWithButton(activity, activity.getResources().getString(R.string.documentSign_alert_signsucess),
                                    activity.getResources().getString(R.string.btn_close));
                    }
                    if (Utils.isSignedId(activity, PdfSignFragment.signDoc.getUnitName())) {
                        Utils.deleteFile(PdfSignFragment.filePath);
                        activity.finish();
                    }
                    // This action reports through onSignResult rather than onSignDocResult; its
                    // isSigning reset happens after the branches.
                    signListener.onSignResult(activity.getResources().getString
                            (R.string.documentSign_alert_signsucess), true);

                } else if (Utils.equalsIgnoreCase2(errorCode, "31")) {
                    if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_"
                            + GlobalInfo.userId, false)) {
                        // Save last pin
                        GlobalInfo.savedPassTime = System.currentTimeMillis();
                        GlobalInfo.savedPass = enteredPassword;
                    }
                    signButton.setVisibility(View.GONE);
                    signDoc.setSignerEmail("1");
                    signDoc.setSignerName("3");
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
                    } else {
                        if (isActivityVisible)
                            Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                                    activity.getResources().getString(R.string.btn_close));
                    }
                    if (Utils.isSignedId(activity, PdfSignFragment.signDoc.getUnitName())) {
                        Utils.deleteFile(PdfSignFragment.filePath);
                        activity.finish();
                    }
                    signListener.onSignResult(errorMessage, true);
                } else {
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
                    } else {
                        if (isActivityVisible)
                            Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                                    activity.getResources().getString(R.string.btn_close));
                    }
                    signListener.onSignResult(errorMessage, false);
                }
                dismissProgress();
                PdfSignFragment.isSigning = false;
                break;

            }
            case 1770000: {
                // The stored sign id is cleared before the body is read.
                Utils.clearSignId(activity);
                Popup_AlertDialog.dismiss();
                String result = modelEvent.getMessage();
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // "resultf" is optional and goes into resultFile when present.
                    if (resultObject.has("resultf"))
                        resultFile = resultObject.getString("resultf");
                    // Without "codeErr" the code stays "0", which falls into the failure branch.
                    String errorCode = "0";
                    if (resultObject.has("codeErr"))
                        errorCode = resultObject.getString("codeErr");
                    String errorMessage = Utils.getSignErrorMessage(activity, errorCode, customerInfo);
                    if (Utils.equalsIgnoreCase2(errorCode, "1")) {
                        // For this action "1" means the PIN is needed next, so the PIN dialog
                        // opens instead of a success message.
                        this.showPinDialog();
                    } else if (Utils.equalsIgnoreCase2(errorCode, "31")) {

                        signButton.setVisibility(View.GONE);
                        signDoc.setSignerEmail("1");
                        signDoc.setSignerName("3");
                        if (useOverlayAlert) {
                            Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
                        } else {
                            if (isActivityVisible)
                                Popup_AlertDialog.showMessageWithButton(activity,
                                        errorMessage,
                                        activity.getResources().getString(R.string.btn_close));
                        }
                        if (Utils.isSignedId(activity, PdfSignFragment.signDoc.getUnitName())) {
                            Utils.deleteFile(PdfSignFragment.filePath);
                            activity.finish();
                        }
                        signListener.onSignResult(errorMessage, true);
                    } else {
                        if (useOverlayAlert) {
                            Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
                        } else {
                            if (isActivityVisible)
                                Popup_AlertDialog.showMessageWithButton(activity,
                                        errorMessage,
                                        activity.getResources().getString(R.string.btn_close));
                        }
                        signListener.onSignResult(errorMessage, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                return;
        }
        dismissLoading();
    }

    /**
     * Picks the DocumentSignRequest parser for the message code. An unknown code, or any exception
     * while parsing, returns the fresh ModelEvent built above; onMessage then checks its code
     * against 200.
     */
    private ModelEvent parseResponse(HTTPMessage msg) {
        DocumentSignRequest documentSignRequest = new DocumentSignRequest();
        ModelEvent modelEvent = new ModelEvent();
        try {
            switch (msg.getCode()) {
                case 25:
                case 18995820:
                    modelEvent = documentSignRequest.parseDocumentDetailResponse(msg, activity);
                    break;
                case 26:
                case 15811146:
                    modelEvent = documentSignRequest.parseObjectResponse(msg, activity);
                    break;
                case 1770000:
                    modelEvent = documentSignRequest.parseDocumentListResponse(msg, activity);
                    break;
                case 1770001:
                    modelEvent = documentSignRequest.parseResultStringResponse(msg, activity);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelEvent;

    }

    /**
     * Handles the Sign.SignSoft reply (id 4), whose meaning depends on signStep. Non-200 codes are
     * handled first. In round 1 the data is the hash to sign; in round 2 it is a result code,
     * where "1" and "31" delete the file and finish and other codes fail.
     */
    private void handleSoftSignResponse(ServiceResponse serviceResponse) {
        int responseCode = serviceResponse.getErrorCode();
        // Quotes are stripped so a quoted value such as "\"1\"" compares as "1".
        String info = serviceResponse.getData().replace("\"", "");
        if (responseCode != 200) {
            switch (responseCode) {
                case 1002: {
                    String clientMessage = Utils.getSignErrorMessage(activity, "1002", customerInfo);
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), clientMessage);
                    } else if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity, clientMessage,
                                activity.getResources().getString(R.string.btn_close));
                    }
                    if (WorkRequest.signFileListener != null)
                        WorkRequest.signFileListener.onSignFailed();
                    if (WorkRequest.signFileListenerSecondary != null)
                        WorkRequest.signFileListenerSecondary.onSignFailed();
                    break;
                }
                case 815:
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), activity.getResources().getString(R.string.documentSign_alert_sign_fail_815));
                    } else if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity,
                                activity.getResources().getString(R.string.documentSign_alert_sign_fail_815),
                                activity.getResources().getString(R.string.btn_close));
                    }
                    if (WorkRequest.signFileListener != null)
                        WorkRequest.signFileListener.onSignCompleted();
                    if (WorkRequest.signFileListenerSecondary != null)
                        WorkRequest.signFileListenerSecondary.onSignCompleted();
                    cardAssignButton.setVisibility(View.GONE);
                    break;
                case 816:
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), activity.getResources().getString(R.string.documentSign_alert_sign_fail_816));
                    } else if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity,
                                activity.getResources().getString(R.string.documentSign_alert_sign_fail_816),
                                activity.getResources().getString(R.string.btn_close));
                    }
                    if (WorkRequest.signFileListener != null)
                        WorkRequest.signFileListener.onSignCompleted();
                    if (WorkRequest.signFileListenerSecondary != null)
                        WorkRequest.signFileListenerSecondary.onSignCompleted();
                    cardAssignButton.setVisibility(View.GONE);
                    break;
                default:
                    // Offline, this returns before clearing the stored file id; onServiceResponse
                    // clears it after this handler returns.
                    if (!Utils.isNetworkAvailable((Context) activity)) {
                        // Connection error
                        FunctionCommon.showErrorMessage(-1, "", getActivity());
                        if (WorkRequest.signFileListener != null)
                            WorkRequest.signFileListener.onSignFailed();
                        if (WorkRequest.signFileListenerSecondary != null)
                            WorkRequest.signFileListenerSecondary.onSignFailed();
                        return;
                    }
                    if (getActivity() != null) {
                        FunctionCommon.showErrorMessage(404, "", getActivity());
                    }
                    if (WorkRequest.signFileListener != null)
                        WorkRequest.signFileListener.onSignFailed();
                    if (WorkRequest.signFileListenerSecondary != null)
                        WorkRequest.signFileListenerSecondary.onSignFailed();
                    Utils.clearSignFileId(activity);
                    return;
            }
            // Reached after 1002, 815 and 816.
            Utils.clearSignFileId(activity);
        } else if (signStep != 1) {
            // Second round: the data is the result code.
            if (Utils.equalsIgnoreCase2(info, "1")) {
                if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
                    GlobalInfo.savedPassTime = System.currentTimeMillis();
                    GlobalInfo.savedPass = enteredPassword;
                }
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(), activity.getResources().getString(R.string.documentSign_alert_signsucess));
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity,
                            activity.getResources().getString(R.string.documentSign_alert_signsucess),
                            activity.getResources().getString(R.string.btn_close));
                }
                Utils.deleteFile(filePath);
                activity.finish();
                if (WorkRequest.signFileListener != null)
                    WorkRequest.signFileListener.onSignCompleted();
                if (WorkRequest.signFileListenerSecondary != null)
                    WorkRequest.signFileListenerSecondary.onSignCompleted();
            } else if (!Utils.equalsIgnoreCase2(info, "31")) {
                String msg = Utils.getSignErrorMessage(activity, info, customerInfo);
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(), msg);
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity, msg,
                            activity.getResources().getString(R.string.btn_close));
                }
                if (WorkRequest.signFileListener != null)
                    WorkRequest.signFileListener.onSignFailed();
                if (WorkRequest.signFileListenerSecondary != null)
                    WorkRequest.signFileListenerSecondary.onSignFailed();
            } else {
                if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
                    GlobalInfo.savedPassTime = System.currentTimeMillis();
                    GlobalInfo.savedPass = enteredPassword;
                }
                String msg = Utils.getSignErrorMessage(activity, info, customerInfo);
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(), msg);
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity, msg,
                            activity.getResources().getString(R.string.btn_close));
                }
                Utils.deleteFile(filePath);
                activity.finish();
                if (WorkRequest.signFileListener != null)
                    WorkRequest.signFileListener.onSignCompleted();
                if (WorkRequest.signFileListenerSecondary != null)
                    WorkRequest.signFileListenerSecondary.onSignCompleted();
            }
        } else {
            // signStep becomes 2 for any round-1 reply, so the next sendSoftSign in this fragment
            // sends the round-2 form.
            signStep = 2;
            // A hash is accepted when half its length is 20 in integer division, which means 40 or
            // 41 characters. A 40-character value opens the soft PIN dialog; a 3-character code
            // such as "815" is shown as an error.
            if (info.length() / 2 == 20) {
                showSoftPinDialog(info);
            } else {
                String msg = Utils.getSignErrorMessage(activity, info, customerInfo);
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(), msg);
                } else {
                    Popup_AlertDialog.showMessageWithButton(activity, msg,
                            activity.getResources().getString(R.string.btn_close));
                }
                if (WorkRequest.signFileListener != null)
                    WorkRequest.signFileListener.onSignFailed();
                if (WorkRequest.signFileListenerSecondary != null)
                    WorkRequest.signFileListenerSecondary.onSignFailed();
            }
        }
        Utils.clearSignFileId(activity);
    }

    void updateLayoutFlag(boolean enabled) {
    }

    /**
     * Handles the textAction.rejectSignDocByVTAction reply. With overlays on, the break after the
     * overlay popup skips the in-activity dialog. The default branch dismisses the progress
     * dialog itself and returns before the isSigning reset at the end.
     */
    private void handleRejectSignResponse(ServiceResponse serviceResponse) {
        int responseCode = serviceResponse.getErrorCode();
        // Quotes are stripped before the code comparisons below.
        String info = serviceResponse.getData().replace("\"", "");
        if (responseCode != 200) {
            String message;
            // 1002 and 1003 report failure to signListener before the popup, then fall through to
            // the shared cleanup at the end.
            switch (responseCode) {
                case 1002:
                    message = activity.getResources().getString(R.string.DOCUMENT_REJECT_ERR_SIGNRERECT_1002);
                    signListener.onRejectSignResult(message, false);
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), message);
                        break;
                    }
                    if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity, message,
                                activity.getResources().getString(R.string.btn_close));
                    }
                    break;
                case 1003:
                    message = activity.getResources().getString(R.string.DOCUMENT_REJECT_ERR_SIGNRERECT_1003);
                    signListener.onRejectSignResult(message, false);
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), message);
                        break;
                    }
                    if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity, message,
                                activity.getResources().getString(R.string.btn_close));
                    }
                    break;
                default:
                    // Other codes clear the stored sign id, dismiss the progress dialog and show
                    // -1 offline or 404 online, and return without calling signListener.
                    Utils.clearSignId(activity);
                    dismissProgress();
                    if (!Utils.isNetworkAvailable((Context) activity)) {
                        FunctionCommon.showErrorMessage(-1, "", activity);
                        return;
                    }
                    FunctionCommon.showErrorMessage(404, "", activity);
                    return;
            }
        } else {
            // Success sets signer email to "1" and shows the success popup; when the saved sign id
            // names this document, it also deletes the file and finishes.
            if (info.trim().equals("1")) {
                signDoc.setSignerEmail("1");
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(),
                            activity.getResources().getString(R.string.documentSign_alert_rejectsignsucsess));
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity,
                            activity.getResources().getString(R.string.documentSign_alert_rejectsignsucsess),
                            activity.getResources().getString(R.string.btn_close));
                }
                if (Utils.isSignedId(activity, signDoc.getUnitName())) {
                    Utils.deleteFile(filePath);
                    activity.finish();
                }
                signListener.onRejectSignResult(activity.getResources().getString(R.string.documentSign_alert_rejectsignsucsess), true);
            } else if (!info.trim().equals("31")) {
                signListener.onRejectSignResult(activity.getResources().getString(R.string.documentSign_alert_rejectnotsucsess), false);
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(),
                            activity.getResources().getString(R.string.documentSign_alert_rejectnotsucsess));
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity,
                            activity.getResources().getString(R.string.documentSign_alert_rejectnotsucsess),
                            activity.getResources().getString(R.string.btn_close));
                }
            } else {
                // "31" sets signer email to "31" and is reported as a success with its own
                // message.
                signDoc.setSignerEmail("31");
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(),
                            activity.getResources().getString(R.string.documentSign_alert_rejectnotsucsess31));
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity,
                            activity.getResources().getString(R.string.documentSign_alert_rejectnotsucsess31),
                            activity.getResources().getString(R.string.btn_close));
                }
                if (Utils.isSignedId(activity, signDoc.getUnitName())) {
                    Utils.deleteFile(filePath);
                    activity.finish();
                }
                signListener.onRejectSignResult(activity.getResources().getString(R.string.documentSign_alert_rejectnotsucsess31), true);
            }
        }
        // Reached for 1002, 1003 and every 200 reply.
        dismissProgress();
        PdfSignFragment.isSigning = false;
    }

    /**
     * Handles the textAction.rejectSignDocument reply (id 23) much as handleRejectSignResponse
     * does. It reports through onRejectResult and, for 200 replies, writes an action log entry
     * with the outcome text.
     */
    private void handleRejectDocResponse(ServiceResponse serviceResponse) {
        int responseCode = serviceResponse.getErrorCode();
        String info = serviceResponse.getData().replace("\"", "");
        if (responseCode != 200) {
            String message;
            switch (responseCode) {
                case 1002:
                    message = activity.getResources().getString(R.string.DOCUMENT_REJECT_ERR_SIGNRERECT_1002);
                    signListener.onRejectResult(message, false);
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), message);
                        break;
                    }
                    if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity, message,
                                activity.getResources().getString(R.string.btn_close));
                    }
                    break;
                case 1003:
                    message = activity.getResources().getString(R.string.DOCUMENT_REJECT_ERR_SIGNRERECT_1003);
                    signListener.onRejectResult(message, false);
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), message);
                        break;
                    }
                    if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity, message,
                                activity.getResources().getString(R.string.btn_close));
                    }
                    break;
                default:
                    // Same fallback as in handleRejectSignResponse: clear the sign id, dismiss
                    // progress, show -1 or 404, no listener call.
                    Utils.clearSignId(activity);
                    dismissProgress();
                    if (!Utils.isNetworkAvailable((Context) activity)) {
                        FunctionCommon.showErrorMessage(-1, "", activity);
                        return;
                    }
                    FunctionCommon.showErrorMessage(404, "", activity);
                    return;
            }
        } else {
            String actionResult;
            if (info.trim().equals("1")) {
                signDoc.setSignerEmail("1");
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(),
                            activity.getResources().getString(R.string.documentSign_alert_rejectsucsess));
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity,
                            activity.getResources().getString(R.string.documentSign_alert_rejectsucsess),
                            activity.getResources().getString(R.string.btn_close));
                }
                if (Utils.isSignedId(activity, signDoc.getUnitName())) {
                    Utils.deleteFile(filePath);
                    activity.finish();
                }
                signListener.onRejectResult(activity.getResources().getString(R.string.documentSign_alert_rejectsucsess), true);
                actionResult = activity.getResources().getString(R.string.action_tuchoi_thanhcong);
            } else {
                // For "31" the listener hears first, then the file is deleted and the screen
                // finished, and the popup follows.
                if (info.trim().equals("31")) {
                    signDoc.setSignerEmail("31");
                    signListener.onRejectResult(activity.getResources().getString(R.string.documentSign_alert_rejectnotsucsess31),
                            true);
                    if (Utils.isSignedId(activity, signDoc.getUnitName())) {
                        Utils.deleteFile(filePath);
                        activity.finish();
                    }
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(),
                                activity.getResources().getString(R.string.documentSign_alert_rejectnotsucsess31));
                    } else if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity,
                                activity.getResources().getString(R.string.documentSign_alert_rejectnotsucsess31),
                                activity.getResources().getString(R.string.btn_close));
                    }
                } else {
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(),
                                activity.getResources().getString(R.string.documentSign_alert_rejectnotsucsess));
                    } else if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity,
                                activity.getResources().getString(R.string.documentSign_alert_rejectnotsucsess),
                                activity.getResources().getString(R.string.btn_close));
                    }
                    signListener.onRejectResult(activity.getResources().getString(R.string.documentSign_alert_rejectnotsucsess), false);
                }
                // "31" and other non-"1" codes both log the unsuccessful action text.
                actionResult = activity.getResources().getString(R.string.action_tuchoi_khongthanhcong);
            }
            // Only 200 replies reach this log; error codes break or return before it.
            Utils.writeActionLog(activity, Utils.lastText, Utils.lastViewerText + " - " + actionResult, "", "", "", Utils.nowFormatted());
        }
        dismissProgress();
        PdfSignFragment.isSigning = false;
    }

    /**
     * Handles textAction.updateDatabaseSign (id 27). Non-200 codes other than 1002 become a screen
     * code: -1 stays -1, 500 stays 500 and any other code, such as 403, becomes 404. 1002 and 200
     * replies go through signListener.onSignResult, where the data "true" marks the document
     * signed and "31" is treated the same way.
     */
    private void handleUpdateSignResponse(ServiceResponse serviceResponse) {
        dismissLoading();
        int responseCode = serviceResponse.getErrorCode();
        if (responseCode != 200) {
            if (responseCode != 1002) {
                if (signProgressPopup != null) {
                    signProgressPopup.close();
                    signProgressPopup.setStopped(true);
                    this.signRequest.setCallbackSuppressed(true);
                }
                dismissProgress();
                int code = 500;
                if (serviceResponse.getErrorCode() == -1) {
                    code = -1;
                } else if (serviceResponse.getErrorCode() != 500) {
                    code = 404;
                }
                FunctionCommon.showErrorMessage(code, "", activity);
                Utils.clearSignId(activity);
                PdfSignFragment.isSigning = false;
                return;
            }
            // 1002 gets its own mapped message and counts as a failed sign.
            if (signProgressPopup != null) {
                signProgressPopup.close();
                signProgressPopup.setStopped(true);
                if (signRequest != null) {
                    signRequest.setCallbackSuppressed(true);
                }
            }
            Popup_AlertDialog.dismiss();
            String errorMessage = Utils.getSignErrorMessage(activity, "" + serviceResponse.getErrorCode(), customerInfo);
            if (useOverlayAlert) {
                Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
            } else if (isActivityVisible) {
                Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                        activity.getResources().getString(R.string.btn_close));
            }
            signListener.onSignResult(errorMessage, false);
        } else {
            if (signProgressPopup != null) {
                signProgressPopup.close();
                signProgressPopup.setStopped(true);
                if (signRequest != null) {
                    signRequest.setCallbackSuppressed(true);
                }
            }
            Popup_AlertDialog.dismiss();
            String result = serviceResponse.getData();
            String errorMessage = Utils.getSignErrorMessage(activity, result, customerInfo);
            // Only the data "true" is success here, not "1".
            if (Utils.equalsIgnoreCase2(result, "true")) {
                if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
                    GlobalInfo.savedPassTime = System.currentTimeMillis();
                    GlobalInfo.savedPass = enteredPassword;
                }
                signButton.setVisibility(View.GONE);
                // Unlike the event handlers, this one checks signDoc for null before touching it.
                if (signDoc != null) {
                    signDoc.setSignerEmail("1");
                    signDoc.setSignerName("3");
                    if (Utils.isSignedId(activity, signDoc.getUnitName())) {
                        Utils.deleteFile(filePath);
                        activity.finish();
                    }
                }
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(),
                            activity.getResources().getString(R.string.documentSign_alert_signsucess));
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity,
                            activity.getResources().getString(R.string.documentSign_alert_signsucess),
                            activity.getResources().getString(R.string.btn_close));
                }
                signListener.onSignResult(activity.getResources().getString(R.string.documentSign_alert_signsucess), true);
            } else if (!Utils.equalsIgnoreCase2(result, "31")) {
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                            activity.getResources().getString(R.string.btn_close));
                }
                signListener.onSignResult(errorMessage, false);
            } else {
                // "31" keeps the PIN and marks the document signed, but shows the mapped message.
                if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
                    GlobalInfo.savedPassTime = System.currentTimeMillis();
                    GlobalInfo.savedPass = enteredPassword;
                }
                signButton.setVisibility(View.GONE);
                if (signDoc != null) {
                    signDoc.setSignerEmail("1");
                    signDoc.setSignerName("3");
                    if (Utils.isSignedId(activity, signDoc.getUnitName())) {
                        Utils.deleteFile(filePath);
                        activity.finish();
                    }
                }
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                            activity.getResources().getString(R.string.btn_close));
                }
                signListener.onSignResult(errorMessage, true);
            }
        }
        // The progress and loading dialogs are dismissed and isSigning cleared for 1002 and 200
        // replies.
        dismissProgress();
        PdfSignFragment.isSigning = false;
        dismissLoading();
    }

    /**
     * Signs the hash with the PIN in key. A non-empty signature is sent after 1 s by
     * SignHashRunnable while loadingDialog shows; an empty result or an exception shows the
     * wrong-password confirmation and tells both WorkRequest listeners the sign failed. Offline,
     * RedrawRunnable is posted after 200 ms.
     */
    final void signWithHash(String key, String hash) {
        if (!Utils.isNetworkAvailable((Context) activity)) {
            new Handler().postDelayed(new RedrawRunnable(this), 200L);
            return;
        }
        try {
            String signature = computeSignature(key, hash);
            if (!Utils.equalsIgnoreCase2(signature, "")) {
                loadingDialog.show();
                new Handler().postDelayed(new SignHashRunnable(this, signature), 1000L);
                return;
            }
            showOtpConfirm(activity.getResources().getString(R.string.sign_ca_pw_fail));
            if (WorkRequest.signFileListener != null)
                WorkRequest.signFileListener.onSignFailed();
            if (WorkRequest.signFileListenerSecondary != null)
                WorkRequest.signFileListenerSecondary.onSignFailed();
        } catch (Exception e) {
            e.printStackTrace();
            showOtpConfirm(activity.getResources().getString(R.string.sign_ca_pw_fail));
            if (WorkRequest.signFileListener != null)
                WorkRequest.signFileListener.onSignFailed();
            if (WorkRequest.signFileListenerSecondary != null)
                WorkRequest.signFileListenerSecondary.onSignFailed();
        }
    }

    /**
     * Opens the file with MuPDF. On failure it posts PdfOpenErrorRunnable through runOnUiThread
     * and returns null, so callers must handle a null core; runOnUiThread keeps the error UI on
     * the main thread even when this runs on a worker thread.
     */
    MuPDFCore openMuPdfCore(String path) {
        try {
            return new MuPDFCore(activity, path);
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new PdfOpenErrorRunnable(this));
        }
        return null;
    }

    /**
     * Handles the review form of textAction.updateDatabaseSign (id 28) as handleUpdateSignResponse
     * does, but reports through onSignDocResult. Its non-1002 error branch does not return, and
     * the final line clears isSigning on every path.
     */
    private void handleUpdateReviewResponse(ServiceResponse serviceResponse) {
        dismissLoading();
        int responseCode = serviceResponse.getErrorCode();
        if (responseCode != 200) {
            if (responseCode != 1002) {
                if (signProgressPopup != null) {
                    signProgressPopup.close();
                    signProgressPopup.setStopped(true);
                    signRequest.setCallbackSuppressed(true);
                }
                dismissProgress();
                int code = 500;
                if (serviceResponse.getErrorCode() == -1) {
                    code = -1;
                } else if (serviceResponse.getErrorCode() != 500) {
                    code = 404;
                }
                FunctionCommon.showErrorMessage(code, "", activity);
                Utils.clearSignId(activity);
            } else {
                if (signProgressPopup != null) {
                    signProgressPopup.close();
                    signProgressPopup.setStopped(true);
                    signRequest.setCallbackSuppressed(true);
                }
                Popup_AlertDialog.dismiss();
                String errorMessage = Utils.getSignErrorMessage(activity, "" + serviceResponse.getErrorCode(), customerInfo);
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                            activity.getResources().getString(R.string.btn_close));
                }
                signListener.onSignDocResult(errorMessage, false);
                dismissProgress();
            }
        } else {
            if (signProgressPopup != null) {
                signProgressPopup.close();
                signProgressPopup.setStopped(true);
                signRequest.setCallbackSuppressed(true);
            }
            Popup_AlertDialog.dismiss();
            String result = serviceResponse.getData();
            String errorMessage = Utils.getSignErrorMessage(activity, result, customerInfo);
            // "true" marks the document signed; "31" below gets the same treatment with the mapped
            // message.
            if (Utils.equalsIgnoreCase2(result, "true")) {
                if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
                    GlobalInfo.savedPassTime = System.currentTimeMillis();
                    GlobalInfo.savedPass = enteredPassword;
                }
                signButton.setVisibility(View.GONE);
                if (signDoc != null) {
                    signDoc.setSignerEmail("1");
                    signDoc.setSignerName("3");
                    if (Utils.isSignedId(activity, signDoc.getUnitName())) {
                        Utils.deleteFile(filePath);
                        activity.finish();
                    }
                }
                PdfSignFragment.isSigning = false;
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(),
                            activity.getResources().getString(R.string.documentSign_alert_signsucess));
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity,
                            activity.getResources().getString(R.string.documentSign_alert_signsucess),
                            activity.getResources().getString(R.string.btn_close));
                }
                signListener.onSignDocResult(activity.getResources().getString(R.string.documentSign_alert_signsucess), true);
            } else if (!Utils.equalsIgnoreCase2(result, "31")) {
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                            activity.getResources().getString(R.string.btn_close));
                }
                signListener.onSignDocResult(errorMessage, false);
            } else {
                if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
                    GlobalInfo.savedPassTime = System.currentTimeMillis();
                    GlobalInfo.savedPass = enteredPassword;
                }
                signButton.setVisibility(View.GONE);
                if (signDoc != null) {
                    signDoc.setSignerEmail("1");
                    signDoc.setSignerName("3");
                    if (Utils.isSignedId(activity, signDoc.getUnitName())) {
                        Utils.deleteFile(filePath);
                        activity.finish();
                    }
                }
                PdfSignFragment.isSigning = false;
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                            activity.getResources().getString(R.string.btn_close));
                }
                signListener.onSignDocResult(errorMessage, true);
            }
            dismissProgress();
        }
        PdfSignFragment.isSigning = false;
    }

    /**
     * Handles the Sign.SignSoftHashMutiFile reply (id 31). A 200 body is a JSON array of objects
     * with "id", "hash" and an optional "strUrl", and objects missing id or hash are skipped. If
     * any remain, the PIN dialog opens so beginSign can sign them; otherwise the sign is reported
     * as unsuccessful.
     */
    private void handleHashMultiResponse(ServiceResponse serviceResponse) {
        int responseCode = serviceResponse.getErrorCode();
        String result = serviceResponse.getData();
        String errorMessage;
        if (responseCode == 200) {
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    SignMultiObj signObj = new SignMultiObj();
                    signObj.setId(object.has("id") ? object.getString("id") : "");
                    signObj.setHash(object.has("hash") ? object.getString("hash") : "");
                    signObj.setStrUrl(object.has("strUrl") ? object.getString("strUrl") : "");
                    // For [{"id":"7","hash":"ab"},{"id":"8"}] only the first object is kept.
                    if (!signObj.getId().equals("") && !signObj.getHash().equals("")) {
                        signObjList.add(signObj);
                    }
                }
                if (signObjList.size() > 0) {
                    showPinDialog();
                } else {
                    String message = getResources().getString(R.string.documentSign_alert_signunsucess);
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), message);
                    } else if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity, message,
                                activity.getResources().getString(R.string.btn_close));
                    }
                    signListener.onSignResult(message, false);
                }
                // Returns before the shared failure popup at the end.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not a JSON array is read as a plain result code once its quotes
                // are stripped.
                errorMessage = Utils.getSignErrorMessage(activity, result.replace("\"", ""), customerInfo);
            }
        } else {
            // Offline, it returns without a signListener call; online, it shows 404 and reports ""
            // as a failure.
            if (responseCode != 1002) {
                if (!Utils.isNetworkAvailable((Context) activity)) {
                    FunctionCommon.showErrorMessage(-1, "", activity);
                    return;
                }
                FunctionCommon.showErrorMessage(404, "", activity);
                signListener.onSignResult("", false);
                return;
            }
            errorMessage = Utils.getSignErrorMessage(activity, "" + responseCode, customerInfo);
        }
        if (useOverlayAlert) {
            Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
        } else if (isActivityVisible) {
            Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                    activity.getResources().getString(R.string.btn_close));
        }
        signListener.onSignResult(errorMessage, false);
    }

    void showAlert(String message) {
        Popup_AlertDialog.showContextMessage((Context) activity, message);
    }

    /**
     * Handles the multi-file attach sign reply (id 30). The "error" of the last array element that
     * has one decides the outcome: "1" is success, "1581113" is treated as signed with the mapped
     * message, and anything else fails.
     */
    private void handleAttachMultiResponse(ServiceResponse serviceResponse) {
        int responseCode = serviceResponse.getErrorCode();
        String result = serviceResponse.getData();
        if (responseCode == 200) {
            try {
                JSONArray array = new JSONArray(result);
                String errorCode = "0";
                // For [{"error":"1"},{"error":"5"}] the result is "5", a failure; an empty array
                // keeps "0".
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    if (object.has("error")) {
                        errorCode = object.getString("error");
                    }
                }
                if (Utils.equalsIgnoreCase2(errorCode, "1")) {
                    if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
                        GlobalInfo.savedPassTime = System.currentTimeMillis();
                        GlobalInfo.savedPass = enteredPassword;
                    }
                    signButton.setVisibility(View.GONE);
                    signDoc.setSignerEmail("1");
                    signDoc.setSignerName("3");
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(),
                                activity.getResources().getString(R.string.documentSign_alert_signsucess));
                    } else if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity,
                                activity.getResources().getString(R.string.documentSign_alert_signsucess),
                                activity.getResources().getString(R.string.btn_close));
                    }
                    if (Utils.isSignedId(activity, signDoc.getUnitName())) {
                        Utils.deleteFile(filePath);
                        activity.finish();
                    }
                    signListener.onSignResult(activity.getResources().getString(R.string.documentSign_alert_signsucess), true);
                } else if (Utils.equalsIgnoreCase2(errorCode, "1581113")) {
                    if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
                        GlobalInfo.savedPassTime = System.currentTimeMillis();
                        GlobalInfo.savedPass = enteredPassword;
                    }
                    signButton.setVisibility(View.GONE);
                    signDoc.setSignerEmail("1");
                    signDoc.setSignerName("3");
                    String errorMessage = Utils.getSignErrorMessage(activity, errorCode, customerInfo);
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
                    } else if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                                activity.getResources().getString(R.string.btn_close));
                    }
                    if (Utils.isSignedId(activity, signDoc.getUnitName())) {
                        Utils.deleteFile(filePath);
                        activity.finish();
                    }
                    signListener.onSignResult(errorMessage, true);
                } else {
                    String errorMessage = Utils.getSignErrorMessage(activity, errorCode, customerInfo);
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
                    } else if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                                activity.getResources().getString(R.string.btn_close));
                    }
                    signListener.onSignResult(errorMessage, false);
                }
                dismissProgress();
                PdfSignFragment.isSigning = false;
                dismissLoading();
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                String message = getResources().getString(R.string.documentSign_alert_signunsucess);
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(), message);
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity, message,
                            activity.getResources().getString(R.string.btn_close));
                }
                signListener.onSignResult(message, false);
                return;
            }
        }
        // Non-1002 errors clear the stored sign id, show the mapped screen code and close the
        // countdown, without telling signListener.
        if (responseCode != 1002) {
            Utils.clearSignId(activity);
            int code = 500;
            if (serviceResponse.getErrorCode() == -1) {
                code = -1;
            } else if (serviceResponse.getErrorCode() != 500) {
                code = 404;
            }
            FunctionCommon.showErrorMessage(code, "", activity);
            if (signProgressPopup != null) {
                signProgressPopup.close();
            }
        } else {
            String errorMessage = Utils.getSignErrorMessage(activity, "" + responseCode, customerInfo);
            if (useOverlayAlert) {
                Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
            } else if (isActivityVisible) {
                Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                        activity.getResources().getString(R.string.btn_close));
            }
            signListener.onSignResult(errorMessage, false);
            dismissProgress();
            PdfSignFragment.isSigning = false;
            dismissLoading();
        }
    }

    /**
     * Sends one Sign.SignSoft request (id 4) for signFile with the card comment, the current
     * signStep and the given signature. It saves the file id first so later handlers can match it,
     * and it reads commentEdit, so showCommentDialog must have run. Offline,
     * ReopenDocumentRunnable is posted after 200 ms.
     */
    void sendSoftSign(String signature) {
        if (!Utils.isNetworkAvailable((Context) activity)) {
            new Handler().postDelayed(new ReopenDocumentRunnable(this), 200L);
            return;
        }
        Utils.saveSignFileId(activity, signFile.getId(), 0);
        if (softSignRequest != null) {
            softSignRequest.setCallbackSuppressed(true);
            softSignRequest = null;
        }
        this.softSignRequest = new ServerRequest();
        this.softSignRequest.setRequestId(softSignType);
        String comment = commentEdit.getText().toString().trim();
        Map param = new WorkRequest().buildSignFileStepParams(comment, signFile, signStep, "", signature);
        this.softSignRequest.executeParallel(activity, param, "Sign.SignSoft", this);
    }

    /**
     * Review form of handleAttachMultiResponse for id 33. It uses the same result codes but
     * reports through onSignDocResult, and its non-1002 error branch also clears isSigning.
     */
    private void handleAttachSignReviewResponse(ServiceResponse serviceResponse) {
        int responseCode = serviceResponse.getErrorCode();
        String result = serviceResponse.getData();
        if (responseCode == 200) {
            try {
                JSONArray array = new JSONArray(result);
                String errorCode = "0";
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    if (object.has("error")) {
                        errorCode = object.getString("error");
                    }
                }
                if (Utils.equalsIgnoreCase2(errorCode, "1")) {
                    if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
                        GlobalInfo.savedPassTime = System.currentTimeMillis();
                        GlobalInfo.savedPass = enteredPassword;
                    }
                    signButton.setVisibility(View.GONE);
                    signDoc.setSignerEmail("1");
                    signDoc.setSignerName("3");
                    PdfSignFragment.isSigning = false;
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(),
                                activity.getResources().getString(R.string.documentSign_alert_signsucess));
                    } else if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity,
                                activity.getResources().getString(R.string.documentSign_alert_signsucess),
                                activity.getResources().getString(R.string.btn_close));
                    }
                    if (Utils.isSignedId(activity, signDoc.getUnitName())) {
                        Utils.deleteFile(filePath);
                        activity.finish();
                    }
                    signListener.onSignDocResult(activity.getResources().getString(R.string.documentSign_alert_signsucess), true);
                } else if (Utils.equalsIgnoreCase2(errorCode, "1581113")) {
                    if (Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false)) {
                        GlobalInfo.savedPassTime = System.currentTimeMillis();
                        GlobalInfo.savedPass = enteredPassword;
                    }
                    signButton.setVisibility(View.GONE);
                    signDoc.setSignerEmail("1");
                    signDoc.setSignerName("3");
                    PdfSignFragment.isSigning = false;
                    String errorMessage = Utils.getSignErrorMessage(activity, errorCode, customerInfo);
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
                    } else if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                                activity.getResources().getString(R.string.btn_close));
                    }
                    if (Utils.isSignedId(activity, signDoc.getUnitName())) {
                        Utils.deleteFile(filePath);
                        activity.finish();
                    }
                    signListener.onSignDocResult(errorMessage, true);
                } else {
                    String errorMessage = Utils.getSignErrorMessage(activity, errorCode, customerInfo);
                    if (useOverlayAlert) {
                        Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
                    } else if (isActivityVisible) {
                        Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                                activity.getResources().getString(R.string.btn_close));
                    }
                    signListener.onSignDocResult(errorMessage, false);
                }
                dismissProgress();
                PdfSignFragment.isSigning = false;
                dismissLoading();
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                String message = getResources().getString(R.string.documentSign_alert_signunsucess);
                if (useOverlayAlert) {
                    Popup_AlertWindown.showPopup(activity.getApplicationContext(), message);
                } else if (isActivityVisible) {
                    Popup_AlertDialog.showMessageWithButton(activity, message,
                            activity.getResources().getString(R.string.btn_close));
                }
                signListener.onSignDocResult(message, false);
                return;
            }
        }
        if (responseCode != 1002) {
            Utils.clearSignId(activity);
            int code = 500;
            if (serviceResponse.getErrorCode() == -1) {
                code = -1;
            } else if (serviceResponse.getErrorCode() != 500) {
                code = 404;
            }
            FunctionCommon.showErrorMessage(code, "", activity);
            if (signProgressPopup != null) {
                signProgressPopup.close();
            }
            PdfSignFragment.isSigning = false;
        } else {
            String errorMessage = Utils.getSignErrorMessage(activity, "" + responseCode, customerInfo);
            if (useOverlayAlert) {
                Popup_AlertWindown.showPopup(activity.getApplicationContext(), errorMessage);
            } else if (isActivityVisible) {
                Popup_AlertDialog.showMessageWithButton(activity, errorMessage,
                        activity.getResources().getString(R.string.btn_close));
            }
            signListener.onSignDocResult(errorMessage, false);
            dismissProgress();
            PdfSignFragment.isSigning = false;
            dismissLoading();
        }
    }

    /**
     * Saves a template from the sign dialog under id 113 with the "sign" tag; onServiceResponse
     * hides the save buttons on success.
     */
    void requestSignComment(String commentNote) {
        loadingDialog.show();
        CommentTemplateRequest request = new CommentTemplateRequest(commentNote, false, "");
        CommentTemplateApi api = new CommentTemplateApi();
        api.sendTemplateRequest(request, templateCommentType, activity, this, "sign");
    }

    /**
     * Handles the text-mark sync reply (id 34). An error shows -1 offline or 404 online and opens
     * no dialog. A 200 reply updates isTextMarkSync and isMarked from whichever keys are present,
     * then opens the sign dialog, which reads them.
     */
    private void handleTextMarkSyncResponse(ServiceResponse serviceResponse) {
        if (serviceResponse.getErrorCode() != HttpURLConnection.HTTP_OK) {
            if (!Utils.isNetworkAvailable((Context) activity)) {
                FunctionCommon.showErrorMessage(-1, "", activity);
                return;
            }
            FunctionCommon.showErrorMessage(404, "", activity);
        } else {
            try {
                JSONObject object = new JSONObject(serviceResponse.getData());
                if (object.has("isTextMarkSyncCheck")) {
                    isTextMarkSync = object.getBoolean("isTextMarkSyncCheck");
                }
                if (object.has("isMark")) {
                    isMarked = object.getBoolean("isMark");
                }
            } catch (Exception e) {
                // A body that fails to parse keeps the earlier flags and still opens the dialog.
                e.printStackTrace();
            }
            showSignDialog();
        }
    }

    /**
     * Same template save with the "doc" tag, from the send dialog.
     */
    void requestDocComment(String commentNote) {
        loadingDialog.show();
        CommentTemplateRequest request = new CommentTemplateRequest(commentNote, false, "");
        CommentTemplateApi api = new CommentTemplateApi();
        api.sendTemplateRequest(request, templateCommentType, activity, this, "doc");
    }

    /**
     * Round-2 PIN dialog for single-file soft signing. The OK listener receives the field, the
     * hash and this dialog, and cancel goes to WorkCancelClickListener. A new dialog is built for
     * each hash and closes on a touch outside it.
     */
    private void showSoftPinDialog(String hash) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_enter_pass_ca, null);
        Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new EmptyDismissListener(this));
        EditText passEdit = (EditText) v.findViewById(R.id.edit_enter_otp);
        if (Utils.isRecent(GlobalInfo.savedPassTime)) {
            passEdit.setText(GlobalInfo.savedPass);
        } else {
            GlobalInfo.savedPassTime = 0L;
            GlobalInfo.savedPass = "";
        }
        passEdit.setSelection(passEdit.getText().toString().length());
        ((LinearLayout) v.findViewById(R.id.parent_view)).setOnTouchListener(new SoftPinTouchListener(this, passEdit));
        ((TextView) v.findViewById(R.id.content))
                .setText(activity.getResources().getString(R.string.title_content_docname, signFile.getFileName()));
        ((TextView) v.findViewById(R.id.tv_otp_cancel)).setOnClickListener(new WorkCancelClickListener(this, dialog));
        ((TextView) v.findViewById(R.id.tv_otp_ok))
                .setOnClickListener(new PasswordInputOkListener(this, passEdit, hash, dialog));
        ImageView cbSavePass = (ImageView) v.findViewById(R.id.cb_save_pass_ca);
        cbSavePass.setImageResource(Utils.getBooleanPrefFrom(activity, "SAVEPASS_" + GlobalInfo.userId, false) ? R.drawable.ic_check : R.drawable.ic_uncheck);
        ((LinearLayout) v.findViewById(R.id.ln_save_pass_ca)).setOnClickListener(new SavePassCheckListener(this, cbSavePass));
        DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
        int width = 50 * displaymetrics.widthPixels / 100;
        if (displaymetrics.widthPixels < displaymetrics.heightPixels) { // port
            width = 90 * displaymetrics.widthPixels / 100;
        }
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Attaches the reader once the open task has a core with pages. It builds or reuses the page
     * adapter, hooks the tap and zoom listeners to this fragment, configures the thumbnail strip
     * and shows page 1 of the page count. A detached fragment returns early, and a missing or
     * empty core leaves pdfCore null.
     */
    final void setupPdfView() {
        coverFlowAdapter.notifyDataSetChanged();
        if (pdfCore != null && (pdfCore == null || pdfCore.countPages() > 0)) {
            if (getActivity() == null) {
                return;
            }
            readerView = new PdfPageReaderView(this, getActivity());
            if (pageAdapter == null) {
                pageAdapter = new MuPDFPageAdapter(activity, pdfCore, Utils.commentList);
                // Utils.attachOffset is passed as the physical page offset of the file.
                pageAdapter.setFilePagePhysical(Utils.attachOffset);
            }
            readerView.setAdapter(pageAdapter);
            readerView.setOnSingleTabListener(this);
            readerView.setOnDoubleTabListener(this);
            readerView.setZoomPageListener(this);
            pdfLayout.addView(readerView);
            isPdfLoaded = true;
            thumbnailFlow.setAdapter(coverFlowAdapter);
            // Unselected thumbnails keep full alpha, lose their colour saturation and shrink to
            // 30%, with 10 px spacing and no rotation.
            thumbnailFlow.setUnselectedAlpha(1.0F);
            thumbnailFlow.setUnselectedSaturation(0.0F);
            thumbnailFlow.setUnselectedScale(0.3F);
            thumbnailFlow.setSpacing(10);
            thumbnailFlow.setMaxRotation(0);
            thumbnailFlow.setScaleDownGravity(0.2F);
            thumbnailFlow.setActionDistance(Integer.MAX_VALUE);
            thumbnailFlow.setCallbackDuringFling(false);
            thumbnailFlow.setOnItemSelectedListener(new PdfItemSelectListener(this));
            pageIndexText.setVisibility(View.VISIBLE);
            // The label starts at page 1; a 12-page file shows 1 and 12 in the
            // R.string.page_content format.
            pageIndexText.setText(activity.getString(R.string.page_content, Integer.valueOf(1),
                    Integer.valueOf(pdfCore.countPages())));
            pdfRootLayout.requestLayout();
            return;
        }
        pdfCore = null;
    }

    /**
     * Hides the sign button when signDoc's state does not allow signing; it only hides, never
     * shows. It also copies the signer-name field into signStatusCode, which updateSignDatabase
     * and updateCommentSign later send.
     */
    private void showPdfSignButtonState() {
        String status = signDoc.getSignerEmail();
        signStatusCode = signDoc.getSignerName();
        String signFlag = signDoc.getSignerCode();
        // Rule 1: type "3" hides unless the status is "0", "3" or "5". Rule 2: type "2" hides
        // unless the status is "0" and the flag is "1", so status "0" with flag "0" hides. Rule 3:
        // a secretary in review mode hides type "3" with status "3".
        if (Utils.equalsIgnoreCase2(signStatusCode, "3") && !Utils.equalsIgnoreCase2(status, "0")
                && !Utils.equalsIgnoreCase2(status, "3") && !Utils.equalsIgnoreCase2(status, "5")) {
            signButton.setVisibility(View.GONE);
        }
        if (Utils.equalsIgnoreCase2(signStatusCode, "2")
                && (!Utils.equalsIgnoreCase2(status, "0") || !Utils.equalsIgnoreCase2(signFlag, "1"))) {
            signButton.setVisibility(View.GONE);
        }
        if (GlobalInfo.isSecretary == 1 && DocumentSignDetailItemActivity.signMode == 0
                && Utils.equalsIgnoreCase2(signStatusCode, "3") && Utils.equalsIgnoreCase2(status, "3")) {
            signButton.setVisibility(View.GONE);
        }
    }

    /**
     * Records the signature on the server under id 27 (textAction.updateDatabaseSign) with
     * commentText, signStatusCode as signatureType and signType 1. Offline, LoadPdfRunnable is
     * posted after 200 ms.
     */
    final void updateSignDatabase() {
        if (!Utils.isNetworkAvailable((Context) activity)) {
            new Handler().postDelayed(new LoadPdfRunnable(this), 200L);
            return;
        }
        if (signRequest != null) {
            signRequest.setCallbackSuppressed(true);
            signRequest = null;
        }
        requestTime = Utils.nowFormatted();
        signRequest = new ServerRequest();
        signRequest.setRequestId(codeUpdateSign);
        Map params = new HashMap();
        params.put("comment", commentText);
        params.put("textId", signDoc.getUnitName());
        params.put("signatureType", signStatusCode);
        params.put("title", signDoc.getUserId());
        params.put("simVersion", 0);
        params.put("signType", 1);
        params.put("fileAttachmentId", 0);
        signRequest.executeParallel(activity, params, "textAction.updateDatabaseSign", this);
    }

    /**
     * Signs signDoc with commentText. With a soft CA set up (not on a rooted device) the hashes of
     * its files are asked for under id 31, then the PIN; otherwise the signature is recorded under
     * id 27.
     */
    final void updateCommentSign() {
        if (!Utils.isRooted() && Utils.getBooleanPrefFrom(activity, "DIGITALCA_" + GlobalInfo.userId, false)) {
            sendSoftHashSign(codeSoftHashMulti, isSendSmsChecked ? "1" : "0", signStatusCode);
        } else {
            updateSignDatabase();
        }
    }

    /**
     * Review counterpart under id 28. It sends the sign-dialog comment, the SMS flag,
     * signatureType 1 and signType 0. The comment is read before the network check, so
     * signNoteEdit must exist even when offline.
     */
    final void updateReviewDatabase() {
        String comment = signNoteEdit.getText().toString().trim();
        String sendSms = "0";
        if (isSendSmsChecked) {
            sendSms = "1";
        }
        if (!Utils.isNetworkAvailable((Context) activity)) {
            new Handler().postDelayed(new ShowPdfRunnable(this), 200L);
            return;
        }
        if (signRequest != null) {
            signRequest.setCallbackSuppressed(true);
            signRequest = null;
        }
        requestTime = Utils.nowFormatted();
        signRequest = new ServerRequest();
        signRequest.setRequestId(codeUpdateRejectSign);
        Map params = new HashMap();
        params.put("comment", comment);
        params.put("textId", signDoc.getUnitName());
        params.put("signatureType", 1);
        params.put("sendSMS", sendSms);
        params.put("title", signDoc.getUserId());
        params.put("simVersion", 0);
        params.put("signType", 0);
        params.put("fileAttachmentId", 0);
        signRequest.executeParallel(activity, params, "textAction.updateDatabaseSign", this);
    }

    /**
     * Sends textAction.rejectSignDocByVTAction (id 22) with the sign-dialog comment. The sign id
     * saved before sending lets the handler delete the file and finish only for this document, and
     * "iscommentFile" is added only when the detail screen reports comments on the PDF.
     */
    final void rejectSign() {
        if (!Utils.isNetworkAvailable((Context) activity)) {
            new Handler().postDelayed(new ReloadDocumentRunnable(this), 200L);
            return;
        }
        String comment = signNoteEdit.getText().toString().trim();
        progressDialog.show();
        Utils.saveSignId(activity, signDoc.getUnitName(), signMode);
        if (rejectRequest != null) {
            rejectRequest.setCallbackSuppressed(true);
            rejectRequest = null;
        }
        rejectRequest = new ServerRequest();
        rejectRequest.setRequestId(codeRejectSign);
        Map params = new HashMap();
        params.put("comment", comment);
        params.put("textId", signDoc.getUnitName());
        params.put("isSearchTextAll", 0);
        if (DocumentSignDetailItemActivity.hasCommentPdf) {
            params.put("iscommentFile", 1);
        }
        rejectRequest.executeParallel(activity, params, "textAction.rejectSignDocByVTAction", this);
    }

    /**
     * Sends textAction.rejectSignDocument (id 23) as rejectSign does, with rejectType added;
     * offline, RetryDocumentRunnable is posted after 200 ms.
     */
    final void rejectDocument() {
        if (!Utils.isNetworkAvailable((Context) activity)) {
            new Handler().postDelayed(new RetryDocumentRunnable(this), 200L);
            return;
        }
        Utils.saveSignId(activity, signDoc.getUnitName(), signMode);
        String comment = signNoteEdit.getText().toString().trim();
        progressDialog.show();
        if (rejectRequest != null) {
            rejectRequest.setCallbackSuppressed(true);
            rejectRequest = null;
        }
        rejectRequest = new ServerRequest();
        rejectRequest.setRequestId(codeRejectFile);
        Map params = new HashMap();
        params.put("comment", comment);
        params.put("rejectType", rejectType);
        params.put("textId", signDoc.getUnitName());
        params.put("isSearchTextAll", 0);
        if (DocumentSignDetailItemActivity.hasCommentPdf) {
            params.put("iscommentFile", 1);
        }
        rejectRequest.executeParallel(activity, params, "textAction.rejectSignDocument", this);
    }

    /**
     * Hides the soft keyboard when a view has focus; otherwise it does nothing.
     */
    final void hideKeyboard() {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Registers a receiver for the standard screen-on, screen-off and user-present actions on the
     * application context, once; releaseResources undoes it.
     */
    private void registerScreenReceiver() {
        if (screenReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.USER_PRESENT");
            screenReceiver = new ScreenStateReceiver(this);
            activity.getApplicationContext().registerReceiver(screenReceiver, filter);
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; the field
     * is nulled either way so a later register call works.
     */
    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            try {
                if (Build.VERSION.SDK_INT >= 7) {
                    activity.getApplicationContext().unregisterReceiver(screenReceiver);
                } else {
                    activity.getApplicationContext().unregisterReceiver(screenReceiver);
                }
                screenReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                screenReceiver = null;
            }
        }
    }

    /**
     * Builds progressDialog once. It cannot be cancelled, and ConsumeKeyListener receives its key
     * events.
     */
    private void createLoadingDialog() {
        if (progressDialog != null)
            return;
        loadingView = LayoutInflater.from(activity).inflate(
                R.layout.loading_view, null);
        progressDialog = new Dialog(activity, R.style.MyDialogTheme);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(loadingView);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setOnCancelListener(new EmptyCancelListener2(this));
        progressDialog.setOnKeyListener(new ConsumeKeyListener(this));
    }

    /**
     * Null-safe dismiss of progressDialog.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the card or rating comment dialog. The text starts from signFile's comment, or else
     * from a draft preference keyed by user name (or user id), file id and "CARD_COMMENT" or
     * "RATING_COMMENT". The counter shows 2000 minus the length, so a 150-character draft shows
     * 1850.
     */
    final void showCommentDialog() {
        DisplayMetrics displaymetrics = activity.getBaseContext().getResources().getDisplayMetrics();
        // A 1080 px portrait width gives 972 px, and a 1920 px landscape width gives 960 px.
        int width = (displaymetrics.widthPixels < displaymetrics.heightPixels ? displaymetrics.widthPixels * 90
                : displaymetrics.widthPixels * 50) / 100;
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_comment_after_sign, null);
        commentDialog = new Dialog(activity, R.style.MyDialogTheme);
        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentDialog.setContentView(view);
        commentDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        commentDialog.setOnDismissListener(new DismissCallbackListener(this));
        commentDialog.setCanceledOnTouchOutside(true);
        commentCountText = (TextView) view.findViewById(R.id.tv_result_daipart_assign_persion);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        // A non-null type marks a rating file and switches the title.
        if (signFile.getType() != null) {
            title.setText(activity.getResources().getString(R.string.title_popup_rating));
        }
        commentEdit = (ListenerEditText) view.findViewById(R.id.ed_result_daipart_assign_persion);
        String comment;
        if (signFile.getComment() != null && !"".equals(signFile.getComment())) {
            comment = signFile.getComment();
        } else {
            String prefix = GlobalInfo.userName != null && GlobalInfo.userName.length() > 0
                    ? GlobalInfo.userName : GlobalInfo.userId;
            String suffix = signFile.getType() == null ? "CARD_COMMENT" : "RATING_COMMENT";
            comment = Utils.getStringPref(activity, prefix + signFile.getId() + suffix, "");
        }
        commentEdit.setText(comment);
        commentEdit.setSelection(commentEdit.getText().toString().length());
        commentCountText.setText(activity.getResources().getString(R.string.document_sign_label_note) + " ("
                + (2000 - commentEdit.getText().toString().length()) + ")");
        commentEdit.addTextChangedListener(new CommentTextWatcher(this));
        ((TextView) view.findViewById(R.id.popup_update_cancel)).setOnClickListener(new CancelClickListener(this));
        ((TextView) view.findViewById(R.id.popup_update_select)).setOnClickListener(new SignClickListener(this));
        commentTemplateButton = (TextView) view.findViewById(R.id.tvSelectTemplate);
        commentSaveButton = (TextView) view.findViewById(R.id.tvSaveComment);
        commentSaveButton.setVisibility(View.GONE);
        commentSaveButton.setOnClickListener(new ToolbarClickListener(this));
        commentTemplateButton.setOnClickListener(new SignTemplateClickListener(this));
        commentDialog.show();
    }

    /**
     * Tears down the reading state. It refreshes the adapter, stops and destroys the MuPDF core,
     * marks the fragment not visible, dismisses the progress dialog, cancels the open task, clears
     * the thumbnail items and unregisters the screen receiver; the note receivers are left to
     * onDestroy.
     */
    public void releaseResources() {
        if (pageAdapter != null)
            pageAdapter.notifyDataSetChanged();
        if (pdfCore != null) {
            pdfCore.stopAlerts();
            pdfCore.onDestroy();
        }
        isActivityVisible = false;
        dismissProgress();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (pageItems != null)
            pageItems.clear();
        unregisterScreenReceiver();
    }

    /**
     * Sends server replies by request id to their handlers; the case labels reuse the private
     * final int fields, which are compile-time constants. The soft-sign cases mute and null
     * softSignRequest before their handler runs. Several cases log the call with requestTime
     * through Utils.logVipAction, and those read signDoc, so they need the full newInstance.
     */
    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        switch (requestId) {
            // Id 1 is the card CA request from signWithCa.
            case 1:
                dismissProgress();
                Popup_AlertDialog.dismiss();
                handleSignResponse(response);
                return;
            case softSignType:
                softSignRequest.setCallbackSuppressed(true);
                softSignRequest = null;
                dismissLoading();
                Popup_AlertDialog.dismiss();
                handleSoftSignResponse(response);
                // Cleared again after the handler, which also covers the handler's early offline
                // return.
                Utils.clearSignFileId(activity);
                return;
            case codeRejectSign:
                handleRejectSignResponse(response);
                return;
            case codeRejectFile:
                handleRejectDocResponse(response);
                return;
            case codeUpdateSign:
                handleUpdateSignResponse(response);
                // Logged under the Sign.SignTextByCASIM name with the reply code; id 28 uses the
                // same name.
                Utils.logVipAction(activity, "Sign.SignTextByCASIM", requestTime, Utils.nowFormatted(), signDoc.getUnitName(), "" + response.getErrorCode());
                return;
            case codeUpdateRejectSign:
                handleUpdateReviewResponse(response);
                Utils.logVipAction(activity, "Sign.SignTextByCASIM", requestTime, Utils.nowFormatted(), signDoc.getUnitName(), "" + response.getErrorCode());
                return;
            case codeSoftAttachSign:
                softSignRequest.setCallbackSuppressed(true);
                softSignRequest = null;
                dismissLoading();
                handleAttachMultiResponse(response);
                Utils.logVipAction(activity, "Sign.SignSoftAttachMutiFile", requestTime, Utils.nowFormatted(), signDoc.getUnitName(), "" + response.getErrorCode());
                return;
            case codeSoftHashMulti:
                // Emptied before parsing, so the list holds only this reply's entries.
                signObjList.clear();
                softSignRequest.setCallbackSuppressed(true);
                softSignRequest = null;
                dismissLoading();
                handleHashMultiResponse(response);
                Utils.logVipAction(activity, "Sign.SignSoftHashMutiFile", requestTime, Utils.nowFormatted(), signDoc.getUnitName(), "" + response.getErrorCode());
                return;
            case codeSoftAttachMulti:
                softSignRequest.setCallbackSuppressed(true);
                softSignRequest = null;
                dismissLoading();
                handleAttachSignReviewResponse(response);
                Utils.logVipAction(activity, "Sign.SignSoftAttachMutiFile", requestTime, Utils.nowFormatted(), signDoc.getUnitName(), "" + response.getErrorCode());
                return;
            case codeTextMarkSync:
                dismissLoading();
                handleTextMarkSyncResponse(response);
                return;
            case templateCommentType:
                dismissLoading();
                // A successful save hides whichever save button exists and records the saved text;
                // with both dialogs built, both are updated.
                if (new CommentTemplateApi().isSaveSuccessful(response, activity)) {
                    if (saveCommentButton != null) {
                        saveCommentButton.setVisibility(View.GONE);
                        signNoteSaved = signNoteEdit.getText().toString().trim();
                    }
                    if (sendSaveCommentButton != null) {
                        sendSaveCommentButton.setVisibility(View.GONE);
                        sendNoteSaved = sendNoteEdit.getText().toString().trim();
                    }
                }
                return;
            case codeTemplateNote:
                dismissLoading();
                if (new CommentTemplateApi().isSaveSuccessful(response, activity)) {
                    commentSaveButton.setVisibility(View.GONE);
                    templateNoteText = commentEdit.getText().toString().trim();
                }
                return;
            case codeResetFile: {
                // A non-200 reset reply is dropped with no message.
                if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                // "1" means the reset worked. Each open detail screen gets its broadcast, a
                // success message and a log entry, then the viewer closes.
                if (response.getData().equals("1")) {
                    if (DocumentSignDetailItemActivity.isCreated) {
                        Intent intent = new Intent("broadsact_Reload_detail_sign");
                        activity.sendBroadcast(intent);
                        Popup_AlertDialog.showMessageWithButton(activity,
                                activity.getResources().getString(R.string.reset_file_success),
                                activity.getResources().getString(R.string.btn_close));
                        Utils.writeActionLog(activity, Utils.lastText,
                                Utils.lastViewerText + " - " + activity.getResources().getString(R.string.action_click_reset_file),
                                "", activity.getResources().getString(R.string.reset_file_success), "200", Utils.nowFormatted());
                    }
                    if (DocumentDetailActivity.isFileOpened) {
                        Intent intent = new Intent("broadCastResetFileDoc");
                        // typeReset is 1 when resetAllFiles is set. Otherwise it is 0, with the index
                        // taken from Utils.resetFileIndex.
                        if (Utils.resetAllFiles) {
                            intent.putExtra("typeReset", 1);
                        } else {
                            intent.putExtra("typeReset", 0);
                            intent.putExtra("indexFileReset", Utils.resetFileIndex);
                        }
                        activity.sendBroadcast(intent);
                        Popup_AlertDialog.showMessageWithButton(activity,
                                activity.getResources().getString(R.string.reset_file_success),
                                activity.getResources().getString(R.string.btn_close));
                        Utils.writeActionLog(activity, Utils.lastText,
                                Utils.lastViewerText + " - " + activity.getResources().getString(R.string.action_click_reset_file),
                                "", activity.getResources().getString(R.string.reset_file_success), "200", Utils.nowFormatted());
                    }
                    activity.finish();
                    return;
                }
                // Any other data reports failure, and the log carries the reply code.
                Popup_AlertDialog.showMessageWithButton(activity,
                        activity.getResources().getString(R.string.reset_file_unsuccess),
                        activity.getResources().getString(R.string.btn_close));
                Utils.writeActionLog(activity, Utils.lastText,
                        Utils.lastViewerText + " - " + activity.getResources().getString(R.string.action_click_reset_file), "",
                        activity.getResources().getString(R.string.reset_file_unsuccess), "" + response.getErrorCode(),
                        Utils.nowFormatted());
                return;
            }
            default:
                return;
        }
    }

    /**
     * Shows a two-button confirmation with the given message. Close goes to
     * DismissDialogClickListener, confirm to SignConfirmClickListener and key events to
     * BackKeyDismissListener.
     */
    public void showLogoutPopup(Context context, String message) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.popup_logout, null);
        Dialog confirmDialog = new Dialog(context, R.style.MyDialogTheme);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(view);
        confirmDialog.setCancelable(false);
        confirmDialog.show();

        TextView tvContent = (TextView) view.findViewById(R.id.tv_message);
        TextView tvClose = (TextView) view.findViewById(R.id.tv_close);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvContent.setText(message);
        tvClose.setOnClickListener(new DismissDialogClickListener(this, confirmDialog));
        tvConfirm.setOnClickListener(new SignConfirmClickListener(this, confirmDialog));
        confirmDialog.setOnKeyListener(new BackKeyDismissListener(this, confirmDialog));
    }

    /**
     * Second reply path, for HTTP tasks. It dismisses both dialogs, clears isSigning and parses
     * the message; an event code other than 200 shows an error, and any other event goes to
     * handleSignEvent.
     */
    @Override
    public void onMessage(HTTPMessage msg) {
        dismissProgress();
        dismissLoading();
        PdfSignFragment.isSigning = false;
        ModelEvent event = parseResponse(msg);
        if (event.getCode() != 200) {
            FunctionCommon.showErrorMessage(event.getCode(), event.getMessage(),
                    activity);
            return;
        }

        handleSignEvent(event);

    }

    /**
     * Failure callback of the HTTP path. It stops the countdown and cancels httpTask, dismisses
     * the dialogs, shows -1, 500 or 404 (for any other code), and clears the stored sign id and
     * isSigning.
     */
    @Override
    public void onResponse(HTTPResponse res) {
        //Request Fail
        if (signProgressPopup != null) {
            signProgressPopup.close();
            signProgressPopup.setStopped(true);
            if (httpTask != null) {
                httpTask.cancel(true);
            }
        }
        dismissLoading();
        dismissProgress();
        int code = 500;
        if (res.getResultCode() == -1) {
            code = -1;
        } else if (res.getResultCode() != 500) {
            code = 404;
        }
        FunctionCommon.showErrorMessage(code,
                "", activity);
        Utils.clearSignId(activity);
        PdfSignFragment.isSigning = false;
    }

    /**
     * Puts a chosen template into the card comment field and updates the remaining-character
     * count. It needs showCommentDialog to have built commentEdit and commentCountText.
     */
    public void setCommentTemplate(String template) {
        templateNoteText = template;
        commentEdit.setText(templateNoteText);
        commentEdit.setSelection(commentEdit.getText().toString().length());
        commentCountText.setText(activity.getResources().getString(R.string.document_sign_label_note) + " ("
                + (2000 - commentEdit.getText().toString().length()) + ")");
    }

    /**
     * Single-button alert whose button closes it through DialogDismissClickListener.
     */
    public void showConfirmAlert(String message, String btTitle) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_alert, null);
        final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
        TextView content = (TextView) v.findViewById(R.id.tv_message);
        TextView button = (TextView) v.findViewById(R.id.tv_OK);
        content.setText(message);
        button.setText(btTitle);
        button.setOnClickListener(new DialogDismissClickListener(this, dialog));
    }

    /**
     * Delegates to SignMultiObj.signHash; signWithHash treats "" as a wrong PIN.
     */
    public String computeSignature(String key, String hash) {
        return SignMultiObj.signHash(key, hash);
    }

    /**
     * Opens the sign or review dialog for signDoc and logs the opening. For a secretary in review
     * mode it shows the SMS row and the review labels, and the text-mark row appears only when
     * GlobalInfo.textMarkSyncConfig is not empty. The note starts from a draft preference keyed by
     * user name (or user id), unit name and "COMMENT", and the counter shows 2000 minus its
     * length. handleTextMarkSyncResponse opens it after the sync reply.
     */
    public void showSignDialog() {
        Utils.writeActionLog(activity, Utils.lastText, Utils.lastViewerText + " - " + activity.getResources().getString(R.string.action_open_form_sign), "", "", "", Utils.nowFormatted());
        signDialog = new Dialog(activity,
                R.style.MyDialogTheme);
        signDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View signView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_ky,
                null);
        signDialog.setContentView(signView);

        signDialog.setCancelable(true);

        Button signOk = (Button) signView.findViewById(R.id.btn_ok);
        Button signCancel = (Button) signView.findViewById(R.id.btn_cancel);
        Button closeDialog = (Button) signView.findViewById(R.id.btn_close);
        TextView signTitle = (TextView) signView.findViewById(R.id.document_sign_title);
        signNoteCount = (TextView) signView.findViewById(R.id.idcountlengthconten);

        LinearLayout ll_sms = (LinearLayout) signView.findViewById(R.id.ll_sendSMSDocument);
        if (GlobalInfo.isSecretary == 1 && DocumentSignDetailItemActivity.signMode == 0) {
            ll_sms.setVisibility(View.VISIBLE);
            signOk.setText(activity.getResources().getString(R.string.document_sign_approval_title));
            signTitle.setText(getResources().getString(R.string.title_document_review));
        } else {
            ll_sms.setVisibility(View.GONE);
        }

        LinearLayout ll_text_mark = (LinearLayout) signView.findViewById(R.id.ll_text_mark_sync);
        if (GlobalInfo.textMarkSyncConfig.length() > 0) {
            ll_text_mark.setVisibility(View.VISIBLE);
        } else {
            ll_text_mark.setVisibility(View.GONE);
        }

        sendSmsButton = (ImageButton) signView.findViewById(R.id.imbt_sendSMSReviewDoc);
        sendSmsText = (TextView) signView.findViewById(R.id.tv_sendmesseage);
        sendSmsButton.setOnClickListener(new PdfSmsCheckClickListener(this));
        sendSmsText.setOnClickListener(new PdfSmsCheckToggleListener(this));

        textMarkSyncButton = (ImageButton) signView.findViewById(R.id.imbt_text_mark_sync);
        textMarkSyncText = (TextView) signView.findViewById(R.id.tv_text_mark_sync);

        // The checkbox starts from the server's sync flag.
        if (isTextMarkSync) {
            isTextMarkChecked = true;
            textMarkSyncButton.setImageResource(R.drawable.ic_check);
        } else {
            isTextMarkChecked = false;
            textMarkSyncButton.setImageResource(R.drawable.ic_uncheck);
        }

        // Once the document is marked, the toggle is hidden and gets no click listeners.
        if (!isMarked) {
            textMarkSyncButton.setOnClickListener(new CheckToggleListener(this));
            textMarkSyncText.setOnClickListener(new CheckImageListener(this));
        } else {
            textMarkSyncButton.setVisibility(View.INVISIBLE);
            textMarkSyncText.setText(getResources().getString(R.string.type_text_mark_sync_title_dadanhdau));
        }


        ImageButton textMarkSyncHint = (ImageButton) signView.findViewById(R.id.imbt_text_mark_sync_info);
        textMarkSyncHint.setOnClickListener(new MarkSyncToastListener(this));
        signNoteEdit = ((EditText) signView
                .findViewById(R.id.document_sign_note));

        if (GlobalInfo.userName != null && GlobalInfo.userName.length() > 0) {
            signNoteEdit.setText(Utils.getStringPref(activity, GlobalInfo.userName + signDoc.getUnitName() + "COMMENT", ""));
            signNoteEdit.setSelection(signNoteEdit.getText().toString().length());
            signNoteCount.setText("(" + (2000 - Utils.getStringPref(activity, GlobalInfo.userName + signDoc.getUnitName() + "COMMENT", "").length()) + ")");
        } else {
            signNoteEdit.setText(Utils.getStringPref(activity, GlobalInfo.userId + signDoc.getUnitName() + "COMMENT", ""));
            signNoteEdit.setSelection(signNoteEdit.getText().toString().length());
            signNoteCount.setText("(" + (2000 - Utils.getStringPref(activity, GlobalInfo.userId + signDoc.getUnitName() + "COMMENT", "").length()) + ")");
        }
        // Forces the soft keyboard open for the note field.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        ScrollView sv = (ScrollView) signView.findViewById(R.id.scrollView);
        sv.setOnTouchListener(new OutsideTouchListener(this));

        closeDialog.setOnClickListener(new CancelSignListener(this));
        signCancel.setOnClickListener(new RejectListener(this));
        signOk.setOnClickListener(new SubmitListener(this));
        TextView selectTemplate = (TextView) signView.findViewById(R.id.tvSelectTemplate);
        saveCommentButton = (TextView) signView.findViewById(R.id.tvSaveComment);
        saveCommentButton.setVisibility(View.GONE);

        // The dismiss listener, save listener and watcher are attached after show().
        signDialog.show();

        signDialog.setOnDismissListener(new DismissListener(this));
        TextWatcher fieldValidatorTextWatcher = new CommentTextWatcher2(this);
        saveCommentButton.setOnClickListener(new CommentSubmitListener(this));
        selectTemplate.setOnClickListener(new FormTemplateClickListener(this));

        signNoteEdit.addTextChangedListener(fieldValidatorTextWatcher);
    }

    /**
     * Fills the sign note from a chosen template when the sign dialog and its field exist, and
     * hides the save button, since the text now comes from a template.
     */
    public void setSignNote(String note) {
        if (signDialog != null) {
            if (signNoteEdit != null) {
                signNoteEdit.setText(note);
                signNoteEdit.setSelection(signNoteEdit.getText().toString().length());
                saveCommentButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Signs every hash of the latest multi-file reply with the PIN typed in the PIN dialog, then
     * sends the signatures under id 30 (sign) or 33 (review). An empty signature counts as a wrong
     * PIN.
     */
    final void beginSign() {
        enteredPassword = otpEdit.getText().toString();
        for (int i = 0; i < signObjList.size(); i++) {
            SignMultiObj signObj = (SignMultiObj) signObjList.get(i);
            // Each file hash is signed with the same PIN. The first empty signature stops the loop
            // and nothing is sent.
            String signature = computeSignHash(enteredPassword, signObj.getHash());
            if (Utils.equalsIgnoreCase2(signature, "")) {
                onPinSubmitFailed();
                return;
            }
            signObj.setSignType(signature);
        }
        // A secretary in review mode sends under id 33; other users send under id 30.
        if (GlobalInfo.isSecretary == 1 && DocumentSignDetailItemActivity.signMode == 0) {
            sendSoftAttachSign(codeSoftAttachMulti, signObjList);
        } else {
            sendSoftAttachSign(codeSoftAttachSign, signObjList);
        }
    }

    /**
     * Opens another local file in this viewer: the path becomes docTitle and the open task runs
     * again.
     */
    final void handleFilePath(String path) {
        PdfSignFragment.docTitle = path;
        loadTask = new DocumentOpenTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Same delegate as computeSignature; beginSign uses it.
     */
    public String computeSignHash(String key, String hash) {
        return SignMultiObj.signHash(key, hash);
    }

    /**
     * Send-dialog twin of setSignNote.
     */
    public void setSendNote(String note) {
        if (sendDocDialog != null) {
            if (sendNoteEdit != null) {
                sendNoteEdit.setText(note);
                sendNoteEdit.setSelection(sendNoteEdit.getText().toString().length());
                sendSaveCommentButton.setVisibility(View.GONE);
            }
        }
    }

    public boolean isPageReady() {
        MuPDFPageAdapter adapter = pageAdapter;
        return false;
    }

    /**
     * Delegates to SignMultiObj.digest.
     */
    public String computeDigest(String base64) {
        return SignMultiObj.digest(base64);
    }

    /**
     * Asks the reader view, if present, to refresh without a fling.
     */
    public void refreshReader() {
        if (readerView != null) {
            readerView.refreshFling(false);
        }
    }

    /**
     * Single-button alert closed through DialogCloseClickListener.
     */
    public void showAlertDialog(String message, String btTitle) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_alert, null);
        Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
        TextView content = (TextView) v.findViewById(R.id.tv_message);
        TextView button = (TextView) v.findViewById(R.id.tv_OK);
        content.setText(message);
        button.setText(btTitle);
        button.setOnClickListener(new DialogCloseClickListener(this, dialog));
    }

    /**
     * Logs the reset click and asks for confirmation in a dialog that cannot be cancelled, with
     * the confirm row shown. PdfDialogCloseAndNotifyClickListener handles the confirm button.
     */
    public void showResetFileDialog() {
        Utils.writeActionLog(activity, Utils.lastText, Utils.lastViewerText + " - " + activity.getResources().getString(R.string.action_click_reset_file), "", "", "", Utils.nowFormatted());
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_logout, null);
        final Dialog dialog = new Dialog(
                activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();

        TextView tvContent = (TextView) view.findViewById(R.id.tv_message);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_logout);
        TextView tvClose = (TextView) view.findViewById(R.id.tv_close);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvContent.setText(getResources().getString(R.string.reset_file_confirm));
        linearLayout.setVisibility(View.VISIBLE);
        tvClose.setOnClickListener(new PdfDialogCloseClickListener(this, dialog));
        tvConfirm.setOnClickListener(new PdfDialogCloseAndNotifyClickListener(this, dialog));
        dialog.setOnKeyListener(new PdfDialogBackKeyListener(this));
    }

    /**
     * Message that cannot be cancelled, with one confirm button; the wrong-PIN paths use it.
     */
    public void showOtpConfirm(String message) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_setting_otp_confirm, null);
        final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.setCancelable(false);
        dialog.show();

        TextView tvConfirm = (TextView) v.findViewById(R.id.tv_confirm);
        TextView msg = (TextView) v.findViewById(R.id.tile);
        msg.setText(message);
        tvConfirm.setOnClickListener(new DialogCloseClickListener(this, dialog));
    }

    /**
     * Resets the draft comments of the open file under id 11112. Empty entries in
     * Utils.pendingList are skipped. When resetAllFiles is not set, only the first entry is sent, so the
     * list must not be empty.
     */
    public void resetFileComments() {
        if (!Utils.isNetworkAvailable((Context) activity)) {
            new Handler().postDelayed(new PdfFileOpenRunnable(this), 200L);
            return;
        }
        ServerRequest request = new ServerRequest();
        request.setRequestId(codeResetFile);
        Map json = new HashMap();
        // When both screens are open, both requests go out with the same map, so the second one
        // also carries "fileCommentDraffId"; both replies come back under id 11112. With neither
        // screen open, nothing is sent.
        if (DocumentDetailActivity.isFileOpened) {
            if (Utils.resetAllFiles) {
                ArrayList draftIds = new ArrayList();
                // ["a","","b"] becomes ["a","b"].
                for (int i = 0; i < Utils.pendingList.size(); i++) {
                    if (((String) Utils.pendingList.get(i)).length() > 0) {
                        draftIds.add(Utils.pendingList.get(i));
                    }
                }
                json.put("fileCommentDraffId", draftIds);
            } else {
                json.put("fileCommentDraffId", Utils.pendingList.get(0));
            }
            request.executeParallel(activity, json, "TextFileCommentAction.resetFileCommentDraff", this);
        }

        if (DocumentSignDetailItemActivity.isCreated) {
            ArrayList attachIds = new ArrayList();
            for (int i = 0; i < Utils.pendingList.size(); i++) {
                if (((String) Utils.pendingList.get(i)).length() > 0) {
                    attachIds.add(Utils.pendingList.get(i));
                }
            }

            json.put("lstAttachId", attachIds);
            json.put("textId", Utils.resetTextId);
            request.executeParallel(activity, json, "TextFileCommentAction.resetTextAttachComment", this);
        }
    }

    /**
     * Builds the send dialog on first use and reuses it afterwards. The note starts from the
     * "COMMENT_DOC" draft for the current document code, the counter shows 2000 minus its length,
     * and the save button is visible only when that draft is not empty.
     */
    public void showSendDocDialog() {
        if (sendDocDialog == null) {
            View v = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_send_doc_in_toolview, null);
            sendDocDialog = new Dialog(activity, R.style.MyDialogTheme);
            sendDocDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sendDocDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            sendDocDialog.setContentView(v);
            sendDocDialog.setCancelable(true);
            Button send = (Button) v.findViewById(R.id.btn_send);
            Button close = (Button) v.findViewById(R.id.btn_close);
            sendNoteCount = (TextView) v.findViewById(R.id.idcountlengthconten);
            sendNoteSaved = Utils.getStringPref(activity, GlobalInfo.userId + DocumentDetailActivity.currentCode + "COMMENT_DOC", "");
            sendNoteEdit = ((EditText) v.findViewById(R.id.document_sign_note));
            String comment = Utils.getStringPref(activity, GlobalInfo.userId + DocumentDetailActivity.currentCode + "COMMENT_DOC", "");
            sendNoteEdit.setText(comment);
            sendNoteEdit.setSelection(sendNoteEdit.getText().toString().length());
            sendNoteCount.setText("(" + (2000 - sendNoteEdit.getText().length()) + ")");
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            ScrollView sv = (ScrollView) v.findViewById(R.id.scrollView);
            sv.setOnTouchListener(new PdfEditTextFocusTouchListener(this));
            close.setOnClickListener(new PdfQDialogDismissClickListener(this));
            send.setOnClickListener(new PdfSendDocClickListener(this));
            TextView selectTemplate = (TextView) v.findViewById(R.id.tvSelectTemplate);
            sendSaveCommentButton = (TextView) v.findViewById(R.id.tvSaveComment);
            sendSaveCommentButton.setVisibility(View.GONE);
            TextWatcher fieldValidatorTextWatcher = new PdfCommentTextWatcher(this);
            sendSaveCommentButton.setOnClickListener(new PdfCommentClickListener(this));
            selectTemplate.setOnClickListener(new PdfOpenFormTemplateClickListener(this));

            sendNoteEdit.addTextChangedListener(fieldValidatorTextWatcher);
            if (sendNoteSaved.trim().length() > 0) {
                sendSaveCommentButton.setVisibility(View.VISIBLE);
            } else {
                sendSaveCommentButton.setVisibility(View.GONE);
            }
        }
        sendDocDialog.show();
    }

    /**
     * Stores the host before super.onAttach; the cast requires a ViewPDFActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = (ViewPDFActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Only the note-list and send buttons use this listener; the other buttons have their own.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_list_note:
                showNoteListDialog();
                break;
            case R.id.doc_img_send:
                showSendDocDialog();
                break;
        }
    }

    /**
     * Applies the app language again, re-lays the reader and resizes open note dialogs with the
     * same rules used when they were opened.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (pageAdapter != null) {
            pageAdapter.notifyDataSetChanged();
        }
        Utils.applyLanguage(activity);

        if (readerView != null) {
            readerView.setmResetLayout(true);
            readerView.requestLayout();
        }

        if (noteDialog != null) {
            DisplayMetrics displaymetrics = activity.getBaseContext()
                    .getResources().getDisplayMetrics();
            int width;
            int height;
            if (displaymetrics.widthPixels < displaymetrics.heightPixels) { // port
                width = 90 * displaymetrics.widthPixels / 100;
                height = 50 * displaymetrics.heightPixels / 100;
            } else {
                width = 50 * displaymetrics.widthPixels / 100;
                height = 90 * displaymetrics.heightPixels / 100;
            }
            noteDialog.getWindow().setLayout(width, height);
        }
        if (noteListDialog != null) {
            DisplayMetrics displaymetrics = activity.getBaseContext()
                    .getResources().getDisplayMetrics();
            int width = 90 * displaymetrics.widthPixels / 100;
            int height = 90 * displaymetrics.heightPixels / 100;
            noteListDialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Builds the viewer. progressDialog must be created before it is shown here, and the static
     * state from newInstance decides the sign, card-assign, send and reset buttons. customerInfo
     * falls back to R.string.supportCustomerInfoDefaut.
     */
    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pdf_viewer, group,
                false);
        customerInfo = Utils.getStringPref(
                activity,
                "CustomerInfo",
                activity.getResources().getString(
                        R.string.supportCustomerInfoDefaut));
        // canDrawOverlays exists from API 23; earlier versions keep the default of true.
        if (Build.VERSION.SDK_INT >= 23) {
            useOverlayAlert = Settings.canDrawOverlays(activity);
        }
        createLoadingDialog();
        prepareLoadingDialog();
        // Base text for later action log entries.
        Utils.lastViewerText = Utils.lastDetailText + " - " + activity.getResources().getString(R.string.title_type_toolview);
        //Wait progress dialog when open file pdf.
        if (!activity.isFinishing()) {
            progressDialog.show();
        }

        pdfRootLayout = (RelativeLayout) view
                .findViewById(R.id.pdflayoutdsf);
        readerBar = (LinearLayout) view.findViewById(R.id.reader_bar);
        pageIndexText = (TextView) view.findViewById(R.id.indexPage);
        pdfLayout = (RelativeLayout) view.findViewById(R.id.pdflayout);
        if (pageItems == null)
            pageItems = new ArrayList();
        thumbnailFlow = (FancyCoverFlow) view
                .findViewById(R.id.fancyCoverFlow);
        if (coverFlowAdapter == null)
            coverFlowAdapter = new PdfNoteCoverFlowAdapter(getActivity(), pageItems, Utils.commentList, Utils.attachOffset);
        signButton = (ImageView) view.findViewById(R.id.img_ky);
        signButton.setOnClickListener(new PdfSignClickListener(this));
        signButton.setOnLongClickListener(this);
        emailButton = (ImageView) view.findViewById(R.id.img_reader_email);
        rightButton = (ImageView) view.findViewById(R.id.img_reader_right);
        rightButton.setOnClickListener(new AdapterRefreshListener2(this));
        leftButton = (ImageView) view.findViewById(R.id.img_reader_left);
        leftButton.setOnClickListener(new AdapterRefreshListener(this));
        emailButton.setOnClickListener(new EmailButtonClickListener(this));

        if (showSignButton) {
            showPdfSignButtonState();
        } else {
            signButton.setVisibility(View.GONE);
        }
        // When a sign is pending and the saved sign id already names this document, the sign
        // button is hidden.
        if (Utils.isSignPending(activity)) {
            if (PdfSignFragment.signDoc != null && Utils.isSignedId(activity,
                    PdfSignFragment.signDoc.getUnitName())) {
                signButton.setVisibility(View.GONE);
            }
        }
        cancelButton = (ImageView) view.findViewById(R.id.img_reader_cancel);
        cancelButton.setOnClickListener(new BackPressClickListener(this));
        readerTitleText = (TextView) view.findViewById(R.id.reader_title);
        readerTitleText.setText(PdfSignFragment.readerTitle);
        // The file opens on the thread pool, so onCreateView returns without waiting for it.
        loadTask = new DocumentOpenTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        registerScreenReceiver();
        cardAssignButton = (ImageView) view
                .findViewById(R.id.sign_cardassign);
        cardAssignButton.setOnClickListener(new CertCheckClickListener(this));

        if (Utils.equalsIgnoreCase2(assignType, "cardAssign")) {
            cardAssignButton.setVisibility(View.VISIBLE);
        } else {
            cardAssignButton.setVisibility(View.GONE);
        }
        //If this file was signed by ca then hides the ca button.
        if (Utils.isSignFileFlag(activity)) {
            if (signFile != null && Utils.isSignFileId(activity, signFile.getId())) {
                cardAssignButton.setVisibility(View.GONE);
            }
        }

        tooltip = new TooltipWindow(activity, new PdfSettingSwitchListener(this));
        settingGuestButton = (ImageView) view
                .findViewById(R.id.img_setting_guest);
        settingGuestButton.setOnClickListener(new PdfToolbarClickListener(this));
        setupGuide(view);

        // show the list of notes
        noteListButton = (ImageView) view.findViewById(R.id.btn_list_note);
        noteListButton.setOnClickListener(this);

        // The note-list button shows only when Utils.commentList has entries.
        if (Utils.commentList != null && Utils.commentList.size() > 0) {
            noteListButton.setVisibility(View.VISIBLE);
        } else {
            noteListButton.setVisibility(View.GONE);
        }
        noteListButton.setOnLongClickListener(this);

        // Each note receiver registers at most once; errors are printed.
        try {
            if (noteReceiver == null) {
                noteReceiver = new PdfNoteReceiver(this);
                IntentFilter filter = new IntentFilter(
                        "broadCastClickNote");
                activity.registerReceiver(noteReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (loadNoteReceiver == null) {
                loadNoteReceiver = new PdfNoteListReceiver(this);
                IntentFilter filter = new IntentFilter(
                        "LoadListNoteDone");
                activity.registerReceiver(loadNoteReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        sendDocButton = (ImageView) view.findViewById(R.id.doc_img_send);
        sendDocButton.setOnClickListener(this);
        sendDocButton.setOnLongClickListener(this);
        // The send button shows only when the document detail screen has a file open.
        if (DocumentDetailActivity.isFileOpened) {
            sendDocButton.setVisibility(View.VISIBLE);
        } else {
            sendDocButton.setVisibility(View.GONE);
        }
        resetFileButton = (ImageView) view.findViewById(R.id.img_reset_file);
        resetFileButton.setOnClickListener(new PdfSimpleClickListener(this));
        resetFileButton.setOnLongClickListener(this);
        // The reset button needs one of the detail screens open and Utils.canResetFile set.
        if ((DocumentDetailActivity.isFileOpened || DocumentSignDetailItemActivity.isCreated) && Utils.canResetFile) {
            resetFileButton.setVisibility(View.VISIBLE);
        } else {
            resetFileButton.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Resets the Utils state shared with the detail screens to empty defaults, unregisters the
     * note receivers and logs the close. It does not call releaseResources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Utils.commentList = null;
        Utils.pageCounts = null;
        Utils.attachNames = null;
        Utils.attachIds = null;
        // -1 marks no attachment offset.
        Utils.attachOffset = -1;
        Utils.canResetFile = false;
        Utils.resetAllFiles = false;
        Utils.pendingList.clear();
        Utils.resetTextId = "";
        Utils.resetFileIndex = 0;
        if (noteReceiver != null) {
            activity.unregisterReceiver(noteReceiver);
            noteReceiver = null;
        }
        if (loadNoteReceiver != null) {
            activity.unregisterReceiver(loadNoteReceiver);
            loadNoteReceiver = null;
        }

        Utils.writeActionLog(activity, Utils.lastText, Utils.lastViewerText + " - " + activity.getResources().getString(R.string.action_close_file), "", "", "", Utils.nowFormatted());
    }

    /**
     * A double tap only hides the toolbar, never shows it; afterwards swipe follows the
     * "setting_pdf_close" preference, whose default is true.
     */
    @Override
    public void onDoubleTap() {
        if (!isToolbarHidden) {
            isToolbarHidden = true;
            thumbnailFlow.setVisibility(View.GONE);
            pageIndexText.setVisibility(View.GONE);
            readerBar.setVisibility(View.GONE);
            Utils.writeActionLog(activity, Utils.lastText, Utils.lastViewerText + " - " + activity.getResources().getString(R.string.action_hide_toolbar_viewpdf), "", "", "", Utils.nowFormatted());

        }
        if (Utils.getBooleanPrefFrom(activity, "setting_pdf_close"
                + GlobalInfo.userId, true)) {
            activity.getSwipeLayout().unlockSwipe();
        } else {
            activity.getSwipeLayout().lockSwipe();
        }
    }

    /**
     * Long presses show a toast above the button, and the sign button's text depends on whether
     * the user is a secretary. Returning true consumes the long press.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.btn_list_note:
                Utils.showToastAbove(activity, activity.getResources().getString(R.string.title_all_note), view);
                break;
            case R.id.img_ky:
                if (GlobalInfo.isSecretary == 1) {
                    Utils.showToastAbove(activity, activity.getResources().getString(R.string.description_button_sign_review), view);
                } else {
                    Utils.showToastAbove(activity, activity.getResources().getString(R.string.description_button_sign), view);
                }
                break;
            case R.id.doc_img_send:
                Utils.showToastAbove(activity, activity.getResources().getString(R.string.description_button_send_doc), view);
                break;
            case R.id.img_reset_file:
                Utils.showToastAbove(activity, activity.getResources().getString(R.string.description_button_reset_file), view);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Toggles the thumbnail strip, page index and reader bar, logging each change. The flag blocks
     * taps until the runnable posted for one second later runs.
     */
    @Override
    public void onSingleTap() {
        if (isSingleTapBusy) {
            return;
        }
        isSingleTapBusy = true;
        new Handler().postDelayed(new ResetLoadingFlagRunnable(this),
                1000L);

        if (isToolbarHidden) {
            thumbnailFlow.setVisibility(View.VISIBLE);
            pageIndexText.setVisibility(View.VISIBLE);
            readerBar.setVisibility(View.VISIBLE);
            isToolbarHidden = false;
            Utils.writeActionLog(activity, Utils.lastText, Utils.lastViewerText + " - " + activity.getResources().getString(R.string.action_show_toolbar_viewpdf), "", "", "", Utils.nowFormatted());
        } else {
            thumbnailFlow.setVisibility(View.GONE);
            pageIndexText.setVisibility(View.GONE);
            readerBar.setVisibility(View.GONE);
            isToolbarHidden = true;
            Utils.writeActionLog(activity, Utils.lastText, Utils.lastViewerText + " - " + activity.getResources().getString(R.string.action_hide_toolbar_viewpdf), "", "", "", Utils.nowFormatted());
        }
    }

    /**
     * Marks the fragment visible so in-activity result dialogs may show.
     */
    @Override
    public void onStart() {
        super.onStart();
        isActivityVisible = true;
    }

    /**
     * Cleared before super.onStop so results arriving from now on skip in-activity dialogs.
     */
    @Override
    public void onStop() {
        isActivityVisible = false;
        super.onStop();
    }

    /**
     * While zoomed, the swipe layout is locked; after zooming out, the "setting_pdf_close"
     * preference, default true, decides.
     */
    @Override
    public void onZoomPage(boolean status) {
        if (status) {
            activity.getSwipeLayout().lockSwipe();
            Utils.writeActionLog(activity, Utils.lastText, Utils.lastViewerText + " - " + activity.getResources().getString(R.string.action_zoom_file), "", "", "", Utils.nowFormatted());
        } else {
            if (Utils.getBooleanPrefFrom(activity, "setting_pdf_close"
                    + GlobalInfo.userId, true)) {
                activity.getSwipeLayout().unlockSwipe();
            } else {
                activity.getSwipeLayout().lockSwipe();
            }
        }
    }
}
