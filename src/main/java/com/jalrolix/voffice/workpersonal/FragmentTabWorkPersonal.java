/*
 * Builds the personal-work screen from three parts: a view pager whose pages and titles depend on
 * whether the user manages any unit, a tab strip bound to it, and a search box. The four page
 * fragments are created once per fragment instance and put back into the pager whenever the view
 * is rebuilt. Submitting a search stores the trimmed text in the static searchText, then
 * searchAll() asks each added page to reload or filter. setTopBarHidden may be called before or
 * after the view exists, because the flag is stored and applied in onCreateView.
 */
package com.jalrolix.voffice.workpersonal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;

/**
 * The personal-work tab of the main screen: a search box and four tabs (personal tasks, monthly
 * task cards and monthly ratings for a unit's head, requests). The search text is shared with the tabs through
 * {@link #searchText}.
 */
public class FragmentTabWorkPersonal extends Fragment {
    /** Keyword typed in the host's search box; every tab filters by it. */
    public static String searchText = "";

    /**
     * Remembered so that a call made before onCreateView, or a view rebuilt later, still gets the
     * right visibility.
     */
    private boolean topBarHidden = false;
    private View topBar;
    FragmentWorkPersonal workFragment;
    FragmentCardAssignWork cardFragment;
    FragmentRating ratingFragment;
    FragmentMotionalss requestFragment;

    public static FragmentTabWorkPersonal newInstance() {
        return new FragmentTabWorkPersonal();
    }

    public void setTopBarHidden(boolean hidden) {
        topBarHidden = hidden;
        // Before the view exists, only the flag is stored.
        if (topBar != null) {
            topBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_work_personal, container, false);
        topBar = v.findViewById(R.id.wp_top_bar);
        setTopBarHidden(topBarHidden);
        // Created only once; a rebuilt view reuses the same instances.
        if (workFragment == null) {
            workFragment = FragmentWorkPersonal.newInstance();
            cardFragment = FragmentCardAssignWork.newInstance();
            ratingFragment = FragmentRating.newInstance();
            requestFragment = FragmentMotionalss.newInstance();
        }
        // The monthly cards and ratings are given by a unit's head: they list the units that the user manages.
        boolean head = GlobalInfo.managementOrgs.size() > 0;
        // With no managed units only two pages appear, so tab positions differ: requests is index
        // 3 for a unit head and index 1 otherwise.
        final Fragment[] pages = head ? new Fragment[] {workFragment, cardFragment, ratingFragment, requestFragment}
                : new Fragment[] {workFragment, requestFragment};
        // Titles must stay index-aligned with pages; both arrays are chosen by the same head flag.
        final String[] titles = head ? new String[] {getString(R.string.wp_tab_work_personal), getString(R.string.wp_tab_card_assign),
                getString(R.string.wp_tab_rating), getString(R.string.wp_tab_requests)}
                : new String[] {getString(R.string.wp_tab_work_personal), getString(R.string.wp_tab_requests)};
        ViewPager pager = (ViewPager) v.findViewById(R.id.wp_viewpager);
        // The limit equals the page count (4 for a head, 2 otherwise), so no page's view is torn
        // down while moving between tabs.
        pager.setOffscreenPageLimit(pages.length);
        // Uses the child fragment manager because the pages belong to this fragment; getItem
        // returns the held instances rather than new ones.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((PagerSlidingTabStrip) v.findViewById(R.id.wp_tabs)).setViewPager(pager);

        final EditText search = (EditText) v.findViewById(R.id.wp_edit_search);
        // Restores the last submitted keyword, since the static searchText outlives this view.
        search.setText(searchText);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Accepts the keyboard's Search or Done action or an Enter key event; event is
                // null for plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Trimmed, so "  abc " is stored as "abc"; an empty box stores "" and
                    // searchAll still runs.
                    searchText = search.getText().toString().trim();
                    searchAll();
                    // Returns true to consume the action; any other action returns false and gets
                    // the default handling.
                    return true;
                }
                return false;
            }
        });
        return v;
    }

    /** Applies {@link #searchText} to every tab that has loaded. */
    void searchAll() {
        // Each page is touched only if it is added, and each has its own refresh method: reset and
        // reload, reload if loaded, filter, or refresh.
        if (workFragment.isAdded()) workFragment.resetAndReload();
        if (cardFragment.isAdded()) cardFragment.reloadIfLoaded();
        if (ratingFragment.isAdded()) ratingFragment.filterBySearch();
        if (requestFragment.isAdded()) requestFragment.refreshData();
    }
}
