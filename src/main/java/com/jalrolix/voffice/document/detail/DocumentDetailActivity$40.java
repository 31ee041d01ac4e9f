/*
 * Click handler that closes its dialog and flattens every attachment of every entry in attackFiles
 * into four parallel lists. When the network is up, it hands those lists to one of two
 * downloaders, along with a target path ending in doc_attach_combine.pdf.
 * Utils.useThreadedDownload picks the downloader. Without a network it replaces any earlier
 * no-internet toast with a new one.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.DowloadFileV25Thread;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;

class DocumentDetailActivity$40 implements View.OnClickListener {
    final DocumentDetailActivity detailActivity;
    final Dialog dialog;

    DocumentDetailActivity$40(DocumentDetailActivity activity, Dialog dialog) {
        this.detailActivity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        ArrayList<String> fileName = new ArrayList();
        ArrayList<String> filePath = new ArrayList();
        ArrayList<String> documentId = new ArrayList();
        ArrayList<String> storage = new ArrayList();
        // The lists stay index-aligned, so entry k of each list describes the same file, in
        // attackFiles order and then attachment order. For example, two entries holding 2 and 1
        // attachments give four lists of size 3.
        for (int i = 0; i < this.detailActivity.attackFiles.size(); i++) {
            for (int j = 0; j < ((DocumentAttackObject) this.detailActivity.attackFiles.get(i)).getAttachments().size(); j++) {
                fileName.add(((FileObject) ((DocumentAttackObject) this.detailActivity.attackFiles.get(i)).getAttachments().get(j)).getName());
                filePath.add(((FileObject) ((DocumentAttackObject) this.detailActivity.attackFiles.get(i)).getAttachments().get(j)).getPath());
                documentId.add(((FileObject) ((DocumentAttackObject) this.detailActivity.attackFiles.get(i)).getAttachments().get(j)).getDocumentId());
                storage.add(((FileObject) ((DocumentAttackObject) this.detailActivity.attackFiles.get(i)).getAttachments().get(j)).getStorage());
            }
        }
        if (Utils.isNetworkAvailable(this.detailActivity)) {
            // Falls back to defaultStoragePath when storagePath is null or empty, then appends
            // documentId and the title with no separator. Storage "/s/", id "12" and title "T"
            // give "/s/12Tdoc_attach_combine.pdf".
            StringBuilder pathBuilder = new StringBuilder().append(GlobalInfo.storagePath != null && GlobalInfo.storagePath.length() > 0 ? GlobalInfo.storagePath : GlobalInfo.defaultStoragePath).append(this.detailActivity.documentId).append(this.detailActivity.detailObject.getTitle());
            String combinedPath = pathBuilder.append("doc_attach_combine.pdf").toString();
            // Both downloaders get the same arguments except the last: the threaded one gets the
            // log_type_congvan string and the other a fixed label. Both branches return, so the
            // toast code runs only offline.
            if (Utils.useThreadedDownload) {
                new DowloadFileV25Thread(this.detailActivity, fileName, documentId, filePath, storage, combinedPath, false, this.detailActivity.detailObject.getTitle(), 0, this.detailActivity.getResources().getString(R.string.log_type_congvan)).startDownloads();
                return;
            } else {
                new DowloadFileV2(this.detailActivity, fileName, documentId, filePath, storage, combinedPath, false, this.detailActivity.detailObject.getTitle(), 0, "DownloadAllFileAttachedDocuments").downloadNextInGroup();
                return;
            }
        }
        // Cancelling the stored toast first keeps repeated taps from queuing messages; a duration
        // of 0 is Toast.LENGTH_SHORT.
        if (this.detailActivity.noInternetToast != null) {
            this.detailActivity.noInternetToast.cancel();
        }
        this.detailActivity.noInternetToast = Toast.makeText(this.detailActivity, this.detailActivity.getString(R.string.no_internet), 0);
        this.detailActivity.noInternetToast.show();
    }
}
