/*
 * Pull-to-refresh callbacks for the mission list. A pull down hides the loading footer, the
 * progress view and the empty view, then calls refreshAllMissions to reload. A pull up does
 * nothing, so only the downward gesture triggers a reload.
 */
package com.jalrolix.voffice.datefilter;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class RefreshListener2 implements OnRefreshListener2 {
    final UnitsAssignedFragment2 owner;

    RefreshListener2(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        owner.loadingLayout.setVisibility(View.GONE);
        owner.loadingProgress.setVisibility(View.GONE);
        owner.noDataView.setVisibility(View.GONE);
        owner.refreshAllMissions();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }
}
