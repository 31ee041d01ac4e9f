/*
 * AsyncTask that opens the PDF named by the static docTitle on a background thread, then sets up
 * the viewer on the UI thread. doInBackground delegates to openDocument and onPostExecute to
 * onLoadFinished. The volatile running flag, cleared in onCancelled, makes both steps skip their
 * work once the task has been cancelled.
 */
package com.jalrolix.voffice.pdfview;

import android.net.Uri;
import android.os.AsyncTask;

class DocumentOpenTask extends AsyncTask<Void, Integer, Void> {
    final PdfSignFragment pdfViewer;
    private volatile boolean running = true;

    DocumentOpenTask(PdfSignFragment pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    protected Void openDocument(Void... params) {
        if (running) {
            pdfViewer.pdfCore = pdfViewer.openMuPdfCore(Uri.decode(PdfSignFragment.docTitle));
            // A core that fails to open and one that reports zero pages are treated the same way:
            // pdfCore stays null, so updateLayoutFlag is skipped.
            if (pdfViewer.pdfCore == null || pdfViewer.pdfCore.countPages() <= 0) {
                pdfViewer.pdfCore = null;
            }

            if (pdfViewer.pdfCore != null) {
                pdfViewer.updateLayoutFlag(isCancelled());
            }
        }
        return null;
    }

    protected void onLoadFinished(Void v) {
        if (running) {
            // setupPdfView is skipped while an alert is shown, but the progress indicator is
            // dismissed in either case.
            if (!pdfViewer.isAlertShown)
                pdfViewer.setupPdfView();
            pdfViewer.dismissProgress();
        }
        super.onPostExecute(v);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return openDocument(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        running = false;
    }

    @Override
    protected void onPostExecute(Void param) {
        onLoadFinished(param);
    }
}
