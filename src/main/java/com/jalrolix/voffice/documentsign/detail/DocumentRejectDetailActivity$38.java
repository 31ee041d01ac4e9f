/*
 * Handles a tap on a dialog button by downloading every attachment of the shown document to one
 * combined file path. onClick closes the dialog and flattens the attachments of each entry in
 * activity.attackObjects into four parallel lists. With a network it builds a target path and
 * passes everything to one of two downloaders; offline it shows a short no-internet toast instead.
 */
package com.jalrolix.voffice.documentsign.detail;

import android.app.Dialog;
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

class DocumentRejectDetailActivity$38 implements View.OnClickListener
{
	final DocumentRejectDetailActivity activity;
	final Dialog dialog;
	
	DocumentRejectDetailActivity$38(DocumentRejectDetailActivity detail, Dialog dialog)
	{
		activity = detail;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		// The four lists stay index-aligned, so entry k of each describes the same attachment. For
		// example, two objects with 2 and 3 attachments give lists of length 5, ordered by object
		// and then by attachment.
		ArrayList fileNames = new ArrayList();
		ArrayList fileUrlStrs = new ArrayList();
		ArrayList documentId = new ArrayList();
		ArrayList storage = new ArrayList();
		for (int i = 0; i < activity.attackObjects.size(); i++)
		{
			for (int j = 0; j < ((DocumentAttackObject)activity.attackObjects.get(i)).getAttachments().size(); j++)
			{
				fileNames.add(((FileObject)((DocumentAttackObject)activity.attackObjects.get(i))
						.getAttachments().get(j)).getName());
				fileUrlStrs.add(((FileObject)((DocumentAttackObject)activity.attackObjects.get(i))
						.getAttachments().get(j)).getPath());
				documentId.add(((FileObject)((DocumentAttackObject)activity.attackObjects.get(i))
						.getAttachments().get(j)).getDocumentId());
				storage.add(((FileObject)((DocumentAttackObject)activity.attackObjects.get(i))
						.getAttachments().get(j)).getStorage());
			}
		}
		if (Utils.isNetworkAvailable(activity))
		{
			String filePath;
			// A null or empty storagePath falls back to defaultStoragePath. The file name is
			// textId, then docSignType, then a fixed suffix, joined with no separators.
			if ((GlobalInfo.storagePath == null)
					|| (GlobalInfo.storagePath.length() <= 0))
			{
				filePath = GlobalInfo.defaultStoragePath + activity.textId
						+ activity.docSignType + "doc_attach_combine.pdf";
			} else
			{
				filePath = GlobalInfo.storagePath + activity.textId
						+ activity.docSignType + "doc_attach_combine.pdf";
			}
			// useThreadedDownload only chooses which downloader runs; both get the same arguments.
			if (Utils.useThreadedDownload)
			{
				// Both calls pass a fixed false flag, 0 and the tag
				// DownloadAllFileAttachedDocuments; only the start method differs.
				new DowloadFileV25Thread(activity,
						fileNames, documentId, fileUrlStrs,
						storage, filePath, false,
						activity.docSignType, 0, "DownloadAllFileAttachedDocuments").startDownloads();
			} else
			{
				new DowloadFileV2(activity, fileNames,
						documentId, fileUrlStrs, storage,
						filePath, false, activity.docSignType, 0, "DownloadAllFileAttachedDocuments").downloadNextInGroup();
			}
		} else
		{
			// Cancel any earlier toast so that repeated taps while offline do not queue messages.
			if (activity.toast != null)
				activity.toast.cancel();
			activity.toast = Toast.makeText(activity,
					activity.getString(R.string.no_internet), Toast.LENGTH_SHORT);
			activity.toast.show();
		}
	}
}
