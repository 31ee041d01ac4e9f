/*
 * Click handler that downloads every attachment of every attached document as one group. It closes
 * the dialog and flattens the files of each DocumentAttackObject into four parallel lists. It then
 * builds a target path for a combined PDF and passes the lists to the multi-thread or
 * single-thread downloader, chosen by Utils.useMultiThreadDownload. Without a network it shows a
 * no-internet toast instead.
 */
package com.jalrolix.voffice.more;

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

class StatistisDocDetail_Activity$21
  implements View.OnClickListener
{
  final StatistisDocDetail_Activity activity;
  final Dialog dialog;
  
  StatistisDocDetail_Activity$21(StatistisDocDetail_Activity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    dialog.dismiss();
    // These are parallel lists: index k in each one describes the same file, so all four are
    // appended together in the same order.
    ArrayList names = new ArrayList();
    ArrayList paths = new ArrayList();
    ArrayList documentIds = new ArrayList();
    ArrayList storages = new ArrayList();
    // Collect every file of every attached document
    for (int i = 0; i < activity.attackObjects.size(); i++)
    {
      for (int j = 0; j < ((DocumentAttackObject)activity.attackObjects.get(i)).getAttachments().size(); j++)
      {
        names.add(((FileObject)((DocumentAttackObject)activity.attackObjects.get(i)).getAttachments().get(j)).getName());
        paths.add(((FileObject)((DocumentAttackObject)activity.attackObjects.get(i)).getAttachments().get(j)).getPath());
        documentIds.add(((FileObject)((DocumentAttackObject)activity.attackObjects.get(i)).getAttachments().get(j)).getDocumentId());
        storages.add(((FileObject)((DocumentAttackObject)activity.attackObjects.get(i)).getAttachments().get(j)).getStorage());
      }
    }
    // The lists are built before this check, so they are collected even when the device is
    // offline.
    if (Utils.isNetworkAvailable((Context)activity))
    {
      String basePath;
      // A non-null, non-empty storagePath takes precedence; otherwise defaultStoragePath is used.
      if ((GlobalInfo.storagePath != null) && (GlobalInfo.storagePath.length() > 0)) {
        basePath = GlobalInfo.storagePath;
      } else {
        basePath = GlobalInfo.defaultStoragePath;
      }
      // The parts are joined with no separator added. For example, basePath "/x/", detailKey 12
      // and documentName "A" give "/x/12Adoc_attach_combine.pdf".
      String combinedPath = new StringBuilder().append(basePath).append(activity.detailKey).append(activity.documentName).append("doc_attach_combine.pdf").toString();
      if (Utils.useMultiThreadDownload) {
        new DowloadFileV25Thread(activity, names, documentIds, paths, storages, combinedPath, false, activity.documentName, 0, "DownloadAllFileAttachedDocuments").startDownloads();
      } else {
        new DowloadFileV2(activity, names, documentIds, paths, storages, combinedPath, false, activity.documentName, 0, "DownloadAllFileAttachedDocuments").downloadNextInGroup();
      }
      return;
    }
    // Cancelling the previous toast stops repeated offline taps from queueing several messages.
    if (activity.toast != null) {
      activity.toast.cancel();
    }
    activity.toast = Toast.makeText(activity, activity.getString(R.string.no_internet), 0);
    activity.toast.show();
  }
}
