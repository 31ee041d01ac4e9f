package com.jalrolix.voffice.listnener;

public interface SignFileInPDFViewListener {
    void onPdfSignRequested();

    void onPdfSignCancelled();

    void onPdfSignCompleted();

    void onPdfViewClosed();
}
