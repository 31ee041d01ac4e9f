/*
 * Builds one row view for a signer in a document's signing list and handles that row's actions:
 * contact shortcuts, viewing attachments, viewing the signer-change history and replacing the
 * signer. createItemView must run first, because it stores the activity, context and sign item
 * that every later handler reads. Replacing a signer goes from showSelectUserPopup to a
 * confirmation, then updateSigner, and the server reply comes back through onServiceResponse under
 * request id 1000. A history lookup is sent by showSignerHistory and answered under request id
 * 1001, which fills oldEmployeeName and opens the detail dialog. The click handlers read instance
 * fields, so reusing one instance for several rows makes earlier rows act on the latest item.
 */
package com.jalrolix.voffice.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactObj;
import com.jalrolix.object.ItemListsSign;
import com.jalrolix.popup.PopupConfirmCommon;
import com.jalrolix.popup.Popup_ListFileAttack;
import com.jalrolix.popup.Popup_SelectUser_Send_Doc;
import com.jalrolix.voffice.network.ServerRequest;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.document.detail.DocumentPopupListUser;
import com.jalrolix.voffice.documentsign.DocumentSignRequest;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.OnReloadReplaceUserSign;
import com.jalrolix.voffice.utils.CommonUtils;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddViewToLayout implements HTTPListenner,ConnectServiceListener {
    Activity activity;
    Context context;
    String mailTag;
    Popup_SelectUser_Send_Doc selectUserPopup;
    PopupConfirmCommon confirmPopup;
    ContactObj newSigner;
    ItemListsSign signItem;
    /**
     * Row index given to createItemView; the mail button passes it to Utils.sendEmail together
     * with mailTag.
     */
    int position;
    /**
     * Holds the item's getDocType value, which this row uses as the signer's phone number for
     * display, call and SMS.
     */
    String phone;
    Popup_ListFileAttack attachmentPopup;
    private OnReloadReplaceUserSign reloadListener;
    private List userList;
    private List groupList;
    private List deptList;
    /**
     * Attachment list for the popup; setPopupData replaces a null list with an empty one.
     */
    private ArrayList fileList;

    private boolean enabled;

    /**
     * Request ids that onServiceResponse switches on to tell a signer update (1000) from a history
     * lookup (1001).
     */
    final int updateSignerRequestCode = 1000,historyRequestCode=1001;

    private String docCode = "";
    private String docId = "";

    /**
     * Off by default; while false, neither the replace-signer icon nor the divider is shown,
     * whatever else holds.
     */
    private boolean showEditControls = false;
    private boolean hideDivider = false;

    @Override
    public void onServiceResponse(int requestId, ServiceResponse serviceResponse) {
        // Every reply first closes the progress dialog that updateSigner or showSignerHistory
        // opened.
        FunctionCommon.dismissProgressDialog();
        switch (requestId) {
            case updateSignerRequestCode: {
                JSONArray body = null;
                try {
                    // On a parse failure body stays null and the branch below reports failure
                    // rather than throwing.
                    body = new JSONArray(serviceResponse.getData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A non-empty JSON array counts as success; an empty array or unparsable data
                // counts as failure.
                if(body != null && body.length() > 0){
                    Toast.makeText(activity, activity.getResources().getString(R.string.doi_nguoi_ky_thanh_cong), Toast.LENGTH_LONG).show();
                    // Tells the listener whether the new signer belongs to another group than the
                    // old one; for example sign group "12" and new group id 15 gives true.
                    boolean reloadWorkPending = !signItem.getSignGroup().equals(newSigner.getGroupId()+"");
                    if(this.reloadListener != null){
                        this.reloadListener.onReloadReplaced(reloadWorkPending);
                    }
                    // Dropping the popup reference means the next showSelectUserPopup will not try
                    // to dismiss a stale dialog.
                    this.selectUserPopup = null;
                }
                else{
                    Toast.makeText(activity, activity.getResources().getString(R.string.doi_nguoi_ky_that_bai), Toast.LENGTH_LONG).show();
                }
            }
            break;

            case historyRequestCode:
                try {
                    // Only the first element is read; the old employee name is cached in
                    // oldEmployeeName so later row clicks can skip this request.
                    JSONArray  body = new JSONArray(serviceResponse.getData());
                    if(body.length() > 0){
                        JSONObject sub = body.getJSONObject(0);
                        if(sub.has("empVhrNameOld")){
                            oldEmployeeName = sub.getString("empVhrNameOld");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog opens even if parsing failed, using whatever name was cached before
                // (possibly empty).
                DocumentPopupListUser.showSignDetailDialog(activity, signItem, showDirective, oldEmployeeName);

                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(HTTPMessage httpMessage) {
        FunctionCommon.dismissProgressDialog();
        int errorCode = 0;
        int result = 0;
        try {
            // Any missing key or parse error leaves both errorCode and result at 0, which falls
            // through to the failure toast.
            JSONObject objRes = new JSONObject(httpMessage.getUrl()).getJSONObject("result");
            errorCode = objRes.getInt("errorCode");
            JSONObject objResult = objRes.getJSONObject("response");
            if(objResult.has("result")){
                result = objResult.getInt("result");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Either an errorCode of 200 or an inner result of 1 is enough for success; for example
        // errorCode 500 with result 1 still counts as success.
        if(errorCode == 200 || result == 1){
            Toast.makeText(activity, activity.getResources().getString(R.string.doi_nguoi_ky_thanh_cong), Toast.LENGTH_LONG).show();
            // Same group comparison as the update case in onServiceResponse.
            boolean reloadWorkPending = !signItem.getSignGroup().equals(newSigner.getGroupId()+"");
            if(this.reloadListener != null){
                this.reloadListener.onReloadReplaced(reloadWorkPending);
            }
        }
        else{
            Toast.makeText(activity, activity.getResources().getString(R.string.doi_nguoi_ky_that_bai), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResponse(HTTPResponse httpResponse) {
        FunctionCommon.dismissProgressDialog();
        // This callback is always treated as a failed signer change; no response content is
        // examined.
        Toast.makeText(activity, activity.getResources().getString(R.string.doi_nguoi_ky_that_bai), Toast.LENGTH_LONG).show();
    }

    final void showSelectUserPopup(){
        String signGroup = "";
        String[] check = GlobalInfo.signGroupIds.split(",");
        boolean isOK = false;
        if(check != null){
            for (int i = 0; i < check.length; i++) {
                if(signItem.getSignGroup().equals(check[i])){
                    isOK = true;
                    break;
                }
            }
        }
        // rightNow is passed to the chart popup with signGroup and recheckRole; the branches below
        // set it and decide whether the current signer's data may be used.
        String rightNow = "0";
        // In flow type 1 with signMode 0, only sign files "3" and "5" allow the current signer's
        // data and use rightNow "0"; every other case uses rightNow "1".
        if(GlobalInfo.signFlowType == 1 && DocumentSignDetailItemActivity.signMode == 0){
            if (signItem.getSignFile().equals("3") || signItem.getSignFile().equals("5")) {
                isOK = true;
                rightNow = "0";
            }
            else{
                isOK = false;
                rightNow = "1";
            }
        }
        else{
            isOK = true;
            rightNow = "1";
        }
        String recheckRole = "";
        // Picks where the chart query comes from: the current signer's phone and role when
        // allowed, otherwise the row item's sign group and signer role.
        if(GlobalInfo.currentSigner != null && isOK){
            signGroup = GlobalInfo.currentSigner.getPhone();
            recheckRole = GlobalInfo.currentSigner.getRoleName();
        }
        else{
            signGroup = signItem.getSignGroup();
            recheckRole = signItem.getSignerRole();
        }
        // Without a group to query there is nothing to show, so no popup opens.
        if (signGroup.length() == 0) {
            return;
        }
        if (selectUserPopup != null) {
            // The dialog is dismissed through a static field, so only one select-user popup stays
            // open at a time.
            Popup_SelectUser_Send_Doc.dialog.dismiss();
        }
        selectUserPopup = new Popup_SelectUser_Send_Doc(activity, activity, userList, groupList, deptList, new ChooseListener() {
            @Override
            public void onContactChosen(ContactObj contactObj, List listSelect, List listPeopleConcurrently, List listPeopleDPT, Boolean isShowToast, Boolean isSearch) {
                if (contactObj != null) {
                    // Choosing the person who already holds the slot does nothing; the signer
                    // title is compared with the chosen employee id as text.
                    if(!signItem.getSignerTitle().equals(contactObj.getEmployeeId() +"")){
                        newSigner = contactObj;
                        // The change is only sent after the user confirms; the message names the
                        // slot's department and the new signer's display name.
                        confirmPopup = new PopupConfirmCommon();
                        confirmPopup.showDialog(activity, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmPopup.dismissDialog();
                                updateSigner(contactObj);
                            }
                        }, activity.getResources().getString(R.string.doi_nguoi_ky_confirm, signItem.getSignerDept(), newSigner.getDisplayName()));
                    }
                }
            }
        }, true);
        List<Integer> employeeIds = new ArrayList<Integer>();
        this.selectUserPopup.setType(2);
        // Uses the same flow-type, mode and file condition as the rightNow choice above, giving
        // extra parameter "8" there and "0" otherwise.
        if(GlobalInfo.signFlowType == 1 && DocumentSignDetailItemActivity.signMode == 0 && (signItem.getSignFile().equals("3") || signItem.getSignFile().equals("5"))){
            this.selectUserPopup.setExtraParam("8");
        }
        else{
            this.selectUserPopup.setExtraParam("0");
        }
        try{
            // The current signer's id goes into the popup's id list; if the title is not numeric
            // the list stays empty and only the stack trace is printed.
            employeeIds.add(Integer.parseInt(signItem.getSignerTitle()));
        }catch (Exception ex){
            ex.printStackTrace();
        }
        this.selectUserPopup.setChartParams(signGroup, rightNow, recheckRole);
        this.selectUserPopup.showPopup(employeeIds, null, null, null);
    }

    private void applyTextStyle(Typeface type, int color, TextView textView){
        textView.setTypeface(type);
        textView.setTextColor(color);
    }

    /**
     * The parameter hides the newSigner field; the chooser has already set that field to the same
     * contact, and the reply handlers read it to compare groups.
     */
    private void updateSigner(ContactObj newSigner){
        // Offline, an error is shown and no request is made, so no reply callback will fire.
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showErrorMessage(-1, "",
                    activity);
            FunctionCommon.dismissProgressDialog();
            return;
        }
        FunctionCommon.showProgressDialog(
                activity.getString(R.string.EXECUTING),
                activity, null);

        DocumentSignRequest documentSignRequest = new DocumentSignRequest();
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.setRequestId(updateSignerRequestCode);

        // The group label is "position - group name" when a position is set, for example "Director
        // - Finance", otherwise just the group name.
        String groupName  = "";
        if(newSigner.getPosition() != null && newSigner.getPosition().length() != 0){
            groupName = newSigner.getPosition() +" - "+newSigner.getGroupName();
        }
        else{
            groupName  =  newSigner.getGroupName();
        }
        // Builds the request from the document id, the item's sign description, and the new
        // signer's id, name, group id and group label.
        Map params = documentSignRequest.buildNewSignerParams("" + docId, "" + signItem.getSignDesc(), "" + newSigner.getEmployeeId(), newSigner.getDisplayName(),"" + newSigner.getGroupId(), groupName);
        // Passing this as the listener routes the reply to onServiceResponse under
        // updateSignerRequestCode.
        serverRequest.executeParallel(activity, params, "textAction.updateListSigner", this);
    }

    final void showAttachmentPopup(){
        if(attachmentPopup != null){
            // The previous attachment popup is closed through a static call before a new one is
            // made.
            Popup_ListFileAttack.dismissDialog();
        }
        this.attachmentPopup = new Popup_ListFileAttack();
        this.attachmentPopup.show(this.context, this.fileList, this.activity, "");
    }

    final void showSignerHistory(){
        if (!Utils.isNetworkAvailable(activity)) {
            FunctionCommon.showErrorMessage(-1, "",activity);
            FunctionCommon.dismissProgressDialog();
            return;
        }
        // The progress dialog stays up until onServiceResponse dismisses it under
        // historyRequestCode.
        FunctionCommon.showProgressDialog(
                activity.getString(R.string.EXECUTING),
                activity, null);

        ServerRequest serverRequest = new ServerRequest();
        serverRequest.setRequestId(historyRequestCode);
        Map<String, Object> params = new HashMap<String, Object>();
        // The sign description is the key the history lookup uses to find this signer entry.
        params.put("textProcessId", signItem.getSignDesc());
        serverRequest.executeParallel(activity, params, "textAction.GetHistoryOfSignerChange", this);
    }

    String extraInfo = "";
    boolean showDirective = false;
    /**
     * Inflates and fills one signer row and stores the activity, item, mail tag and position that
     * later clicks use. The number shown is positionResult plus one, so 0 gives "1. Name".
     */
    public View createItemView(final Activity act, String signerName, String signerDept, String signerStatus, int positionResult, final ItemListsSign itemList, final boolean showDirective, final String extraInfo, String mailTag, int position){
        this.activity = act;
        this.showDirective = showDirective;
        context = act;
        this.mailTag = mailTag;
        this.position = position;
        phone = itemList.getDocType();
        this.signItem = itemList;
        View v = ((LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_item_add_ky_ds_kys_chinh, null);
        final RelativeLayout layoutPhone = (RelativeLayout)v.findViewById(R.id.layout_phone);
        final ImageView imgSms =(ImageView) v.findViewById(R.id.img_sms);
        final ImageView imgCall = (ImageView)v.findViewById(R.id.img_call);
        final ImageView imgMail = (ImageView)v.findViewById(R.id.img_mail);

        // The mail button is always shown; a non-empty doc title gives the clickable icon,
        // otherwise the gray one.
        if(!itemList.getDocTitle().equals("") && itemList.getDocTitle().length() > 0) {
            imgMail.setVisibility(View.VISIBLE);
            imgMail.setImageResource(R.drawable.bg_button_mail_click);
        }
        else{
            imgMail.setVisibility(View.VISIBLE);
            imgMail.setImageResource(R.drawable.ic_mail_gray);
        }

        //signer name
        TextView tvName = (TextView) v.findViewById(R.id.tv_name_item_ds_ky);
        tvName.setTypeface(null, Typeface.NORMAL);

        //signer department
        TextView tvAddress = (TextView) v.findViewById(R.id.tv_address_item_ds_ky);
        applyTextStyle(null, context.getResources().getColor(R.color.color_black), tvAddress);

        //signature direction
        TextView tvChiDao = (TextView) v.findViewById(R.id.tv_chi_dao);
        tvChiDao.setTypeface(null, Typeface.NORMAL);

        //signer status
        TextView tvStatus = (TextView) v.findViewById(R.id.tv_status_item_ds_ky);
        tvStatus.setTextColor(context.getResources().getColor(R.color.TextColorTitleCommon));
        tvStatus.setTypeface(null, Typeface.ITALIC);

        //signer phone
        TextView tv_content = (TextView) v.findViewById(R.id.tv_content_item_ds_ky);
        tv_content.setTextColor(context.getResources().getColor(R.color.TextColorTitleCommon));
        tv_content.setTypeface(null, Typeface.ITALIC);

        tvName.setText((positionResult + 1) + ". " + signerName);
        tvName.setTextColor(context.getResources().getColor(R.color.BLUE_COLOR));
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.searchContacts(act, extraInfo);
            }
        });
        tvAddress.setText(signerDept);

        String mContentText = signerStatus;
        // The sign place, if any, is added after the status, for example "Signed - Hanoi".
        if (itemList.getSignPlace().length() > 0) {
            mContentText += " - " + itemList.getSignPlace();
        }
        tvStatus.setText(mContentText);

        if(this.showDirective){
            tvChiDao.setVisibility(View.VISIBLE);
            String tmpContent = "";
            if (itemList.getSignerName().length() > 0) {
                String content = itemList.getSignerName();
                // Html.fromHtml ignores raw line breaks, so newlines in the directive text become
                // <br> tags to keep them.
                if (itemList.getSignerName().contains("\n")) {
                    content = content.replace("\n", "<br>");
                }
                tmpContent = context.getResources().getString(R.string.txt_chidao, content);
            }
            else{
                tmpContent = context.getResources().getString(R.string.txt_chidao_notext);
            }
            tvChiDao.setText(Html.fromHtml(tmpContent));
        }
        else{
            tvChiDao.setVisibility(View.GONE);
        }

        // The phone area is always visible; with no number the call and SMS icons turn gray and
        // the text is cleared.
        if (!Utils.equalsIgnoreCase2(phone, "")) {
            tv_content.setText(phone);
            layoutPhone.setVisibility(View.VISIBLE);
            imgCall.setImageResource(R.drawable.bg_button_phone_click);
            imgSms.setImageResource(R.drawable.bg_button_sms_click);

        } else {
            tv_content.setText("");
            layoutPhone.setVisibility(View.VISIBLE);
            imgCall.setImageResource(R.drawable.ic_mobile_gray);
            imgSms.setImageResource(R.drawable.ic_sms_gray);
        }

        if(itemList.getSignStatus().length() == 0 && (itemList.getDocTitle().equals("") || itemList.getDocTitle().length() == 0)) {

        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an old employee name is already cached and the owner flag is "1", the
                // dialog opens at once; otherwise the history is fetched and onServiceResponse
                // opens it.
                if(oldEmployeeName.length() > 0 && signItem.getOwnerName().equals("1")){
                    Utils.writeActionLog(context, Utils.lastText, Utils.lastDetailText + " - " + context.getResources().getString(R.string.action_open_info_user), "", "", "", Utils.nowFormatted());
                    DocumentPopupListUser.showSignDetailDialog(act,signItem,AddViewToLayout.this.showDirective, oldEmployeeName);
                }
                else {
                    showSignerHistory();
                }

            }
        });

        imgSms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each contact button logs the action, with the signer title, before it launches
                // the intent helper.
                Utils.writeActionLog(context, Utils.lastText, Utils.lastDetailText + " - " + context.getResources().getString(R.string.action_click_button_sms), itemList.getSignerTitle(), "", "", Utils.nowFormatted());
                Utils.sendSms(act, phone);
            }
        });

        imgCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.writeActionLog(context, Utils.lastText, Utils.lastDetailText + " - " + context.getResources().getString(R.string.action_click_button_phone), itemList.getSignerTitle(), "", "", Utils.nowFormatted());
                Utils.callPhone(act, phone);
            }
        });
        imgMail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.writeActionLog(context, Utils.lastText, Utils.lastDetailText + " - " + context.getResources().getString(R.string.action_click_button_email), itemList.getSignerTitle(), "", "", Utils.nowFormatted());
                Utils.sendEmail(act, itemList.getDocTitle(), mailTag, position);
            }
        });
        ImageView imgChange = (ImageView)v.findViewById(R.id.imgChange);
        // The replace-signer icon needs edit controls on, a known document id and code, an owner
        // unit, a signed item, and either signMode 0 or a doc title equal to the current one.
        if(showEditControls && docId.length() > 0 && docCode.length() > 0 && itemList.getOwnerUnit().length() > 0 && itemList.isSigned() &&
                (DocumentSignDetailItemActivity.signMode == 0 || GlobalInfo.currentDocTitle.equals(itemList.getDocTitle()))){
            imgChange.setVisibility(View.VISIBLE);
        }
        else{
            imgChange.setVisibility(View.GONE);
        }
        if(showEditControls && !hideDivider){
            v.findViewById(R.id.viewDivider).setVisibility(View.VISIBLE);
        }
        else{
            v.findViewById(R.id.viewDivider).setVisibility(View.GONE);
        }
        imgChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the popup opens, since choosing a signer leads to
                // a server request.
                if (!Utils.isNetworkAvailable(act)) {
                    FunctionCommon.showErrorMessage(-1, "",
                            act);
                    return;
                }
                showSelectUserPopup();
            }
        });

        ImageView imgFileAttack = (ImageView)v.findViewById(R.id.imgFileAttack);
        // The attachment icon appears only when the item has attachments, but its click shows the
        // list given to setPopupData, not the item's own attachments.
        if(!CommonUtils.isEmpty(itemList.getAttachments())){
            imgFileAttack.setVisibility(View.VISIBLE);
        }
        else{
            imgFileAttack.setVisibility(View.GONE);
        }

        imgFileAttack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAttachmentPopup();
            }
        });
        return v;
    }

    /**
     * Filled from the history reply; while empty, every row click triggers a history request.
     */
    String oldEmployeeName = "";
    public void setReloadListener(OnReloadReplaceUserSign listener){
        this.reloadListener = listener;
    }
    public void setDocCode(String docCode){
        this.docCode = docCode;
    }
    /**
     * Lists passed in are stored by reference for the select-user and attachment popups; a null
     * attachment list becomes an empty list.
     */
    public void setPopupData(List userList, List groupList, List deptList, ArrayList attachmentList){
        this.userList = userList;
        this.groupList = groupList;
        this.deptList = deptList;
        if(attachmentList == null){
            this.fileList = new ArrayList<>();
        }
        else{
            this.fileList = attachmentList;
        }
    }
    public void setShowEditControls(boolean value){
        this.showEditControls = value;
    }
    public void setDocId(String docId){
        this.docId = docId;
    }
    public void setHideDivider(boolean value){
        hideDivider = value;
    }
    public void setExtraInfo(String extraInfo){
        this.extraInfo = extraInfo;
    }
}
