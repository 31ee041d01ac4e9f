package com.jalrolix.voffice.documentsign;

import android.view.View;
import android.widget.AbsListView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

class FragmentDocumentRefusedFlashSign$2 implements AbsListView.OnScrollListener {
    final FragmentDocumentRefusedFlashSign fragment;

    FragmentDocumentRefusedFlashSign$2(FragmentDocumentRefusedFlashSign param) {
        fragment = param;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * scrolledDown records the scroll direction. The next page is asked for when the last visible
     * row is within 2 of the end; for example, with 20 rows, reaching index 18 triggers it.
     * Nothing loads while listView.isRefreshing() is true. isBusy blocks a second request until the first
     * returns.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(firstVisibleItem > fragment.scrollPosition) {
            fragment.scrolledDown = true;
        } else {
            fragment.scrolledDown = false;
        }
        fragment.scrollPosition = firstVisibleItem;
        if(!fragment.listView.isRefreshing()) {
            if(view.getLastVisiblePosition() >= totalItemCount - 2) {
                if(fragment.searchText != null && fragment.searchText.length() > 0) {
                    if(fragment.searchResults != null && !fragment.searchEnded && fragment.searchResults.size() > 0 && !fragment.isBusy) {
                        fragment.isLoadingMore = true;
                        fragment.isBusy = true;
                        fragment.loadingLayout.setVisibility(View.VISIBLE);
                        fragment.searchOffset = fragment.searchResults.size();
                        fragment.requestSignList(fragment.searchOffset);
                        Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastTextU + " - " + fragment.activity.getResources()
                                .getString(R.string.action_load_list_more), "" + fragment.searchResults.size(), "", "", Utils.nowFormatted());
                    }
                } else {
                    // If rows exist but no total has arrived yet, the count is asked for again.
                    if(fragment.totalCount == 0 && fragment.signList != null && fragment.signList.size() > 0) {
                        fragment.requestCount();
                    }
                    if(!fragment.isEndOfList && fragment.signList != null && !fragment.isBusy && fragment.signList.size() > 0) {
                        fragment.isLoadingMore = true;
                        fragment.isBusy = true;
                        fragment.loadingLayout.setVisibility(View.VISIBLE);
                        Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastTextU + " - " + fragment.activity.getResources()
                                .getString(R.string.action_load_list_more), "" + fragment.signList.size(), "", "", Utils.nowFormatted());
                        // The next page starts at the number of rows already held.
                        fragment.loadedCount = fragment.signList.size();
                        fragment.requestSignList(fragment.loadedCount);
                    }
                }
            }
        }
    }
}
