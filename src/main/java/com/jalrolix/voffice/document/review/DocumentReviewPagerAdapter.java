/*
 * Drives the review tab pager: it creates or reuses one fragment for each of tabs 0 to 4, keeps
 * references to them and registers itself as their listener. Counts reach the tab titles in two
 * ways, as a map through setCounts and updateTabCount, and as single values through
 * onPositionChanged and updateTabTitle. Both rewrite the number in brackets in tabTitles and push
 * the new title to the tab strip. Other calls, such as refreshFragment, resetFragment and
 * onCountChanged, forward reload requests to the fragment of a given tab. setTabStrip must be
 * called before any count arrives, because every title update calls the strip.
 */
package com.jalrolix.voffice.document.review;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.lib.common.PagerSlidingTabStrip;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.Utils;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.HashMap;

public class DocumentReviewPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter, AdapterListener {
    private Context context;
    /**
     * Entries are rewritten in place as counts arrive, so getPageTitle returns titles with their
     * current counts; createFragment fixes the order as 0 waiting, 1 reviewed, 2 refused, 3 enact,
     * 4 all.
     */
    private String[] tabTitles;

    /**
     * Kept so later calls can reach each tab's fragment; each is reused once created.
     */
    private FragmentDocumentWaitReview waitFragment;
    private FragmentDocumentReviewed reviewedFragment;
    private FragmentDocumentRefused refusedFragment;
    private FragmentAllDocumentReview allFragment;
    private EnactReviewFragment enactFragment;

    private PagerSlidingTabStrip tabStrip;
    /**
     * Raw map from FieldDocumentSign count keys to Integer totals, replaced whole by setCounts.
     */
    private HashMap counts;
    int tabIndex = 0;

    public DocumentReviewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        // The array's length sets getCount, so the pager has as many pages as the resource has
        // entries, while the switches below handle indexes 0 to 4.
        tabTitles = this.context.getResources().getStringArray(R.array.tab_electronic_sign_review);
        counts = new HashMap();
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getIconResId(int index) {
        return 0;
    }

    public void refreshEnactReview() {
        if (enactFragment != null) {
            enactFragment.reload();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create its pages on notifyDataSetChanged
        // instead of keeping the current ones.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    /**
     * Results reported through this callback change nothing here.
     */
    @Override
    public void onResult(int requestCode, String label) {
    }

    // Appends the count to the title of the tab that matches the given type
    private void updateTabTitle(int count, int type) {
        // Type codes map to tabs as 0 to tab 0, 3 to tab 1, 1 to tab 2, 10 to tab 3 and -1 to tab
        // 4; other codes change nothing. Example: count 7 with type 3 turns "Reviewed (5)" into
        // "Reviewed (7)" by keeping the trimmed text before the first bracket, and turns a plain
        // "Reviewed" into "Reviewed (7)".
        switch (type) {
            case 1: {
                if (tabTitles[2].contains("(")) {
                    tabTitles[2] = tabTitles[2].split("\\(")[0].trim() + " (" + count + ")";
                } else {
                    tabTitles[2] = tabTitles[2] + " (" + count + ")";
                }
                // Pushes the rewritten title to the strip; the pager's own title matches because
                // getPageTitle reads the same array.
                tabStrip.setTabTitle(2, tabTitles[2]);
            }
            break;
            case 3: {
                if (tabTitles[1].contains("(")) {
                    tabTitles[1] = tabTitles[1].split("\\(")[0].trim() + " (" + count + ")";
                } else {
                    tabTitles[1] = tabTitles[1] + " (" + count + ")";
                }
                tabStrip.setTabTitle(1, tabTitles[1]);
            }
            break;
            case 0: {
                if (tabTitles[0].contains("(")) {
                    tabTitles[0] = tabTitles[0].split("\\(")[0].trim() + " (" + count + ")";
                } else {
                    tabTitles[0] = tabTitles[0] + " (" + count + ")";
                }
                tabStrip.setTabTitle(0, tabTitles[0]);
            }
            break;
            case 10: {
                if (tabTitles[3].contains("(")) {
                    tabTitles[3] = tabTitles[3].split("\\(")[0].trim() + " (" + count + ")";
                } else {
                    tabTitles[3] = tabTitles[3] + " (" + count + ")";
                }
                tabStrip.setTabTitle(3, tabTitles[3]);
            }
            break;
            case -1: {
                if (tabTitles[4].contains("(")) {
                    tabTitles[4] = tabTitles[4].split("\\(")[0].trim() + " (" + count + ")";
                } else {
                    tabTitles[4] = tabTitles[4] + " (" + count + ")";
                }
                tabStrip.setTabTitle(4, tabTitles[4]);
            }
            break;
        }
    }

    public void setTabStrip(PagerSlidingTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    @Override
    public void onPositionChanged(int i, int j) {
        // Arguments pass through in order, so i is the count and j the type code.
        updateTabTitle(i, j);
    }

    public void setCounts(HashMap counts) {
        this.counts = counts;

        // Runs tabs 0 to 4, but updateTabCount has no case for 3, so the enact tab keeps its
        // title.
        for (int i = 0; i < 5; i++) {
            updateTabCount(i);
        }
    }

    public void refreshFragment(int tabIndex) {
        switch (tabIndex) {
            case 0:
                if (waitFragment == null)
                    return;
                waitFragment.refreshSearch();
                break;
            case 1:
                reviewedFragment.onTabChanged();
                break;
            case 2:
                refusedFragment.reloadFromTab();
                break;
            case 3:
                enactFragment.reload();
                break;
            case 4:
                allFragment.reloadList();
                break;
        }
        // Runs after the tab's own refresh for every index other than 3, including indexes that
        // match no case.
        if (tabIndex != 3) {
            enactFragment.syncSearchText();
        }
    }

    public void updateTabCount(int i) {
        String countContent = "";
        String desc = "";

        // For a counted tab, the value from counts becomes countContent by string concatenation,
        // the fragment receives it as an int, and one action log entry records the key and value;
        // the map values must be Integer for the cast.
        switch (i) {
            case 0:
                countContent = counts.get(FieldDocumentSign.COUNT_WAIT_REVIEW) + "";
                if (countContent.length() > 0) {
                    waitFragment.setCount(((Integer) counts.get(FieldDocumentSign.COUNT_WAIT_REVIEW)).intValue());
                }
                desc = FieldDocumentSign.COUNT_WAIT_REVIEW + ": " + countContent;
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        desc, "", "", Utils.nowFormatted());
                break;
            case 1:
                countContent = counts.get(FieldDocumentSign.COUNT_REVIEWED) + "";
                if (countContent.length() > 0) {
                    reviewedFragment.setCurrentCount(((Integer) counts.get(FieldDocumentSign.COUNT_REVIEWED)).intValue());
                }
                desc = FieldDocumentSign.COUNT_REVIEWED + ": " + countContent;
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        desc, "", "", Utils.nowFormatted());
                break;
            case 2:
                countContent = counts.get(FieldDocumentSign.COUNT_REFUSED) + "";
                if (countContent.length() > 0) {
                    refusedFragment.setTotal(((Integer) counts.get(FieldDocumentSign.COUNT_REFUSED)).intValue());
                }
                desc = FieldDocumentSign.COUNT_REFUSED + ": " + countContent;
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        desc, "", "", Utils.nowFormatted());
                break;
            case 4:
                countContent = counts.get(FieldDocumentSign.COUNT_ALL_REVIEW) + "";
                if (countContent.length() > 0) {
                    allFragment.setCount(((Integer) counts.get(FieldDocumentSign.COUNT_ALL_REVIEW)).intValue());
                }
                desc = FieldDocumentSign.COUNT_ALL_REVIEW + ": " + countContent;
                Utils.writeActionLog(context, Utils.lastText, Utils.lastTabText + " - " + context.getResources().getString(R.string.enable_count_tab_below),
                        desc, "", "", Utils.nowFormatted());
                break;
        }

        // Tab 3 and indexes above 4 leave countContent empty and stop here, so their titles and
        // the strip are untouched.
        if (countContent.length() == 0) return;

        // Same bracket rewrite as updateTabTitle: with countContent "12", "Waiting (3)" becomes
        // "Waiting (12)".
        if (tabTitles[i].contains("(")) {
            tabTitles[i] = tabTitles[i].split("\\(")[0].trim() + " (" + countContent + ")";
        } else {
            tabTitles[i] = tabTitles[i] + " (" + countContent + ")";
        }
        tabStrip.setTabTitle(i, tabTitles[i]);
    }

    /**
     * Only type 0 is handled: count -1 reloads the refused tab and count 1 the reviewed tab, each
     * only if its fragment exists; any other pair is ignored.
     */
    @Override
    public void onCountChanged(int type, int count) {
        if (type == 0) {
            if (count == -1) {
                if (refusedFragment != null) {
                    refusedFragment.refresh();
                }

            }
            if (count == 1) {
                if (reviewedFragment != null) {
                    reviewedFragment.startRefresh();
                }
            }
        }
    }

    public void resetFragment(int position) {
        // Starts each tab's own update action; positions outside 0 to 4 do nothing.
        switch (position) {
            case 0:
                waitFragment.startSignUpdate();
                break;
            case 1:
                reviewedFragment.startLoadMore();
                break;
            case 2:
                refusedFragment.searchByText();
                break;
            case 3:
                enactFragment.pullRefresh();
                break;
            case 4:
                allFragment.beginItemUpdate();
                break;
        }
    }

    /**
     * Removes the row at position from the waiting list only for type 0 and only once that
     * fragment exists.
     */
    public void onWaitReviewUpdated(int type, int position) {
        if (type == 0) {
            if (waitFragment != null) {
                waitFragment.removeItem(position);
            }
        }

    }

    /**
     * The fragment manager may return a fragment restored from saved state without calling
     * getItem, so the references and listener links are set again here from whatever instance it
     * returns.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof FragmentDocumentWaitReview) {
            waitFragment = (FragmentDocumentWaitReview) item;
            waitFragment.setAdapterListener(this);
        } else if (item instanceof FragmentDocumentReviewed) {
            reviewedFragment = (FragmentDocumentReviewed) item;
            reviewedFragment.setListener(this);
        } else if (item instanceof FragmentDocumentRefused) {
            refusedFragment = (FragmentDocumentRefused) item;
            refusedFragment.setListener(this);
        } else if (item instanceof FragmentAllDocumentReview) {
            allFragment = (FragmentAllDocumentReview) item;
            allFragment.setAdapterListener(this);
        } else if (item instanceof EnactReviewFragment) {
            enactFragment = (EnactReviewFragment) item;
            enactFragment.setListener(this);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Returns the cached fragment for a tab, creating it on first use, and re-attaches this
     * adapter as its listener on every call. Each call also sets Utils.lastSubTabText and writes a log
     * entry, so a log is written whenever the pager builds a page. A position outside 0 to 4
     * returns null.
     */
    private Fragment createFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0: {
                if (waitFragment == null) {
                    waitFragment = FragmentDocumentWaitReview.newInstance();
                }
                waitFragment.setAdapterListener(this);
                Utils.lastSubTabText = context.getResources().getString(R.string.tab_revew_0);
                Utils.writeActionLog(context, Utils.lastText, context.getResources().getString(R.string.action_click_menu_above),
                        context.getResources().getString(R.string.tab_revew_0), "", "", Utils.nowFormatted());
                fragment = waitFragment;
            }
            break;
            case 1: {
                if (reviewedFragment == null) {
                    reviewedFragment = FragmentDocumentReviewed.newInstance();
                }
                reviewedFragment.setListener(this);
                Utils.lastSubTabText = context.getResources().getString(R.string.tab_revew_1);
                Utils.writeActionLog(context, Utils.lastText, context.getResources().getString(R.string.action_click_menu_above),
                        context.getResources().getString(R.string.tab_revew_1), "", "", Utils.nowFormatted());
                fragment = reviewedFragment;
            }
            break;
            case 2: {
                if (refusedFragment == null) {
                    refusedFragment = FragmentDocumentRefused.newInstance();
                }
                refusedFragment.setListener(this);
                Utils.lastSubTabText = context.getResources().getString(R.string.tab_revew_2);
                Utils.writeActionLog(context, Utils.lastText, context.getResources().getString(R.string.action_click_menu_above),
                        context.getResources().getString(R.string.tab_revew_2), "", "", Utils.nowFormatted());
                fragment = refusedFragment;
            }
            break;
            case 4: {
                if (allFragment == null) {
                    allFragment = FragmentAllDocumentReview.newInstance();
                }
                Utils.lastSubTabText = context.getResources().getString(R.string.tab_ky_8);
                allFragment.setAdapterListener(this);
                // Tabs 3 and 4 log under the title_type_xetduyet string as the screen name, where
                // tabs 0 to 2 use Utils.lastText.
                Utils.writeActionLog(context, context.getResources().getString(R.string.title_type_xetduyet), context.getResources().getString(R.string.action_click_menu_above),
                        context.getResources().getString(R.string.tab_ky_8), "", "", Utils.nowFormatted());
                fragment = allFragment;
            }
            break;
            case 3: {
                if (enactFragment == null) {
                    enactFragment = EnactReviewFragment.newInstance();
                }
                Utils.lastSubTabText = context.getResources().getString(R.string.tab_ky_7);
                enactFragment.setListener(this);
                Utils.writeActionLog(context, context.getResources().getString(R.string.title_type_xetduyet), context.getResources().getString(R.string.action_click_menu_above),
                        context.getResources().getString(R.string.tab_ky_7), "", "", Utils.nowFormatted());
                fragment = enactFragment;
            }
            break;
        }
        return fragment;
    }

}
