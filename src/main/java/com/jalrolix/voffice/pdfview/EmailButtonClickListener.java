package com.jalrolix.voffice.pdfview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalrolix.voffice.utils.Utils;

import java.io.File;

/**
 * Toolbar e-mail button: hands the open PDF to a mail app as an attachment, with the reader title
 * as the subject.
 */
class EmailButtonClickListener implements View.OnClickListener {
    final PdfSignFragment fragment;

    EmailButtonClickListener(PdfSignFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_SUBJECT, PdfSignFragment.readerTitle);
        intent.putExtra(Intent.EXTRA_STREAM, Utils.sharedFileUri(fragment.activity, new File(Uri.decode(PdfSignFragment.docTitle))));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.activity.startActivity(Intent.createChooser(intent, PdfSignFragment.readerTitle));
    }
}
