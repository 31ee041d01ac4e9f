/*
 * Broadcast receiver that clears attachment selections according to the "typeReset" extra. A value
 * of 0 resets the one FileObject at "indexFileReset", 1 resets every FileObject in attachFileList,
 * and any other value does nothing, including -1 for a missing extra. A reset unchecks the file,
 * blanks its extra and category, and refreshes fileAttackAdapter.
 */
package com.jalrolix.voffice.document.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DocumentDetailActivity$BroasCastResetFileDoc extends BroadcastReceiver {
    final DocumentDetailActivity detailActivity;

    DocumentDetailActivity$BroasCastResetFileDoc(DocumentDetailActivity activity) {
        this.detailActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int i = 0;
        if (intent != null) {
            int typeReset = intent.getIntExtra("typeReset", -1);
            if (typeReset == 0) {
                // A missing indexFileReset extra falls back to 0, the first file in the list.
                int indexFile = intent.getIntExtra("indexFileReset", 0);
                ((FileObject) this.detailActivity.attachFileList.get(indexFile)).setChecked(false);
                ((FileObject) this.detailActivity.attachFileList.get(indexFile)).setExtra("");
                ((FileObject) this.detailActivity.attachFileList.get(indexFile)).setCategory("");
                this.detailActivity.fileAttackAdapter.notifyDataSetChanged();
                // After a single reset, hasAttachment is true only if some file is still checked;
                // the scan returns at the first checked file.
                DocumentDetailActivity.hasAttachment = false;
                while (i < this.detailActivity.attachFileList.size()) {
                    if (((FileObject) this.detailActivity.attachFileList.get(i)).isChecked()) {
                        DocumentDetailActivity.hasAttachment = true;
                        return;
                    }
                    i++;
                }
            } else if (typeReset == 1) {
                // Every file ends unchecked and hasAttachment ends false. On an empty list the
                // loop body never runs, so the flag keeps its previous value.
                for (int j = 0; j < this.detailActivity.attachFileList.size(); j++) {
                    ((FileObject) this.detailActivity.attachFileList.get(j)).setChecked(false);
                    ((FileObject) this.detailActivity.attachFileList.get(j)).setExtra("");
                    ((FileObject) this.detailActivity.attachFileList.get(j)).setCategory("");
                    this.detailActivity.fileAttackAdapter.notifyDataSetChanged();
                    DocumentDetailActivity.hasAttachment = false;
                }
            }
        }
    }
}
