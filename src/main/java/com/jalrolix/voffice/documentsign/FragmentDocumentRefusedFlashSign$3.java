package com.jalrolix.voffice.documentsign;

class FragmentDocumentRefusedFlashSign$3 implements Runnable {
    final FragmentDocumentRefusedFlashSign fragment;

    FragmentDocumentRefusedFlashSign$3(FragmentDocumentRefusedFlashSign param) {
        fragment = param;
    }

    /**
     * Runs 500 ms after a refresh was stopped for lack of network.
     */
    @Override
    public void run() {
        fragment.listView.onRefreshComplete();
    }
}
