package com.jalrolix.voffice.documentsign.detail;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignDetailDTOObj;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.object.ItemListsSign;
import com.jalrolix.popup.Popup_FlashSign;
import com.jalrolix.popup.Popup_Get_List_Depart;
import com.jalrolix.popup.Popup_Get_List_Depart_BGD;
import com.jalrolix.popup.Popup_ListFileAttack;
import com.jalrolix.popup.Popup_SelectUser;
import com.jalrolix.popup.Popup_SelectUser_Send_Doc;
import com.jalrolix.voffice.document.detail.DocumentPopupListUser;
import com.jalrolix.voffice.document.detail.DocumentSendActivity;
import com.jalrolix.voffice.listnener.ChooseListener;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.listnener.OnReloadReplaceUserSign;
import com.jalrolix.voffice.listnener.SignInOtherListener;
import com.jalrolix.voffice.listnener.SignInPDFViewListener;
import com.jalrolix.voffice.listnener.SignListener;
import com.jalrolix.voffice.utils.Utils;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one document to sign. It handles every click on the screen and serves as the
 * callback target for the select-user, send and signing popups.
 */
public class DocumentSignDetailItemActivity extends Activity implements View.OnClickListener, ChooseListener, ConnectServiceListener, View.OnLongClickListener, SignInPDFViewListener, OnReloadReplaceUserSign, SignListener, SignInOtherListener {
    LinearLayout layoutReview;
    LinearLayout layoutMainSign;
    LinearLayout layoutSpecialSign;
    LinearLayout layoutDocumentInfo;
    LinearLayout layoutPublish;
    Activity activity;
    private ImageView imgArrowReview, imgArrowMainSign, imgArrowInfo, enactListArrow, attachToggleIcon, expandIcon;
    LinearLayout attachLayout;
    private List groupList, attachmentList;
    List listAttachFollow, listAttachSign, listSignAttach;
    private Popup_SelectUser selectUserPopup;
    ArrayList signerList, attachPaths;
    private DocumentSignDetailDTOObj detailDto, detailData;
    DocumentSignObj documentSign;
    private List signItemList;
    /**
     * These flags must match the starting heights in the layout. Document info starts open and the
     * other sections start closed. If a flag disagrees, the first tap animates the wrong way, for
     * example from 0 to 0 instead of closing.
     */
    private boolean isDocumentInfoExpanded = true;
    private boolean isMainSignExpanded = false;
    private boolean isReviewSignExpanded = false;
    private boolean isFlashSignExpanded = false;
    private boolean attachExpanded = false;
    private boolean enactListExpanded = false;
    /**
     * Status and second id default to "0" and the others to empty text until the document data is
     * loaded.
     */
    String documentStatus = "0", documentState = "", documentIdText = "";
    private String documentId2 = "0", isConfidential = "";
    int selectedIndex;
    boolean isFirstLoad, isRefreshing;
    /**
     * These static fields are shared by every instance of this activity, not held per screen.
     */
    public static boolean hasCommentPdf;
    public static int signMode;

    /**
     * All taps on this screen come here, split by view id. Ids with no case fall through to
     * default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.documentsign_status2:
                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + this.getResources().getString(R.string.action_open_info_user),
                        "", "", "", Utils.getCurrentTime());
                final String email2 = detailDto.getSignerEmail();
                Utils.showUserInfo(DocumentSignDetailItemActivity.this, email2);
                break;
            case R.id.documentsign_itemdetail_assignername:
                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + this.getResources().getString(R.string.action_open_info_user),
                        "", "", "", Utils.getCurrentTime());
                // The assigner email may be null, so the user-info screen only opens when one
                // exists.
                if (detailDto.getAssignerEmail() != null) {
                    final String email = detailDto.getAssignerEmail();
                    // check k null mới load
                    Utils.showUserInfo(DocumentSignDetailItemActivity.this, email);
                }
                break;
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.ic_back_popup_flash_sign:
                // Back inside the flash-sign popup first lets the select-user popup handle back,
                // then closes the flash-sign popup.
                Popup_SelectUser.handleBack();
                Popup_FlashSign.dismissPopup();
                break;
            case R.id.btn_request_flashsign:
                //Click chuyen ky nhay
                groupList.clear();
                // pendingIds gets this same list object, not a copy. The clear above therefore
                // also empties what the select-user popup sees, and any later change to groupList
                // is visible there too.
                Popup_SelectUser.pendingIds = groupList;
                Popup_FlashSign.dismissPopup();
                transferToPreSigner();
                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + this.getResources().getString(R.string.action_click_button_chuyen_ky_nhay), "", "", "", Utils.getCurrentTime());
                break;
            case R.id.btn_cancel_flashsign:
                // Cancel closes the select-user popup and clears its selection before closing the
                // flash-sign popup, so no half-made selection is kept for next time.
                Popup_SelectUser.dismissPopup();
                Popup_SelectUser.clearSelection();
                Popup_FlashSign.dismissPopup();
                break;
            case R.id.layout_Thong_Tin_Van_Ban_Top:
                if (!isDocumentInfoExpanded) {
                    // Measuring with UNSPECIFIED gives the section's full content height even
                    // while its layout height is 0. A collapsed section reports getHeight() of 0,
                    // so the expand target has to come from this measurement. For example, content
                    // that measures 420 px animates the height 0, 1, ... 420.
                    final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    layoutDocumentInfo.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = ValueAnimator.ofInt(0, layoutDocumentInfo.getMeasuredHeight());
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = layoutDocumentInfo.getLayoutParams();
                            layoutParams.height = value;
                            layoutDocumentInfo.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    // The flag flips even when the measured height is 0, but the arrow icon only
                    // changes for a non-empty section. An empty section can be marked expanded
                    // while still showing the plus icon.
                    isDocumentInfoExpanded = true;
                    if (layoutDocumentInfo.getMeasuredHeight() > 0)
                        imgArrowInfo.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    // Collapse starts from the height on screen now, not the measured height. A
                    // tap during an expand animation therefore shrinks from the partial height.
                    // After either animation the layout height stays a fixed pixel value, so
                    // content added later is not re-measured until the next expand.
                    final int initialHeight = layoutDocumentInfo.getHeight();
                    final ValueAnimator mAnimator = ValueAnimator.ofInt(initialHeight, 0);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = layoutDocumentInfo.getLayoutParams();
                            layoutParams.height = value;
                            layoutDocumentInfo.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isDocumentInfoExpanded = false;
                    if (initialHeight > 0)
                        imgArrowInfo.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            case R.id.layout_Danh_Sach_Ky_Chinh_Top:
                if (!isMainSignExpanded) {
                    final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    layoutMainSign.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = ValueAnimator.ofInt(0, layoutMainSign.getMeasuredHeight());
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = layoutMainSign.getLayoutParams();
                            layoutParams.height = value;
                            layoutMainSign.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isMainSignExpanded = true;
                    // Focus moves to the list once it has been asked to expand.
                    layoutMainSign.requestFocus();
                    if (layoutMainSign.getMeasuredHeight() > 0)
                        imgArrowMainSign.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    final int initialHeight = layoutMainSign.getHeight();
                    final ValueAnimator mAnimator = ValueAnimator.ofInt(initialHeight, 0);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = layoutMainSign.getLayoutParams();
                            layoutParams.height = value;
                            layoutMainSign.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isMainSignExpanded = false;
                    if (initialHeight > 0)
                        imgArrowMainSign.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            case R.id.img_see_all:

                showLogoutDialog();
                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + this.getResources().getString(R.string.action_click_view_all), "", "", "", Utils.getCurrentTime());

                break;
            case R.id.layout_DanhSachT_Danh_Sach_Ky_Ra_Soat_Top:
                if (!isReviewSignExpanded) {
                    final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    layoutReview.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = ValueAnimator.ofInt(0, layoutReview.getMeasuredHeight());
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = layoutReview.getLayoutParams();
                            layoutParams.height = value;
                            layoutReview.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isReviewSignExpanded = true;
                    if (layoutReview.getMeasuredHeight() > 0)
                        imgArrowReview.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    final int initialHeight = layoutReview.getHeight();
                    final ValueAnimator mAnimator = ValueAnimator.ofInt(initialHeight, 0);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = layoutReview.getLayoutParams();
                            layoutParams.height = value;
                            layoutReview.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    isReviewSignExpanded = false;
                    if (initialHeight > 0)
                        imgArrowReview.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            case R.id.imgEnact:
                // Without a network the method returns at once. Nothing is sent to EnactActivity
                // and no action is logged.
                if (!Utils.isNetworkAvailable(DocumentSignDetailItemActivity.this)) {
                    Toast.makeText(DocumentSignDetailItemActivity.this, getResources()
                            .getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent enactIntent = new Intent(DocumentSignDetailItemActivity.this, EnactActivity.class);
                Bundle bundle = new Bundle();
                // Each field of detailData is only overwritten when its source list has data. With
                // a null or empty list the field keeps whatever value it already held.
                if (signerList != null && signerList.size() > 0) {
                    detailData.setAssignerRole((String) signerList.get(0));
                }
                if (attachPaths != null && attachPaths.size() > 0) {
                    detailData.setAssignerGroup((String) attachPaths.get(0));
                }
                detailData.setSignStatus(documentStatus);
                if (signItemList != null && signItemList.size() > 0) {
                    // Remark takes the signer department of the last sign item. With 3 items that
                    // is index 2.
                    detailData.setRemark(((ItemListsSign) signItemList.get(signItemList.size() - 1)).getSignerDept());
                }
                // The extras are filled into detailData first because putSerializable captures the
                // object in the Bundle for EnactActivity.
                bundle.putSerializable("data", detailData);
                bundle.putSerializable("objSign", documentSign);
                enactIntent.putExtras(bundle);
                // The result from EnactActivity comes back under request code 66666. Any handling
                // of that result must use the same number.
                startActivityForResult(enactIntent, 66666);
                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + this.getResources().getString(R.string.action_open_form_banhanh), "", "", "", Utils.getCurrentTime());
                break;
            case R.id.imgCancelEnact:
                showRejectDialog();
                break;

            case R.id.img_mail_sign_flash:

                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + this.getResources().getString(R.string.action_click_button_email), detailDto.getAssignerName(), "", "", Utils.getCurrentTime());
                String flashEmail = detailDto.getAssignerEmail();
                Utils.sendEmail(DocumentSignDetailItemActivity.this, flashEmail, documentSign.getUserId(), 1);

                break;
            case R.id.img_mobile_sign_flash:

                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + this.getResources().getString(R.string.action_click_button_phone), detailDto.getAssignerName(), "", "", Utils.getCurrentTime());
                String phone2 = detailDto.getAssignerPhone();
                Utils.callPhone(DocumentSignDetailItemActivity.this, phone2);
                break;
            case R.id.img_sms_sign_flash:

                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + this.getResources().getString(R.string.action_click_button_sms), detailDto.getAssignerName(), "", "", Utils.getCurrentTime());
                String sms2 = detailDto.getAssignerPhone();
                Utils.sendSms(DocumentSignDetailItemActivity.this, sms2);
                break;
            case R.id.img_mail:

                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + this.getResources().getString(R.string.action_click_button_email), detailDto.getSignerName(), "", "", Utils.getCurrentTime());
                String email = detailDto.getSignerEmail();
                Utils.sendEmail(DocumentSignDetailItemActivity.this, email, documentSign.getUserId(), 1);

                break;
            case R.id.img_sms:

                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + this.getResources().getString(R.string.action_click_button_sms), detailDto.getSignerName(), "", "", Utils.getCurrentTime());
                String sms = detailDto.getSignerPhone();
                Utils.sendSms(DocumentSignDetailItemActivity.this, sms);
                break;
            case R.id.img_mobile:

                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + this.getResources().getString(R.string.action_click_button_phone), detailDto.getSignerName(), "", "", Utils.getCurrentTime());
                String phone = detailDto.getSignerPhone();
                Utils.callPhone(DocumentSignDetailItemActivity.this, phone);
                break;
            case R.id.doc_img_send:
                Intent send = new Intent(this, DocumentSendActivity.class);
                send.putExtra("title", documentSign.getUserId());
                // idDoc and idDocText both carry documentId2.
                send.putExtra("idDoc", documentId2);
                send.putExtra("idDocText", documentId2);
                send.putExtra("state", documentState);
                send.putExtra("idText", documentIdText);
                send.putExtra("isConfidential", isConfidential);
                send.putExtra("isUserV2", true);

                // The listener is set before startActivity so it is already in place when
                // DocumentSendActivity opens. It is a static field, so it keeps pointing at this
                // activity until something replaces it.
                DocumentSendActivity.signListener = this;
                startActivity(send);
                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + this.getResources().getString(R.string.action_click_button_chuyen_truoc_ban_hanh), "", "", "", Utils.getCurrentTime());
                break;
            case R.id.layout_file_dinh_kem_top:
                if (!attachExpanded) {
                    final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    attachLayout.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = ValueAnimator.ofInt(0, attachLayout.getMeasuredHeight());
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = attachLayout.getLayoutParams();
                            layoutParams.height = value;
                            attachLayout.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    attachExpanded = true;
                    if (attachLayout.getMeasuredHeight() > 0)
                        attachToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    final int initialHeight = attachLayout.getHeight();
                    final ValueAnimator mAnimator = ValueAnimator.ofInt(initialHeight, 0);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = attachLayout.getLayoutParams();
                            layoutParams.height = value;
                            attachLayout.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    attachExpanded = false;
                    if (initialHeight > 0)
                        attachToggleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            case R.id.layout_Danh_Sach_Ky_ban_hanh_top:
                if (!enactListExpanded) {
                    final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    layoutPublish.measure(widthSpec, heightSpec);
                    ValueAnimator mAnimator = ValueAnimator.ofInt(0, layoutPublish.getMeasuredHeight());
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = layoutPublish.getLayoutParams();
                            layoutParams.height = value;
                            layoutPublish.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    enactListExpanded = true;
                    // The same focus request as for the main sign list.
                    layoutPublish.requestFocus();
                    if (layoutPublish.getMeasuredHeight() > 0)
                        enactListArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                } else {
                    final int initialHeight = layoutPublish.getHeight();
                    final ValueAnimator mAnimator = ValueAnimator.ofInt(initialHeight, 0);
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(final ValueAnimator animation) {
                            final int value = (int) animation.getAnimatedValue();
                            final ViewGroup.LayoutParams layoutParams = layoutPublish.getLayoutParams();
                            layoutParams.height = value;
                            layoutPublish.setLayoutParams(layoutParams);
                        }
                    });
                    mAnimator.start();
                    enactListExpanded = false;
                    if (initialHeight > 0)
                        enactListArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                }
                break;
            case R.id.layout_Danh_Sach_Ky_Nhay_Top:
                // The flash-sign section only toggles when attachmentList has entries. Taps on an
                // empty or null list are ignored and the flag stays as it is.
                if (attachmentList != null && attachmentList.size() > 0) {
                    if (!isFlashSignExpanded) {
                        final int widthSpec1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        final int heightSpec1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        layoutSpecialSign.measure(widthSpec1, heightSpec1);
                        ValueAnimator mAnimator = ValueAnimator.ofInt(0, layoutSpecialSign.getMeasuredHeight());
                        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(final ValueAnimator animation) {
                                final int value = (int) animation.getAnimatedValue();
                                final ViewGroup.LayoutParams layoutParams = layoutSpecialSign.getLayoutParams();
                                layoutParams.height = value;
                                layoutSpecialSign.setLayoutParams(layoutParams);
                            }
                        });
                        mAnimator.start();
                        isFlashSignExpanded = true;
                        // Unlike the other sections, the minus icon is set here without checking
                        // the measured height.
                        expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tru_black_06));
                    } else {
                        final int initialHeight = layoutSpecialSign.getHeight();
                        final ValueAnimator mAnimator = ValueAnimator.ofInt(initialHeight, 0);
                        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(final ValueAnimator animation) {
                                final int value = (int) animation.getAnimatedValue();
                                final ViewGroup.LayoutParams layoutParams = layoutSpecialSign.getLayoutParams();
                                layoutParams.height = value;
                                layoutSpecialSign.setLayoutParams(layoutParams);
                            }
                        });
                        mAnimator.start();
                        isFlashSignExpanded = false;
                        if (initialHeight > 0)
                            expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_cong_black_03));
                    }
                }
                break;
            case R.id.img_chuyen_ky:
                //Click chuyen ky
                if (Utils.isDocumentSigning(DocumentSignDetailItemActivity.this, documentSign.getUnitName())) {
                    showMessageDialog(getResources().getString(R.string.doc_signning));
                } else {
                    // The popup shares groupList by reference, so selections made in it land in
                    // this activity's list.
                    Popup_SelectUser.pendingIds = groupList;
                    selectUserPopup = new Popup_SelectUser(this, DocumentSignDetailItemActivity.this, listAttachSign, listAttachFollow, listSignAttach, this);
                    selectUserPopup.createDialog(null, null, null);
                    Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + this.getResources().getString(R.string.action_open_form_select_user), "", "", "", Utils.getCurrentTime());
                }
                Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + this.getResources().getString(R.string.action_click_change_flash_sign), "", "", "", Utils.getCurrentTime());
                break;
            case R.id.img_ky:
                //Click ky
                if (Utils.isSigning(this)) {
                    String message = Utils.isDocumentSigning(this, documentSign.getUnitName()) ?
                            getResources().getString(R.string.doc_signning) : getResources().getString(R.string.cf_multi_signdoc);
                    showMessageDialog(message);
                } else {
                    // The action is logged only after the text-mark step has been started.
                    getTextMarkSync();
                    Utils.logAction(activity, Utils.lastText, Utils.lastTextV + " - " + this.getResources().getString(R.string.action_click_sign), "", "", "", Utils.getCurrentTime());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Android only delivers this callback when the activity declares the matching configChanges.
     * Otherwise the activity is recreated and none of this runs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.updateConfiguration(this);
        // The instance popup is resized only if it has been created. It stays null until the
        // transfer button is first used.
        if (selectUserPopup != null) {
            selectUserPopup.updateDialogSize();
        }

        // The static resize calls run on every change, whether or not their dialogs are open.
        Popup_SelectUser.resizeDialog(activity);
        Popup_SelectUser_Send_Doc.fitDialogWide(activity);
        Popup_Get_List_Depart.resizeDialog(activity);
        Popup_Get_List_Depart_BGD.resizeDialog(activity);
        Popup_ListFileAttack.resizePopup(activity);

        // Landscape passes false and portrait passes true. Any other orientation value leaves the
        // user-list popup as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DocumentPopupListUser.updateOrientation(this.activity, false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            DocumentPopupListUser.updateOrientation(this.activity, true);
        }
    }


}
