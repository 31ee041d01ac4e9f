package com.jalrolix.voffice.documentsign;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.jalrolix.activity.GotoOtherActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

class FragmentDocumentRefusedFlashSign$6 implements View.OnClickListener {
    final FragmentDocumentRefusedFlashSign fragment;
    final Dialog dialog;

    FragmentDocumentRefusedFlashSign$6(FragmentDocumentRefusedFlashSign param, Dialog paramDialog) {
        fragment = param;
        dialog = paramDialog;
    }

    /**
     * Below 3 errors the tap retries; at 3 or more the user is logged out and GotoOtherActivity
     * starts with an empty bundle. For example, the third failure in a row raises errorCount to 3,
     * so the tap logs out. dialogShown is cleared only on the retry path.
     */
    @Override
    public void onClick(View v) {
        if(!fragment.retryEnabled) {
            return;
        }
        dialog.dismiss();
        if(fragment.errorCount < 3) {
            fragment.dialogShown = false;
            if(fragment.totalCount == 0 && fragment.signList != null && fragment.signList.size() > 0) {
                fragment.requestCount();
            }
            Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastTextT + " - " + fragment.activity.getResources()
                    .getString(R.string.title_reload), "", "", "", Utils.nowFormatted());
            // With nothing loaded yet, the retry goes to listView.setRefreshing() instead of asking for a
            // page.
            if(fragment.loadedCount == 0) {
                fragment.listView.setRefreshing();
            } else {
                // Otherwise paging resumes at the current row count, under the same guards as the
                // scroll listener.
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
                    if(!fragment.isEndOfList && fragment.signList != null && !fragment.isBusy && fragment.signList.size() > 0) {
                        fragment.isLoadingMore = true;
                        fragment.isBusy = true;
                        fragment.loadingLayout.setVisibility(View.VISIBLE);
                        fragment.loadedCount = fragment.signList.size();
                        fragment.requestSignList(fragment.loadedCount);
                        Utils.writeActionLog(fragment.activity, Utils.lastText, Utils.lastTextU + " - " + fragment.activity.getResources()
                                .getString(R.string.action_load_list_more), "" + fragment.signList.size(), "", "", Utils.nowFormatted());
                    }
                }
            }
        } else {
            Bundle bundle = new Bundle();
            Utils.setLoginState(fragment.activity, false);
            GotoOtherActivity.gotoLogin(fragment.activity, bundle);
        }
    }
}
