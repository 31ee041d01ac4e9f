/*
 * Click handler that closes its dialog and then starts the download of the files in the activity's
 * attach lists. Names, paths, ids and storages go to DowloadFileV2, and Utils.mergeAttachIds runs
 * after the download is started. Without a network it shows a no-internet toast instead.
 */
package com.jalrolix.voffice.more;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.Utils;

class StatistisDocDetail_Activity$16
  implements View.OnClickListener
{
  final StatistisDocDetail_Activity activity;
  final Dialog dialog;
  
  StatistisDocDetail_Activity$16(StatistisDocDetail_Activity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    // The dialog is dismissed first, so it closes whether or not the download starts.
    dialog.dismiss();
    if (Utils.isNetworkAvailable((Context)activity))
    {
      new DowloadFileV2(activity, "" + activity.detailKey, activity.attachNames, activity.attachPaths, activity.attachIds, activity.attachStorages, "1", false, activity.signObj, 0, activity.lastFileName, false, "DownloadAllFileSign").downloadAllWithPermission();
      Utils.mergeAttachIds(activity, null, activity.selectedAttachIds, activity.attachPageCounts);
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
