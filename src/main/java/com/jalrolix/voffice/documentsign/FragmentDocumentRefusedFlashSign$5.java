package com.jalrolix.voffice.documentsign;

class FragmentDocumentRefusedFlashSign$5 implements Runnable {
    final FragmentDocumentRefusedFlashSign fragment;

    FragmentDocumentRefusedFlashSign$5(FragmentDocumentRefusedFlashSign param) {
        fragment = param;
    }

    /**
     * Runs 800 ms after the dialog opens. Until then, retry taps are ignored.
     */
    @Override
    public void run() {
        fragment.retryEnabled = true;
    }
}
