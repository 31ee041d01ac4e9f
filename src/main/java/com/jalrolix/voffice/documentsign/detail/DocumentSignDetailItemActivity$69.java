/*
 * Click handler for a download-all action. It closes its dialog and, when the network is
 * available, starts a DowloadFileV2 download of the document's signing attachments tagged
 * "DownloadAllFileSign", then prepares reset state from extendRequiredList. Without network it
 * replaces any earlier toast with a no-internet message. The reset state lives in static Utils
 * fields (canResetFile, pendingList, resetAllFiles, resetTextId), so it stays visible to any code
 * that reads those fields after this click.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.Utils;

class DocumentSignDetailItemActivity$69
    implements android.view.View.OnClickListener
{
    final DocumentSignDetailItemActivity activity;
    final Dialog dialog;

    DocumentSignDetailItemActivity$69(DocumentSignDetailItemActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        dialog.dismiss();
        if(Utils.isNetworkAvailable((Context) activity))
        {
            // The unit name reaches the downloader through string concatenation with "", so a null
            // unit name becomes the text "null".
            if(Utils.equalsIgnoreCase2(activity.documentStatus, "4") || Utils.equalsIgnoreCase2(activity.documentStatus, "3") || Utils.equalsIgnoreCase2(activity.documentStatus, "27"))
            {
                (new DowloadFileV2(activity, (new StringBuilder()).append("").append(activity.documentSign.getUnitName()).toString(), activity.signerList, activity.attachPaths, activity.attachIds, activity.attachStorages, activity.documentStatus, activity.isSigning, activity.documentSign, activity.attachMode, activity.mainFileName, activity.canSign, "DownloadAllFileSign")).downloadAllWithPermission();
            } else
            {
                (new DowloadFileV2(activity, (new StringBuilder()).append("").append(activity.documentSign.getUnitName()).toString(), activity.signerList, activity.attachPaths, activity.attachIds, activity.attachStorages, activity.documentStatus, activity.isSigning, activity.documentSign, activity.attachMode, activity.mainFileName, activity.canSign, "DownloadAllFileSign")).downloadAllWithPermission();
            }
            // extendRequiredList is examined only after this call, so its contents at this point
            // decide the branch below.
            Utils.mergeAttachIds(activity, null, activity.extendRequiredList, activity.pageCounts);
            if(activity.extendRequiredList.size() > 0)
            {
                // Reset state is prepared only in read-only mode; when the list has entries but
                // isReadOnly2 is false, the static fields keep whatever values they already had.
                if(activity.isReadOnly2)
                {
                    // Flag whether at least one signed file path is present
                    Utils.canResetFile = false;
                    // For entries "", "", "a.pdf", the loop stops at index 2 and canResetFile ends
                    // true; if every entry is empty, it stays false.
                    for(int i = 0; i < activity.extendRequiredList.size(); i++)
                    {
                        if(((String)activity.extendRequiredList.get(i)).length() > 0)
                        {
                            Utils.canResetFile = true;
                            break;
                        }
                    }

                    // pendingList is cleared before the copy so that it holds exactly this
                    // document's entries, with nothing left over from an earlier one.
                    Utils.pendingList.clear();
                    Utils.pendingList.addAll(activity.extendRequiredList);
                    Utils.resetAllFiles = true;
                    Utils.resetTextId = activity.documentIdText;
                }
            } else
            {
                // An empty list turns both flags off, while pendingList and resetTextId keep their
                // old values.
                Utils.canResetFile = false;
                Utils.resetAllFiles = false;
            }
        } else
        {
            // Cancelling the previous toast before making a new one stops repeated taps from
            // queueing messages.
            if(activity.toast != null)
            {
                activity.toast.cancel();
            }
            activity.toast = Toast.makeText(activity, activity.getString(R.string.no_internet), Toast.LENGTH_SHORT);
            activity.toast.show();
        }
    }
}
