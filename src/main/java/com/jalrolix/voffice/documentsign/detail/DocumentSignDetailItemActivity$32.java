/*
 * Checks and starts a rejection from the detail screen. A role check picks one of two paths. Each
 * path needs commentEdit's trimmed text or hasCommentPdf, then shows a confirmation through
 * showLogoutPopup and writes an action log. A labeled block lets the review path break out to
 * shared code below it, while the sign path returns before reaching that code.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Activity;
import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class DocumentSignDetailItemActivity$32 implements View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    
    DocumentSignDetailItemActivity$32(final DocumentSignDetailItemActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Rejection needs a non-empty trimmed comment or hasCommentPdf. The sign path confirms with
     * documentSign_alert_confirmrejectsign. The review path (isSecretary 1, signMode 0) is blocked
     * while isSigning, then confirms with documentSign_alert_confirmrejectreview.
     */
    @Override
    public void onClick(final View view) {
        // Leaving this block by break goes on to the review rejection confirmation
        confirmReviewReject: {
            // For example, isSecretary 1 with signMode 1 takes this sign path, and so does
            // isSecretary 0.
            if (GlobalInfo.isSecretary != 1 || DocumentSignDetailItemActivity.signMode != 0) {
                final String trim = this.activity.commentEdit.getText().toString().trim();
                // When hasCommentPdf is false, a comment of three spaces trims to "" and is
                // refused here.
                if (!DocumentSignDetailItemActivity.hasCommentPdf && (trim == null || trim.length() <= 0)) {
                    Popup_AlertDialog.showContextMessage(this.activity, this.activity.getResources().getString(R.string.documetSign_itemdetail_alert_emtynotenotsign));
                    return;
                }
                this.activity.showLogoutPopup(this.activity.getResources().getString(R.string.documentSign_alert_confirmrejectsign));
                final Activity activity = this.activity.activity;
                final String logType = Utils.lastText;
                final StringBuilder sb = new StringBuilder();
                sb.append(Utils.lastDetailText);
                sb.append(" - ");
                sb.append(this.activity.getResources().getString(R.string.action_click_tuchoi));
                // The log is written as soon as showLogoutPopup returns, within this same click,
                // and is tagged action_click_tuchoi.
                Utils.writeActionLog(activity, logType, sb.toString(), "", "", "", Utils.nowFormatted());
            }
            else {
                // isSigning is checked before the comment, so while it is set the user sees
                // documetSign_reviewdoing through showReloadPopup even when the comment is valid.
                if (this.activity.isSigning) {
                    this.activity.showReloadPopup(this.activity.getResources().getString(R.string.documetSign_reviewdoing));
                    return;
                }
                final String trim = this.activity.commentEdit.getText().toString().trim();
                if (DocumentSignDetailItemActivity.hasCommentPdf) {
                    // Breaking out of the label skips the return below and goes straight to the
                    // review confirmation.
                    break confirmReviewReject;
                }
                if (trim != null) {
                    if (trim.length() > 0) {
                        break confirmReviewReject;
                    }
                }
                // This is reached only when hasCommentPdf is false and the trimmed comment is
                // empty.
                Popup_AlertDialog.showContextMessage(this.activity, this.activity.getResources().getString(R.string.documetSign_itemdetail_alert_emtynotenotreview));
                return;
            }
            // Ends the sign path so it never falls through to the review confirmation.
            return;
        }
        this.activity.showLogoutPopup(this.activity.getResources().getString(R.string.documentSign_alert_confirmrejectreview));
        final Activity activity = this.activity.activity;
        final String logType = Utils.lastText;
        final StringBuilder sb = new StringBuilder();
        sb.append(Utils.lastDetailText);
        sb.append(" - ");
        // Review rejections are logged as action_click_tuchoi_xetduyet, with empty strings for the
        // other fields.
        sb.append(this.activity.getResources().getString(R.string.action_click_tuchoi_xetduyet));
        Utils.writeActionLog(activity, logType, sb.toString(), "", "", "", Utils.nowFormatted());
    }
}
