package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignDetailDTOObj;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.object.ItemListsSign;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.common.AddViewToLayout;
import com.jalrolix.voffice.document.DocumentExtendsDTOView;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.OnReloadReplaceUserSign;
import com.jalrolix.voffice.listnener.SignInOtherListener;
import com.jalrolix.voffice.listnener.SignInPDFViewListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Detail screen of a document sign item: binds the fetched document, its attachments and
// signer lists to the views and handles the enact result.
public class DocumentSignDetailItemActivity extends Activity implements
        View.OnClickListener, View.OnLongClickListener, ChooseListener,
        ConnectServiceListener, OnReloadReplaceUserSign, SignInOtherListener,
        SignInPDFViewListener, SignListener {

    public static boolean hasCommentPdf = false;
    private RelativeLayout layoutFileAttachTop, commentRow;
    private RelativeLayout layoutReviewTop;
    private RelativeLayout fileRow, enactRow;

    private RelativeLayout layoutIssueTop;

    static boolean isSigning2;

    LinearLayout layoutReview, layoutActions, attachLayout;
    ImageView signImage;
    private ImageView attachToggleIcon, imgArrowReview, approveIcon, imgSeeAll, deleteIcon, enactIcon, editIcon;
    private TextView attachTitleText, tvReview, actionText;
    DocumentSignObj documentSign;

    List listAttachSign, listAttachFollow, listSignAttach;
    public ArrayList broadcastList;
    ArrayList attachNames, attachPaths, attachIds, attachStorages, extendRequiredList, attachList2;

    private boolean isReviewSignExpanded = false;
    private boolean attachExpanded = false;
    String documentState = "";
    String documentIdText = "";
    /**
     * documentId2 starts at "0" and isConfidential at "". parseDocumentDetail replaces both only
     * when the response carries non-null values.
     */
    private String documentId2 = "0", isConfidential = "";
    /**
     * documentFlow starts at 1 and switches to 4 once a non-zero documentId arrives.
     */
    private int documentFlow = 1;

    private DocumentSignDetailDTOObj detailData;

    String documentStatus = "0";
    boolean isSigning = false, isLoading = false;
    String currentUser;
    public static int signMode;

    boolean canDrawOverlay, reloadReceiver, canFlashSign;
    int selectedIndex;
    int currentPage;

    private void bindAttachments(JSONObject jsonObject) throws JSONException {
        // getJSONArray throws JSONException when the key is missing, so a response without
        // fileAttachFromSign aborts the whole bind.
        JSONArray allAttachs = jsonObject.getJSONArray("fileAttachFromSign");
        List listFilesAttach = new ArrayList();
        if (allAttachs != null && allAttachs.length() > 0) {
            for (int i = 0; i < allAttachs.length(); i++) {
                JSONObject _obj = allAttachs.getJSONObject(i);
                DocumentExtendsDTOView doc = new DocumentExtendsDTOView();
                // Android's org.json returns the text "null" from getString for a JSON null, so
                // each field compares against that literal and stores "" instead.
                doc.setFileName(_obj.has("fileName") && !_obj.getString("fileName").equals("null") ? _obj.getString("fileName") : "");
                doc.setFilePath(_obj.has("filePath") && !_obj.getString("filePath").equals("null") ? _obj.getString("filePath") : "");
                if (doc.getFilePath().length() > 0) {
                    if (doc.getFilePath().contains("_en_cm.pdf")) {
                        // hasCommentPdf is static and shared by every instance. This method only
                        // ever sets it to true and never resets it.
                        hasCommentPdf = true;
                    }
                }
                doc.setAuthor(_obj.has("fileAttachmentId") && !_obj.getString("fileAttachmentId").equals("null") ? _obj.getString("fileAttachmentId") : "");
                if (_obj.has("filePathOld") && _obj.getString("filePathOld").length() > 0) {
                    doc.setPublic(true);
                    // broadcastList must be created before this runs. It receives the attachment
                    // id of every file that carries a non-empty filePathOld.
                    broadcastList.add(doc.getAuthor());
                } else {
                    doc.setPublic(false);
                }
                doc.setReadOnly(reloadReceiver);
                doc.setOwner(_obj.has("attachment") && !_obj.getString("attachment").equals("null") ? _obj.getString("attachment") : "");
                doc.setExtension(_obj.has("fileAttachmentId") && !_obj.getString("fileAttachmentId").equals("null") ? _obj.getString("fileAttachmentId") : "");
                // This is read with getString and no has() check, so a missing lFilePage throws.
                doc.setFolder(_obj.getString("lFilePage"));
                doc.setModifiedDate(_obj.has("lFileSize") ? _obj.getString("lFileSize") : "");
                doc.setCategory(_obj.has("storage") ? _obj.getString("storage") : "");
                // documentIdText is filled by parseDocumentDetail, so that must run first or every
                // attachment gets the initial "".
                doc.setDescription(documentIdText);

                listFilesAttach.add(doc);
            }
        }
        detailData.setExtraFiles(listFilesAttach);
        attachTitleText.setText(getResources().getString(R.string.title_file_attath) + " (" + listFilesAttach.size() + ")");
        if (listFilesAttach.size() > 0) {
            attachLayout.removeAllViews();
            attachLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = attachLayout.getLayoutParams();
            layoutParams.height = 0;
            attachLayout.setLayoutParams(layoutParams);
            attachToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));

            // The flag is cleared while the rows are rebuilt and set again once the expand
            // animation starts.
            attachExpanded = false;

            for (int i = 0; i < listFilesAttach.size(); i++) {
                ItemDocumentExtend item = new ItemDocumentExtend(DocumentSignDetailItemActivity.this, documentStatus, isSigning, this, documentSign, documentSign.getUserId(), selectedIndex);
                DocumentExtendsDTOView file = (DocumentExtendsDTOView) listFilesAttach.get(i);
                file.setCreatedDate(documentSign.getUnitName());
                // A row with both a page count and a size gets the file layout. Any other row gets
                // the recipient layout.
                if (file.getFolder().length() > 0 && file.getModifiedDate().length() > 0) {
                    item.bindFileInfo(file, i + 1);
                } else {
                    item.bindRecipient(file, i + 1);
                }
                item.setPageCount(file.getExtension());
                attachLayout.addView(item);
                // These five lists are parallel: entry i in each belongs to attachment i. This
                // method appends to them and never clears them.
                attachNames.add(file.getFileName());
                attachStorages.add(file.getCategory());
                attachPaths.add(file.getFilePath());
                attachIds.add(file.getExtension());
                // An empty string keeps this list the same length as the others when the
                // attachment has no old path.
                extendRequiredList.add(file.isPublic() ? file.getAuthor() : "");
                // lFilePage must be a whole number. An empty or non-numeric page throws
                // NumberFormatException here, even after the row was bound through bindRecipient.
                attachList2.add(Integer.parseInt(file.getFolder()));
            }

            // Measuring with UNSPECIFIED gives the full content height of the rows just added.
            // That height is the animation's target, after the layout was forced to 0 above.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            attachLayout.measure(widthSpec, heightSpec);
            ValueAnimator mAnimator = ValueAnimator.ofInt(0, attachLayout.getMeasuredHeight());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    //Update Height
                    int value = (int) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = attachLayout.getLayoutParams();
                    layoutParams.height = value;
                    attachLayout.setLayoutParams(layoutParams);
                }
            });
            mAnimator.start();
            attachExpanded = true;
            // The icon switches to minus only when the rows have some height. Otherwise it stays
            // plus even though the flag says expanded.
            if (attachLayout.getMeasuredHeight() > 0) {
                attachToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
            }
        } else {
            attachToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        }
    }

    private List parseDocumentDetail(JSONObject jsonDocument) throws JSONException {
        List listData = new ArrayList();
        detailData = new DocumentSignDetailDTOObj();
        // detailData has already been replaced by an empty object before this check. A null input
        // therefore returns null and leaves no earlier data in place.
        if (jsonDocument == null) return null;

        detailData = new DocumentSignDetailDTOObj();

        if (jsonDocument.has("state")) {
            if (jsonDocument.getString("state").equals("null")) {
                detailData.setState("");
            } else {
                detailData.setState(jsonDocument.getString("state"));
                // The state is only overwritten for a non-null value. A null or missing state
                // keeps whatever an earlier call left, and the icon rules below read it.
                documentState = jsonDocument.getString("state");
            }
        }

        if (jsonDocument.has("textId")) {
            if (jsonDocument.getString("textId").equals("null")) {
                detailData.setTextId("");
            } else {
                detailData.setTextId(jsonDocument.getString("textId"));
                documentIdText = jsonDocument.getString("textId");
            }
        }

        if (jsonDocument.has("officePublishedName")) {
            detailData.setOfficePublishedName(jsonDocument.getString("officePublishedName").equals("null") ? "" : jsonDocument.getString("officePublishedName"));
        }

        if (jsonDocument.has("officePublishedId")) {
            detailData.setPriorityCode(jsonDocument.getString("officePublishedId").equals("null") ? "" : jsonDocument.getString("officePublishedId"));
        }

        if (jsonDocument.has("promulgatingDepart")) {
            // When both keys are present, promulgatingDepart overwrites officePublishedName
            // without the "null" check.
            detailData.setOfficePublishedName(jsonDocument.getString("promulgatingDepart"));
        }

        if (jsonDocument.has("areaId")) {
            detailData.setAreaId(jsonDocument.getString("areaId").equals("null") ? "" : jsonDocument.getString("areaId"));
        }

        if (jsonDocument.has("departSentSignId")) {
            detailData.setOfficeSenderId(jsonDocument.getString("departSentSignId").equals("null") ? "" : jsonDocument.getString("departSentSignId"));
        }

        if (jsonDocument.has("officeSender")) {
            detailData.setOfficeSender(jsonDocument.getString("officeSender").equals("null") ? "" : jsonDocument.getString("officeSender"));
        }
        // departSentSign fills the sender only when officeSender left it empty.
        if (detailData.getOfficeSender().equals("") && jsonDocument.has("departSentSign")) {
            detailData.setOfficeSender(jsonDocument.getString("departSentSign"));
        }

        if (jsonDocument.has("title")) {
            detailData.setTitle(jsonDocument.getString("title").equals("null") ? "" : jsonDocument.getString("title"));
        }

        if (jsonDocument.has("recieverPlace")) {
            detailData.setRecieverPlace(jsonDocument.getString("recieverPlace").equals("null") ? "" : jsonDocument.getString("recieverPlace"));
        }

        if (jsonDocument.has("content")) {
            detailData.setDescription(jsonDocument.getString("content").equals("null") ? "" : jsonDocument.getString("content"));
        }

        if (jsonDocument.has("urgencyName")) {
            detailData.setPriorityName(jsonDocument.getString("urgencyName").equals("null") ? "" : jsonDocument.getString("urgencyName"));
        }

        if (jsonDocument.has("urgencyCode")) {
            detailData.setPriorityId(jsonDocument.getString("urgencyCode").equals("null") ? "" : jsonDocument.getString("urgencyCode"));
        }

        if (jsonDocument.has("createDate")) {
            detailData.setCreateDate(jsonDocument.getString("createDate").equals("null") ? "" : jsonDocument.getString("createDate"));
        }

        if (jsonDocument.has("sendDate")) {
            // sendDate is stored as the tag.
            detailData.setTag(jsonDocument.getString("sendDate").equals("null") ? "" : jsonDocument.getString("sendDate"));
        }

        if (jsonDocument.has("publishDate")) {
            detailData.setPublishDate(jsonDocument.getString("publishDate").equals("null") ? "" : jsonDocument.getString("publishDate"));
        }

        if (jsonDocument.has("loginName")) {
            detailData.setLoginName(jsonDocument.getString("loginName").equals("null") ? "" : jsonDocument.getString("loginName"));
        }

        if (jsonDocument.has("signLevel")) {
            detailData.setSignLevel(jsonDocument.getString("signLevel").equals("null") ? "" : jsonDocument.getString("signLevel"));
        }

        if (jsonDocument.has("creatorId")) {
            detailData.setCreatorId(jsonDocument.getString("creatorId").equals("null") ? "" : jsonDocument.getString("creatorId"));
        }

        if (jsonDocument.has("code")) {
            detailData.setCode(jsonDocument.getString("code").equals("null") ? "" : jsonDocument.getString("code"));
        }

        if (jsonDocument.has("typeName")) {
            detailData.setTypeName(jsonDocument.getString("typeName").equals("null") ? "" : jsonDocument.getString("typeName"));
        }

        if (jsonDocument.has("securityName")) {
            detailData.setSTypeName(jsonDocument.getString("securityName").equals("null") ? "" : jsonDocument.getString("securityName"));
        }

        if (jsonDocument.has("securityCode")) {
            if (jsonDocument.getString("securityCode").equals("null")) {
                detailData.setStypeId("");
                isConfidential = "";
            } else {
                detailData.setStypeId(jsonDocument.getString("securityCode"));
                isConfidential = jsonDocument.getString("securityCode");
            }

        }
        // For security code "2" editing is offered only in state 4. For any other code it is
        // offered in state 3 or 4. This block must follow the state and securityCode parsing.
        if (Utils.equalsIgnoreCase2(isConfidential, "2")) {
            if (Utils.equalsIgnoreCase2(documentState, "4")) {
                editIcon.setVisibility(View.VISIBLE);
            } else {
                editIcon.setVisibility(View.GONE);
            }
        } else {
            if (Utils.equalsIgnoreCase2(documentState, "4") || Utils.equalsIgnoreCase2(documentState, "3")) {
                editIcon.setVisibility(View.VISIBLE);
            } else {
                editIcon.setVisibility(View.GONE);
            }
        }

        // The enact icon is only ever shown here, never hidden. It stays visible until
        // handleEnactResult hides it after a successful enact.
        if (Utils.equalsIgnoreCase2(documentState, "4") && documentSign.isChecked()
                || Utils.equalsIgnoreCase2(documentState, "3") && documentSign.isChecked()) {
            enactIcon.setVisibility(View.VISIBLE);
        }

        // Delete needs state 3 and a checked item. Any other combination hides it.
        if (Utils.equalsIgnoreCase2(documentState, "3") && documentSign.isChecked()) {
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            deleteIcon.setVisibility(View.GONE);
        }


        if (jsonDocument.has("creator")) {
            detailData.setCreatorName(jsonDocument.getString("creator").equals("null") ? "" : jsonDocument.getString("creator"));
        }

        if (jsonDocument.has("areaId")) {
            detailData.setAreaId(jsonDocument.getString("areaId").equals("null") ? "" : jsonDocument.getString("areaId"));
        }

        if (jsonDocument.has("areaString")) {
            detailData.setAreaName(jsonDocument.getString("areaString").equals("null") ? "" : jsonDocument.getString("areaString"));
        }

        if (jsonDocument.has("typeId")) {
            // typeId is stored as the signer title.
            detailData.setSignerTitle(jsonDocument.getString("typeId").equals("null") ? "" : jsonDocument.getString("typeId"));
        }
        if (jsonDocument.has("registerNumber")) {
            detailData.setRegisterNumber(jsonDocument.getString("registerNumber").equals("null") ? "" : jsonDocument.getString("registerNumber"));
        }

        if (jsonDocument.has("documentId")) {
            if (jsonDocument.getString("documentId").equals("null")) {
                detailData.setDocumentId("");
            } else {
                detailData.setDocumentId(jsonDocument.getString("documentId"));
                documentId2 = jsonDocument.getString("documentId");
                // Flow becomes 4 for any real id. loadDocumentById is still called for "0".
                if ((!Utils.equalsIgnoreCase2(documentId2, "0")) && (!Utils.equalsIgnoreCase2(documentId2, ""))) {
                    documentFlow = 4;
                }
                loadDocumentById(documentId2);

            }
        }
        if (jsonDocument.has("assignerComment")) {
            detailData.setAssignerComment(jsonDocument.getString("assignerComment").equals("null") ? "" : jsonDocument.getString("assignerComment"));
        }

        if (jsonDocument.has("assignerName")) {
            detailData.setAssignerName(jsonDocument.getString("assignerName").equals("null") ? "" : jsonDocument.getString("assignerName"));
        }

        if (jsonDocument.has("email")) {
            detailData.setEmail(jsonDocument.getString("email").equals("null") ? "" : jsonDocument.getString("email"));
        }
        if (jsonDocument.has("phoneNumber")) {
            detailData.setMobile(jsonDocument.getString("phoneNumber").equals("null") ? "" : jsonDocument.getString("phoneNumber"));
        }
        if (jsonDocument.has("assignerEmail")) {
            detailData.setAssignerEmail(jsonDocument.getString("assignerEmail").equals("null") ? "" : jsonDocument.getString("assignerEmail"));
        }
        if (jsonDocument.has("assignerMobile")) {
            detailData.setAssignerMobile(jsonDocument.getString("assignerMobile").equals("null") ? "" : jsonDocument.getString("assignerMobile"));
        }
        if (jsonDocument.has("cancelReason")) {
            // cancelReason is stored as the note.
            detailData.setNote(jsonDocument.getString("cancelReason").equals("null") ? "" : jsonDocument.getString("cancelReason"));
        }
        if (jsonDocument.has("moneyTranfer")) {
            if (jsonDocument.getString("moneyTranfer").equals("null")) {
                detailData.setDeadline("");
            } else {
                String tranferMoney = jsonDocument.getString("moneyTranfer");
                // The amount is formatted as US currency with the dollar sign removed. For
                // example, "1234567.5" becomes "$1,234,567.50" and then "1,234,567.50".
                NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
                double amount = 0.0;
                try {
                    amount = Double.parseDouble(tranferMoney);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String MoneyTransfer = currencyFormat.format(amount);
                // The deadline field carries the formatted money amount.
                detailData.setDeadline(MoneyTransfer.replace("$", ""));
            }
        }

        if (jsonDocument.has("unitMoneyText")) {/*text loai tien te*/
            if (jsonDocument.getString("unitMoneyText").equals("null")) {
                detailData.setSubject("");
            } else {
                // The subject field carries the currency unit text.
                detailData.setSubject(jsonDocument.getString("unitMoneyText"));
            }
        }
        // On success the list always holds exactly one element, the freshly parsed detailData.
        listData.add(detailData);
        return listData;
    }

    private void showAlertMessage(String message) {
       Popup_AlertDialog.showContextMessage(this,  message);
    }

    private void bindSignUsers(List listPermissiomGroup) {
        // A null list is counted as 0 so that the title still shows a count.
        int size = listPermissiomGroup != null ? listPermissiomGroup.size() : 0;
        tvReview.setText(getResources().getString(R.string.documetSign_itemdetail_titledetail_listuser_review) + " (" + size + ")");
        if (listPermissiomGroup != null && listPermissiomGroup.size() > 0) {
            layoutReview.removeAllViews();
            layoutReview.setVisibility(View.VISIBLE);
            // During a reload the current height is kept rather than collapsed to 0.
            if (!isLoading) {
                ViewGroup.LayoutParams layoutParams = layoutReview.getLayoutParams();
                layoutParams.height = 0;
                layoutReview.setLayoutParams(layoutParams);
            }
            imgArrowReview.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));

            isReviewSignExpanded = false;

            for (int i = 0; i < listPermissiomGroup.size(); i++) {
                ItemListsSign itemUser = (ItemListsSign) listPermissiomGroup.get(i);
                AddViewToLayout addView = new AddViewToLayout();
                addView.setShowEditControls(true);
                // Only the last signer row hides its divider.
                if (i == listPermissiomGroup.size() - 1) {
                    addView.setHideDivider(true);
                }
                addView.setPopupData(listAttachSign, listAttachFollow, listSignAttach, itemUser.getAttachments());
                addView.setDocId(documentSign.getUnitName());
                // detailData stays null until parseDocumentDetail has run, so signers can only be
                // bound after the detail.
                addView.setDocCode(detailData.getStypeId());
                addView.setReloadListener(this);
                View view = addView.createItemView(this, itemUser.getSignerDept(), itemUser.getSignerRole(),
                        itemUser.getSignCode(), i, itemUser, false, itemUser.getDocTitle(), documentSign.getUserId(), 1);
                layoutReview.addView(view);
                // listAttachFollow gains one signer title per row and is not cleared here, so
                // repeated binds keep appending.
                listAttachFollow.add(itemUser.getSignerTitle());
            }
        } else {
            imgArrowReview.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
        }
    }

    /**
     * Every control shares this activity as its click listener. Long-press is registered only on
     * the image icons.
     */
    private void bindClickListeners() {
        layoutFileAttachTop.setOnClickListener(this);
        fileRow.setOnClickListener(this);
        commentRow.setOnClickListener(this);
        layoutReviewTop.setOnClickListener(this);
        layoutActions.setOnClickListener(this);
        enactRow.setOnClickListener(this);
        approveIcon.setOnClickListener(this);
        signImage.setOnClickListener(this);
        imgSeeAll.setOnClickListener(this);
        signImage.setOnLongClickListener(this);
        approveIcon.setOnLongClickListener(this);
        imgSeeAll.setOnLongClickListener(this);
        actionText.setOnClickListener(this);
        layoutIssueTop.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        editIcon.setOnLongClickListener(this);
        enactIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        deleteIcon.setOnLongClickListener(this);
        enactIcon.setOnLongClickListener(this);
    }

    private void handleEnactResult(ServiceResponse serviceResponse) {

        int resultCode = serviceResponse.getStatusCode();
        // Quotes are stripped so that a JSON string body such as "\"1\"" compares as "1".
        String res = serviceResponse.getContent().replace("\"", "");

        if (resultCode == 200) {

            // Only the body "1" counts as success. Any other body with status 200 shows the
            // failure toast.
            if (Utils.equalsIgnoreCase2(res, "1")) {
                Toast.makeText(this, getResources().getString(R.string.deject_enact_success), Toast.LENGTH_LONG).show();
                enactIcon.setVisibility(View.GONE);
                // After a success the detail is reloaded, and other screens listening for
                // "reload_enact_sign" are told to refresh.
                reloadDocument();
                sendBroadcast(new Intent("reload_enact_sign"));

            } else {
                Toast.makeText(this, getResources().getString(R.string.deject_enact_unsuccess), Toast.LENGTH_LONG).show();
            }

        } else {
            // Any status other than 200 is reported as -1 when the device is offline and as 404
            // otherwise, whatever code the server actually sent.
            if (!Utils.isNetworkAvailable(this)) {
                FunctionCommon.handleErrorCode(-1, "", this);
            } else {
                FunctionCommon.handleErrorCode(404, "", this);
            }
        }


    }

}
