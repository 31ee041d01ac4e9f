package com.jalrolix.voffice.document.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.base.ItemClickListener;
import com.base.OnRefreshListener;
import com.helper.api.OnSignListener;
import com.linearlistview.LinearListView;
import com.jalrolix.adapter.TaskFromMissAdapter;
import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.PopupProcessedDetail;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.document.DocumentDTOView;
import com.jalrolix.voffice.listnener.ClickDownloadFileListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.work.WorkAdapter;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one document. It acts as the listener for its own views, adapters, signing,
 * recovery, file downloads and service calls.
 */
public class DocumentDetailActivity extends Activity implements View.OnClickListener, View.OnLongClickListener, ItemClickListener, OnRefreshListener, OnSignListener, DocumentPopupListUser.RecoverListener, ClickDownloadFileListener, ConnectServiceListener, SignListener {

    /**
     * Static fields are shared by every instance of this screen and outlive it, so a new screen
     * sees values left by an earlier one.
     */
    public static ArrayList allReceivers;
    public static boolean isDataChanged;
    /**
     * Starts as an empty string, never null, so reads need no null check until something assigns
     * null.
     */
    public static String currentCode = "";
    private ImageView commentIcon;
    private LinearLayout layoutAttach;
    private Dialog dialog;
    private UserInGroupUserAdapter userInGroupAdapter;
    private List userInGroupList;
    private UserSendInGroupAdapter userSendInGroupAdapter;
    private List userSendInGroupList;
    private ImageView icBack;
    private ImageButton btnPrev;
    private ImageButton backButton;
    private TextView tv_info_document_detail;
    private TextView tvInfoDocumentDetailSeeMore;
    private TextView tvAttachCount;
    private TextView tvAttachFollowDocCount;
    private TextView tvListUserSignCount;
    private TextView tvUserDemoSignInfoCount;
    private TextView tvUserFashingSignInfoCount;
    private TextView tvListTaskCount;
    private TextView tvListDepartCount;
    private TextView countText;
    List groupReceiverList;
    List groupReceivedList;
    List receiverList;
    private ListView listViewReceiver;
    private ListView groupReceiverListView;
    private ListView listViewGroup;
    private ListView attachListView;
    private ListView commentListView;
    private ListView groupUserListView;
    private ListView approverListView;
    private LinearListView linearListSign;
    private LinearListView linearListHistory;
    private LinearListView linearListComment;
    private LinearListView linearListReceiver;
    private LinearListView linearListGroup;
    private LinearListView linearListTask;
    private LinearListView linearListMission;
    private boolean isFileLoaded;
    Activity activity;
    List attachFiles;
    List commentFiles;
    List comments;
    List approvers;
    private TextView receiverCountText;
    private TextView countApprovers;
    private TextView titleView;
    private TextView commentCountText;
    private TextView signerHint;
    private TextView moreCommentsText;
    private TextView groupCountText;
    private TextView senderText;
    private TextView moneyText;
    private TextView signerText;
    private TextView dateText;
    private TextView taskCountText;
    private TextView tvListMissionCount;
    private TextView extendCountText;
    String documentId;
    FileAttackAdapter fileAttackAdapter;
    private TaskCreateAdapter taskCreateAdapter;
    private GroupReceiverAdapter groupReceiverAdapter2;
    List groupReceiverList2;
    private GroupUserReceiverAdapter groupUserAdapter;
    private UserReceiverAdapter userReceiverAdapter;
    private UserReceiverAdapter userReceiverAdapter2;
    List attachFileList;
    private List taskCreateList;
    ImageView imgExpandSend;
    ImageView imgExpandHistory;
    ImageView imgExpandComment;
    ImageView imgExpandOther;
    private ImageView imgExpandLabel;
    ImageView imgExpandInfo;
    ImageView imgExpandEnd;
    ImageView imgExpandStatus;
    private ImageButton btnSend;
    private ImageButton btnSign;
    DocumentDTOView documentDTOView;
    private TaskFromMissAdapter taskFromMissAdapter;
    ArrayList taskFromMissList;
    private WorkAdapter workAdapter;
    private SignAdapter attachAdapter2;
    private SignAdapter signAdapter3;
    private SignAdapter commentAdapter2;
    private SignAdapter approverAdapter;
    private ExpandableLayout expandFile;
    private ExpandableLayout expandReceiver;
    private ExpandableLayout expandSend;
    private ExpandableLayout expandInfo;
    private ExpandableLayout expandApprover;
    private ExpandableLayout expandSigner;
    private ExpandableLayout expandExtent;
    private ExpandableLayout expandApproverHeader;
    private ExpandableLayout expandHistory;
    private ExpandableLayout expandComment2;
    private ExpandableLayout expandOther;
    private ExpandableLayout expandLabel;
    private ExpandableLayout expandMission;
    private ExpandableLayout expandEnd;
    ImageView imgExpandFile;
    ImageView imgExpandReceiver;
    ImageView imgExpandEnact;
    ImageView imgExpandGroup;
    ImageView imgExpandTask;
    ImageView imgExpandMission;
    ImageView imgExpandExtent;
    List attachList;
    private ImageView cancelIcon;
    ArrayList attachmentItems;
    ArrayList attachmentTitles;
    ArrayList attachmentCodes;
    ArrayList attachmentStorages;
    ArrayList fileUrls;
    ArrayList fileNames;
    ArrayList attachmentPages;
    private DocumentAttackAdapter documentAttackAdapter;
    ArrayList attackFiles;
    ArrayList documentExtendList;
    private DocumentExtentAdapter documentExtendAdapter;
    PopupProcessedDetail processedDetailPopup;
    private ImageView attachIcon;
    private ImageView imgMobile;
    private ImageView imgSign3;
    private ImageView imgMailSign;
    private ImageView imgSign5;
    private ImageView imgMobileSign;
    private ImageView imgSeeAll;
    /**
     * Both creator fields start empty rather than null because initViews calls length() on them.
     * Assigning null to either one before that call would throw.
     */
    private String docCreatorName = "";
    private String docCreatorCode = "";
    /**
     * Read only in initViews; when true, it hides the download and action buttons there.
     */
    boolean hasAttachment = false;

    /**
     * Builds every list, adapter and view binding for the detail screen. Lists and adapters are
     * created only when still null, so a repeated call keeps the existing data. documentDTOView
     * must be set first, because getUrgency() is called on it unconditionally further down.
     * activity must also be set first, because it is the context for the in-group adapter and the
     * dialog. hasAttachment, docCreatorName and docCreatorCode are read here, so they must hold
     * their final values before this runs.
     */
    private void initViews(){
        if (attachFileList == null) {
            attachFileList = new ArrayList<>();
        }
        if (attackFiles == null) {
            attackFiles = new ArrayList<>();
        }
        if (taskCreateList == null) {
            taskCreateList = new ArrayList<>();
        }
        if (taskCreateAdapter == null) {
            taskCreateAdapter = new TaskCreateAdapter(taskCreateList, this);
        }
        if (groupReceiverList == null) {
            groupReceiverList = new ArrayList<>();
        }
        if (groupReceiverAdapter2 == null) {
            groupReceiverAdapter2 = new GroupReceiverAdapter(groupReceiverList,this);
        }
        if (groupReceivedList == null) {
            groupReceivedList = new ArrayList<>();
        }
        if (userReceiverAdapter == null) {
            // The two receiver adapters share a class but get different mode and flag values. Only
            // the second one is made clickable and reports back to this activity.
            userReceiverAdapter = new UserReceiverAdapter(groupReceivedList,this, 0, documentDTOView.getUrgency(), true, false);
            userReceiverAdapter.setDocumentId(documentId);
        }
        if (receiverList == null) {
            receiverList = new ArrayList<>();
        }
        if (userReceiverAdapter2 == null) {
            userReceiverAdapter2 = new UserReceiverAdapter(receiverList, this, 1, documentDTOView.getUrgency(), false, true);
            userReceiverAdapter2.setDocumentId(documentId);
            userReceiverAdapter2.setClickable(true);
            userReceiverAdapter2.setListener(this);
        }

        if (attachFiles == null) {
            attachFiles = new ArrayList<>();
        }
        if (attachAdapter2 == null) {
            attachAdapter2 = new SignAdapter(attachFiles, this,documentDTOView.getUrgency());
            attachAdapter2.setDocumentId(documentId);
        }

        if (commentFiles == null) {
            commentFiles = new ArrayList<>();
        }
        if (signAdapter3 == null) {
            signAdapter3 = new SignAdapter(commentFiles,this, documentDTOView.getUrgency());
            signAdapter3.setDocumentId(documentId);
        }
        if (comments == null) {
            comments = new ArrayList<>();
        }
        if (commentAdapter2 == null) {
            commentAdapter2 = new SignAdapter(comments,this,documentDTOView.getUrgency());
            commentAdapter2.setDocumentId(documentId);
        }
        if (groupReceiverList2 == null) {
            groupReceiverList2 = new ArrayList<>();
        }
        if (groupUserAdapter == null) {
            groupUserAdapter = new GroupUserReceiverAdapter(groupReceiverList2, this);
        }
        if (approvers == null) {
            approvers = new ArrayList<>();
        }
        if (approverAdapter == null) {
            approverAdapter = new SignAdapter(approvers, this,documentDTOView.getUrgency());
            approverAdapter.setDocumentId(documentId);
        }

        layoutAttach = (LinearLayout) findViewById(R.id.layout_option_sign);
        // INVISIBLE rather than GONE keeps the option bar's space in the layout, so opening the
        // info section does not shift the content below it.
        layoutAttach.setVisibility(View.INVISIBLE);
        attachIcon = (ImageView) findViewById(R.id.img_mail);
        imgSign3 = (ImageView) findViewById(R.id.img_sms);
        imgMobile = (ImageView) findViewById(R.id.img_mobile);
        imgMobileSign = (ImageView) findViewById(R.id.img_mobile_sign);
        imgSign5 = (ImageView) findViewById(R.id.img_sms_sign);
        imgMailSign = (ImageView) findViewById(R.id.img_mail_sign);
        commentIcon = (ImageView) findViewById(R.id.ivDocumentExtend);
        imgSeeAll = (ImageView) findViewById(R.id.img_see_all);
        // Unlike the lists above, these attachment lists are replaced on every call, so anything
        // gathered before a repeated call is dropped.
        attachmentStorages = new ArrayList();
        attachmentItems = new ArrayList();
        attachmentTitles = new ArrayList();
        attachmentCodes = new ArrayList();
        fileUrls = new ArrayList();
        fileNames = new ArrayList();
        attachmentPages = new ArrayList();
        imgMailSign.setOnClickListener(this);
        imgMobileSign.setOnClickListener(this);
        imgSign5.setOnClickListener(this);
        attachIcon.setOnClickListener(this);
        imgSign3.setOnClickListener(this);
        imgMobile.setOnClickListener(this);
        imgSeeAll.setOnClickListener(this);
        imgSeeAll.setOnLongClickListener(this);
        btnPrev = (ImageButton) findViewById(R.id.doc_img_send);
        backButton = (ImageButton) findViewById(R.id.doc_img_save);

        icBack = (ImageView) findViewById(R.id.ic_back);
        tv_info_document_detail = (TextView) findViewById(R.id.tv_info_document_detail);
        commentCountText = (TextView) findViewById(R.id.tv_detail_seemore);
        signerText = (TextView) findViewById(R.id.tv_detail_seemore_sign);
        signerText.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.tv_detail_seemore_date);
        tvInfoDocumentDetailSeeMore = (TextView) findViewById(R.id.tv_info_document_detail_seemore);
        // The see-more text stays hidden until the info section is opened.
        tvInfoDocumentDetailSeeMore.setVisibility(View.GONE);
        tvAttachCount = (TextView) findViewById(R.id.tv_attach_count);
        tvAttachFollowDocCount = (TextView) findViewById(R.id.tv_attachfolowdoc_count);
        tvListUserSignCount = (TextView) findViewById(R.id.tv_listusersign_count);
        tvUserDemoSignInfoCount = (TextView) findViewById(R.id.tv_userdemosignfo_count);
        tvUserFashingSignInfoCount = (TextView) findViewById(R.id.tv_userfashingsignfo_count);
        tvListTaskCount = (TextView) findViewById(R.id.tv_listtask_count);
        tvListDepartCount = (TextView) findViewById(R.id.tv_listdepart_count);
        countText = (TextView) findViewById(R.id.tv_listuser_count);
        receiverCountText = (TextView) findViewById(R.id.tv_listfolowuser_count);
        groupCountText = (TextView) findViewById(R.id.tv_listdepart_count_group_user);
        senderText = (TextView) findViewById(R.id.tv_info_document_detail_user_send);
        senderText.setOnClickListener(this);
        moneyText = (TextView) findViewById(R.id.tv_info_document_detail_button);
        titleView = (TextView) findViewById(R.id.tvTitleDetail);

        moreCommentsText = (TextView) findViewById(R.id.tv_group_received_viewall);
        signerHint = (TextView) findViewById(R.id.tv_user_received_viewall);
        linearListGroup = (LinearListView) findViewById(R.id.lv_file_document_detail);
        if (fileAttackAdapter == null) {
            fileAttackAdapter = new FileAttackAdapter(attachFileList, null,this, this,linearListGroup,true);
        }
        linearListGroup.setAdapter(fileAttackAdapter);
        linearListTask = (LinearListView) findViewById(R.id.lv_file_attack_folowdoc);
        if (documentAttackAdapter == null) {
            documentAttackAdapter = new DocumentAttackAdapter(attackFiles,this);
        }
        linearListTask.setAdapter(documentAttackAdapter);

        linearListTask.setOnItemClickListener((parent, view, position, id) -> {
        });

        linearListSign = (LinearListView) findViewById(R.id.lv_recipients_document);
        linearListSign.setAdapter(userReceiverAdapter);

        listViewReceiver = (ListView) findViewById(R.id.lv_task_create);
        listViewReceiver.setAdapter(taskCreateAdapter);
        groupReceiverListView = (ListView) findViewById(R.id.lv_group_received);
        groupReceiverListView.setAdapter(groupReceiverAdapter2);

        linearListReceiver = (LinearListView) findViewById(R.id.lv_user_send);
        linearListReceiver.setAdapter(userReceiverAdapter2);
        listViewGroup = (ListView) findViewById(R.id.lv_sign_main);
        listViewGroup.setAdapter(signAdapter3);

        attachListView = (ListView) findViewById(R.id.lv_sign_review);
        attachListView.setAdapter(attachAdapter2);

        commentListView = (ListView) findViewById(R.id.lv_sign_flash);
        groupUserListView = (ListView) findViewById(R.id.lv_group_user_received);
        groupUserListView.setAdapter(groupUserAdapter);
        commentListView.setAdapter(commentAdapter2);

        imgExpandFile = (ImageView) findViewById(R.id.img_state_infodocument);
        imgExpandReceiver = (ImageView) findViewById(R.id.img_state_listusersignempty);
        imgExpandGroup = (ImageView) findViewById(R.id.img_statedocumentsign_listuserdemosign);
        imgExpandTask = (ImageView) findViewById(R.id.img_statedocumentsign_listuserfashingsign);
        imgExpandMission = (ImageView) findViewById(R.id.img_state_listdepart_received);
        imgExpandExtent = (ImageView) findViewById(R.id.img_state_listuser_received);
        imgExpandSend = (ImageView) findViewById(R.id.img_state_listforlowuser_received);
        imgExpandOther= (ImageView) findViewById(R.id.img_state_listdepart_group_user_received);
        imgExpandHistory= (ImageView) findViewById(R.id.img_state_fileattach);
        imgExpandComment= (ImageView) findViewById(R.id.img_state_fileattachfolowdoc);
        // each expandable section turns its state icon when it opens or closes
        expandFile = (ExpandableLayout) findViewById(R.id.ll_listfolowuser_received);
        // Icon pairings do not follow the field names; for example, expandFile turns
        // imgExpandSend. Each listener is the only link between a section and its icon. Every icon
        // is rotated 90 degrees while its section is open and reset to 0 when it closes.
        expandFile.a(opened -> imgExpandSend.setRotation(opened ? 90f : 0f));

        expandReceiver = (ExpandableLayout) findViewById(R.id.ll_listuser_received);
        expandReceiver.a(opened -> imgExpandExtent.setRotation(opened ? 90f : 0f));
        expandSigner = (ExpandableLayout) findViewById(R.id.ll_listusersign);
        expandSigner.a(opened -> imgExpandReceiver.setRotation(opened ? 90f : 0f));

        expandApprover = (ExpandableLayout) findViewById(R.id.ll_listusersign_check);
        expandApprover.a(opened -> imgExpandGroup.setRotation(opened ? 90f : 0f));

        expandSend = (ExpandableLayout) findViewById(R.id.ll_listdepart_received);
        expandSend.a(opened -> imgExpandMission.setRotation(opened ? 90f : 0f));
        expandInfo = (ExpandableLayout) findViewById(R.id.ll_listuserfashing);
        expandInfo.a(opened -> imgExpandTask.setRotation(opened ? 90f : 0f));
        expandComment2 = (ExpandableLayout) findViewById(R.id.ll_listattach);
        expandComment2.a(opened -> imgExpandHistory.setRotation(opened ? 90f : 0f));
        expandOther = (ExpandableLayout) findViewById(R.id.ll_listattachfolowdoc);
        expandOther.a(opened -> imgExpandComment.setRotation(opened ? 90f : 0f));
        expandExtent = (ExpandableLayout) findViewById(R.id.ll_infodocument);
        // Opening the document info section also reveals the see-more text and the option bar.
        // Both start hidden, so this listener is the only path that shows them.
        expandExtent.a(opened -> {
            imgExpandFile.setRotation(opened ? 90f : 0f);
            tvInfoDocumentDetailSeeMore.setVisibility(opened ? View.VISIBLE : View.GONE);
            layoutAttach.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
        });
        expandHistory = (ExpandableLayout) findViewById(R.id.ll_listdepart_group_user_received);
        expandHistory.a(opened -> imgExpandOther.setRotation(opened ? 90f : 0f));

        if (taskFromMissList == null) {
            taskFromMissList = new ArrayList<>();
        }
        linearListHistory = (LinearListView) findViewById(R.id.lv_task_form_doc);
        if(taskFromMissAdapter == null){
            taskFromMissAdapter = new TaskFromMissAdapter(taskFromMissList, this,true, linearListHistory,false, (position, permission) -> {
            });
        }
        linearListHistory.setAdapter(taskFromMissAdapter);

        imgExpandInfo = (ImageView) findViewById(R.id.img_state_list_task);
        taskCountText = (TextView) findViewById(R.id.tv_list_task_count);
        expandLabel = (ExpandableLayout) findViewById(R.id.ll_list_task_form_doc);
        expandLabel.a(opened -> imgExpandInfo.setRotation(opened ? 90f : 0f));

        if(attachList == null){
            attachList = new ArrayList<>();
        }
        linearListComment = (LinearListView) findViewById(R.id.lv_list_misson_form_doc);
        if (workAdapter == null) {
            workAdapter = new WorkAdapter(attachList,this,1, linearListComment);
        }
        linearListComment.setAdapter(workAdapter);

        imgExpandEnd = (ImageView) findViewById(R.id.img_state_list_mission);
        tvListMissionCount = (TextView) findViewById(R.id.tv_list_misson_count);
        expandMission = (ExpandableLayout) findViewById(R.id.ll_list_mission_form_doc);
        expandMission.a(opened -> imgExpandEnd.setRotation(opened ? 90f : 0f));

        // the mission section is only shown when mission data is available
        if (GlobalInfo.missionGroups.size() > 0 || GlobalInfo.missionUsers.size() > 0) {
            // The mission section is shown when at least one mission group or mission user exists.
            // Both lists are expected to be non-null.
            expandMission.setVisibility(View.VISIBLE);
        } else {
            expandMission.setVisibility(View.GONE);
        }


        // The download button has three cases, and they must stay exclusive. With an attachment,
        // or with both creator name and code set, it is hidden. With no attachment and a name but
        // no code, it is shown dimmed. With neither, it is shown at full strength. With no
        // attachment, an empty name and a non-empty code, none of these blocks runs, so the button
        // keeps its layout visibility.
        if (hasAttachment||(docCreatorName.length()>0&&docCreatorCode.length()>0)) {
            backButton.setVisibility(View.GONE);
        }

        if (!hasAttachment&&docCreatorName.length()>0&&docCreatorCode.length()==0) {
            backButton.setVisibility(View.VISIBLE);
            isFileLoaded = true;
            backButton.setImageResource(R.drawable.ic_download);
            // ImageView alpha runs from 0 to 255, so 155 draws the icon at about 61% opacity (155
            // / 255 ≈ 0.61). This marks it as already loaded, and isFileLoaded is set to match.
            backButton.setAlpha(155);
        }

        if (!hasAttachment&&docCreatorName.length()==0&&docCreatorCode.length()==0) {
            backButton.setVisibility(View.VISIBLE);
            isFileLoaded = false;
            backButton.setImageResource(R.drawable.ic_download);
            backButton.setAlpha(255);
        }

        // The send-in-group list and adapter are rebuilt on every call, unlike the lazily created
        // adapters around them.
        userSendInGroupList = new ArrayList<>();
        userSendInGroupAdapter = new UserSendInGroupAdapter(this, 0, userSendInGroupList,documentDTOView.getUrgency());
        userInGroupList = new ArrayList<>();

        if (userInGroupAdapter == null) {
            userInGroupAdapter = new UserInGroupUserAdapter(activity, 0, userInGroupList,documentDTOView.getUrgency());
        }

        if (dialog == null) {
            // The dialog is created once and reused, with the activity as its context and
            // MyDialogTheme as its style.
            dialog = new Dialog(activity, R.style.MyDialogTheme);

        }
        btnSend = (ImageButton) findViewById(R.id.task_img_create_task);
        btnSign = (ImageButton) findViewById(R.id.img_create_mission);
        // This uses the same condition as the mission section's visibility, so the create-mission
        // button appears exactly when that section does, unless the attachment block below hides
        // it. GlobalInfo is read only here, so later changes to the mission lists are not
        // reflected until this runs again.
        if (GlobalInfo.missionGroups.size() > 0 || GlobalInfo.missionUsers.size() > 0) {
            btnSign.setVisibility(View.VISIBLE);
        } else {
            btnSign.setVisibility(View.GONE);
        }

        // This block runs after every other visibility choice, so an attachment always hides all
        // four action buttons. That includes btnSign, which was just shown by the mission check.
        // Moving it earlier would let those choices override it.
        if (hasAttachment) {
            btnPrev.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            btnSend.setVisibility(View.GONE);
            btnSign.setVisibility(View.GONE);
        }
        expandApproverHeader = (ExpandableLayout) findViewById(R.id.ll_listuserEnact);
        imgExpandEnact = (ImageView) findViewById(R.id.img_state_listuser_enact_empty);
        countApprovers = (TextView) findViewById(R.id.tv_listuser_enact_count);
        approverListView = (ListView)findViewById(R.id.lv_sign_enact);
        approverListView.setAdapter(approverAdapter);

        expandApproverHeader.a(opened -> imgExpandEnact.setRotation(opened ? 90f : 0f));

        imgExpandLabel = (ImageView) findViewById(R.id.imgShowFoward);
        cancelIcon = (ImageView) findViewById(R.id.imgRecoverDoc);
        // The recover icon goes through the same onClick handler as the other views, so its
        // handling lives in one place.
        cancelIcon.setOnClickListener(v -> onClick(v));


        linearListMission = (LinearListView) findViewById(R.id.lv_list_document_extend);
        if (documentExtendList == null) {
            documentExtendList = new ArrayList<>();
        }
        if (documentExtendAdapter == null) {
            documentExtendAdapter = new DocumentExtentAdapter(this, documentExtendList,linearListMission);
        }
        linearListMission.setAdapter(documentExtendAdapter);

        imgExpandStatus= (ImageView) findViewById(R.id.img_state_list_document_extend);
        extendCountText = (TextView) findViewById(R.id.tv_list_document_extend_count);
        expandEnd = (ExpandableLayout) findViewById(R.id.ll_DocumentExtend);
        expandEnd.a(opened -> imgExpandStatus.setRotation(opened ? 90f : 0f));


    }


    /**
     * Shows the message in the app's alert popup, with this activity as the context.
     */
    private void showAlert2(String message) {


        Popup_AlertDialog.showContextMessage((Context) this, message);
    }
    /**
     * Every field used here is assigned in initViews, so this must run after it; otherwise the
     * first call on a view field throws NullPointerException.
     */
    private void setClickListeners(){
        btnPrev.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Each of the four action buttons gets both a click and a long-click listener, and both
        // are handled by this activity.
        btnPrev.setOnLongClickListener(this);
        backButton.setOnLongClickListener(this);
        icBack.setOnClickListener(this);
        tvInfoDocumentDetailSeeMore.setOnClickListener(this);
        signerHint.setOnClickListener(this);
        moreCommentsText.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnSend.setOnLongClickListener(this);
        btnSign.setOnClickListener(this);
        btnSign.setOnLongClickListener(this);
        imgExpandLabel.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        setItemClickListeners();
    }

    private void setItemClickListeners(){
        listViewGroup.setOnItemClickListener((parent, view, position, id) -> {
        });
        attachListView.setOnItemClickListener((parent, view, position, id) -> {
        });

        commentListView.setOnItemClickListener((parent, view, position, id) -> {
        });

        groupReceiverListView.setOnItemClickListener((adapterView, view, position, l) -> {
        });

        linearListReceiver.setOnItemClickListener((linearListView, view, i, l) -> {
        });


        linearListSign.setOnItemClickListener((linearListView, view, i, l) -> {
        });

        groupUserListView.setOnItemClickListener((adapterView, view, position, l) -> {
        });

        approverListView.setOnItemClickListener((adapterView, view, position, l) -> {
        });
    }

}
