package com.jalrolix.voffice.documentsign;

class FragmentDocumentRefusedFlashSign$4 implements Runnable {
    final FragmentDocumentRefusedFlashSign fragment;

    FragmentDocumentRefusedFlashSign$4(FragmentDocumentRefusedFlashSign param) {
        fragment = param;
    }

    /**
     * Runs 500 ms after a count request was stopped for lack of network.
     */
    @Override
    public void run() {
        fragment.listView.onRefreshComplete();
    }
}
