/*
 * Scroll listener for UnitsAssignedFragment2 with two jobs. It sets searchHidden from the
 * direction of scrolling, and it asks for more missions when the last row comes into view.
 * Direction is kept in owner fields: pendingIndex is the last top offset that passed the
 * threshold, and lastRequestCount and lastLoadedCount hold the first visible position and its top
 * from that moment. showSearchBar is started only while searchShown is false; the animation
 * listeners clear that flag when an animation ends.
 */
package com.jalrolix.voffice.datefilter;

import android.view.View;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final UnitsAssignedFragment2 owner;

    ListScrollListener(UnitsAssignedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView listView, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (owner.pullRefreshList.getRefreshableView().getChildAt(0) != null) {
            int listViewScrollOffset = owner.pullRefreshList
                    .getRefreshableView().getChildAt(0).getTop();
            // Small moves are ignored. The offset must rise more than 10 dp or fall more than 30
            // dp from pendingIndex: from 0, a top of 15 dp or -40 dp passes, but -20 dp does not.
            if (listViewScrollOffset - owner.pendingIndex > owner.dpToPx(10)
                    || listViewScrollOffset - owner.pendingIndex < -owner.dpToPx(30)) {
                owner.pendingIndex = listViewScrollOffset;
                View view = owner.pullRefreshList.getRefreshableView().getChildAt(0);
                int top = (view == null) ? 0 : view.getTop();
                // With the same first row, a larger top means the content moved down, so the bar
                // is revealed (searchHidden false), and a smaller top sets searchHidden true. A
                // lower first position counts as moving down, a higher one as moving up.
                if (firstVisibleItem == owner.lastRequestCount) {
                    if (top > owner.lastLoadedCount) {
                        if (owner.searchHidden) {
                            owner.searchHidden = false;
                            if (!owner.searchShown) {
                                owner.showSearchBar();
                                owner.searchShown = true;
                            }
                        }
                    } else if (top < owner.lastLoadedCount) {
                        if (!owner.searchHidden) {
                            owner.searchHidden = true;
                            if (!owner.searchShown) {
                                owner.showSearchBar();
                                owner.searchShown = true;
                            }
                        }
                    }
                } else if (firstVisibleItem < owner.lastRequestCount) {
                    if (owner.searchHidden) {
                        owner.searchHidden = false;
                        if (!owner.searchShown) {
                            owner.showSearchBar();
                            owner.searchShown = true;
                        }
                    }
                } else {
                    if (!owner.searchHidden) {
                        owner.searchHidden = true;
                        if (!owner.searchShown) {
                            owner.showSearchBar();
                            owner.searchShown = true;
                        }
                    }
                }
                owner.lastLoadedCount = top;
                owner.lastRequestCount = firstVisibleItem;
            }
        }

        if (!owner.pullRefreshList.isRefreshing()) {
            // Skipped during a pull refresh. Otherwise, reaching the end, for example first 10
            // plus 5 visible equal to 15 total, calls loadMoreMissions on every such scroll event.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                owner.loadMoreMissions();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
    }
}
