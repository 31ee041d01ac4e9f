package com.jalrolix.voffice.documentsign;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

class FragmentDocumentRefusedFlashSign$1 implements PullToRefreshBase.OnRefreshListener2 {
    final FragmentDocumentRefusedFlashSign fragment;

    FragmentDocumentRefusedFlashSign$1(FragmentDocumentRefusedFlashSign param) {
        fragment = param;
    }

    /**
     * Reloads through onPullRefresh, which keeps the old rows until the answer arrives, then
     * writes the refresh to the action log.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        fragment.onPullRefresh();
        Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastTextU + " - "
                + fragment.activity.getResources().getString(R.string.action_refesh), "", "", "", Utils.nowFormatted());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }
}
