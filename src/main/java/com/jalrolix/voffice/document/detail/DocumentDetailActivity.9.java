package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.callback.ItemClickListener;
import com.callback.OnRefreshListener;
import com.ui.widget.ExpandableHeader;
import com.ui.widget.OnSignListener;
import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.PopupDocumentExtentDetail;
import com.jalrolix.popup.PopupListFileEdit;
import com.jalrolix.popup.PopupProcessedDetail;
import com.jalrolix.popup.Popup_Comment_AlertDialog;
import com.jalrolix.popup.Popup_ListFileAttack;
import com.jalrolix.voffice.document.DocumentDTOView;
import com.jalrolix.voffice.document.detail.userfoward.UserFowardDocActivity;
import com.jalrolix.voffice.listnener.ClickDownloadFileListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.DocListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.work.CreateConclusionActivity;
import com.jalrolix.voffice.workpersonal.createoredit.CreateOrEditWorkActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.mobiledeeplinking.android.LoginActivity;

/**
 * Detail screen for a single document. The public static fields are shared by every instance and
 * outlive it, so onDestroy puts them back to their defaults.
 */
public class DocumentDetailActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, ItemClickListener, OnRefreshListener, OnSignListener, DocumentPopupListUser.RecoverListener, ClickDownloadFileListener, ConnectServiceListener, SignListener {
    public static final int REQUEST_CREATE_WORK = 1;
    static final int REQUEST_CODE = 115;
    public static boolean hasAttachment;
    public static String currentCode = "";
    public static DocListener docListener;
    public static boolean isFileOpened;
    public static ArrayList allReceivers; 
    String currentFileName;
    private boolean isFirstLoad = false;
    private boolean isHistoryLoaded = false;
    private String docCreatorName = "";
    private String docCreatorCode = "";
    boolean isDownloading = false;
    Activity activity;
    RelativeLayout bottomLayout;
    DocumentPopupListUser listUserPopup;
    PopupProcessedDetail processedDetailPopup;
    ExpandableHeader loadingDialog;
    List approvers;
    List receiverList; 
    ArrayList fileNames;
    String currentOwnerId;
    ArrayList attachmentTitles;
    ArrayList attachmentCodes;
    ArrayList attachmentStorages;
    ArrayList attachmentItems;
    private DocumentDetailActivity.BroasCastResetFileDoc resetFileReceiver;
    private int documentInStaffId;
    ArrayList attachmentPages;
    ArrayList fileUrls;
    DocumentDetailObject detailObject;
    String documentCode;
    DocumentDTOView documentDTOView;
    ArrayList attackFiles;
    List attachFileList;
    List groupReceiverList; 
    List groupReceivedList; 
    String documentId;
    private boolean isLoading2;
    static boolean isInForeground;
    private List commentFiles2;
    private DocumentDetailActivity.BroasCastReloadFile reloadFileReceiver;
    private DocumentDetailActivity.BroasCastClickSend clickSendReceiver;
    private List extraList;
    boolean isUpdated;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches REQUEST_CREATE_WORK, started from task_img_create_task. A
        // successful return reloads the task list after 300 ms.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    DocumentDetailActivity.this.loadTasksFromDocument();
                }
            }, 300L);
        }
        // Request code 2 is the one img_create_mission passes to startActivityForResult. A
        // successful return reloads the missions after 300 ms.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    DocumentDetailActivity.this.loadMissionsByMeeting();
                }
            }, 300L);
        }
        // This runs for every returning request, whatever the request or result code, including a
        // cancelled one.
        if (docListener != null) {
            docListener.onDocumentDeleted();
        }
    }

    @Override
    public void onBackPressed() {
        // The custom transition is set after super so it replaces the default exit animation.
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.doc_img_save:
                // A switch body is one scope, so declaring the Intent in the first case lets the
                // later cases assign it.
                Intent approver;
                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_click_button_save_vb), documentId, "", "", Utils.nowFormatted());
                sendProcessingUpdate();
                break;
            case R.id.doc_img_send:
                approver = new Intent(activity, DocumentSendActivity.class);
                approver.putExtra("title", detailObject.getTitle());
                approver.putExtra("idDoc", documentId);
                approver.putExtra("isConfidential", detailObject.getReadFlag());
                approver.putExtra("isUserV2", true);
                approver.putExtra("isEdited", hasAttachment);
                // The listener is set on the static field before the send screen starts, so that
                // screen can call back into this activity.
                DocumentSendActivity.signListener = this;
                startActivity(approver);
                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_click_button_chuyen), "", "", "", Utils.nowFormatted());
                break;
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.imgShowFoward:
                // Without a connection only a toast is shown and the forward screen is not opened.
                if (!Utils.isNetworkAvailable(this)) {
                    Toast.makeText(this, this.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                } else {
                    approver = new Intent(activity, UserFowardDocActivity.class);
                    approver.putExtra("userIdV1", GlobalInfo.userIdV1);
                    approver.putExtra("userIdV2", GlobalInfo.userIdV2);
                    approver.putExtra("userNameSend", GlobalInfo.userName);
                    approver.putExtra("docId", documentId);
                    // Both ids sit between commas with no separator between the two pairs. For
                    // example, ids 5 and 7 give ",userIdV1:5userIdV2:7,".
                    approver.putExtra("userSelectID", ",userIdV1:" + GlobalInfo.userIdV1 + "userIdV2:" + GlobalInfo.userIdV2 + ",");
                    startActivity(approver);
                }
                break;
            case R.id.img_create_mission:
                Bundle extras = new Bundle();
                extras.putSerializable("ADD_NEW_MISSION_FORM_DOC", documentDTOView);
                // The cast requires attachFileList to be a Serializable list implementation, or a
                // ClassCastException is thrown here.
                extras.putSerializable("listFile", (Serializable) attachFileList);
                approver = new Intent(this, CreateConclusionActivity.class);
                approver.putExtras(extras);
                approver.putExtra("areaId", detailObject.getRecipient());
                // Request code 2 brings the result back to onActivityResult, which reloads the
                // missions.
                startActivityForResult(approver, 2);
                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " " + getResources().getString(R.string.action_click_button_taonv_tuvb), documentId, "", "", Utils.nowFormatted());
                break;
            case R.id.img_mail:
                Utils.sendEmail(this, detailObject.getFileType(), detailObject.getTitle(), 2);
                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_click_button_email), "" + detailObject.getDescription(), "", "", Utils.nowFormatted());
                break;
            case R.id.img_mail_sign:
                // Contact actions for the signer use the last entry of approvers. An empty list
                // makes the click do nothing.
                if (approvers.size() > 0) {
                    Utils.sendEmail(this, ((SignObject) approvers.get(approvers.size() - 1)).getEmail(), detailObject.getTitle(), 2);
                    Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_click_button_email), "" + ((SignObject) approvers.get(approvers.size() - 1)).getName(), "", "", Utils.nowFormatted());
                }
                break;
            case R.id.img_mobile:
                Utils.dialPhone(this, detailObject.getFilePath());
                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_click_button_phone), "" + detailObject.getDescription(), "", "", Utils.nowFormatted());
                break;
            case R.id.img_mobile_sign:
                if (approvers.size() > 0) {
                    Utils.dialPhone(this, ((SignObject) approvers.get(approvers.size() - 1)).getPhone());
                    Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_click_button_phone), "" + ((SignObject) approvers.get(approvers.size() - 1)).getName(), "", "", Utils.nowFormatted());
                }
                break;
            case R.id.img_see_all:
                showFileListDialog();
                break;
            case R.id.img_sms:
                Utils.sendSms(this, detailObject.getFilePath());
                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_click_button_sms), "" + detailObject.getDescription(), "", "", Utils.nowFormatted());
                break;
            case R.id.img_sms_sign:
                if (approvers.size() > 0) {
                    Utils.sendSms(this, ((SignObject) approvers.get(approvers.size() - 1)).getPhone());
                    Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_click_button_sms), "" + ((SignObject) approvers.get(approvers.size() - 1)).getName(), "", "", Utils.nowFormatted());
                }
                break;
            case R.id.ivDocumentExtend:
                PopupListFileEdit popupListFileEdit = new PopupListFileEdit();
                popupListFileEdit.show(this, commentFiles2, "");
                break;
            case R.id.task_img_create_task:
                Bundle b = new Bundle();
                // The same Serializable requirement applies to attachFileList here.
                b.putSerializable("listFile", (Serializable) attachFileList);
                approver = new Intent(this, CreateOrEditWorkActivity.class);
                approver.putExtras(b);
                approver.putExtra("sourceId", documentId);
                approver.putExtra("sourceName", documentDTOView.getUrgency());
                approver.putExtra("sourceType", 4);
                approver.putExtra("areaId", detailObject.getRecipient());
                approver.putExtra("KEY_CREATE", 1);
                // The result returns with REQUEST_CREATE_WORK and triggers loadTasksFromDocument.
                this.startActivityForResult(approver, REQUEST_CREATE_WORK);
                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_click_button_taoviec_tuvb), documentId, "", "", Utils.nowFormatted());
                break;
            case R.id.tv_detail_seemore_sign:
                // Both the content and approvers must be non-empty before the last approver is
                // looked up.
                if (detailObject.getContent().length() > 0 && approvers.size() > 0) {
                    Utils.searchContacts(this, ((SignObject) approvers.get(approvers.size() - 1)).getEmail());
                    Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_open_info_user), "" + ((SignObject) approvers.get(approvers.size() - 1)).getName(), "", "", Utils.nowFormatted());
                }
                break;
            case R.id.tv_group_received_viewall:
                loadGroupList(documentId, Integer.toString(GlobalInfo.groupIdV1), Integer.toString(GlobalInfo.groupIdV2));
                break;
            case R.id.tv_info_document_detail_seemore:
                showCommentDialog();
                break;
            case R.id.tv_info_document_detail_user_send:
                Utils.searchContacts(this, detailObject.getFileType());
                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + getResources().getString(R.string.action_open_info_user), "" + detailObject.getDescription(), "", "", Utils.nowFormatted());
                break;
            case R.id.tv_user_received_viewall:
                // This uses the same arguments as the first receiver load in onCreate. It is the
                // last case, so it needs no break.
                loadReceivers(documentId, GlobalInfo.userIdV1, GlobalInfo.userIdV2, 15811189);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The locale is applied again because a configuration change can bring back the system
        // locale.
        Utils.applyLocale(this);
        DocumentPopupListUser.resizeUserListDialog(this.activity);
        Popup_ListFileAttack.resizePopup(activity);
        PopupListFileEdit.resizeDialog(this);
        // Landscape passes false and portrait passes true. Any other orientation leaves the detail
        // dialog size unchanged.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DocumentPopupListUser.resizeDetailDialog(activity, false);
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DocumentPopupListUser.resizeDetailDialog(activity, true);
        }

        Popup_Comment_AlertDialog.updateDialogSize(this.activity);
        PopupDocumentExtentDetail.resizeDialog(this.activity);
        // Unlike the static resize calls, this popup is an instance field and may not have been
        // created yet.
        if (processedDetailPopup != null) {
            processedDetailPopup.resizeDialog(this);
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry animation is set before the layout is inflated.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        Utils.applyLocale(this);
        setContentView(R.layout.document_detail_fragment);
        activity = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Serializable documentHolder = extras.getSerializable("oject");
            if (documentHolder != null) {
                documentDTOView = (DocumentDTOView) documentHolder;
                // documentId and the static currentCode both come from getStatus, so they always
                // hold the same text for this document.
                documentId = Integer.toString(documentDTOView.getStatus());
                currentCode = Integer.toString(documentDTOView.getStatus());
                documentCode = documentDTOView.getSubjectLine(); 
                docCreatorName = documentDTOView.getCcList(); 
                docCreatorCode = documentDTOView.getBccList();
                currentFileName = documentDTOView.getOwnerName();
                this.documentInStaffId = documentDTOView.getCount();
            }
        }
        // "isView" is optional. When it is absent, isDownloading keeps its false default.
        if (this.getIntent().getExtras().get("isView") != null) {
            isDownloading = (Boolean) this.getIntent().getExtras().get("isView");
        }

        loadingDialog = new ExpandableHeader(this);
        bottomLayout = (RelativeLayout) findViewById(R.id.root_layout);
        initViews();
        setClickListeners();
        checkOnlyReceiveDoc();
        // On a first load the attachment caches are emptied before the detail, task, mission and
        // receiver requests refill them.
        if (!isFirstLoad) {
            attachmentStorages.clear();
            attachmentItems.clear();
            attachmentCodes.clear();
            attachmentTitles.clear();
            fileUrls.clear();
            attachmentPages.clear();
            fileNames.clear();
            detailObject = new DocumentDetailObject();
            loadDocumentDetail(documentId, documentCode, currentFileName);
            loadTasksFromDocument();
            loadMissionsByMeeting();
            isLoading2 = false;
            // Two receiver lists are requested. They use different arguments and the two numeric
            // type values.
            loadReceivers(documentId, GlobalInfo.userIdV1, GlobalInfo.userIdV2, 15811189);
            loadReceivers(documentId, documentCode, currentFileName, 15811199);
        } else if (!isHistoryLoaded) {
            attachFileList.clear();
            attackFiles.clear();
            extraList.clear();
            groupReceiverList.clear();
            groupReceivedList.clear();
            receiverList.clear();
            fillDetailViews();
        }

        // Each receiver is registered only while its field is null, which prevents double
        // registration. A failure is caught so it cannot stop onCreate.
        if (reloadFileReceiver == null) {
            try {
                IntentFilter mIntentFilter = new IntentFilter();
                // The action "broadCastResetFile" goes to BroasCastReloadFile, not to
                // BroasCastResetFileDoc.
                mIntentFilter.addAction("broadCastResetFile");
                this.reloadFileReceiver = new DocumentDetailActivity.BroasCastReloadFile(this);
                this.registerReceiver(this.reloadFileReceiver, mIntentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (clickSendReceiver == null) {
            try {
                IntentFilter mIntentFilter = new IntentFilter();
                mIntentFilter.addAction("broadCastClickSendDoc");
                this.clickSendReceiver = new DocumentDetailActivity.BroasCastClickSend(this);
                this.registerReceiver(this.clickSendReceiver, mIntentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (resetFileReceiver == null) {
            try {
                IntentFilter mIntentFilter = new IntentFilter();
                // The action "broadCastResetFileDoc" is handled by BroasCastResetFileDoc.
                mIntentFilter.addAction("broadCastResetFileDoc");
                this.resetFileReceiver = new DocumentDetailActivity.BroasCastResetFileDoc(this);
                this.registerReceiver(this.resetFileReceiver, mIntentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These statics are cleared so the next instance does not start with this document's
        // listener, receivers or file state.
        docListener = null;
        allReceivers = null;
        hasAttachment = false;
        isFileOpened = false;
        // Each receiver registered in onCreate is unregistered here. Setting the field to null
        // afterwards stops a second unregister on the same object.
        if (reloadFileReceiver != null) {
            this.unregisterReceiver(this.reloadFileReceiver);
            this.reloadFileReceiver = null;
        }

        if (clickSendReceiver != null) {
            this.unregisterReceiver(this.clickSendReceiver);
            this.clickSendReceiver = null;
        }

        if (resetFileReceiver != null) {
            this.unregisterReceiver(this.resetFileReceiver);
            this.resetFileReceiver = null;
        }

    }

    @Override
    public boolean onLongClick(View v) {
        switch(v.getId()) {
            case R.id.doc_img_save:
                Utils.showToastAbove(this, this.getResources().getString(R.string.description_button_save_doc), v);
                break;
            case R.id.doc_img_send:
                Utils.showToastAbove(this, this.getResources().getString(R.string.description_button_send_doc), v);
                break;
            case R.id.img_create_mission:
                Utils.showToastAbove(this, this.getResources().getString(R.string.title_add_mission), v);
                break;
            case R.id.img_see_all:
                Utils.showToastAbove(this, this.getResources().getString(R.string.description_button_see_all), v);
                break;
            case R.id.task_img_create_task:
                Utils.showToastAbove(this, this.getResources().getString(R.string.description_button_create_task), v);
        }
        // Returning true consumes the long press, so no click is delivered for it. Ids without a
        // case are consumed too, with no toast.
        return true;
    }

    @Override
    protected void onResume() {
        // The flag is set before super.onResume so it already reads true while resuming.
        DocumentDetailActivity.isInForeground = true;
        LoginActivity.a = false;
        LoginActivity.c = "";
        LoginActivity.b = "";
        // The staff list is requested again on every resume, including each return from a child
        // screen.
        requestStaffList();
        // Coming back to this screen counts as the opened file being closed.
        isFileOpened = false;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // isInForeground is true between onStart and onStop. It is static, so any instance's
        // onStop clears it for all instances.
        DocumentDetailActivity.isInForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        DocumentDetailActivity.isInForeground = false;
    }
}
