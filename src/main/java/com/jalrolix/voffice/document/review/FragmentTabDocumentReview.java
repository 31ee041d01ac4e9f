/*
 * Hosts the document review screen: a view pager under a tab strip, with a search box above.
 * Search text and filter are static fields, so the page fragments and callers such as
 * refreshAdapterItem share them without holding references. Enter or the clear icon updates
 * searchText and refreshes only the visible page. onDetach resets search and filter, while tabType
 * keeps its value.
 */
package com.jalrolix.voffice.document.review;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.lib.common.PagerSlidingTabStrip;
import com.jalrolix.voffice.utils.Utils;

/**
 * The review tab: a search field over the five review lists of DocumentReviewPagerAdapter. The
 * lists read the static searchText, filterType and tabType when they build their requests.
 */
public class FragmentTabDocumentReview extends Fragment {
    public static String searchText = "";
    public static int filterType = -1;
    public static int tabType = 3;
    /**
     * Static, so newInstance sets it before construction and the value passed last applies to
     * every instance.
     */
    static boolean hideTopBar;
    /**
     * Set in onAttach; onCreateView and the click handlers read it, so they rely on the fragment
     * having been attached first.
     */
    static VOfficeActivity activity;
    ViewPager viewPager;
    PagerSlidingTabStrip indicator;
    EditText edtSearch;
    DocumentReviewPagerAdapter pagerAdapter;

    public static FragmentTabDocumentReview newInstance(boolean hideTopBar) {
        FragmentTabDocumentReview.hideTopBar = hideTopBar;
        return new FragmentTabDocumentReview();
    }

    public boolean isDataReady() {
        return pagerAdapter != null;
    }

    public void reloadData() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores filterType for the lists to read and reloads only the page at position; before the
     * view exists only the filter is stored.
     */
    public void refreshAdapterItem(int filterType, int sortType, int position) {
        FragmentTabDocumentReview.filterType = filterType;
        if (pagerAdapter != null) {
            pagerAdapter.refreshFragment(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        FragmentTabDocumentReview.activity = (VOfficeActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.applyLanguage(activity);
        View v = inflater.inflate(R.layout.tab_document_layout, container, false);
        Utils.lastTabText = getResources().getString(R.string.title_document_review);
        v.findViewById(R.id.rl_topbar).setVisibility(hideTopBar ? View.GONE : View.VISIBLE);
        v.findViewById(R.id.imv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        indicator = (PagerSlidingTabStrip) v.findViewById(R.id.indicator);
        pagerAdapter = new DocumentReviewPagerAdapter(getChildFragmentManager(), activity);
        pagerAdapter.setTabStrip(indicator);
        viewPager.setAdapter(pagerAdapter);
        // With five pages, keeping four off screen keeps every page alive, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        indicator.setViewPager(viewPager);
        edtSearch = (EditText) v.findViewById(R.id.editSearch);
        // Restores the search text still held statically, for example when the view is recreated
        // while the fragment stays attached.
        edtSearch.setText(searchText);
        edtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN runs the search once per Enter press instead of again
                // on key-up; returning false leaves the key to the EditText's normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchText = edtSearch.getText().toString().trim();
                    pagerAdapter.refreshFragment(viewPager.getCurrentItem());
                }
                return false;
            }
        });
        ((ImageView) v.findViewById(R.id.imgClearSearch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtSearch.setText("");
                searchText = "";
                pagerAdapter.refreshFragment(viewPager.getCurrentItem());
            }
        });
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets so the next attach starts unfiltered; tabType is not reset here.
        searchText = "";
        filterType = -1;
    }
}
