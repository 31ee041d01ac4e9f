/*
 * Service callback for a reset request on the attachment at the index captured at construction.
 * When the error code is HTTP 200 and the data is "1", it does four things: clears that
 * FileObject's checked flag, extra and category; refreshes the adapter; shows a success alert; and
 * recomputes the static hasAttachment flag. Any other data shows a failure alert, and any other
 * error code shows nothing.
 */
package com.jalrolix.voffice.document.detail;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.ConnectServiceListener;
import com.jalrolix.voffice.network.ServiceResponse;

import java.net.HttpURLConnection;

class DocumentDetailActivity$48 implements ConnectServiceListener {
    final DocumentDetailActivity detailActivity;
    final int index;

    DocumentDetailActivity$48(DocumentDetailActivity activity, int index) {
        this.detailActivity = activity;
        this.index = index;
    }

    @Override
    public void onServiceResponse(int statusCode, ServiceResponse response) {
        if (response.getErrorCode() == HttpURLConnection.HTTP_OK) {
            if (response.getData().equals("1")) {
                ((FileObject) this.detailActivity.attachFileList.get(this.index)).setChecked(false);
                ((FileObject) this.detailActivity.attachFileList.get(this.index)).setExtra("");
                ((FileObject) this.detailActivity.attachFileList.get(this.index)).setCategory("");
                this.detailActivity.fileAttackAdapter.notifyDataSetChanged();
                this.detailActivity.showAlert(this.detailActivity.getResources().getString(R.string.reset_file_success));
                // The flag ends true if any file in attachFileList is still checked and false if
                // none are; the loop stops at the first checked file.
                DocumentDetailActivity.hasAttachment = false;
                for (int i = 0; i < this.detailActivity.attachFileList.size(); i++) {
                    if (((FileObject) this.detailActivity.attachFileList.get(i)).isChecked()) {
                        DocumentDetailActivity.hasAttachment = true;
                        return;
                    }
                }
                return;
            }
            this.detailActivity.showAlert(this.detailActivity.getResources().getString(R.string.reset_file_unsuccess));
        }
    }
}
