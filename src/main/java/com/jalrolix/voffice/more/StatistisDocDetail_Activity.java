/*
 * Shows one document's details and signing lists, fetched from the server in a single request.
 * onCreate reads the intent extras and calls loadDocumentDetail, which clears the attachment lists
 * and sends the request; its reply reaches onServiceResponse and then handleResponse.
 * handleResponse parses the JSON section by section in a fixed order, starting with the document
 * information, because later steps read the documentDetail, textId and stateCode it sets. The two
 * attachment renderers append to parallel lists in matching order, and the signer renderers share
 * their id lists with every row they build. onClick expands or collapses each section by animating
 * its height.
 */
package com.jalrolix.voffice.more;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.keys.ApiKeys2;
import com.jalrolix.object.DocumentSignDetailDTOObj;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.object.FilesCommentSignObj;
import com.jalrolix.object.ItemListsSign;
import com.jalrolix.popup.Popup_Get_List_Depart;
import com.jalrolix.popup.Popup_Get_List_Depart_BGD;
import com.jalrolix.popup.Popup_SelectUser_Send_Doc;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.common.AddViewToLayout;
import com.jalrolix.voffice.document.DocumentExtendsDTOView;
import com.jalrolix.voffice.document.FieldDocument;
import com.jalrolix.voffice.document.detail.DocumentAttackAdapter;
import com.jalrolix.voffice.document.detail.DocumentAttackObject;
import com.jalrolix.voffice.document.detail.DocumentPopupListUser;
import com.jalrolix.voffice.document.detail.FileObject;
import com.jalrolix.voffice.documentsign.DocumentSignRequest;
import com.jalrolix.voffice.documentsign.detail.ItemDocumentExtend;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.andexert.expandablelayout.library.m;
import com.jalrolix.voffice.listnener.OnReloadReplaceUserSign;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.CommonUtils;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.ServerPath;
import com.jalrolix.voffice.utils.StringUtil;
import com.jalrolix.voffice.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as click, long-click, service-response and reload listener, so section toggles,
 * the server reply and row reload callbacks all arrive at this one object.
 */
public class StatistisDocDetail_Activity extends Activity implements View.OnClickListener, View.OnLongClickListener, ConnectServiceListener, OnReloadReplaceUserSign {
    /**
     * isForeground is set in onCreate, onStart and onResume and cleared in onStop. showProgress
     * shows the dialog only when it is true.
     */
    public static SignListener signListener;
    /**
     * The flag is static, so every instance of this activity shares it; stopping one instance also
     * stops showProgress from showing the dialog in another.
     */
    static boolean isForeground;
    private RelativeLayout reviewHeaderLayout;
    private RelativeLayout flashSignHeaderLayout;
    LinearLayout docInfoLayout;
    LinearLayout mainSignLayout;
    private LinearLayout reviewLayout;
    LinearLayout flashSignLayout;
    /**
     * Each section arrow shows ic_cong_black_03 while its section is collapsed and ic_tru_black_06
     * while it is expanded.
     */
    private ImageView attachArrow, docInfoArrow, mainSignArrow, reviewArrow, flashSignArrow, backIcon;
    private TextView attachTitle, mainSignTitle, reviewTitle, flashSignTitle;
    private TextView titleView;
    /**
     * Signer ids for the main signing list. initViews seeds it with GlobalInfo.userId, and
     * showSubmitterList appends each row's signerTitle after that.
     */
    private List mainSignerIds;
    private TextView assignerNameView, docInfoView, hiddenStatusView, hiddenStatusView1, hiddenStatusView2;
    private LinearLayout signAttachContainer;
    LinearLayout attachContainer;
    RelativeLayout creatorLayout;
    private ImageView publishArrow;
    private TextView publishTitle;
    LinearLayout publishContainer;
    /**
     * Holds the last entry of listSubmitter, which parseSignList takes out of the main list and
     * renders in the publish section.
     */
    private List submitterList;
    /**
     * publishSignerIds, reviewerIds and initialSignerIds collect signerTitle values as rows are
     * built. The same list objects are passed to every AddViewToLayout row through setPopupData.
     */
    private List publishSignerIds;
    private List reviewerIds;
    private List initialSignerIds;
    private List reviewerList;
    private RelativeLayout reviewHeaderClickLayout;
    LinearLayout reviewContainer;
    /**
     * Parallel lists with matching indexes: showSignAttachments and parseAttachFromSign each add
     * one entry per file to every list, so position i in each list describes the same file.
     * selectedAttachIds holds the attachment id for files marked public through a non-empty
     * filePathOld, and an empty string otherwise.
     */
    ArrayList attachPaths, attachIds, attachStorages, selectedAttachIds, attachPageCounts;
    private ImageView docMailIcon, docMobileIcon, docSmsIcon;
    private ImageView flashMailIcon, flashMobileIcon, flashSmsIcon;
    private TextView cancelReasonView;
    private List flashSignerIds;
    private ImageView seeAllIcon;
    /**
     * Its size controls seeAllIcon: once more than one file has been added across both attachment
     * sections, the icon is made visible.
     */
    ArrayList attachNames;
    /**
     * Stream URL for each file, added in the same order as the parallel attachment lists.
     */
    private ArrayList attachUrls;
    /**
     * Name of the most recent file read by parseMainSignFiles. It is empty when that entry had
     * neither a usable name nor a fileName.
     */
    String lastFileName;
    Toast toast;
    Dialog loadingDialog;
    /**
     * Set by parseDocumentDetail. showReviewerList and showPublishSignList read its security code
     * through getStypeId, so the document information must be parsed before those lists are built.
     */
    private DocumentSignDetailDTOObj documentDetail;
    private DocumentAttackAdapter attackAdapter;
    ArrayList attackObjects;
    private ExpandableLayout attackExpandableLayout;
    ImageView attackArrow;
    private TextView attackCountView;
    private RelativeLayout publishSignHeaderLayout;
    /**
     * The last list passed to showFlashSignList. The initial-signer header click returns at once
     * while this is null or empty.
     */
    List flashSignList;
    int bundleMode;
    /**
     * The first element of the list from parseDocumentDetail, which is the same object as
     * documentDetail. onClick reads contact data from it; the mail, call and SMS cases check it
     * for null first.
     */
    DocumentSignDetailDTOObj documentInfo;
    LinearListView attackListView;
    TextView docInfoStatusView;
    TextView itemInfo1View;
    TextView itemInfo2View;
    /**
     * Read from the DateReject extra and formatted into docInfoView next to the document content.
     */
    String rejectDate;
    DocumentSignObj signObj;
    /**
     * Set just before the request goes out. onServiceResponse logs it together with the reply time
     * for the getTextDetail action.
     */
    String currentTime;
    /**
     * Attachment ids of files that carry a non-empty filePathOld. handleResponse empties it before
     * parsing, so each reply rebuilds it.
     */
    public ArrayList rejectedAttachIds;
    /**
     * The activity itself, passed to DocumentSignRequest.parseObjectResponse in parseModelEvent.
     */
    private Activity self;
    private Bundle extras;
    private RelativeLayout fileTopLayout;
    private RelativeLayout docInfoTopLayout;
    private RelativeLayout mainSignTopLayout;
    /**
     * Expanded state per section. Document information starts expanded and the other sections
     * start collapsed. onClick reads these flags to choose between the expand and collapse
     * animations, and the list renderers reset their own flag to false when they collapse a
     * section.
     */
    private boolean isDocInfoExpanded = true, isMainSignExpanded = false, isSendListExpanded = false, isFlashSignExpanded = false, isAttachExpanded = false, isRelatedExpanded = false;
    private String firstFlashSignerId = "";
    private String assignerComment = "";
    private String assignerName = "";
    String documentNumber = "";
    /**
     * Document key from the KEY_DOC_ID extra. It is the key sent in the detail request and is
     * stored on list rows and file DTOs as their document id.
     */
    String detailKey = "";
    String fileSource = "";
    String workflowType = "";
    /**
     * Taken from the KEY_STAFF_NAME extra. It fills the title template, is the subject argument
     * for assigner mail, and is passed into every list row.
     */
    String documentName = "";
    Boolean isEditable = false;
    Boolean isSecretaryMode = false;
    /**
     * securityCode, documentId, stateCode and textId are copied from the reply by
     * parseDocumentDetail. textId is written into the description of every main-sign and
     * sign-attachment DTO, and stateCode decides whether the cancel reason is shown.
     */
    private String securityCode = "";
    private String documentId = "0";
    private String stateCode = "";
    private String textId = "";
    private boolean isPublishExpanded = false;
    private boolean isReviewExpanded = false;
    /**
     * Passed to createItemView for initial-signer rows. showDocumentInfo sets it to false, and
     * handleResponse runs that before showFlashSignList.
     */
    private boolean isDetailShown = false;
    /**
     * Set by onReloadReplaced. While it is true, the reviewer and publish renderers skip the step
     * that collapses their container to height 0. handleResponse sets it back to false after every
     * section has been rebuilt.
     */
    private boolean isWrapContent = false;

    /**
     * Registers the section headers again after a reply has been rendered. initViews already set
     * most of these; publishSignHeaderLayout and publishContainer are registered only here, so the
     * publish header does not respond to taps until the first reply has been handled.
     */
    private void bindClickListeners() {
        fileTopLayout.setOnClickListener(this);
        docInfoTopLayout.setOnClickListener(this);
        mainSignTopLayout.setOnClickListener(this);
        reviewHeaderClickLayout.setOnClickListener(this);
        publishContainer.setOnClickListener(this);
        flashSignHeaderLayout.setOnClickListener(this);
        seeAllIcon.setOnClickListener(this);
        seeAllIcon.setOnLongClickListener(this);
        publishSignHeaderLayout.setOnClickListener(this);
    }

    /**
     * Renders reviewer rows into reviewContainer and puts the count in the title; three reviewers
     * give the suffix (3). A null list counts as 0 and leaves the container's rows as they were.
     */
    private void showReviewerList(List reviewerList) {
        // A null argument is stored as an empty list, so the field is never null after this call.
        if (reviewerList == null) this.reviewerList = new ArrayList();
        else this.reviewerList = reviewerList;
        int n = 0;
        if (reviewerList != null)
            n = reviewerList.size();
        reviewTitle.setText(getResources().getString(R.string.documetSign_itemdetail_titledetail_listuser_review) + " (" + n + ")");
        if (reviewerList != null && n > 0) {

            // Old rows are removed first because each reply rebuilds the section from scratch.
            reviewContainer.removeAllViews();
            reviewContainer.setVisibility(View.VISIBLE);
            // Collapsing to height 0 hides the new rows until the header is tapped; onClick then
            // measures them and animates the section open.
            if (isWrapContent == false) {
                ViewGroup.LayoutParams layoutParams = reviewContainer.getLayoutParams();
                layoutParams.height = 0;
                reviewContainer.setLayoutParams(layoutParams);
            }
            reviewArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
            // Resetting the flag keeps it in step with the collapsed height, so the next header
            // tap runs the expand animation.
            isReviewExpanded = false;
            for (int i = 0; i < reviewerList.size(); i++) {
                ItemListsSign itemReceiver = (ItemListsSign) reviewerList.get(i);
                AddViewToLayout addViewToLayout = new AddViewToLayout();
                addViewToLayout.setShowEditControls(true);
                // The final row hides its divider so the list does not end with a separator line.
                if (i == reviewerList.size() - 1) {
                    addViewToLayout.setHideDivider(true);
                }
                // The three id lists passed here are the same objects this renderer and the others
                // are still adding to while rows are created.
                addViewToLayout.setPopupData(publishSignerIds, reviewerIds, initialSignerIds, itemReceiver.getAttachments());
                addViewToLayout.setDocId(detailKey);
                addViewToLayout.setDocCode(documentDetail.getStypeId());
                addViewToLayout.setReloadListener(this);

                // signerDept, signerRole and signCode come from parseSignList's mapping of
                // chiefName or signer, departmentName and the stateUserSign text. The false flag
                // and the trailing 1 are passed straight through; showSubmitterList passes 3
                // instead, and showFlashSignList passes isDetailShown.
                View view = addViewToLayout.createItemView(this, itemReceiver.getSignerDept(), itemReceiver.getSignerRole(), itemReceiver.getSignCode(), i, itemReceiver, false, itemReceiver.getDocTitle(), documentName, 1);
                reviewContainer.addView(view);
                // The row's signerTitle, which is chiefId with signerId as fallback, is added to
                // reviewerIds after the row is built.
                reviewerIds.add(itemReceiver.getSignerTitle());

            }
        } else {
            // With no reviewers only the arrow is reset; existing rows and the container height
            // stay as they were.
            reviewArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        }
    }

    /**
     * Renders the publish section from the list that parseSignList builds from the last submitter,
     * so as called there it holds one row. The title counts this.submitterList, which is an empty
     * list rather than null when the argument is null.
     */
    private void showPublishSignList(List submitterList) {
        if (submitterList == null)
            this.submitterList = new ArrayList<ItemListsSign>();
        else
            this.submitterList = submitterList;
        publishTitle.setText(getResources().getString(R.string.documetSign_itemdetail_title_list_user_enact) + " (" + this.submitterList.size() + ")");
        if (submitterList != null && submitterList.size() > 0) {

            publishContainer.removeAllViews();
            publishContainer.setVisibility(View.VISIBLE);
            // Same collapse rule as the reviewer list: the height is left alone while
            // isWrapContent is set.
            if (isWrapContent == false) {
                ViewGroup.LayoutParams layoutParams = publishContainer.getLayoutParams();
                layoutParams.height = 0;
                publishContainer.setLayoutParams(layoutParams);
            }
            publishArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
            isPublishExpanded = false;
            for (int i = 0; i < submitterList.size(); i++) {
                ItemListsSign item = (ItemListsSign) submitterList.get(i);
                AddViewToLayout addViewToLayout = new AddViewToLayout();
                addViewToLayout.setShowEditControls(true);
                if (i == submitterList.size() - 1)
                    addViewToLayout.setHideDivider(true);
                addViewToLayout.setPopupData(publishSignerIds, reviewerIds, initialSignerIds, item.getAttachments());
                addViewToLayout.setDocId(detailKey);
                addViewToLayout.setDocCode(documentDetail.getStypeId());
                addViewToLayout.setReloadListener(this);
                View view = addViewToLayout.createItemView(this, item.getSignerDept(), item.getSignerRole(), item.getSignCode(), i, item, false, item.getDocTitle(), documentName, 1);
                publishContainer.addView(view);
                // Each publish signer's signerTitle goes into publishSignerIds, the list every row
                // receives through setPopupData.
                publishSignerIds.add(item.getSignerTitle());
            }
        } else{
            publishArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        }
    }

    /**
     * Builds the shared loading dialog once. showProgress and hideProgress do nothing while it is
     * null, so it has to exist before loadDocumentDetail runs, as onCreate arranges.
     */
    private void createLoadingDialog() {
        if (loadingDialog != null)
            return;
        View view = LayoutInflater.from(this).inflate(
                R.layout.loading_view, null);
        loadingDialog = new Dialog(this, R.style.MyDialogTheme);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.title_progress);
        title.setText(this.getResources().getString(R.string.TEXT_LOADING));
        // The dialog is not cancelable, so the back key does not close it; it stays up until
        // hideProgress runs for the reply.
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setGravity(Gravity.CENTER);
        loadingDialog.setOnCancelListener(new Dialog.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Returning true consumes the menu key and a long-pressed search key while the
                // dialog is up. Every other key returns false and is handled normally.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;

                } else if ((keyCode == KeyEvent.KEYCODE_SEARCH)
                        && (event.isLongPress())) {
                    return true;

                }
                return false;
            }

        });
    }

    /**
     * Allocates the attachment and signer-id lists, binds the views and sets the first click
     * listeners. It must run after setContentView and before loadDocumentDetail, because the
     * request path clears these lists and the reply path writes into them.
     */
    public void initViews() {
        attachNames = new ArrayList();
        attachStorages = new ArrayList();
        attachPaths = new ArrayList();
        attachIds = new ArrayList();
        attachUrls = new ArrayList();
        publishSignerIds = new ArrayList();
        reviewerIds = new ArrayList();
        initialSignerIds = new ArrayList();
        selectedAttachIds = new ArrayList();
        attachPageCounts = new ArrayList();
        creatorLayout = findViewById(R.id.layout_creator);
        creatorLayout.setVisibility(View.GONE);
        docMailIcon = findViewById(R.id.img_mail);
        docMailIcon.setOnClickListener(this);
        docSmsIcon = findViewById(R.id.img_sms);
        docSmsIcon.setOnClickListener(this);
        docMobileIcon = findViewById(R.id.img_mobile);
        docMobileIcon.setOnClickListener(this);
        flashMailIcon = findViewById(R.id.img_mail_sign_flash);
        flashMailIcon.setOnClickListener(this);
        flashMobileIcon = findViewById(R.id.img_mobile_sign_flash);
        flashMobileIcon.setOnClickListener(this);
        flashSmsIcon = findViewById(R.id.img_sms_sign_flash);
        flashSmsIcon.setOnClickListener(this);
        mainSignerIds = new ArrayList();
        // Both branches add GlobalInfo.userId, so mainSignerIds starts with that value whether or
        // not it is empty.
        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0)
            mainSignerIds.add(GlobalInfo.userId);
        else
            mainSignerIds.add(GlobalInfo.userId);
        backIcon = findViewById(R.id.ic_back);
        backIcon.setOnClickListener(this);
        titleView = findViewById(R.id.tvDetailVanBanKy);
        attachArrow = findViewById(R.id.imgLeft_File_Dinh_Kem_Ky);
        docInfoArrow = findViewById(R.id.imgLeft_Thong_Tin_Van_Ban);
        mainSignArrow = findViewById(R.id.imgLeft_Danh_Sach_Ky_Chinh);
        reviewArrow = findViewById(R.id.imgLeft_Danh_Sach_Ky_Ra_Soat);
        flashSignArrow = findViewById(R.id.imgLeft_Danh_Sach_Ky_Nhay);
        attachTitle = findViewById(R.id.tv_File_Dinh_Kem_Ky);
        mainSignTitle = findViewById(R.id.tv_Danh_Sach_Ky_Chinh);

        reviewTitle = findViewById(R.id.tv_Danh_Sach_Ky_Ra_Soat);
        flashSignTitle = findViewById(R.id.tv_Danh_Sach_Ky_Nhay);
        // The three documentsign_status views are hidden here and looked up again below as
        // docInfoStatusView, itemInfo1View and itemInfo2View. Both sets of fields point at the
        // same views, which showDocumentInfo later makes visible.
        hiddenStatusView = findViewById(R.id.documentsign_status);
        hiddenStatusView.setVisibility(View.GONE);
        hiddenStatusView1 = findViewById(R.id.documentsign_status1);
        hiddenStatusView1.setVisibility(View.GONE);
        hiddenStatusView2 = findViewById(R.id.documentsign_status2);
        hiddenStatusView2.setVisibility(View.GONE);
        docInfoView = findViewById(R.id.tv_inforSign);
        assignerNameView = findViewById(R.id.documentsign_itemdetail_assignername);
        flashSignerIds = new ArrayList();
        signAttachContainer = findViewById(R.id.ll_documentsign_listattacksign);
        attachContainer = findViewById(R.id.ll_documentsign_listattach);
        fileTopLayout = findViewById(R.id.layout_file_dinh_kem_top);
        docInfoTopLayout = findViewById(R.id.layout_Thong_Tin_Van_Ban_Top);
        mainSignTopLayout = findViewById(R.id.layout_Danh_Sach_Ky_Chinh_Top);
        // reviewHeaderLayout and reviewHeaderClickLayout are looked up from the same id, so both
        // fields refer to one header view.
        reviewHeaderLayout = findViewById(R.id.layout_DanhSachT_Danh_Sach_Ky_Ra_Soat_Top);
        flashSignHeaderLayout = findViewById(R.id.layout_Danh_Sach_Ky_Nhay_Top);
        docInfoLayout = findViewById(R.id.layout_Thong_Tin_Van_Ban);
        mainSignLayout = findViewById(R.id.layout_Danh_Sach_Ky_Chinh);
        reviewLayout = findViewById(R.id.layout_DanhSachT_Danh_Sach_Ky_Ra_Soat);
        flashSignLayout = findViewById(R.id.layout_Danh_Sach_Ky_Nhay);

        seeAllIcon = findViewById(R.id.img_see_all);
        seeAllIcon.setOnClickListener(this);
        seeAllIcon.setOnLongClickListener(this);
        fileTopLayout.setOnClickListener(this);
        docInfoTopLayout.setOnClickListener(this);
        mainSignTopLayout.setOnClickListener(this);
        reviewHeaderLayout.setOnClickListener(this);
        flashSignHeaderLayout.setOnClickListener(this);

        attackCountView = findViewById(R.id.tv_attachfolowdoc_count);
        // The related-document list and its adapter are created only when missing, and the adapter
        // is built over the attackObjects list that showAttachFromDoc later refills.
        if (attackObjects == null)
            attackObjects = new ArrayList<>();
        attackListView = findViewById(R.id.lv_file_attack_folowdoc);
        if (attackAdapter == null)
            attackAdapter = new DocumentAttackAdapter(attackObjects, this);
        attackListView.setAdapter(attackAdapter);
        // Taps on related-document items are accepted but do nothing on this screen.
        attackListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {

            @Override
            public void onItemClick(LinearListView linearListView, View view, int position, long id) {
            }

        });
        attackArrow = findViewById(R.id.img_state_fileattachfolowdoc);
        attackExpandableLayout = (ExpandableLayout) findViewById(R.id.ll_listattachfolowdoc);
        // The override switches attackArrow to ic_tru_black_06 when the expanded argument is true
        // and back to ic_cong_black_03 otherwise, matching the icons the other sections use.
        m.listen(attackExpandableLayout, new m() {

            @Override
            public void a(boolean expanded) {
                if (expanded)
                    attackArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                else
                    attackArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
            }

        });

        publishSignHeaderLayout = (RelativeLayout) findViewById(R.id.layout_Danh_Sach_Ky_ban_hanh_top);
        publishArrow = (ImageView) findViewById(R.id.imgLeft_Danh_Sach_Ky_Ban_hanh);
        publishTitle = (TextView) findViewById(R.id.tv_Danh_Sach_Ky_Ban_hanh);
        publishContainer = (LinearLayout) findViewById(R.id.layout_Danh_Sach_Ky_Ban_hanh);

        // Starts as an empty list so the field is not null before the first reply arrives.
        reviewerList = new ArrayList();
        reviewHeaderClickLayout = (RelativeLayout) findViewById(R.id.layout_DanhSachT_Danh_Sach_Ky_Ra_Soat_Top);
        reviewContainer = (LinearLayout) findViewById(R.id.layout_DanhSachT_Danh_Sach_Ky_Ra_Soat);

        docInfoStatusView = (TextView) findViewById(R.id.documentsign_status);
        docInfoStatusView.setVisibility(View.GONE);
        itemInfo1View = (TextView) findViewById(R.id.documentsign_status1);
        itemInfo1View.setVisibility(View.GONE);
        itemInfo2View = (TextView) findViewById(R.id.documentsign_status2);
        itemInfo2View.setVisibility(View.GONE);

        // showDocumentInfo shows or hides this view depending on stateCode.
        cancelReasonView = (TextView) findViewById(R.id.tvCancelReason);
    }

    /**
     * Every reply hides the loading dialog first. Only event id 2045180, the id loadDocumentDetail
     * sets on its request, is parsed; it is then logged with the send time, the reply time and the
     * reply's error code.
     */
    @Override
    public void onServiceResponse(int eventId, ServiceResponse serverResponse) {
        hideProgress();
        if (eventId == 2045180) {
            handleResponse(serverResponse);
            Utils.logVipAction(this, "textAction.getTextDetail", currentTime, Utils.nowFormatted(), "", "" + serverResponse.getErrorCode());
        }
    }

    /**
     * Parses one getTextDetail reply and rebuilds every section. Each section is parsed and shown
     * inside its own try block, so a missing or malformed key leaves only that section unchanged
     * while the others still update.
     */
    void handleResponse(ServiceResponse serverResponse) {
        // Emptied first because parseMainSignFiles and parseAttachFromSign add to it during this
        // reply.
        if (rejectedAttachIds != null) rejectedAttachIds.clear();
        else
            rejectedAttachIds = new ArrayList();
        JSONObject jsonResp = null;
        try {
            jsonResp = new JSONObject(serverResponse.getData());
        } catch (JSONException je) {
            je.printStackTrace();
        }
        // A body that is not a JSON object stops here with nothing rendered; onServiceResponse has
        // already hidden the dialog.
        if (jsonResp == null)
            return;
        try {
            // Document information goes first because it sets documentDetail, textId and
            // stateCode, which the file parsers and list renderers read.
            List list = parseDocumentDetail(jsonResp);
            showDocumentInfo(list);

        } catch (JSONException je) {
            je.printStackTrace();
        }
        try {
            // Main-sign files are rendered before the files from signing, so their entries come
            // first in the parallel attachment lists.
            List laFile = parseMainSignFiles(jsonResp);
            showSignAttachments(laFile);

        } catch (JSONException je) {
            je.printStackTrace();
        }
        try {
            parseAttachFromSign(jsonResp);

        } catch (JSONException je) {
            je.printStackTrace();
        }
        try {
            List list = parseAttachFromDoc(jsonResp);
            showAttachFromDoc(list);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        try {
            // Parsing listSubmitter also renders the publish section from the last entry as a side
            // effect; only the remaining entries reach showSubmitterList.
            List list = parseSignList(jsonResp, "listSubmitter");
            showSubmitterList(list);

        } catch (JSONException je) {
            je.printStackTrace();
        }
        try {
            List list = parseSignList(jsonResp, "listReviewer");
            showReviewerList(list);

        } catch (JSONException je) {
            je.printStackTrace();
        }
        try {
            // Initial signers are rendered last, after showDocumentInfo has reset isDetailShown,
            // which their rows receive.
            List list = parseSignList(jsonResp, "listInnitialSigner");
            showFlashSignList(list);

        } catch (JSONException je) {
            je.printStackTrace();
        }

        // Only ever set to visible here, so the icon stays visible once a reply has produced more
        // than one file.
        if (attachNames.size() > 1) {
            seeAllIcon.setVisibility(View.VISIBLE);
        }
        hideProgress();
        // Listeners are attached after rendering, which is the point at which the publish header
        // first becomes clickable.
        bindClickListeners();
        // Clearing the flag makes the next reply collapse the reviewer and publish lists again
        // unless onReloadReplaced fires before then.
        isWrapContent = false;
    }

    /**
     * Reads fileMainSign into DocumentExtendsDTOView objects, reusing the DTO's fields for other
     * data: author holds the attachment id, folder the page count from lFilePage, modifiedDate the
     * size from lFileSize, category the storage and description the textId. getJSONArray throws
     * when the key is missing, and handleResponse catches that, so both parsing and display of
     * this section are skipped.
     */
    private List parseMainSignFiles(JSONObject jsonResp) throws JSONException {
        JSONArray array = jsonResp.getJSONArray("fileMainSign");
        List<DocumentExtendsDTOView> portraits = new ArrayList();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                DocumentExtendsDTOView portrait = new DocumentExtendsDTOView();
                // org.json returns the text null for a JSON null value, so that literal string is
                // treated as absent. The name falls back to fileName:
                // {"name":null,"fileName":"x.pdf"} first gives an empty name and then x.pdf.
                if (json.has("name") && !(json.getString("name").equals("null"))) {
                    portrait.setFileName(json.getString("name"));
                    lastFileName = json.getString("name");
                } else {
                    portrait.setFileName("");
                    lastFileName = "";
                }
                if (portrait.getFileName().equals("") && json.has("fileName")) {
                    portrait.setFileName(json.getString("fileName"));
                    lastFileName = json.getString("fileName");
                }
                // The path and attachment id follow the same primary-then-fallback rule: path then
                // filePath, and attachId then fileAttachmentId.
                if (json.has("path") && !(json.getString("path").equals("null")))
                    portrait.setFilePath(json.getString("path"));
                else
                    portrait.setFilePath("");
                if (portrait.getFilePath().equals("") && json.has("filePath"))
                    portrait.setFilePath((json.getString("filePath")));
                if (json.has("attachId") && !(json.getString("attachId").equals("null"))) {
                    portrait.setAuthor(json.getString("attachId"));
                } else
                    portrait.setAuthor("");
                if (portrait.getAuthor().equals("") && json.has("fileAttachmentId"))
                    portrait.setAuthor(json.getString("fileAttachmentId"));
                // A non-empty filePathOld marks the file public and records its id in
                // rejectedAttachIds; showSignAttachments later turns the public flag into an entry
                // in selectedAttachIds.
                if (json.has("filePathOld") && json.getString("filePathOld").length() > 0) {
                    portrait.setPublic(true);
                    rejectedAttachIds.add(portrait.getAuthor());
                } else
                    portrait.setPublic(false);
                portrait.setReadOnly(false);
                // Each of these three is filled only while the DTO value is still empty, taking
                // lFilePage, lFileSize and storage when the reply has them.
                if (portrait.getFolder().equals("") && json.has("lFilePage"))
                    portrait.setFolder(json.getString("lFilePage"));
                if (portrait.getModifiedDate().equals("") && json.has("lFileSize"))
                    portrait.setModifiedDate(json.getString("lFileSize"));
                if (portrait.getCategory().equals("") && json.has("storage"))
                    portrait.setCategory(json.getString("storage"));
                portrait.setDescription(textId);
                portraits.add(portrait);
            }
        }
        return portraits;
    }

    /**
     * Parses fileAttachFromSign and renders it in the same step, where the other parsers return a
     * list instead. The attachment id is stored in both author and extension, owner holds the
     * attachment field, and missing keys become empty strings.
     */
    private void parseAttachFromSign(JSONObject jsonResp) throws JSONException {
        JSONArray array = jsonResp.getJSONArray("fileAttachFromSign");
        List<DocumentExtendsDTOView> portraits = new ArrayList();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                DocumentExtendsDTOView portrait = new DocumentExtendsDTOView();
                portrait.setFileName((json.has("fileName") && !(json.getString("fileName").equals("null"))) ? json.getString("fileName") : "");
                portrait.setFilePath((json.has("filePath") && !(json.getString("filePath").equals("null"))) ? json.getString("filePath") : "");
                portrait.setAuthor((json.has("fileAttachmentId") && !(json.getString("fileAttachmentId").equals("null"))) ? json.getString("fileAttachmentId") : "");
                if (json.has("filePathOld") && json.getString("filePathOld").length() > 0) {
                    portrait.setPublic(true);
                    rejectedAttachIds.add(portrait.getAuthor());
                } else
                    portrait.setPublic(false);
                portrait.setReadOnly(false);
                portrait.setOwner((json.has("attachment") && !(json.getString("attachment").equals("null"))) ? json.getString("attachment") : "");
                portrait.setExtension((json.has("fileAttachmentId") && !(json.getString("fileAttachmentId").equals("null"))) ? json.getString("fileAttachmentId") : "");
                // These three keys are copied whenever they are present, without the check for the
                // text null used in the lines above.
                portrait.setFolder((json.has("lFilePage")) ? json.getString("lFilePage") : "");
                portrait.setModifiedDate((json.has("lFileSize")) ? json.getString("lFileSize") : "");
                portrait.setCategory((json.has("storage")) ? json.getString("storage") : "");

                portrait.setDescription(textId);
                portraits.add(portrait);
            }
        }
        // The title shows the file count even when it is zero.
        attachTitle.setText(getResources().getString(R.string.title_file_attath) + " (" + portraits.size() + ")");
        if (portraits.size() > 0) {
            attachContainer.removeAllViews();
            attachContainer.setVisibility(View.VISIBLE);
            // Unlike the signer lists, this section is collapsed to height 0 on every rebuild,
            // whatever isWrapContent says.
            ViewGroup.LayoutParams layoutParams = attachContainer.getLayoutParams();
            layoutParams.height = 0;
            attachContainer.setLayoutParams(layoutParams);
            attachArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
            isAttachExpanded = false;
            for (int i = 0; i < portraits.size(); i++) {
                DocumentExtendsDTOView docExtend = portraits.get(i);
                ItemDocumentExtend view = new ItemDocumentExtend(this, docExtend.getFileName());
                docExtend.setCreatedDate(detailKey);
                // Rows with both a page count and a size use bindFileInfo, and rows lacking either
                // use bindRecipient. Rows are numbered from 1.
                if (docExtend.getFolder().length() > 0 && docExtend.getModifiedDate().length() > 0)
                    view.bindFileInfo(docExtend, i + 1);
                else
                    view.bindRecipient(docExtend, i + 1);
                view.setPageCount(docExtend.getExtension());
                attachContainer.addView(view);
                attachNames.add(docExtend.getFileName());
                attachStorages.add(docExtend.getCategory());
                attachPaths.add(docExtend.getFilePath());
                // attachIds receives the extension value, which in this parser holds the same
                // fileAttachmentId as author.
                attachIds.add(docExtend.getExtension());
                selectedAttachIds.add(docExtend.isPublic() ? docExtend.getAuthor() : "");
                // A missing or non-numeric page count (lFilePage) is stored as 0.
                attachPageCounts.add(parsePageCount(docExtend.getFolder()));
                // The stream token is a Base64 encoding of a query string carrying the file path,
                // the document key stored in createdDate, GlobalInfo.paging, and one of two
                // secretary flags chosen by GlobalInfo.userType; sessionId and numPage are fixed
                // text.
                String fileName = docExtend.getFilePath().toString().trim();
                byte[] token64 = Base64.encodeBase64((GlobalInfo.userType != 1) ? ("attachment=" + fileName + "&documentId=" + docExtend.getCreatedDate() + "&sessionId=aa&numPage=1&paging=" + GlobalInfo.paging + "&isSecretary=" + StringUtil.notSecretaryFlag).getBytes() : ("attachment=" + fileName + "&documentId=" + docExtend.getCreatedDate() + "&sessionId=aa&numPage=1&paging=" + GlobalInfo.paging + "&isSecretary=" + StringUtil.secretaryFlag).getBytes());
                // The + and / characters of the Base64 alphabet are percent-encoded so the token
                // can be used as a URL query value; a token ab+c/d becomes ab%2Bc%2Fd.
                String token64Str = new String(token64).replace("+", "%2B").replace("/", "%2F");
                // The file server base, the stream servlet path and the token as the _vt parameter
                // make up the URL, which is added to attachUrls at the same index as the other
                // lists.
                String streamURL = ServerPath.fileServerUrl + "FileDataStreamServletIOS?_vt=" + token64Str;
                attachUrls.add(streamURL);

            }
        } else {
            // With no files only the arrow is reset, and earlier rows stay in the container.
            attachArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        }
    }

    /**
     * Builds related-document objects from fileAttachFromDoc. A null reply, a missing or JSON-null
     * key, or an empty array each give an empty list rather than null, so showAttachFromDoc then
     * sets the count to zero and clears the list.
     */
    private List parseAttachFromDoc(JSONObject jsonResp) throws JSONException {
        List<DocumentAttackObject> lsObject = new ArrayList();
        if (jsonResp == null)
            return lsObject;
        if (jsonResp.isNull("fileAttachFromDoc"))
            return lsObject;
        JSONArray array = jsonResp.getJSONArray("fileAttachFromDoc");
        if (array == null || array.length() == 0) {
            return lsObject;
        }
        for (int i = 0; i < array.length(); i++) {
            DocumentAttackObject document = new DocumentAttackObject();
            JSONObject json = array.getJSONObject(i);
            // DTO fields are reused under other names: the FieldDocument.documentId value goes
            // into senderName, FieldDocument.promulgateDate into sendDate, receiveDate into
            // documentType, sendDocType into priority, signer into summary, title into name and
            // type into category.
            document.setDocumentCode(json.has(FieldDocument.code) ? json.getString(FieldDocument.code) : "");
            String documentId = "";
            if (json.has(FieldDocument.documentId)) {
                document.setSenderName(json.getString(FieldDocument.documentId));
                // The document id is kept so each of its files can carry it.
                documentId = json.getString(FieldDocument.documentId);
            } else
                document.setSenderName("");
            document.setSendDate(json.has(FieldDocument.promulgateDate) ? json.getString(FieldDocument.promulgateDate) : "");
            document.setDocumentType((json.has("receiveDate")) ? json.getString("receiveDate") : "");
            document.setPriority((json.has("sendDocType")) ? json.getString("sendDocType") : "");
            document.setSummary((json.has("signer")) ? json.getString("signer") : "");
            document.setName((json.has("title")) ? json.getString("title") : "");
            document.setCategory((json.has("type")) ? json.getString("type") : "");
            ArrayList<FileObject> fileObjects = new ArrayList<FileObject>();
            // Attachments are set only when fileAttach exists; otherwise the object keeps the
            // attachment list it was constructed with.
            if (json.has("fileAttach")) {
                JSONArray arrayAttach = new JSONArray();
                arrayAttach = json.getJSONArray("fileAttach");
                if (arrayAttach != null)
                    for (int j = 0; j < arrayAttach.length(); j++) {
                        FileObject file = new FileObject();
                        JSONObject itemAttack = arrayAttach.getJSONObject(j);
                        // Each file gets its name, attachment id, a path taken from the attachment
                        // key, and its storage, with empty strings for missing keys.
                        file.setName(itemAttack.has(FieldDocument.name) ? itemAttack.getString(FieldDocument.name) : "");
                        file.setFileId(itemAttack.has(FieldDocument.fileAttachmentId) ? itemAttack.getString(FieldDocument.fileAttachmentId) : "");
                        file.setPath(itemAttack.has(FieldDocument.attachment) ? itemAttack.getString(FieldDocument.attachment) : "");
                        file.setDocumentId(documentId);
                        file.setStorage(itemAttack.has("storage") ? itemAttack.getString("storage") : "");
                        fileObjects.add(file);
                    }
                document.setAttachments(fileObjects);
            }
            lsObject.add(document);
        }
        return lsObject;
    }

    /**
     * Shows the related-document count through the count_type_string format, using zero for null.
     * It then refills attackObjects in place and notifies attackAdapter, which initViews built
     * over that same list.
     */
    private void showAttachFromDoc(List docs) {
        if (docs != null) {
            attackCountView.setText(getResources().getString(
                    R.string.count_type_string, docs.size()));

        } else
            attackCountView.setText(
                    getResources().getString(R.string.count_type_string, 0));
        if (docs != null) {
            attackObjects.clear();
            attackObjects.addAll(docs);
            attackAdapter.notifyDataSetChanged();
            for (int i = 0; i < docs.size(); i++) {
                CommonUtils.isEmpty(((DocumentAttackObject) docs.get(i)).getAttachments());
            }
        }
    }

    /**
     * Maps the top-level reply fields onto a new documentDetail and returns it as a one-element
     * list for showDocumentInfo; it also copies state, textId, securityCode and documentId into
     * fields. Many keys land in differently named fields: officePublishedId in priorityCode,
     * departSentSignId in officeSenderId, content in description, urgencyName and urgencyCode in
     * priorityName and priorityId, sendDate in tag, securityName and securityCode in STypeName and
     * StypeId, typeId in signerTitle, cancelReason in note, moneyTranfer in deadline and
     * unitMoneyText in subject.
     */
    private List parseDocumentDetail(JSONObject jObj) throws JSONException {
        List<DocumentSignDetailDTOObj> lsDocSign = new ArrayList<>();
        documentDetail = new DocumentSignDetailDTOObj();
        if (jObj == null)
            return null;
        documentDetail = new DocumentSignDetailDTOObj();
        // As in the other parsers, the text null stands for a JSON null and becomes an empty
        // string; a missing key leaves the DTO field as constructed.
        if (jObj.has("state")) {
            if ((jObj.getString("state").equals("null")))
                documentDetail.setState("");
            else {
                documentDetail.setState(jObj.getString("state"));
                // stateCode keeps the raw state for the cancel-reason check in showDocumentInfo.
                stateCode = jObj.getString("state");

            }
        }
        if (jObj.has("textId")) {
            if (jObj.getString("textId").equals("null"))
                documentDetail.setTextId("");
            else {
                documentDetail.setTextId(jObj.getString("textId"));
                textId = jObj.getString("textId");
            }
        }
        if (jObj.has("officePublishedName")) {
            if (jObj.getString("officePublishedName").equals("null"))
                documentDetail.setOfficePublishedName("");
            else
                documentDetail.setOfficePublishedName(jObj.getString("officePublishedName"));
        }
        if (jObj.has("officePublishedId")) {
            if (jObj.getString("officePublishedId").equals("null"))
                documentDetail.setPriorityCode("");
            else
                documentDetail.setPriorityCode(jObj.getString("officePublishedId"));
        }
        // promulgatingDepart, when present, takes precedence over the officePublishedName set
        // above.
        if (jObj.has("promulgatingDepart")) {
            documentDetail.setOfficePublishedName(jObj.getString("promulgatingDepart"));
        }
        if (jObj.has("areaId")) {
            if (jObj.getString("areaId").equals("null"))
                documentDetail.setAreaId("");
            else
                documentDetail.setAreaId(jObj.getString("areaId"));
        }
        if (jObj.has("departSentSignId")) {
            if (jObj.getString("departSentSignId").equals("null"))
                documentDetail.setOfficeSenderId("");
            else
                documentDetail.setOfficeSenderId(jObj.getString("departSentSignId"));
        }
        if (jObj.has("officeSender")) {
            if (jObj.getString("officeSender").equals("null"))
                documentDetail.setOfficeSender("");
            else
                documentDetail.setOfficeSender(jObj.getString("officeSender"));
        }
        // officeSender falls back to departSentSign when it is still empty at this point.
        if (documentDetail.getOfficeSender().equals("") && jObj.has("departSentSign")) {
            documentDetail.setOfficeSender(jObj.getString("departSentSign"));
        }
        if (jObj.has("title")) {
            if (jObj.getString("title").equals("null"))
                documentDetail.setTitle("");
            else
                documentDetail.setTitle(jObj.getString("title"));
        }
        if (jObj.has("recieverPlace")) {
            if (jObj.getString("recieverPlace").equals("null"))
                documentDetail.setRecieverPlace("");
            else
                documentDetail.setRecieverPlace(jObj.getString("recieverPlace"));
        }
        if (jObj.has("content")) {
            if (jObj.getString("content").equals("null"))
                documentDetail.setDescription("");
            else
                documentDetail.setDescription(jObj.getString("content"));
        }
        if (jObj.has("urgencyName")) {
            if (jObj.getString("urgencyName").equals("null"))
                documentDetail.setPriorityName("");
            else
                documentDetail.setPriorityName(jObj.getString("urgencyName"));
        }
        if (jObj.has("urgencyCode")) {
            if (jObj.getString("urgencyCode").equals("null"))
                documentDetail.setPriorityId("");
            else
                documentDetail.setPriorityId(jObj.getString("urgencyCode"));
        }
        if (jObj.has("createDate")) {
            if (jObj.getString("createDate").equals("null"))
                documentDetail.setCreateDate("");
            else
                documentDetail.setCreateDate(jObj.getString("createDate"));
        }
        if (jObj.has("sendDate"))
        {
            if (jObj.getString("sendDate").equals("null"))
                documentDetail.setTag("");
            else
                documentDetail.setTag(jObj.getString("sendDate"));
        }
        if (jObj.has("publishDate")) {
            if (jObj.getString("publishDate").equals("null"))
                documentDetail.setPublishDate("");
            else
                documentDetail.setPublishDate(jObj.getString("publishDate"));
        }
        if (jObj.has("loginName")) {
            if (jObj.getString("loginName").equals("null"))
                documentDetail.setLoginName("");
            else
                documentDetail.setLoginName(jObj.getString("loginName"));
        }
        if (jObj.has("signLevel")) {

            if (jObj.getString("signLevel").equals("null"))
                documentDetail.setSignLevel("");
            else
                documentDetail.setSignLevel(jObj.getString("signLevel"));
        }
        if (jObj.has("creatorId")) {
            if (jObj.getString("creatorId").equals("null"))
                documentDetail.setCreatorId("");
            else
                documentDetail.setCreatorId(jObj.getString("creatorId"));
        }
        if (jObj.has("code")) {
            if (jObj.getString("code").equals("null"))
                documentDetail.setCode("");
            else
                documentDetail.setCode(jObj.getString("code"));
        }
        if (jObj.has("typeName")) {
            if (jObj.getString("typeName").equals("null"))
                documentDetail.setTypeName("");
            else
                documentDetail.setTypeName(jObj.getString("typeName"));
        }
        if (jObj.has("securityName")) {
            if (jObj.getString("securityName").equals("null"))
                documentDetail.setSTypeName("");
            else
                documentDetail.setSTypeName(jObj.getString("securityName"));
        }
        if (jObj.has("securityCode")) {
            if (jObj.getString("securityCode").equals("null")) {
                documentDetail.setStypeId("");

                securityCode = "";
            } else {
                documentDetail.setStypeId(jObj.getString("securityCode"));
                // The security code also reaches list rows: showReviewerList and
                // showPublishSignList pass documentDetail.getStypeId() as each row's doc code, and
                // showDocumentInfo picks the security label from it.
                securityCode = jObj.getString("securityCode");
            }
        }
        if (jObj.has("creator")) {
            if (jObj.getString("creator").equals("null"))
                documentDetail.setCreatorName("");
            else
                documentDetail.setCreatorName(jObj.getString("creator"));
        }
        if (jObj.has("areaId")) {
            if (jObj.getString("areaId").equals("null"))
                documentDetail.setAreaId("");
            else
                documentDetail.setAreaId(jObj.getString("areaId"));
        }
        if (jObj.has("areaString")) {
            if (jObj.getString("areaString").equals("null"))
                documentDetail.setAreaName("");
            else
                documentDetail.setAreaName(jObj.getString("areaString"));
        }
        if (jObj.has("typeId")) {
            if (jObj.getString("typeId").equals("null"))
                documentDetail.setSignerTitle("");
            else
                documentDetail.setSignerTitle(jObj.getString("typeId"));
        }
        if (jObj.has("registerNumber")) {
            if (jObj.getString("registerNumber").equals("null"))
                documentDetail.setRegisterNumber("");
            else
                documentDetail.setRegisterNumber(jObj.getString("registerNumber"));
        }
        if (jObj.has("documentId")) {
            if (jObj.getString("documentId").equals("null"))
                documentDetail.setDocumentId("");
            else {
                documentDetail.setDocumentId(jObj.getString("documentId"));
                documentId = jObj.getString("documentId");
                if (!Utils.equalsIgnoreCase2(documentId, "0")) {
                    Utils.equalsIgnoreCase2(documentId, "");
                }

            }
        }
        if (jObj.has("assignerComment")) {
            if (jObj.getString("assignerComment").equals("null"))
                documentDetail.setAssignerComment("");
            else
                documentDetail.setAssignerComment(jObj.getString("assignerComment"));
        }
        if (jObj.has("assignerName")) {
            if (jObj.getString("assignerName").equals("null"))
                documentDetail.setAssignerName("");
            else
                documentDetail.setAssignerName(jObj.getString("assignerName"));
        }
        if (jObj.has("email")) {
            if (jObj.getString("email").equals("null"))
                documentDetail.setEmail("");
            else
                documentDetail.setEmail(jObj.getString("email"));
        }
        if (jObj.has("phoneNumber")) {
            if (jObj.getString("phoneNumber").equals("null"))
                documentDetail.setMobile("");
            else
                documentDetail.setMobile(jObj.getString("phoneNumber"));
        }
        if (jObj.has("assignerEmail")) {
            if (jObj.getString("assignerEmail").equals("null"))
                documentDetail.setAssignerEmail("");
            else
                documentDetail.setAssignerEmail(jObj.getString("assignerEmail"));
        }
        if (jObj.has("assignerMobile")) {
            if (jObj.getString("assignerMobile").equals("null"))
                documentDetail.setAssignerMobile("");
            else
                documentDetail.setAssignerMobile(jObj.getString("assignerMobile"));
        }
        if (jObj.has("cancelReason")) {
            if (jObj.getString("cancelReason").equals("null"))
                documentDetail.setNote("");
            else
                documentDetail.setNote(jObj.getString("cancelReason"));
        }
        if (jObj.has("moneyTranfer")) {
            if (jObj.getString("moneyTranfer").equals("null"))
                documentDetail.setDeadline("");
            else {
                // The amount is formatted as US currency and the dollar sign is removed, so
                // 1234567.5 becomes 1,234,567.50. Text that does not parse as a double is logged
                // and formatted as 0.00.
                String money = jObj.getString("moneyTranfer");
                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
                double value = 0.0;
                try {
                    value = Double.parseDouble(money);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String strValue = format.format(value);
                strValue = strValue.replace("$", "");
                documentDetail.setDeadline(strValue);
            }
        }
        if (jObj.has("unitMoneyText")) {
            if (jObj.getString("unitMoneyText").equals("null"))
                documentDetail.setSubject("");
            else {
                String unitMoneyText = jObj.getString("unitMoneyText");
                documentDetail.setSubject(unitMoneyText);
            }
        }
        // Except for a null input, the returned list holds exactly this one object, which is the
        // same instance as documentDetail.
        lsDocSign.add(documentDetail);
        return lsDocSign;
    }

    /**
     * Turns the named array into ItemListsSign rows, or an empty list when the key is absent; it
     * never returns null. Fields are reused: departmentName goes to signerRole, chiefName or
     * signer to signerDept, chiefId or signerId to signerTitle, signDate to signPlace,
     * textProcessId to signDesc, senderIdVO2 to signTime, receivedId to signGroup, assignerComment
     * to signerName, phoneNumber to signStatus, email to docTitle and mobile to docType.
     */
    private List parseSignList(JSONObject jsonResp, String arrName) throws JSONException {
        List<ItemListsSign> items = new ArrayList<ItemListsSign>();
        if (jsonResp == null)
            return items;
        if (jsonResp.has(arrName)) {
            JSONArray itemArray = jsonResp.getJSONArray(arrName);
            for (int i = 0; i < itemArray.length(); i++) {

                JSONObject json = itemArray.getJSONObject(i);
                ItemListsSign item = new ItemListsSign();
                item.setSignerRole((json.has("departmentName") && !(json.getString("departmentName").equals("null"))) ? json.getString("departmentName") : "");
                item.setSignerDept((json.has("chiefName") && !(json.getString("chiefName").equals("null"))) ? json.getString("chiefName") : "");
                if (item.getSignerDept().equals("") && json.has("signer"))
                    item.setSignerDept(json.getString("signer"));
                // stateUserSign is kept raw in signFile and turned into display text in signCode:
                // 0, 3 and 5 give the unsigned string, 1 the secretary-refuse string, 2 refused, 4
                // and 43 signed, 42 initial signed and 41 reviewed. Any other value leaves
                // signCode unset, and without a usable stateUserSign signFile becomes empty.
                if (json.has("stateUserSign") && !json.getString("stateUserSign").equals("null")) {
                    item.setSignFile(json.getString("stateUserSign"));

                    if (item.getSignFile().equals("0"))
                        item.setSignCode(getResources().getString(R.string.sign_status_unsigned));
                    if (item.getSignFile().equals("1"))
                        item.setSignCode(getResources().getString(R.string.sign_status_secretary_refuse));
                    if (item.getSignFile().equals("2"))
                        item.setSignCode(getResources().getString(R.string.sign_status_refused));
                    if (item.getSignFile().equals("3"))
                        item.setSignCode(getResources().getString(R.string.sign_status_unsigned));
                    if (item.getSignFile().equals("4"))
                        item.setSignCode(getResources().getString(R.string.sign_status_signed));
                    if (item.getSignFile().equals("5"))
                        item.setSignCode(getResources().getString(R.string.sign_status_unsigned));
                    if (item.getSignFile().equals("43"))
                        item.setSignCode(getResources().getString(R.string.sign_status_signed));
                    if (item.getSignFile().equals("42"))
                        item.setSignCode(getResources().getString(R.string.sign_status_initial_signed));
                    if (item.getSignFile().equals("41"))
                        item.setSignCode(getResources().getString(R.string.sign_status_reviewed));
                } else
                    item.setSignFile("");
                item.setSignPlace((json.has("signDate") && !(json.getString("signDate").equals("null"))) ? json.getString("signDate") : "");
                item.setSignDesc((json.has("textProcessId") && !(json.getString("textProcessId").equals("null"))) ? json.getString("textProcessId") : "");
                item.setSignerTitle((json.has("chiefId") && !(json.getString("chiefId").equals("null"))) ? json.getString("chiefId") : "");
                if (item.getSignerTitle().equals("") && json.has("signerId"))
                    item.setSignerTitle(json.getString("signerId"));
                // docStatus is fixed to 0 for every row built here.
                item.setDocStatus("0");
                item.setSignUser((json.has("textComment") && !(json.getString("textComment").equals("null"))) ? json.getString("textComment") : "");
                // note replaces the textComment value whenever the note key exists.
                if (json.has("note"))
                    item.setSignUser(json.getString("note"));
                item.setSignTime((json.has("senderIdVO2") && !(json.getString("senderIdVO2").equals("null"))) ? json.getString("senderIdVO2") : "");
                item.setSignGroup((json.has("receivedId") && !(json.getString("receivedId").equals("null"))) ? json.getString("receivedId") : "");
                item.setSignerName((json.has("assignerComment") && !(json.getString("assignerComment").equals("null"))) ? json.getString("assignerComment") : "");
                item.setSignStatus((json.has("phoneNumber") && !(json.getString("phoneNumber").equals("null"))) ? json.getString("phoneNumber") : "");
                item.setDocTitle((json.has("email") && !(json.has("email") && json.getString("email").equals("null"))) ? json.getString("email") : "");
                item.setDocType((json.has("mobile") && !(json.has("mobile") && json.getString("mobile").equals("null"))) ? json.getString("mobile") : "");
                if (json.has("lstFilesCommentSign")) {

                    try {
                        // The comment-file list is read as a string and parsed again as an array.
                        // A parse or cast error is printed and caught, and the row keeps any files
                        // added before the error.
                        JSONArray commentFileArray = new JSONArray(json.getString("lstFilesCommentSign"));
                        for (int f = 0; f < commentFileArray.length(); f++) {
                            JSONObject commentFileJson = (JSONObject) commentFileArray.get(f);
                            FilesCommentSignObj commentFile = new FilesCommentSignObj();
                            // Comment files reuse fields as well: filesCommentSignId becomes
                            // commentId, path becomes fileName, name becomes content and storage
                            // becomes author. These are copied as they are, including the text
                            // null.
                            if (commentFileJson.has("filesCommentSignId"))
                                commentFile.setCommentId(commentFileJson.getString("filesCommentSignId"));
                            if (commentFileJson.has("path"))
                                commentFile.setFileName(commentFileJson.getString("path"));
                            if (commentFileJson.has("name"))
                                commentFile.setContent(commentFileJson.getString("name"));
                            if (commentFileJson.has("storage"))
                                commentFile.setAuthor(commentFileJson.getString("storage"));
                            item.getAttachments().add(commentFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                if (json.has("isChangeSigner"))
                {
                    // isChangeSigner is stored in ownerName, or an empty string when the key is
                    // absent.
                    item.setOwnerName(json.getString("isChangeSigner"));
                } else
                    item.setOwnerName("");
                // The last submitter goes to the publish list instead of the returned list
                if (Utils.equalsIgnoreCase2(arrName, "listSubmitter") && i == itemArray.length() - 1) {
                    // submitterList is cleared and reused rather than replaced, then rendered by
                    // showPublishSignList straight away. A listSubmitter of three entries gives
                    // two rows in the returned list and one publish row; with an empty array the
                    // loop never runs and the publish section is not rebuilt.
                    if (submitterList == null)
                        submitterList = new ArrayList<ItemListsSign>();
                    else
                        submitterList.clear();

                    submitterList.add(item);
                    showPublishSignList(submitterList);
                } else
                    items.add(item);
            }
        }
        return items;
    }

    /**
     * Renders the initial-signer rows. Unlike the other signer renderers, it clears and collapses
     * the container before checking for entries, so an empty list leaves the section empty with a
     * count of (0).
     */
    private void showFlashSignList(List flashSigners) {
        flashSignList = flashSigners;
        // handleResponse passes parseSignList's result here, and that result is never null.
        flashSignTitle.setText(getResources().getString(R.string.title_file_list_flash_sign) + " (" + flashSigners.size() + ")");
        flashSignLayout.removeAllViews();
        flashSignLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = flashSignLayout.getLayoutParams();
        layoutParams.height = 0;
        flashSignLayout.setLayoutParams(layoutParams);
        flashSignArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        isFlashSignExpanded = false;
        if (flashSigners != null & flashSigners.size() > 0) {
            for (int i = 0; i < flashSigners.size(); i++) {
                ItemListsSign item = (ItemListsSign) flashSigners.get(i);
                AddViewToLayout addViewToLayout = new AddViewToLayout();
                addViewToLayout.setShowEditControls(true);

                if (i == flashSigners.size() - 1)
                    addViewToLayout.setHideDivider(true);
                addViewToLayout.setPopupData(publishSignerIds, reviewerIds, initialSignerIds, item.getAttachments());
                addViewToLayout.setReloadListener(this);
                addViewToLayout.setPopupData(publishSignerIds, reviewerIds, initialSignerIds, item.getAttachments());
                // These rows get isDetailShown as their detail flag, and no doc id or doc code is
                // set on them, unlike reviewer and publish rows.
                View view = addViewToLayout.createItemView(this, item.getSignerDept(), item.getSignerRole(), item.getSignCode(), i, item, isDetailShown, item.getDocTitle(), documentName, 1);
                flashSignLayout.addView(view);
                // Each initial signer's signerTitle goes into both flashSignerIds and
                // initialSignerIds; initialSignerIds is the list shared with every row's popup
                // data.
                flashSignerIds.add(((ItemListsSign) flashSigners.get(i)).getSignerTitle());
                initialSignerIds.add(item.getSignerTitle());
                if (Utils.equalsIgnoreCase2(firstFlashSignerId, ""))
                    firstFlashSignerId = ((ItemListsSign) flashSigners.get(i)).getSignerTitle();
            }

        } else {
            flashSignArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        }
    }

    /**
     * Fills the information header from the first element of the parsed list, which it also stores
     * in documentInfo for the click handlers. Each displayed value starts as an italic empty-value
     * placeholder and is replaced only when the DTO field is non-blank after trimming; the values
     * are then formatted into HTML string resources.
     */
    private void showDocumentInfo(List list) {
        if (list != null) {
            documentInfo = (DocumentSignDetailDTOObj) list.get(0);


            // Every placeholder is the same italic text, so a field missing from the reply shows
            // that text in its slot.
            String signUser = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
            String unitName = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
            String shortName = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
            String userName = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
            String title = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
            String place = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
            String secLevel = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
            String priority = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
            String docType = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
            String creatDate = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
            String docRegisterCode = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
            String sLeaderSign = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
            String moneyUnit = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";

            // The sign-user slot shows typeName, and only when state is non-blank.
            if (documentInfo.getState().trim().length() > 0)
                signUser = documentInfo.getTypeName();
            if (documentInfo.getOfficeSender().trim().length() > 0)
                unitName = documentInfo.getOfficeSender();
            if (documentInfo.getCode().trim().length() > 0)
                shortName = documentInfo.getCode();
            if (documentInfo.getCreatorName().trim().length() > 0)
                userName = documentInfo.getCreatorName();
            if (documentInfo.getDescription().trim().length() > 0)
                title = documentInfo.getDescription();
            if (documentInfo.getRecieverPlace().trim().length() > 0)
                place = documentInfo.getRecieverPlace();
            // The security label is not the code itself: the value 2 selects text_security2, and
            // any other non-blank code selects text_security.
            if (documentInfo.getStypeId().trim().length() > 0) {
                if (documentInfo.getStypeId().equals("2"))
                    secLevel = getResources().getString(R.string.text_security2);
                else
                    secLevel = getResources().getString(R.string.text_security);
            }

            if (documentInfo.getPriorityName().trim().length() > 0)
                priority = documentInfo.getPriorityName();
            if (documentInfo.getAreaName().trim().length() > 0)
                docType = documentInfo.getAreaName();
            // Values longer than ten characters are cut to their first ten, so abcdefghijKLM shows
            // as abcdefghij.
            if (documentInfo.getCreateDate().trim().length() > 0) {
                if (documentInfo.getCreateDate().length() > 10)
                    creatDate = documentInfo.getCreateDate().substring(0, 10);
                else
                    creatDate = documentInfo.getCreateDate();
            }
            if (documentInfo.getRegisterNumber().trim().length() > 0)
                docRegisterCode = documentInfo.getRegisterNumber();
            if (documentInfo.getOfficePublishedName().trim().length() > 0)
                sLeaderSign = documentInfo.getOfficePublishedName();
            if (documentInfo.getAssignerName().trim().length() > 0)
                assignerName = documentInfo.getAssignerName();
            // A comment containing newlines gets each newline replaced by <br> and a leading <br>,
            // so a, newline, b becomes <br>a<br>b.
            if (documentInfo.getAssignerComment().trim().length() > 0) {
                assignerComment = documentInfo.getAssignerComment();
                if (assignerComment.contains("\n"))
                    assignerComment = "<br>" + assignerComment.replace("\n", "<br>");
            }
            // This replaces the title set from the extra in onCreate with the documetSign_title
            // template filled with documentName.
            titleView.setText(Html.fromHtml(getResources().getString(R.string.documetSign_title, documentName)));
            if (documentDetail.getTag().trim().length() > 0) {
                if (documentDetail.getTag().length() > 10)
                    documentDetail.getTag().substring(0, 10);
                else
                    documentDetail.getTag();
            } else
                getApplicationContext().getString(R.string.text_EmptyValue);
            // docInfoView combines the content, held in the title variable, with rejectDate from
            // the intent.
            docInfoView.setText(Html.fromHtml(getResources().getString(R.string.documetSign_infor_statis,
                    title, rejectDate)));
            itemInfo1View.setVisibility(View.VISIBLE);
            itemInfo1View.setText(Html.fromHtml(getResources().getString(R.string.documetSign_itemdetail_infor1,
                    unitName)));
            itemInfo2View.setVisibility(View.VISIBLE);
            itemInfo2View.setText(Html.fromHtml(getResources().getString(R.string.documetSign_itemdetail_infor2,
                    userName)));

            // Tapping the line that shows the creator name runs the documentsign_status2 case in
            // onClick, which searches contacts for the assigner email.
            itemInfo2View.setOnClickListener(this);

            creatorLayout.setVisibility(View.VISIBLE);

            docInfoStatusView.setVisibility(View.VISIBLE);
            // A non-empty formatted amount selects the money template, which adds the amount and
            // its unit; the unit falls back to the placeholder when unitMoneyText was empty.
            if (documentInfo.getDeadline().length() > 0) {
                String unitMoneyText;
                if (documentInfo.getSubject().length() > 0)
                    unitMoneyText = documentInfo.getSubject();
                else
                    unitMoneyText = moneyUnit;
                docInfoStatusView.setText(Html.fromHtml(getResources().getString(R.string.documetSign_itemdetail_infor_money_tranfer,
                        creatDate, shortName, secLevel, priority, docType, signUser, documentInfo.getDeadline(),
                        unitMoneyText, docRegisterCode, sLeaderSign, place, title)));
            } else {
                docInfoStatusView.setText(Html.fromHtml(getResources().getString(R.string.documetSign_itemdetail_infor,
                        creatDate, shortName, secLevel, priority, docType, signUser, docRegisterCode, sLeaderSign, place, title)));
            }

            // The flash-section icons follow the document's email and phoneNumber: active
            // drawables when present and gray ones otherwise.
            if (documentInfo.getEmail().length() > 0) {
                flashMailIcon.setImageResource(R.drawable.bg_button_mail_click);
            } else {
                flashMailIcon.setImageResource(R.drawable.ic_mail_gray);

            }
            if (documentInfo.getMobile().length() > 0) {
                flashSmsIcon.setImageResource(R.drawable.bg_button_sms_click);
                flashMobileIcon.setImageResource(R.drawable.bg_button_phone_click);

            } else {
                flashSmsIcon.setImageResource(R.drawable.ic_sms_gray);
                flashMobileIcon.setImageResource(R.drawable.ic_mobile_gray);
            }
            // The assigner icons are made visible when the assigner has a mobile or an email, and
            // switched to gray drawables otherwise; their click listeners stay attached in both
            // cases.
            if (documentInfo.getAssignerMobile().length() > 0) {
                docSmsIcon.setVisibility(View.VISIBLE);
                docMobileIcon.setVisibility(View.VISIBLE);
            } else {
                docSmsIcon.setImageResource(R.drawable.ic_sms_gray);
                docMobileIcon.setImageResource(R.drawable.ic_mobile_gray);

            }
            if (documentInfo.getAssignerEmail().length() > 0) {
                docMailIcon.setVisibility(View.VISIBLE);
            } else {
                docMailIcon.setImageResource(R.drawable.ic_mail_gray);
            }

            // Reset before showFlashSignList runs, so the initial-signer rows are built with the
            // flag false.
            isDetailShown = false;

            String lydo = "<i>" + getResources().getString(R.string.text_EmptyValue) + "</>";
            if (documentInfo.getNote() != null && documentInfo.getNote().length() > 0)
                lydo = documentInfo.getNote();
            // The cancel-reason line is shown only when Utils.equalsIgnoreCase2 matches stateCode
            // with 27, with newlines in the note turned into <br>; in every other state it is
            // hidden.
            if (Utils.equalsIgnoreCase2(stateCode, "27")) {
                cancelReasonView.setVisibility(View.VISIBLE);
                cancelReasonView.setText(Html.fromHtml(getResources().getString(R.string.cancel_reason, lydo.replaceAll("\n", "<br>"))));
            } else
                cancelReasonView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts a page-count string for attachPageCounts: 12 gives 12, while null, blank or text
     * such as 3.0 throw NumberFormatException in parseInt and give 0.
     */
    private static int parsePageCount(String pageCount) {
        try {
            return Integer.parseInt(pageCount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Renders the main-sign files into signAttachContainer and adds each file to the parallel
     * attachment lists and attachUrls. A null or empty list leaves the container and the lists
     * untouched. It does not collapse its container, and attachIds receives author, the attachment
     * id.
     */
    private void showSignAttachments(List docExtendsList) {
        if (docExtendsList != null && docExtendsList.size() > 0) {
            signAttachContainer.removeAllViews();
            for (int i = 0; i < docExtendsList.size(); i++) {
                DocumentExtendsDTOView docExtend = (DocumentExtendsDTOView) docExtendsList.get(i);
                // These rows use the three-argument constructor with an empty string, while rows
                // for files from signing use the two-argument form.
                ItemDocumentExtend view = new ItemDocumentExtend(this, docExtend.getFileName(), "");
                // createdDate is set to detailKey before the token is built, because the stream
                // token reads the document key from it.
                docExtend.setCreatedDate(detailKey);
                if (docExtend.getFolder().length() > 0 && docExtend.getModifiedDate().length() > 0)

                    view.bindFileInfo(docExtend, i + 1);
                else
                    view.bindRecipient(docExtend, i + 1);
                view.setPageCount(docExtend.getExtension());
                signAttachContainer.addView(view);
                attachNames.add(docExtend.getFileName());
                attachStorages.add(docExtend.getCategory());
                attachPaths.add(docExtend.getFilePath());
                attachIds.add(docExtend.getAuthor());
                // A file marked public through filePathOld adds its attachment id, otherwise an
                // empty string, so the index stays in line with the other lists.
                selectedAttachIds.add(docExtend.isPublic() ? docExtend.getAuthor() : "");
                attachPageCounts.add(parsePageCount(docExtend.getFolder()));
                String fileName = docExtend.getFilePath().toString().trim();
                // The token and URL are built the same way as in parseAttachFromSign.
                byte[] token64 = Base64.encodeBase64((GlobalInfo.userType != 1) ? ("attachment=" + fileName + "&documentId=" + docExtend.getCreatedDate() + "&sessionId=aa&numPage=1&paging=" + GlobalInfo.paging + "&isSecretary=" + StringUtil.notSecretaryFlag).getBytes() : ("attachment=" + fileName + "&documentId=" + docExtend.getCreatedDate() + "&sessionId=aa&numPage=1&paging=" + GlobalInfo.paging + "&isSecretary=" + StringUtil.secretaryFlag).getBytes());
                String token64Str = new String(token64).replace("+", "%2B").replace("/", "%2F");
                String streamURL = ServerPath.fileServerUrl + "FileDataStreamServletIOS?_vt=" + token64Str;
                attachUrls.add(streamURL);


            }
        }
    }

    /**
     * Parses a textViewDetail array into DocumentSignDetailDTOObj items, mostly with same-named
     * setters. It returns null when the key is absent, the array is empty or an element is null,
     * and otherwise a list with one entry per element.
     */
    private List parseTextViewDetail(JSONObject jObj) throws JSONException {
        if (!jObj.has("textViewDetail"))
            return null;
        JSONArray array = jObj.getJSONArray("textViewDetail");
        List<DocumentSignDetailDTOObj> portraits = new ArrayList();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                new DocumentSignDetailDTOObj();
                if (json == null)
                    return null;
                DocumentSignDetailDTOObj portrait = new DocumentSignDetailDTOObj();
                // Each field turns the text null into an empty string and leaves fields whose key
                // is absent as constructed.
                if (json.has("state"))
                    portrait.setState((json.getString("state").equals("null")) ? "" : json.getString("state"));
                if (json.has("textId"))
                    portrait.setTextId((json.getString("textId").equals("null")) ? "" : json.getString("textId"));
                if (json.has("officePublishedName"))
                    portrait.setOfficePublishedName((json.getString("officePublishedName").equals("null")) ? "" : json.getString("officePublishedName"));
                if (json.has("areaId"))
                    portrait.setAreaId((json.getString("areaId").equals("null")) ? "" : json.getString("areaId"));
                if (json.has("officeSenderId"))
                    portrait.setOfficeSenderId((json.getString("officeSenderId").equals("null")) ? "" : json.getString("officeSenderId"));
                if (json.has("officeSender"))
                    portrait.setOfficeSender((json.getString("officeSender").equals("null")) ? "" : json.getString("officeSender"));
                if (json.has("title"))
                    portrait.setTitle((json.getString("title").equals("null")) ? "" : json.getString("title"));
                if (json.has("recieverPlace"))
                    portrait.setRecieverPlace((json.getString("recieverPlace").equals("null")) ? "" : json.getString("recieverPlace"));
                if (json.has("description"))
                    portrait.setDescription((json.getString("description").equals("null")) ? "" : json.getString("description"));
                if (json.has("priorityName"))
                    portrait.setPriorityName((json.getString("priorityName").equals("null")) ? "" : json.getString("priorityName"));
                if (json.has("priorityId"))
                    portrait.setPriorityId((json.getString("priorityId").equals("null")) ? "" : json.getString("priorityId"));
                if (json.has("createDate"))
                    portrait.setCreateDate((json.getString("createDate").equals("null")) ? "" : json.getString("createDate"));
                if (json.has("publishDate"))
                    portrait.setPublishDate((json.getString("publishDate").equals("null")) ? "" : json.getString("publishDate"));
                if (json.has("loginName"))
                    portrait.setLoginName((json.getString("loginName").equals("null")) ? "" : json.getString("loginName"));
                if (json.has("signLevel"))
                    portrait.setSignLevel((json.getString("signLevel").equals("null")) ? "" : json.getString("signLevel"));
                if (json.has("creatorId"))
                    portrait.setCreatorId((json.getString("creatorId").equals("null")) ? "" : json.getString("creatorId"));
                if (json.has("officeSender"))
                    portrait.setCreatorId((json.getString("officeSender").equals("null")) ? "" : json.getString("officeSender"));
                if (json.has("code"))
                    portrait.setCode((json.getString("code").equals("null")) ? "" : json.getString("code"));
                if (json.has("typeName"))
                    portrait.setTypeName((json.getString("typeName").equals("null")) ? "" : json.getString("typeName"));
                if (json.has("sTypeName"))
                    portrait.setSTypeName((json.getString("sTypeName").equals("null")) ? "" : json.getString("sTypeName"));
                if (json.has("creatorName"))
                    portrait.setCreatorName((json.getString("creatorName").equals("null")) ? "" : json.getString("creatorName"));
                if (json.has("areaName"))
                    portrait.setAreaName(json.getString("areaName").equals("null") ? "" : json.getString("areaName"));
                if (json.has("stypeId"))
                    portrait.setStypeId((json.getString("stypeId").equals("null")) ? "" : json.getString("stypeId"));
                if (json.has("registerNumber"))
                    portrait.setRegisterNumber(json.getString("registerNumber").equals("null") ? "" : json.getString("registerNumber"));
                if (json.has("documentId"))
                    portrait.setDocumentId(json.getString("documentId").equals("null") ? "" : json.getString("documentId"));
                if (json.has("assignerComment"))
                    portrait.setAssignerComment(json.getString("assignerComment").equals("null") ? "" : json.getString("assignerComment"));
                if (json.has("assignerName"))
                    portrait.setAssignerName(json.getString("assignerName").equals("null") ? "" : json.getString("assignerName"));
                if (json.has("email"))
                    portrait.setEmail(json.getString("email").equals("null") ? "" : json.getString("email"));
                if (json.has("mobile"))
                    portrait.setMobile(json.getString("mobile").equals("null") ? "" : json.getString("mobile"));
                portraits.add(portrait);

            }
        } else
            return null;
        return portraits;
    }

    /**
     * Renders the main signer rows without edit controls, passing 3 as createItemView's last
     * argument, and adds each signerTitle to mainSignerIds after the value seeded in initViews.
     */
    private void showSubmitterList(List list) {
        // The count reflects the list after parseSignList has moved the last submitter into the
        // publish section, so three submitters show (2) here.
        mainSignTitle.setText(getResources().getString(R.string.title_file_list_mail_sign) + " (" + list.size() + ")");
        if (list != null && list.size() > 0) {
            mainSignLayout.removeAllViews();
            mainSignLayout.setVisibility(View.VISIBLE);
            if (isWrapContent == false) {
                ViewGroup.LayoutParams layoutParams = mainSignLayout.getLayoutParams();
                layoutParams.height = 0;
                mainSignLayout.setLayoutParams(layoutParams);
            }
            // The height is set to 0 here whatever isWrapContent says, so this section starts
            // collapsed after every rebuild.
            ViewGroup.LayoutParams layoutParams = mainSignLayout.getLayoutParams();
            layoutParams.height = 0;
            mainSignLayout.setLayoutParams(layoutParams);
            mainSignArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
            isMainSignExpanded = false;
            for (int i = 0; i < list.size(); i++) {
                ItemListsSign item = (ItemListsSign) list.get(i);
                AddViewToLayout addViewToLayout = new AddViewToLayout();
                addViewToLayout.setShowEditControls(false);
                View view = addViewToLayout.createItemView(this, item.getSignerDept(), item.getSignerRole(), item.getSignCode(), i, item, false, item.getDocTitle(), documentName, 3);
                mainSignLayout.addView(view);
                mainSignerIds.add(item.getSignerTitle());
            }
        } else
            mainSignArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
    }

    /**
     * Converts an HTTPMessage into a ModelEvent. Only code 2045180 is parsed, through
     * DocumentSignRequest.parseObjectResponse with this activity; a parse exception is printed,
     * and that case, like any other code, returns the freshly constructed ModelEvent.
     */
    private ModelEvent parseModelEvent(HTTPMessage resp) {

        HTTPMessage msg = resp;
        DocumentSignRequest signRequest = new DocumentSignRequest();
        ModelEvent modelEvent = new ModelEvent();
        switch (msg.getCode()) {
            case 2045180:
                try {
                    modelEvent = signRequest.parseObjectResponse(msg, self);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
        return modelEvent;
    }

    /**
     * Requests the document detail for the given key. Without a network it shows the -1 error
     * message and returns before anything is cleared or the dialog is shown.
     */
    private void loadDocumentDetail(String documentKey) {
        if (!Utils.isNetworkAvailable(this)) {
            FunctionCommon.showErrorMessage(-1, "", this);
            return;
        }
        // The attachment lists are cleared before the request so the new reply's entries line up
        // from index zero.
        if (selectedAttachIds != null) selectedAttachIds.clear();

        if (attachPageCounts != null) attachPageCounts.clear();

        if (attachNames != null) attachNames.clear();

        if (attachPaths != null) attachPaths.clear();

        if (attachIds != null) attachIds.clear();

        if (attachStorages != null) attachStorages.clear();

        selectedAttachIds.clear();
        attachPageCounts.clear();
        // Captured just before the request so onServiceResponse can log it together with the time
        // the reply arrived.
        currentTime = Utils.nowFormatted();
        showProgress();
        DocumentSignRequest request = new DocumentSignRequest();
        ServerRequest serverReq = new ServerRequest();
        // onServiceResponse matches this request id, and this activity is passed as the listener
        // that receives the reply.
        serverReq.setRequestId(2045180);
        serverReq.executeParallel(this, request.buildListFileParams(documentKey), "textAction.getTextDetail", this);
    }

    /**
     * Dispatches on the clicked view id. Section headers toggle their container by animating it
     * between 0 and its measured height, and the contact icons hand the assigner email or mobile
     * from documentInfo to Utils.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.documentsign_status2:
                Utils.searchContacts(this, documentInfo.getAssignerEmail());
                break;
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.img_mail:
                if (documentInfo != null)
                    Utils.sendEmail(this, documentInfo.getAssignerEmail(), documentName, 3);
                break;
            case R.id.img_mobile:
                if (documentInfo != null)
                    Utils.callPhone(this, documentInfo.getAssignerMobile());
                break;
            case R.id.img_see_all:
                showSeeAllDialog();
                break;
            case R.id.img_sms:
                if (documentInfo != null)
                    Utils.sendSms(this, documentInfo.getAssignerMobile());
                break;
            case R.id.layout_DanhSachT_Danh_Sach_Ky_Ra_Soat_Top:
                if (isReviewExpanded == false) {
                    // Measuring with UNSPECIFIED specs gives the container's natural height even
                    // though its layout height is 0 at this point; that height is the animation
                    // target.
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    reviewContainer.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = slideAnimator(0, reviewContainer.getMeasuredHeight(), reviewContainer);
                    mAnimator.start();
                    isReviewExpanded = true;
                    // The arrow changes only when the measured height is positive, so an empty
                    // section keeps the collapsed icon even though its flag still flips.
                    if (reviewContainer.getMeasuredHeight() > 0) {
                        reviewArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                    }
                } else {
                    // Collapsing starts from the current laid-out height, which is the end value
                    // left by the last expand animation.
                    int finalHeight = reviewContainer.getHeight();
                    ValueAnimator mAnimator = slideAnimator(finalHeight, 0, reviewContainer);
                    mAnimator.start();
                    isReviewExpanded = false;
                    if (finalHeight > 0) {
                        reviewArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                    }
                }
                break;
            case R.id.layout_Danh_Sach_Ky_Chinh_Top:
                if (isMainSignExpanded == false) {
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    mainSignLayout.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = slideAnimator(0, mainSignLayout.getMeasuredHeight(), mainSignLayout);
                    mAnimator.start();
                    isMainSignExpanded = true;
                    // Focus is requested after expanding only in the main and publish sections.
                    mainSignLayout.requestFocus();
                    if (mainSignLayout.getMeasuredHeight() > 0) {
                        mainSignArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                    }
                } else {
                    int finalHeight = mainSignLayout.getHeight();
                    ValueAnimator mAnimator = slideAnimator(finalHeight, 0, mainSignLayout);
                    mAnimator.start();
                    isMainSignExpanded = false;
                    if (finalHeight > 0) {
                        mainSignArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                    }
                }
                break;
            case R.id.layout_Danh_Sach_Ky_Nhay_Top:
                // Taps are ignored while there are no initial signers, and on expand this case
                // switches the arrow without checking the measured height.
                if (flashSignList == null || flashSignList.size() <= 0) return;
                if (isFlashSignExpanded == false) {
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    flashSignLayout.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = slideAnimator(0, flashSignLayout.getMeasuredHeight(), flashSignLayout);
                    mAnimator.start();
                    isFlashSignExpanded = true;
                    flashSignArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    int finalHeight = flashSignLayout.getHeight();
                    ValueAnimator mAnimator = slideAnimator(finalHeight, 0, flashSignLayout);
                    mAnimator.start();
                    isFlashSignExpanded = false;
                    if (finalHeight > 0) {
                        flashSignArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                    }
                }
                break;
            case R.id.layout_Danh_Sach_Ky_ban_hanh_top:

                if (isPublishExpanded == false) {
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    publishContainer.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = slideAnimator(0, publishContainer.getMeasuredHeight(), publishContainer);
                    mAnimator.start();
                    isPublishExpanded = true;
                    publishContainer.requestFocus();
                    if (publishContainer.getMeasuredHeight() > 0) {
                        publishArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                    }
                } else {
                    int finalHeight = publishContainer.getHeight();
                    ValueAnimator mAnimator = slideAnimator(finalHeight, 0, publishContainer);
                    mAnimator.start();
                    isPublishExpanded = false;
                    if (finalHeight > 0) {
                        publishArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                    }
                }
                break;
            case R.id.layout_Thong_Tin_Van_Ban_Top:

                // Document information starts expanded, so the first tap on its header runs the
                // collapse branch.
                if (isDocInfoExpanded == false) {
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    docInfoLayout.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = slideAnimator(0, docInfoLayout.getMeasuredHeight(), docInfoLayout);
                    mAnimator.start();
                    isDocInfoExpanded = true;
                    if (docInfoLayout.getMeasuredHeight() > 0)
                        docInfoArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    int finalHeight = docInfoLayout.getHeight();
                    ValueAnimator mAnimator = slideAnimator(finalHeight, 0, docInfoLayout);
                    mAnimator.start();
                    isDocInfoExpanded = false;
                    if (finalHeight > 0)
                        docInfoArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            case R.id.layout_file_dinh_kem_top:
                if (isAttachExpanded == false) {
                    int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    attachContainer.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = slideAnimator(0, attachContainer.getMeasuredHeight(), attachContainer);
                    mAnimator.start();
                    isAttachExpanded = true;
                    if (attachContainer.getMeasuredHeight() > 0)
                        attachArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    int finalHeight = attachContainer.getHeight();
                    ValueAnimator mAnimator = slideAnimator(finalHeight, 0, attachContainer);
                    mAnimator.start();
                    isAttachExpanded = false;
                    if (finalHeight > 0)
                        attachArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            default:
                break;
        }

    }


    /**
     * Creates an unstarted integer animator from start to end that writes each frame's value into
     * the target's layout height, leaving a fixed pixel height when it finishes; callers start it.
     * slideAnimator(0, 240, view) grows the view from 0 to 240 pixels.
     */
    ValueAnimator slideAnimator(int start, int end, final LinearLayout target) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = value;
                target.setLayoutParams(layoutParams);
            }


        });
        return animator;
    }

    /**
     * Returning false means the long press on seeAllIcon is not consumed here.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * The activity is marked as in the foreground before super.onResume, so a later showProgress
     * can show the dialog.
     */
    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();

    }

    /**
     * Shows the loading dialog when it exists and isForeground is set; a request started while the
     * activity is stopped runs without it.
     */
    public void showProgress() {
        if (loadingDialog == null)
            return;
        if (isForeground)
            loadingDialog.show();
    }

    /**
     * Dismisses the loading dialog when it exists; onServiceResponse and handleResponse both call
     * it for the same reply.
     */
    public void hideProgress() {
        if (loadingDialog == null)
            return;
        loadingDialog.dismiss();
    }

    /**
     * Builds the same confirmation popup as showSeeAllDialog: the TEXT_CF_SEEALL message in the
     * popup_logout layout, not cancelable, with close and confirm both hiding and dismissing it.
     */
    public void showSeeAllDialogAlt() {
        final View view = LayoutInflater.from(this).inflate(
                R.layout.popup_logout, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();

        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        final LinearLayout llLogout = (LinearLayout) view
                .findViewById(R.id.ll_logout);
        TextView tvClose = (TextView) view.findViewById(R.id.tv_close);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);

        tvMessage.setText(getString(R.string.TEXT_CF_SEEALL));

        llLogout.setVisibility(View.VISIBLE);

        tvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(
                    View v) {
                dialog.hide();
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(
                    View v) {
                dialog.hide();
                dialog.dismiss();
            }
        });

        // As with the loading dialog, the menu key and a long-pressed search key are consumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;

                } else if ((keyCode == KeyEvent.KEYCODE_SEARCH)
                        && (event.isLongPress())) {
                    return true;

                }
                return false;
            }

        });

    }

    /**
     * Called back by rows through setReloadListener. It ignores its argument and only sets
     * isWrapContent, so the reviewer and publish renderers keep their current height until
     * handleResponse clears the flag.
     */
    @Override
    public void onReloadReplaced(boolean e) {
        isWrapContent = true;
    }


    /**
     * Opened by the seeAllIcon click. It shows the TEXT_CF_SEEALL message in a non-cancelable
     * popup whose close and confirm buttons both hide and dismiss it.
     */
    public void showSeeAllDialog() {
        final View view = LayoutInflater.from(this).inflate(
                R.layout.popup_logout, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();

        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        final LinearLayout llLogout = (LinearLayout) view
                .findViewById(R.id.ll_logout);
        TextView tvClose = (TextView) view.findViewById(R.id.tv_close);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);

        tvMessage.setText(getString(R.string.TEXT_CF_SEEALL));

        llLogout.setVisibility(View.VISIBLE);

        tvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(
                    View v) {
                dialog.hide();
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(
                    View v) {
                dialog.hide();
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;

                } else if ((keyCode == KeyEvent.KEYCODE_SEARCH)
                        && (event.isLongPress())) {
                    return true;

                }
                return false;
            }

        });

    }

    /**
     * Plays the slide_in2 and slide_out2 pair after finishing, the counterpart to the slide_in and
     * slide_out pair applied in onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
    }

    /**
     * Order matters: the loading dialog is created before the request, setContentView runs before
     * initViews, and initViews runs before loadDocumentDetail, which clears and later fills the
     * lists initViews allocates. The intent is expected to carry extras; detailKey comes from
     * KEY_DOC_ID, and both documentName and the header title come from KEY_STAFF_NAME.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this
                .overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        Utils.applyLanguage(this);
        createLoadingDialog();
        self = this;
        setContentView(R.layout.statistic_doc_detail);
        extras = getIntent().getExtras();
        signObj = new DocumentSignObj();
        documentNumber = extras.getString(ApiKeys2.DOCUMENT_NUMBER);
        detailKey = extras.getString(ApiKeys2.KEY_DOC_ID);
        documentName = extras.getString(ApiKeys2.KEY_STAFF_NAME);
        signObj.setUserId(documentName);
        fileSource = extras.getString(ApiKeys2.FILE_SOURCE);
        workflowType = extras.getString(ApiKeys2.WORKFLOW_TYPE);
        bundleMode = extras.getInt(ApiKeys2.BUNDLE_MODE);
        isEditable = extras.getBoolean(ApiKeys2.IS_EDITABLE);
        isSecretaryMode = extras.getBoolean(ApiKeys2.IS_SECRETARY_MODE);
        String headerTitle = extras.getString(ApiKeys2.KEY_STAFF_NAME);
        // DateReject is read with a literal key rather than an ApiKeys2 constant; when the extra
        // is absent, rejectDate is null.
        rejectDate = extras.getString("DateReject");
        initViews();
        titleView.setText(headerTitle);
        // Set here as well as in onStart and onResume so that showProgress can show the dialog for
        // the request sent on the next line.
        isForeground = true;
        loadDocumentDetail(detailKey);

    }

    @Override
    public void onStart() {
        super.onStart();
        isForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
    }

    /**
     * Reapplies the language and resizes the popup dialogs for the new orientation.
     * DocumentPopupListUser gets true for portrait and false for landscape, and any other
     * orientation leaves it unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(this);
        Popup_SelectUser_Send_Doc.setDialogSizeByOrientation(this);
        Popup_Get_List_Depart.resizeDialog(this);
        Popup_Get_List_Depart_BGD.resizeDialog(this);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DocumentPopupListUser.resizeDetailDialog(this, false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DocumentPopupListUser.resizeDetailDialog(this, true);
        }
    }
}
