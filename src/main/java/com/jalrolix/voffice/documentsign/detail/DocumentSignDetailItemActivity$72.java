/*
 * Click handler that downloads every file of every attached document toward one combined PDF path.
 * It closes its dialog and flattens all attachments into four parallel lists. It then checks the
 * network, builds the output path and hands the lists to a downloader.
 * Utils.useMultiThreadDownload chooses between the threaded DowloadFileV25Thread and the
 * sequential DowloadFileV2.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.detail.DocumentAttackObject;
import com.jalrolix.voffice.document.detail.FileObject;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.DowloadFileV25Thread;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;

class DocumentSignDetailItemActivity$72
    implements android.view.View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    final Dialog dialog;

    DocumentSignDetailItemActivity$72(DocumentSignDetailItemActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
        // The lists are created fresh on each click, so repeated taps never mix in attachments
        // gathered earlier.
        ArrayList fileNames = new ArrayList();
        ArrayList documentIds = new ArrayList();
        ArrayList filePaths = new ArrayList();
        ArrayList storages = new ArrayList();
        // Index k in all four lists refers to the same FileObject; adding to one list without the
        // others would misalign them. Two documents with 2 and 3 files give four lists of 5
        // entries each.
        for(int i = 0; i < activity.attachedDocuments.size(); i++)
        {
            for(int j = 0; j < ((DocumentAttackObject)activity.attachedDocuments.get(i)).getAttachments().size(); j++)
            {
                fileNames.add(((FileObject)((DocumentAttackObject)activity.attachedDocuments.get(i)).getAttachments().get(j)).getName());
                documentIds.add(((FileObject)((DocumentAttackObject)activity.attachedDocuments.get(i)).getAttachments().get(j)).getDocumentId());
                filePaths.add(((FileObject)((DocumentAttackObject)activity.attachedDocuments.get(i)).getAttachments().get(j)).getPath());
                storages.add(((FileObject)((DocumentAttackObject)activity.attachedDocuments.get(i)).getAttachments().get(j)).getStorage());
            }

        }

        // The lists are built before the network check, so without a connection they are discarded
        // once the toast is shown.
        if(!Utils.isNetworkAvailable((Context) activity))
        {
            if(activity.toast != null)
            {
                activity.toast.cancel();
            }
            activity.toast = Toast.makeText(activity, activity.getString(R.string.no_internet), Toast.LENGTH_SHORT);
            activity.toast.show();
            return;
        }
        String outputPath;
        // A null or empty custom folder falls back to the default. No separators are added: folder
        // "/dl/", id 12 and title "AB" give "/dl/12ABdoc_attach_combine.pdf".
        if(GlobalInfo.storagePath != null && GlobalInfo.storagePath.length() > 0)
        {
            outputPath = (new StringBuilder()).append(GlobalInfo.storagePath).append(activity.documentSign.getUnitName()).append(activity.documentSign.getUserId()).append("doc_attach_combine.pdf").toString();
        } else
        {
            outputPath = (new StringBuilder()).append(GlobalInfo.defaultStoragePath).append(activity.documentSign.getUnitName()).append(activity.documentSign.getUserId()).append("doc_attach_combine.pdf").toString();
        }
        // Both downloaders receive the same arguments, including false, 0 and the tag
        // "DownloadAllFileAttachedDocuments"; the flag only decides whether startDownloads or
        // downloadNextInGroup begins the work.
        if(Utils.useMultiThreadDownload)
        {
            (new DowloadFileV25Thread(activity, fileNames, documentIds, filePaths, storages, outputPath, false, activity.documentSign.getUserId(), 0, "DownloadAllFileAttachedDocuments")).startDownloads();
            return;
        } else
        {
            (new DowloadFileV2(activity, fileNames, documentIds, filePaths, storages, outputPath, false, activity.documentSign.getUserId(), 0, "DownloadAllFileAttachedDocuments")).downloadNextInGroup();
            return;
        }
    }
}
