package com.jalrolix.voffice.documentsign.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.popup.Popup_CountUp;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.document.ItemUserInGroupUser;
import com.jalrolix.voffice.document.ItemUserSendInGroup;
import com.jalrolix.voffice.document.detail.DocumentPopupListUser;
import com.jalrolix.voffice.document.detail.GroupUserReceiverAdapter;
import com.jalrolix.voffice.document.detail.GroupUserReceiverObject;
import com.jalrolix.voffice.document.detail.UserInGroupUserAdapter;
import com.jalrolix.voffice.document.detail.UserSendInGroupAdapter;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.InterfaceCommon;
import com.jalrolix.voffice.listnener.OnReloadReplaceUserSign;
import com.jalrolix.voffice.listnener.SignInOtherListener;
import com.jalrolix.voffice.listnener.SignInPDFViewListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Detail screen for a document to sign. It holds the sign dialog with its comment box, the
 * receiver group lists, and the callbacks from the sign flow.
 */
public class DocumentSignDetailItemActivity extends Activity implements View.OnClickListener, View.OnLongClickListener,
        ChooseListener, ConnectServiceListener, OnReloadReplaceUserSign, SignInOtherListener, SignInPDFViewListener,
        SignListener {

    Activity activity;
    DocumentSignObj documentSign;
    RelativeLayout rootLayout;
    boolean isSigning = false;
    boolean textMarkChecked = false;
    private String documentId2 = "0";
    private boolean isMark;
    private boolean isTextMarkSelected;

    private ListView lvGroupUserReceived;
    private List groupReceiverList;
    private UserSendInGroupAdapter userSendInGroupAdapter;
    private List groupUserReceiverList;
    private UserInGroupUserAdapter userInGroupUserAdapter;

    private ProgressBar groupUserProgress;
    private TextView emptyText;
    private TextView countText;
    List groupUserReceiverList2;
    private GroupUserReceiverAdapter groupUserReceiverAdapter;
    EditText commentEdit;
    TextView saveCommentText;
    private ImageView approveIcon;
    ImageButton sendSmsButton, textMarkSyncButton;
    private TextView sendMessageText, textMarkSyncText;
    Dialog dialog;

    boolean isUserLoading = false;
    boolean isGroupLoading = false;
    boolean hasPendingAction = false;
    boolean isCanceled = false;
    private int responseCount = 0;
    private int documentFlow = 1;
    private ImageView imgMail;
    public static int signMode;
    public static ArrayList selectedItems;
    TextView commentCountText;
    final int requestCode;
    ServerRequest loadingTimer;
    Popup_CountUp countUpPopup;
    static boolean isSigning2;
    String comment;
    boolean canDrawOverlay;
    boolean isFirstLoad;
    boolean isRefreshing;
    int selectedIndex;

    String currentUser;

    /**
     * Handles the user-in-group reply. On failure it hides the progress and shows the error built
     * from the response data; on success it refills the list. Both loading flags are reset either
     * way.
     */
    void handleUserInGroupResponse(ServiceResponse response) {
        dismissLoadingDialog();

        int status = response.getCode();
        if (status != 200) {
            groupUserProgress.setVisibility(View.GONE);
            FunctionCommon.showErrorResponse(status, response.getData(), activity);
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ItemUserInGroupUser object = new ItemUserInGroupUser();
            // Cleared before parsing: if parsing throws, the list ends empty and the empty text
            // below is shown.
            groupUserReceiverList.clear();
            try {
                groupUserReceiverList.addAll(object.parseList(jsonArray));
            } catch (Exception e) {
                e.printStackTrace();
            }
            userInGroupUserAdapter.notifyDataSetChanged();
            groupUserProgress.setVisibility(View.GONE);

            if (groupUserReceiverList.size() == 0)
                emptyText.setVisibility(View.VISIBLE);
        }
        isUserLoading = false;
        isGroupLoading = false;
    }

    /**
     * Handles the send-in-group reply, using the static progress and no-data views of
     * DocumentPopupListUser.
     */
    void handleSendInGroupResponse(ServiceResponse response) {
        dismissLoadingDialog();

        int status = response.getCode();
        if (status != 200) {
            DocumentPopupListUser.progressLoading.setVisibility(View.GONE);
            FunctionCommon.showErrorResponse(status, response.getMessage(), activity);
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response.getData());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ItemUserSendInGroup object = new ItemUserSendInGroup();
            // Cleared first, as in the user list, so a parse failure leaves an empty list and the
            // no-data label. Only JSON and date parse errors are caught here; anything else from
            // parseList leaves this handler.
            groupReceiverList.clear();
            try {
                groupReceiverList.addAll(object.parseList(jsonArray));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            userSendInGroupAdapter.notifyDataSetChanged();
            DocumentPopupListUser.progressLoading.setVisibility(View.GONE);

            if (groupReceiverList.size() == 0)
                DocumentPopupListUser.tvNoData.setVisibility(View.VISIBLE);
        }
        // Only isUserLoading is reset here; isGroupLoading keeps its value.
        isUserLoading = false;
    }

    void handleGroupReceiverResponse(ServiceResponse response) {
        responseCount++;
        // Several group responses can arrive for one load. The loading dialog closes once the
        // count reaches documentFlow, which starts at 1, so by default the first response closes
        // it.
        if (responseCount == documentFlow)
            dismissLoadingDialog();

        int status = response.getCode();// get status code of response
        if (status != 200) {
            FunctionCommon.showErrorResponse(status, response.getMessage(), this);
        } else {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response.getData());// get data after successful connection
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            GroupUserReceiverObject object = new GroupUserReceiverObject();
            // The list is cleared before parsing. If parsing throws, addAll never runs and the
            // list ends empty instead of keeping the earlier groups.
            groupUserReceiverList2.clear();// clear list
            try {
                groupUserReceiverList2.addAll(object.parseGroupsFromArray(jsonArray));
            } catch (Exception e) {

                e.printStackTrace();
            }

            countText.setText(activity
                    .getResources()
                    .getString(
                            R.string.count_type_string,
                            groupUserReceiverList2.size()));
            groupUserReceiverAdapter.notifyDataSetChanged();
            // The explicit height is taken after the adapter is notified, so the new row count is
            // what gets measured.
            ViewGroup.LayoutParams params = lvGroupUserReceived
                    .getLayoutParams();
            params.height = measureListViewHeight(lvGroupUserReceived);
            lvGroupUserReceived.setLayoutParams(params);
        }
        // Unless isCanceled is set, the loading dialog is closed again here, whatever
        // responseCount is.
        hasPendingAction = false;
        if (!isCanceled)
            dismissLoadingDialog();
    }

    /**
     * Builds and shows the sign dialog. It has optional review/SMS and text-mark rows, a comment
     * restored from preferences with a 2000-character counter, and a template picker.
     */
    public void showSignDialog() {

        // Only one sign dialog exists at a time: any earlier one is cancelled and dropped before a
        // new one is built.
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }

        Utils.writeActionLog(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_open_form_sign), "", "", "", Utils.nowFormatted());

        // create dialog
        dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set view for dialog
        LayoutInflater inflate = LayoutInflater.from(this);
        View v = inflate.inflate(R.layout.layout_dialog_ky, null);
        dialog.setContentView(v);
        dialog.setCancelable(true);

        Button okButton = (Button) v.findViewById(R.id.btn_ok);
        Button noButton = (Button) v.findViewById(R.id.btn_cancel);
        Button btnClose = (Button) v.findViewById(R.id.btn_close);
        TextView docSignTitle = (TextView) v.findViewById(R.id.document_sign_title);

        commentCountText = (TextView) v.findViewById(R.id.idcountlengthconten);

        LinearLayout btnSendMessage = (LinearLayout) v.findViewById(R.id.ll_sendSMSDocument);
        // Review mode needs both the global review flag at 1 and signMode at 0. Then the SMS
        // option is shown, and the title and OK label switch to the review strings.
        if (GlobalInfo.reviewMode == 1 && signMode == 0) {
            btnSendMessage.setVisibility(View.VISIBLE);
            okButton.setText(getResources().getString(
                    R.string.document_sign_approval_title));
            docSignTitle.setText(getResources().getString(
                    R.string.title_document_review));
        } else
            btnSendMessage.setVisibility(View.GONE);

        LinearLayout llTextMarkSync = (LinearLayout) v.findViewById(R.id.ll_text_mark_sync);
        // The sync row is shown only when a text-mark sync code is set.
        if (GlobalInfo.textMarkSyncCode.length() > 0)
            llTextMarkSync.setVisibility(View.VISIBLE);
        else
            llTextMarkSync.setVisibility(View.GONE);

        sendSmsButton = (ImageButton) v.findViewById(R.id.imbt_sendSMSReviewDoc);
        sendMessageText = (TextView) v.findViewById(R.id.tv_sendmesseage);

        sendSmsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon and its label toggle the same isTextMarkSelected flag. That flag also
                // sets the starting text-mark state below.
                if (isTextMarkSelected) {
                    isTextMarkSelected = false;
                    sendSmsButton.setImageResource(R.drawable.ic_uncheck);
                } else {
                    isTextMarkSelected = true;
                    sendSmsButton.setImageResource(R.drawable.ic_check);
                }
            }
        });

        sendMessageText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isTextMarkSelected) {
                    isTextMarkSelected = false;
                    sendSmsButton.setImageResource(R.drawable.ic_uncheck);
                } else {
                    isTextMarkSelected = true;
                    sendSmsButton.setImageResource(R.drawable.ic_check);
                }
            }
        });

        textMarkSyncButton = (ImageButton) v.findViewById(R.id.imbt_text_mark_sync);
        textMarkSyncText = (TextView) v.findViewById(R.id.tv_text_mark_sync);

        // The text-mark checkbox starts from isTextMarkSelected, a field that keeps its value
        // between openings of this dialog.
        if (isTextMarkSelected) {
            textMarkChecked = true;
            textMarkSyncButton.setImageResource(R.drawable.ic_check);
        } else {
            textMarkChecked = false;
            textMarkSyncButton.setImageResource(R.drawable.ic_uncheck);
        }

        if (!isMark) {

            textMarkSyncButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (textMarkChecked) {
                        textMarkChecked = false;
                        textMarkSyncButton.setImageResource(R.drawable.ic_uncheck);
                    } else {
                        textMarkChecked = true;
                        textMarkSyncButton.setImageResource(R.drawable.ic_check);
                    }
                }
            });

            textMarkSyncText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (textMarkChecked) {
                        textMarkChecked = false;
                        textMarkSyncButton.setImageResource(R.drawable.ic_uncheck);
                    } else {
                        textMarkChecked = true;
                        textMarkSyncButton.setImageResource(R.drawable.ic_check);
                    }
                }
            });

        } else {
            // INVISIBLE rather than GONE keeps the row's layout. With isMark set, no toggle
            // listeners are attached and the label is swapped for another string.
            textMarkSyncButton.setVisibility(View.INVISIBLE);
            textMarkSyncText.setText(getResources().getString(R.string.type_text_mark_sync_title_dadanhdau));
        }

        ImageButton infoButton = (ImageButton) v.findViewById(R.id.imbt_text_mark_sync_info);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(DocumentSignDetailItemActivity.this)
                        .setMessage(textMarkSyncText.getText())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
        commentEdit = (EditText) v.findViewById(R.id.document_sign_note);

        // The saved comment is keyed by the delegate user id when it is non-empty, otherwise by
        // the user id, then the unit name and "COMMENT". The save handler uses the same rule, so
        // reads and writes hit the same key.
        if (GlobalInfo.delegateUserId != null
                && GlobalInfo.delegateUserId.length() > 0) {
            commentEdit.setText(Utils.getStringPref(this, GlobalInfo.delegateUserId + documentSign.getUnitName() + "COMMENT", ""));
            commentEdit.setSelection(commentEdit.getText().toString().length());

            // Shows the characters left out of 2000. For example, a stored comment of 150
            // characters gives "(1850)"; longer text gives a negative count.
            commentCountText.setText("(" + (2000 - Utils.getStringPref(this,
                    GlobalInfo.delegateUserId + documentSign.getUnitName() + "COMMENT", "").length()) + ")");
        } else {
            commentEdit.setText(Utils.getStringPref(this, GlobalInfo.userId + documentSign.getUnitName() + "COMMENT", ""));
            commentEdit.setSelection(commentEdit.getText().toString().length());

            commentCountText.setText("(" + (2000 - Utils.getStringPref(this, GlobalInfo.userId + documentSign.getUnitName() + "COMMENT", "").length()) + ")");
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the keyboard open for the comment field. The dismiss listener hides it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        final ScrollView scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a new touch, ancestors may intercept again. Once the finger moves, the
                // comment field's parent asks its ancestors not to intercept the rest of the
                // gesture. Returning false lets the ScrollView still handle the event.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        commentEdit.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        commentEdit.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                }
                return false;
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                    dialog = null;
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get comment
                comment = commentEdit.getText().toString().trim();

                // Cancelling fires the dismiss listener, which also hides the keyboard. The dialog
                // field is not cleared here.
                dialog.cancel();

                try {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                commentCountText.setText("(" + (2000 - commentEdit.getText().toString().length()) + ")");

                // The save link appears when there is no delegate id at all, or when the field has
                // text.
                if (GlobalInfo.delegateUserId == null
                        || commentEdit.getText().toString().length() > 0)
                    saveCommentText.setVisibility(View.VISIBLE);
            }
        };

        TextView selectTemplateText = (TextView) v.findViewById(R.id.tvSelectTemplate);
        saveCommentText = (TextView) v.findViewById(R.id.tvSaveComment);
        // Hidden at first. It only becomes visible through the watcher once the user edits.
        saveCommentText.setVisibility(View.GONE);

        dialog.show();
        // Every way the dialog closes passes through here, so the forced keyboard is hidden again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The watcher is attached only after the saved comment was loaded into the field.
        // Restoring it therefore does not count as an edit, and the save link stays hidden until
        // the user types.
        commentEdit.addTextChangedListener(fieldValidatorTextWatcher);

        saveCommentText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GlobalInfo.delegateUserId != null
                        && GlobalInfo.delegateUserId.length() > 0)
                    Utils.setStringPref(DocumentSignDetailItemActivity.this, GlobalInfo.delegateUserId + documentSign.getUnitName() + "COMMENT", commentEdit.getText().toString());
                else
                    Utils.setStringPref(DocumentSignDetailItemActivity.this, GlobalInfo.userId + documentSign.getUnitName() + "COMMENT", commentEdit.getText().toString());
                saveCommentText.setVisibility(View.GONE);
            }
        });

        selectTemplateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the chosen template comes back in onActivityResult
                Intent i = new Intent(DocumentSignDetailItemActivity.this, CommentTemplateActivity.class);
                // Request code 1112 is matched in onActivityResult. The template is applied there
                // only if this dialog is still showing.
                startActivityForResult(i, 1112);
                overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
            }
        });
    }

    /**
     * Both buttons and the back key only dismiss. showLogoutDialog builds the same dialog.
     */
    public void showConfirmLogoutDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_logout, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();

        TextView tvMessShowall = view.findViewById(R.id.tv_message);
        LinearLayout llLogout = view.findViewById(R.id.ll_logout);
        TextView tvCancel = view.findViewById(R.id.tv_close);
        TextView tvOK = view.findViewById(R.id.tv_confirm);

        tvMessShowall.setText(getString(R.string.TEXT_CF_SEEALL));
        llLogout.setVisibility(View.VISIBLE);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The dialog is not cancelable, so the back key is handled here: it dismisses the dialog
        // and consumes the event.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {

                if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public void showLogoutDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_logout, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();

        TextView tvMessShowall = view.findViewById(R.id.tv_message);
        LinearLayout llLogout = view.findViewById(R.id.ll_logout);
        TextView tvCancel = view.findViewById(R.id.tv_close);
        TextView tvOK = view.findViewById(R.id.tv_confirm);

        tvMessShowall.setText(getString(R.string.TEXT_CF_SEEALL));
        llLogout.setVisibility(View.VISIBLE);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {

                if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onSignInRetry(String sessionTransId, boolean isSignFaceSMS) {
        if (isSignFaceSMS) {
            sendAfterSignBroadcast(-1, sessionTransId, true, false, Utils.getSignType());

            // If the stored signed id matches this unit, the document is marked with "1" in the
            // signer email field, the approve icon is hidden and the details reload. Otherwise the
            // id is only cleared.
            if (Utils.isSignedId(this, documentSign.getUnitName())) {
                documentSign.setSignerEmail("1");
                approveIcon.setVisibility(View.GONE);

                Popup_AlertDialog.dismiss();

                if (InterfaceCommon.secondarySignInListener != null)
                    InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);
                Utils.clearSignId(this);
                loadDetail();
            } else {
                Utils.clearSignId(this);
                Popup_AlertDialog.dismiss();
            }

        } else {
            sendAfterSignBroadcast(-1, sessionTransId, true, false, Utils.getSignType());
            Utils.clearSignId(this);
        }

        // Both branches reach this point, so the loading dialog and isSigning are reset whatever
        // the outcome.
        dismissLoadingDialog();
        isSigning = false;
    }

    @Override
    public void onSignInPending(String sessionTransId, boolean isSignFaceSMS) {
        // Before the result is broadcast, the count-up popup is closed and stopped. Its request is
        // flagged with setCallbackSuppressed and released.
        if (countUpPopup != null) {
            countUpPopup.close();
            countUpPopup.setStopped(true);
            if (loadingTimer != null) {
                loadingTimer.setCallbackSuppressed(true);
                loadingTimer = null;
            }
        }

        if (isSignFaceSMS) {
            sendAfterSignBroadcast(1, sessionTransId, true, false, Utils.getSignType());

            if (Utils.isSignedId(this, documentSign.getUnitName())) {

                Utils.clearSignId(this);
                Popup_AlertDialog.dismiss();

                if (InterfaceCommon.secondarySignInListener != null)
                    InterfaceCommon.secondarySignInListener.onSignInOtherResult(true);

                loadDetail();
            } else {
                Utils.clearSignId(this);
                Popup_AlertDialog.dismiss();
            }
        } else {
            // Unlike the face/SMS branch, this broadcast passes false as its third argument.
            sendAfterSignBroadcast(1, sessionTransId, false, false, Utils.getSignType());
            Utils.clearSignId(this);
        }

        dismissLoadingDialog();
        isSigning = false;
    }

    @Override
    public void onSignCompleted() {
        syncFavouriteList();
    }

    void handleSignerListResponse(ServiceResponse response) {
        int statusCode = response.getCode();
        if (statusCode == 200) {
            // Reset to an empty list before parsing, so a parse failure leaves no earlier
            // selection behind. A non-200 response leaves the previous value untouched.
            selectedItems = new ArrayList();
            try {
                JSONArray jsonArray = new JSONArray(response.getData());
                selectedItems = parseContacts(this, jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
                FunctionCommon.handleParseError();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A template result is ignored if the sign dialog was closed in the meantime.
        if (requestCode == 1112 && resultCode == RESULT_OK) {
            String template = data.getStringExtra("data");
            if (dialog != null && dialog.isShowing()) {
                if (commentEdit != null) {
                    commentEdit.setText(template);
                    commentEdit.setSelection(template.length());
                    // The setText above has just fired the watcher, which can reveal the save
                    // link. Hiding it afterwards keeps a picked template from looking like an
                    // unsaved edit.
                    saveCommentText.setVisibility(View.GONE);

                    // The template is stored in comment right away because the OK button may never
                    // be pressed. Pressing OK later replaces it with the trimmed field text.
                    comment = template;
                }
            }
        }

        // For request code 66666, the details reload first. Then the returned document id is kept
        // and "reload_enact_sign" is broadcast; the try covers a missing intent or extra.
        if (requestCode == 66666 && resultCode == RESULT_OK) {
            loadDetail();
            try {
                documentId2 = data.getStringExtra("docId");
                Intent intent = new Intent("reload_enact_sign");
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide animation applies to the closing transition.
        overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    public void showReloadPopup(String message) {
        // Shown only when isFirstLoad is still false and isSigning2 is set. isFirstLoad is set
        // below, so later calls skip the popup.
        if (!isFirstLoad && isSigning2) {
            isRefreshing = false;

            // isSigning2 is cleared 800 ms later rather than right away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSigning2 = false;
                }
            }, 800);

            isFirstLoad = true;

            View view = LayoutInflater.from(this).inflate(R.layout.popup_setting_sign_confirm, null);
            final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCancelable(false);

            DisplayMetrics dm = getResources().getDisplayMetrics();

            // half the width in landscape, 90% in portrait
            final int w = (dm.widthPixels > dm.heightPixels ? dm.widthPixels * 50
                    : dm.widthPixels * 90) / 100;

            dialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.show();

            TextView tvMessage = view.findViewById(R.id.tile);
            tvMessage.setText(message);

            TextView tvCancel = view.findViewById(R.id.tv_close);
            tvCancel.setText(getResources().getString(R.string.btn_close));

            TextView tvOK = view.findViewById(R.id.tv_confirm);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            tvOK.setText(getResources().getString(R.string.title_reload));
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        }
    }
}
