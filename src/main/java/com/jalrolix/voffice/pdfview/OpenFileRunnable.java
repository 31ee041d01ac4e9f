/*
 * Runnable that passes the file path captured at construction to the fragment's handleFilePath
 * when it runs.
 */
package com.jalrolix.voffice.pdfview;

class OpenFileRunnable implements Runnable {
    final PdfSignFragment pdfViewer;
    final String filePath;

    OpenFileRunnable(PdfSignFragment pdfViewer, String filePath) {
        this.pdfViewer = pdfViewer;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        pdfViewer.handleFilePath(filePath);
    }
}
