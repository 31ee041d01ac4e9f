package com.jalrolix.voffice.pdfview;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;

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
        File file = new File(Uri.decode(PdfSignFragment.docTitle));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(fragment.activity, fragment.activity.getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        fragment.activity.startActivity(Intent.createChooser(intent, PdfSignFragment.readerTitle));
    }
}
