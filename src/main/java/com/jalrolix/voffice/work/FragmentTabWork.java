/*
 * Hosts the work pages in a pager with a tab strip and one shared search box. The search text and
 * a freshness stamp are static, so the pages can read them without a reference to this fragment. A
 * search refreshes only the page on screen. The other pages rely on the stamp.
 */
package com.jalrolix.voffice.work;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.lib.common.PagerSlidingTabStrip;

/**
 * The work tab: pages Work | [Specialized] | Conclusions (TabWorkPagerAdapter) under a search box.
 * searchText is the search the pages apply; CURRENT_FRAGMENT_PRESENT changes each time the tab is
 * shown, so pages that saw an older value reload.
 */
public class FragmentTabWork extends Fragment {
    /**
     * Static, so the last search survives the fragment being rebuilt and is put back into the
     * search box in onCreateView.
     */
    public static String searchText = "";
    public static String CURRENT_FRAGMENT_PRESENT = "";
    /**
     * Must be set before the view is created, because only onCreateView reads it.
     */
    boolean topBarHidden;
    TabWorkPagerAdapter pagerAdapter;
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;

    public static FragmentTabWork newInstance() {
        return new FragmentTabWork();
    }

    public void setTopBarHidden(boolean hidden) {
        topBarHidden = hidden;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_work, container, false);
        v.findViewById(R.id.rl_top_bar_work).setVisibility(topBarHidden ? View.GONE : View.VISIBLE);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager_work);
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.indicator_work);
        pagerAdapter = new TabWorkPagerAdapter(getChildFragmentManager(), getActivity());
        pagerAdapter.setTabStrip(tabStrip);
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive, so each page keeps its state while another page is shown.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabStrip.setViewPager(viewPager);
        final EditText searchEdit = (EditText) v.findViewById(R.id.ed_search_work);
        searchEdit.setText(searchText);
        searchEdit.setOnEditorActionListener((view, actionId, event) -> {
            // Accepts a search action, a done action, or a plain Enter key event; event can be
            // null for editor actions, hence the null check.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // Trimmed, so a query of only spaces becomes an empty search.
                searchText = searchEdit.getText().toString().trim();
                pagerAdapter.refreshFragment(viewPager.getCurrentItem());
                // Returning true consumes the action, so the keyboard's default handling does not
                // also run.
                return true;
            }
            return false;
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new millisecond stamp on every resume, so it differs from any value a page stored
        // earlier.
        CURRENT_FRAGMENT_PRESENT = String.valueOf(System.currentTimeMillis());
    }
}
