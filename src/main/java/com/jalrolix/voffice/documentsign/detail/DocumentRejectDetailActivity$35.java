/*
 * Click handler for a dialog button: it closes the dialog, then, with network, downloads all the
 * activity's files through DowloadFileV2 and records in shared Utils statics which attach ids are
 * pending a reset. Without network it shows a short no_internet toast. attachIdsToSign is read
 * only after Utils.mergeAttachIds has received it, so the checks below see whatever that call
 * leaves in the list.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.Utils;

class DocumentRejectDetailActivity$35 implements View.OnClickListener {
    final  DocumentRejectDetailActivity activity;
    final  Dialog dialog;

    DocumentRejectDetailActivity$35(DocumentRejectDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the network check, so it goes away on both paths.
        this.dialog.dismiss();
        if (Utils.isNetworkAvailable(this.activity)) {
            DowloadFileV2 dowloadFileV2;
            if (Utils.equalsIgnoreCase2(this.activity.documentState, "4") || Utils.equalsIgnoreCase2(this.activity.documentState, "3") || Utils.equalsIgnoreCase2(this.activity.documentState, "27")) {
                // textId is turned into its string form by concatenation before it is passed.
                dowloadFileV2 = new DowloadFileV2(this.activity, "" + this.activity.textId, this.activity.fileNames, this.activity.filePaths, this.activity.attachIds, this.activity.storages, this.activity.signMode, this.activity.canEdit, null, 0, this.activity.currentFileName, this.activity.isEditingAllowed, "DownloadAllFileSign");
            } else {
                dowloadFileV2 = new DowloadFileV2(this.activity, "" + this.activity.textId, this.activity.fileNames, this.activity.filePaths, this.activity.attachIds, this.activity.storages, this.activity.signMode, this.activity.canEdit, null, 0, this.activity.currentFileName, this.activity.isEditingAllowed, "DownloadAllFileSign");
            }
            dowloadFileV2.downloadAllWithPermission();
            Utils.mergeAttachIds(this.activity, null, this.activity.attachIdsToSign, this.activity.pageCounts);
            // Three outcomes: no ids clears both reset flags; ids with hasSignedFile set the reset
            // state; ids without hasSignedFile leave every Utils static as it was.
            if (this.activity.attachIdsToSign.size() > 0) {
                if (this.activity.hasSignedFile) {
                    // canResetFile is cleared first, so an all-empty id list leaves it false.
                    Utils.canResetFile = false;
                    int i;
                    // The loop stops at the first non-empty id, e.g. ids ["", "12"] set
                    // canResetFile true at index 1.
                    for (i = 0; i < this.activity.attachIdsToSign.size(); i++) {
                        if (this.activity.attachIdsToSign.get(i).length() > 0) {
                            Utils.canResetFile = true;
                            break;
                        }
                    }
                    // The shared pendingList is replaced wholesale with this document's ids, and
                    // resetTextId records its textId.
                    Utils.pendingList.clear();
                    Utils.pendingList.addAll(this.activity.attachIdsToSign);
                    // resetAllFiles is set true even when canResetFile stayed false because every
                    // id was empty.
                    Utils.resetAllFiles = true;
                    Utils.resetTextId = this.activity.textId;
                    return;
                }
            } else {
                Utils.canResetFile = false;
                Utils.resetAllFiles = false;
            }
            return;
        }
        // Cancelling the previous toast first keeps repeated taps from queuing several no-internet
        // messages one after another.
        if (this.activity.toast != null) {
            this.activity.toast.cancel();
        }
        this.activity.toast = Toast.makeText(this.activity, this.activity.getString(R.string.no_internet), Toast.LENGTH_SHORT);
        this.activity.toast.show();
    }
}
