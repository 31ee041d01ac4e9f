package com.jalrolix.voffice.pdfview;

/**
 * Posted by signWithHash once the hash is signed: sends the signature as the second step of the
 * soft card signature.
 */
class SignHashRunnable implements Runnable {
    final PdfSignFragment pdfViewer;
    final String signature;

    SignHashRunnable(PdfSignFragment pdfViewer, String signature) {
        this.pdfViewer = pdfViewer;
        this.signature = signature;
    }

    @Override
    public void run() {
        pdfViewer.sendSoftSign(signature);
    }
}
