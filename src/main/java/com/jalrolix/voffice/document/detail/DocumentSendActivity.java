/*
 * Collects who a document goes to (single users, departments and personal groups) plus a comment,
 * then posts them in one server request. Single users live in four parallel lists (userTargetIds,
 * receiverNames, receiverOrgIds, receiverFlags), where index i of each describes one receiver;
 * departments live in three parallel lists, and groups live in ccGroupUsers. Pickers replace these
 * lists wholesale, while favourites append to them, and the ListViews redraw only after
 * refreshRecipientList or refreshSendList is called. A send runs showConfirmSend, then
 * sendDocument, then onServiceResponse, which clears the per-document comment draft on success and
 * shows a result dialog.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactToCCObj;
import com.jalrolix.popup.PopupGetListDepartSendDocToCC;
import com.jalrolix.popup.PopupSelectUserSendDocToCC;
import com.jalrolix.voffice.document.DocumentRequest;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;
import com.jalrolix.voffice.lib.common.FavoriteGroupUserAdapter;
import com.jalrolix.voffice.lib.common.FavoriteUserAdapter;
import com.jalrolix.voffice.listnener.ChooseToCCListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.obj.FavoriteUserObjV2;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends (forwards) a document: receivers are picked in PopupSelectUserSendDocToCC or from the
 * favourite users under the search field, departments in PopupGetListDepartSendDocToCC, personal
 * groups from the favourite groups under the group field; a comment is typed (a draft is kept per
 * document) or taken from a template, and DocumentAction.sendDocument sends it. Receivers, their
 * org ids and their TO/CC flags are parallel lists shown by SendAdapter (departments by a second one).
 */
public class DocumentSendActivity extends Activity implements ConnectServiceListener, ChooseToCCListener, View.OnClickListener {
    /**
     * Static, so the value is shared by every instance; onServiceResponse only records whether it
     * is set.
     */
    public static SignListener signListener;
    public static DocumentDetailActivity detailActivity;
    /**
     * Tags the send request passed to ServerRequest.
     */
    static final int REQUEST_SEND = 1;
    /**
     * Request code for the comment template screen, matched again in onActivityResult.
     */
    static final int REQUEST_TEMPLATE = 112;

    String documentId;
    String title;
    /**
     * Holds the last comment returned by the template screen, which is also written into
     * commentField.
     */
    String savedComment = "";
    /**
     * sendDocument returns early while sending is true, and onServiceResponse clears it on both
     * success and error. refreshScheduled stops the search-field watcher from posting a second
     * popup refresh while one is pending.
     */
    boolean documentEdited, sending, sendSmsEnabled, hasPendingRecipients, popupShowing, userSearchEnabled, refreshScheduled;
    TextView contentLengthText, noResultText, secondaryText;
    View saveTemplateText;
    ImageView smsCheckButton, headerImage;
    EditText userSearchField, groupUserSearchField, commentField;
    PopupWindow userSendPopup;
    ProgressWheel searchProgressWheel;
    Dialog confirmSendDialog;
    /**
     * Favourite users read by Utils when the activity is created and again in loadDocumentGroups;
     * the search watcher does nothing while this is null.
     */
    ArrayList favoriteUsers = new ArrayList();
    ArrayList selectedFavoriteUsers = new ArrayList();
    FavoriteUserAdapter favoriteUserAdapter;
    FavoriteGroupUserAdapter favoriteGroupUserAdapter;
    FavoriteGroupUserAdapter favoriteDepartAdapter;
    ArrayList savedDepartGroups, savedGroupUsers;
    List favoriteDeparts = new ArrayList();
    List groupUserSendList = new ArrayList();
    List presetGroupUsers = new ArrayList();
    public List<ItemGroupUserSendDocToCC> ccGroupUsers = new ArrayList<ItemGroupUserSendDocToCC>();
    GroupUserSendDocToCCAdapter ccGroupUserAdapter;
    /**
     * Must stay the same length as receiverNames, receiverOrgIds and receiverFlags, because
     * adapters and the send request read them by index. Both onContactToCCChosen and
     * addFavoriteUser add to all four together.
     */
    public ArrayList<Integer> userTargetIds = new ArrayList<Integer>();
    List receiverNames = new ArrayList();
    List receiverOrgIds = new ArrayList();
    List receiverFlags = new ArrayList();
    SendAdapter sendAdapter;
    /** Departments chosen in PopupGetListDepartSendDocToCC: org ids, names and modes ("1" TO, "2" CC). */
    List departIds = new ArrayList();
    List departNames = new ArrayList();
    List departModes = new ArrayList();
    SendAdapter departAdapter;
    ListView receiverListView;
    PopupSelectUserSendDocToCC userPopup;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so it lives exactly as long
     * as the activity.
     */
    DocumentSendActivity$BroasCastReloadData reloadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.document_send_activity);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        documentId = intent.getStringExtra("idDoc");
        // A missing extra means the document is treated as not edited.
        documentEdited = intent.getBooleanExtra("isEdited", false);
        ((TextView) findViewById(R.id.tvTitleSend)).setText(title);
        findViewById(R.id.ic_back).setOnClickListener(this);
        findViewById(R.id.imgAddUser).setOnClickListener(this);
        findViewById(R.id.imgAddDepart).setOnClickListener(this);
        findViewById(R.id.btnSend).setOnClickListener(this);

        receiverListView = (ListView) findViewById(R.id.lvReceiver);
        // The user adapter gets the org id list, while the department adapter below gets null in
        // that place.
        sendAdapter = new SendAdapter(receiverNames, userTargetIds, receiverOrgIds, receiverFlags, this, 1);
        receiverListView.setAdapter(sendAdapter);
        departAdapter = new SendAdapter(departNames, departIds, null, departModes, this, 0);
        ((ListView) findViewById(R.id.lvDepartSend)).setAdapter(departAdapter);
        ccGroupUserAdapter = new GroupUserSendDocToCCAdapter(this, R.layout.layout_item_group_user_send_to_cc, ccGroupUsers);
        ((ListView) findViewById(R.id.lvGroupSend)).setAdapter(ccGroupUserAdapter);

        commentField = (EditText) findViewById(R.id.edtComment);
        contentLengthText = (TextView) findViewById(R.id.tvContentLength);
        saveTemplateText = findViewById(R.id.tvSaveTemplate);
        // The save-template link starts hidden and is shown or hidden only by the comment
        // listeners.
        saveTemplateText.setVisibility(View.GONE);
        // The watcher is added before the draft is loaded, so the setText below already passes
        // through it.
        commentField.addTextChangedListener(new DocumentSendActivity$5(this));
        commentField.setOnFocusChangeListener(new DocumentSendActivity$6(this));
        // The draft key is the user id, the document id and "COMMENT_DOC" joined with no
        // separator; for example, user "12" and document "345" give "12345COMMENT_DOC". The draft
        // is reset to "" after a successful send.
        commentField.setText(Utils.getStringPref(this, GlobalInfo.userId + documentId + "COMMENT_DOC", ""));
        saveTemplateText.setOnClickListener(new DocumentSendActivity$7(this));
        findViewById(R.id.imgTemplate).setOnClickListener(new DocumentSendActivity$8(this));
        smsCheckButton = (ImageView) findViewById(R.id.imgSms);
        smsCheckButton.setOnClickListener(new DocumentSendActivity$9(this));

        favoriteUsers = Utils.loadFavoriteUsers(this);
        groupUserSearchField = (EditText) findViewById(R.id.edtSearchGroup);
        // Typing in the group field lists the favourite personal groups; a chosen one joins ccGroupUsers ($4).
        savedGroupUsers = Utils.loadFavoriteGroupUsers(this);
        // The elements are copied into groupUserSendList, so the adapter works on its own list
        // object and not on savedGroupUsers; the cast on the next line holds because that list is
        // an ArrayList.
        groupUserSendList.addAll(savedGroupUsers);
        favoriteGroupUserAdapter = new FavoriteGroupUserAdapter(this, R.layout.layout_item_group_user_send_to_cc, (ArrayList) groupUserSendList, new DocumentSendActivity$4(this));
        ((AutoCompleteTextView) groupUserSearchField).setAdapter(favoriteGroupUserAdapter);
        userSearchField = (EditText) findViewById(R.id.edtSearchUser);
        userSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text, a loaded favourites list and no pending refresh schedule
                // the popup. Posting defers it until the current input event is handled, so a
                // burst of keystrokes queues a single refresh. Clearing the field dismisses an
                // open popup instead.
                if (s.length() > 0 && favoriteUsers != null && !refreshScheduled) {
                    refreshScheduled = true;
                    userSearchField.post(new DocumentSendActivity$30(DocumentSendActivity.this));
                } else if (s.length() == 0 && userSendPopup != null) {
                    userSendPopup.dismiss();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        reloadReceiver = new DocumentSendActivity$BroasCastReloadData(this);
        // Reloads are triggered by broadcasts with the action "broadCastReloadFV".
        registerReceiver(reloadReceiver, new IntentFilter("broadCastReloadFV"));
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; the popup is dismissed too, so its window does
        // not outlive the activity.
        unregisterReceiver(reloadReceiver);
        if (userSendPopup != null) {
            userSendPopup.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ic_back) {
            finish();
        } else if (id == R.id.imgAddUser) {
            searchEmployees();
        } else if (id == R.id.imgAddDepart) {
            chooseDepartments();
        } else if (id == R.id.btnSend) {
            showConfirmSend();
        }
    }

    /** The picker hands back its whole selection: ids, names, org ids and types (1 TO, 2 CC). */
    @Override
    public void onContactToCCChosen(ContactToCCObj contact, List ids, List names, List orgIds, List types, Boolean isShowToast, Boolean isSearch) {
        // The picker returns the full selection, so the old receivers are cleared rather than
        // merged.
        userTargetIds.clear();
        receiverNames.clear();
        receiverOrgIds.clear();
        receiverFlags.clear();
        for (int i = 0; i < ids.size(); i++) {
            // Each id is parsed through its string form, so a non-numeric id throws
            // NumberFormatException.
            userTargetIds.add(Integer.valueOf(String.valueOf(ids.get(i))));
            // Shorter side lists are padded so all four lists stay the same length. For example,
            // ids [5, 7], names ["A"] and types [] give names ["A", ""] and flags ["1", "1"].
            receiverNames.add(i < names.size() ? String.valueOf(names.get(i)) : "");
            receiverOrgIds.add(i < orgIds.size() ? orgIds.get(i) : "");
            receiverFlags.add(i < types.size() ? String.valueOf(types.get(i)) : "1");
        }
        refreshRecipientList();
    }

    /** A favourite user chosen under the search field joins the receivers ("1" TO, "2" CC). */
    void addFavoriteUser(FavoriteUserObjV2 user, String type) {
        // The receiver id is parsed from getUserStatus(), and a non-numeric value throws. A user
        // whose id is already listed is skipped, but the field is still cleared and the popup
        // closed.
        Integer id = Integer.valueOf(user.getUserStatus());
        if (!userTargetIds.contains(id)) {
            userTargetIds.add(id);
            receiverNames.add(user.getUserName());
            receiverOrgIds.add(user.getUserGroup());
            receiverFlags.add(type);
        }
        // Clearing the text also makes the watcher dismiss the popup, and the explicit dismiss
        // below covers the same case.
        userSearchField.setText("");
        if (userSendPopup != null) {
            userSendPopup.dismiss();
        }
        refreshRecipientList();
    }

    public void refreshRecipientList() {
        // Both user and department lists redraw here, because department choices also call this
        // method.
        sendAdapter.notifyDataSetChanged();
        departAdapter.notifyDataSetChanged();
    }

    public void refreshSendList() {
        ccGroupUserAdapter.notifyDataSetChanged();
    }

    public void refreshAdapters() {
        refreshRecipientList();
        refreshSendList();
    }

    /** Opens the unit's staff picker with the receivers chosen so far. */
    public void searchEmployees() {
        // Closes the favourites popup so it does not sit over the picker.
        if (userSendPopup != null) {
            userSendPopup.dismiss();
        }
        userPopup = new PopupSelectUserSendDocToCC(this, this, "doc", null, this, false, documentId);
        // Copies of the four lists are passed, so the picker cannot change these lists directly;
        // no department list is passed.
        userPopup.openDialog(new ArrayList(userTargetIds), new ArrayList(receiverOrgIds), new ArrayList(receiverNames), null, new ArrayList(receiverFlags));
    }

    /** Opens the department tree (the user's unit) with the departments chosen so far; the choice replaces them. */
    void chooseDepartments() {
        // The callback replaces all three department lists with the new choice and ignores the
        // parentIds argument.
        PopupGetListDepartSendDocToCC popup = new PopupGetListDepartSendDocToCC(this, this, null, false, null, new ChooseToCCListener() {
            @Override
            public void onContactToCCChosen(ContactToCCObj contact, List ids, List names, List parentIds, List modes, Boolean isShowToast, Boolean isSearch) {
                departIds.clear();
                departIds.addAll(ids);
                departNames.clear();
                departNames.addAll(names);
                departModes.clear();
                departModes.addAll(modes);
                refreshRecipientList();
            }
        }, false);
        // Copies of the current departments preselect the tree, and the two slots between names
        // and modes are passed as null.
        popup.showPopup(new ArrayList(departIds), new ArrayList(departNames), null, null, new ArrayList(departModes));
    }

    /** The hint behind the info icon of the search popup; "do not show again" is kept per user. */
    void showGetUserHint() {
        // Reuses the confirmation layout: the title holds the hint text, and $33, $34 and $32
        // handle close, confirm and dismiss.
        Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_setting_sign_confirm);
        ((TextView) dialog.findViewById(R.id.tile)).setText(getResources().getString(R.string.find_in_group_hint));
        dialog.findViewById(R.id.tv_close).setOnClickListener(new DocumentSendActivity$33(this, dialog));
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new DocumentSendActivity$34(this, dialog));
        dialog.setOnDismissListener(new DocumentSendActivity$32(this));
        dialog.show();
    }

    void openCommentTemplate() {
        Intent intent = new Intent(this, com.jalrolix.templatecomment.CommentTemplateActivity.class);
        intent.putExtra("TYPE", "doc");
        // The current trimmed comment goes along as "content", so the template screen starts from
        // what was typed.
        intent.putExtra("content", commentField.getText().toString().trim());
        startActivityForResult(intent, REQUEST_TEMPLATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with a non-null "data" string replaces the comment; cancelling leaves
        // the typed text as it was.
        if (requestCode == REQUEST_TEMPLATE && resultCode == RESULT_OK && data != null && data.getStringExtra("data") != null) {
            savedComment = data.getStringExtra("data");
            commentField.setText(savedComment);
        }
    }

    void showConfirmSend() {
        // At least one single user, one group or one department is needed; otherwise a toast is
        // shown and no dialog opens.
        if (userTargetIds.size() == 0 && ccGroupUsers.size() == 0 && departIds.size() == 0) {
            Toast.makeText(this, getResources().getString(R.string.documentsendoc_alert_emty), Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_setting_sign_confirm);
        ((TextView) dialog.findViewById(R.id.tile)).setText(getResources().getString(R.string.confirm_send_document));
        dialog.findViewById(R.id.tv_close).setOnClickListener(new DocumentSendActivity$37(this, dialog));
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new DocumentSendActivity$38(this, dialog));
        // $39 handles key events, such as back, while the confirm dialog is open.
        dialog.setOnKeyListener(new DocumentSendActivity$39(this, dialog));
        dialog.show();
    }

    void sendDocument(boolean documentEdited) {
        if (sending) {
            return;
        }
        // Every list is copied before it is handed to the request builder. The first argument to
        // buildSendToCcParams is passed as "".
        ArrayList userIds = new ArrayList(userTargetIds);
        Map params = new DocumentRequest().buildSendToCcParams("", documentId,
                commentField.getText().toString().trim(), ccGroupUsers, new ArrayList(departIds), new ArrayList(departModes),
                userIds, new ArrayList(receiverFlags), new ArrayList(receiverOrgIds));
        ServerRequest request = new ServerRequest();
        request.setRequestId(REQUEST_SEND);
        // The progress dialog stays up until onServiceResponse dismisses it, on both success and
        // error.
        FunctionCommon.showProgressDialog(getResources().getString(R.string.textsend_sending), this, null);
        request.executeParallel(this, params, FieldDocument.sendDocumentAction, this);
    }

    @Override
    public void onServiceResponse(int requestId, ServiceResponse response) {
        // Progress is dismissed and the flag cleared before the error check, so a failed send
        // still allows a retry.
        FunctionCommon.dismissProgressDialog();
        sending = false;
        // On any code other than 200, the error is shown and the draft comment is kept.
        if (response.getErrorCode() != HttpURLConnection.HTTP_OK) {
            FunctionCommon.showErrorMessage(response.getErrorCode(), response.getMessage(), this);
            return;
        }
        // Only a successful send erases the draft that onCreate loads.
        Utils.putStringPref(this, GlobalInfo.userId + documentId + "COMMENT_DOC", "");
        hasPendingRecipients = signListener != null;
        // The success dialog is kept in a field, and $35 and $36 handle its two buttons.
        confirmSendDialog = new Dialog(this, R.style.MyDialogTheme);
        confirmSendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmSendDialog.setContentView(R.layout.popup_setting_sign_confirm);
        ((TextView) confirmSendDialog.findViewById(R.id.tile)).setText(getResources().getString(R.string.textsend_alert_sucsess));
        confirmSendDialog.findViewById(R.id.tv_close).setOnClickListener(new DocumentSendActivity$35(this));
        confirmSendDialog.findViewById(R.id.tv_confirm).setOnClickListener(new DocumentSendActivity$36(this));
        confirmSendDialog.show();
    }

    /** After a favourites sync the favourite users are read again for the search popup. */
    void loadDocumentGroups(String docId, String userId, String pageStart, String pageSize) {
        // All four arguments are ignored; the method only rereads the favourite users for the next
        // search.
        favoriteUsers = Utils.loadFavoriteUsers(this);
    }

    void loadStaffOfGroup(String docId) {
        // docId is ignored; the method only redraws every list.
        refreshAdapters();
    }

    void setViewTranslationX(View view, float x) {
        view.setTranslationX(x);
    }

    void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
