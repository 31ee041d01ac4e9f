/*
 * Handles the "download all" button: it closes its dialog and then, when the network is up, builds
 * a combined PDF target path, configures a DowloadFileV2 with the activity's attachment lists and
 * document code, and records the file names in static Utils fields before calling
 * downloadAllWithPermission. With no network it shows a no-internet toast instead. It shares
 * static state with DocumentDetailActivity (isFileOpened, docListener) and with Utils
 * (hasDownloadFileName, isDownloadAll, downloadFileNames), so those values persist between taps
 * and other screens can read them.
 */
package com.jalrolix.voffice.document.detail;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class DownloadAllClickListener implements View.OnClickListener {
    final DocumentDetailActivity activity;
    final Dialog dialog;

    DownloadAllClickListener(DocumentDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, on both the online and the offline path.
        dialog.dismiss();

        if (Utils.isNetworkAvailable((Context) activity)) {// neu co ket noi
            // isFileOpened is set to the opposite of isDownloading: true when no download is
            // running, false while one is running.
            if (!activity.isDownloading) {
                DocumentDetailActivity.isFileOpened = true;
            } else {
                DocumentDetailActivity.isFileOpened = false;
            }
            String filePath = "";
            // The path is the storage path, or the user id when the storage path is null or empty,
            // followed by documentId, document code and "combine.pdf"; for example storagePath
            // "/data/x/", id "12" and code "AB" give "/data/x/12ABcombine.pdf".
            if (GlobalInfo.storagePath != null && GlobalInfo.storagePath.length() > 0) {
                filePath = GlobalInfo.storagePath
                        + activity.documentId
                        + activity.detailObject.getDocumentCode()
                        + "combine.pdf";
            } else {
                filePath = GlobalInfo.userId
                        + activity.documentId
                        + activity.detailObject.getDocumentCode()
                        + "combine.pdf";
            }
            DowloadFileV2 downloadManager = new DowloadFileV2(
                    activity, activity.attachmentItems,
                    activity.attachmentTitles,
                    activity.attachmentCodes,
                    activity.attachmentStorages,
                    filePath, false,
                    activity.detailObject.getDocumentCode(), 0,
                    DocumentDetailActivity.docListener, activity.documentId,
                    "DownloadAllFileDocument",
                    activity.fileUrls,
                    activity.fileNames);
            // mergeAttachIds runs on fileNames after the downloader has been built and before the
            // names are checked below.
            Utils.mergeAttachIds(activity, activity.fileNames, null, activity.attachmentPages);
            if (activity.fileNames.size() > 0) {
                // Stops at the first non-empty name, so hasDownloadFileName becomes true once any
                // name has text.
                for (int i = 0; i < activity.fileNames.size(); i++) {
                    if(((String) activity.fileNames.get(i)).length()>0){
                        Utils.hasDownloadFileName = true;
                        break;
                    }
                }
                Utils.isDownloadAll = true;
                // downloadFileNames is cleared before the copy so names from an earlier
                // download-all do not stay in the list.
                Utils.downloadFileNames.clear();
                Utils.downloadFileNames.addAll(activity.fileNames);
            } else {
                Utils.hasDownloadFileName = false;
                Utils.isDownloadAll = false;
            }
            downloadManager.downloadAllWithPermission();
        } else {
            // The previous toast is cancelled first, so repeated offline taps replace it instead
            // of queueing more toasts.
            if (activity.noInternetToast != null) {
                activity.noInternetToast.cancel();
            }
            activity.noInternetToast = Toast
                    .makeText(activity, activity
                                    .getString(R.string.no_internet),
                            Toast.LENGTH_SHORT);

            activity.noInternetToast.show();
        }

    }
}
