/*
 * Runnable that closes out a failed request: it shows error code -1 with empty text, resets the
 * loadingMore, refreshing and loading flags, hides the loading views and stops the refresh
 * indicator.
 */
package com.jalrolix.voffice.datefilter;

import android.view.View;

import com.jalrolix.voffice.utils.FunctionCommon;

class ReloadStateRunnable implements Runnable {
    final UnitsAssignedFragment2 owner;

    ReloadStateRunnable(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FunctionCommon.showErrorMessage(-1, "", owner.activity);
        owner.loadingMore = false;
        owner.refreshing = false;
        owner.loadingProgress.setVisibility(View.GONE);
        owner.loadingLayout.setVisibility(View.GONE);
        owner.loading = false;
        owner.pullRefreshList.onRefreshComplete();
    }
}
