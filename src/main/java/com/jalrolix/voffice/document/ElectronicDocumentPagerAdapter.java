/*
 * Drives a five-page tabbed pager of document lists. getItem builds one fragment per page the
 * first time that page is asked for and keeps it in a field. Those same fields are later used to
 * pass network results to the pages and to trigger reloads. Tab titles are loaded from a
 * string-array resource and rewritten in place to carry a bracketed count, after which the tab
 * strip is told to redraw. Counts arrive from the fragments through the listener callbacks or from
 * an HTTP message parsed by DocumentRequest.
 */
package com.jalrolix.voffice.document;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.lib.common.PagerSlidingTabStrip;
import com.jalrolix.voffice.lib.network.http.HTTPListenner;
import com.jalrolix.voffice.lib.network.http.HTTPMessage;
import com.jalrolix.voffice.lib.network.http.HTTPResponse;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.obj.ModelEvent;
import com.jalrolix.voffice.utils.Utils;
import com.viewpagerindicator.IconPagerAdapter;

public class ElectronicDocumentPagerAdapter extends FragmentStatePagerAdapter implements
        HTTPListenner, AdapterListener,
        IconPagerAdapter {
    /**
     * Loaded once in the constructor and then changed in place by the count methods. Its length is
     * the page count, and getPageTitle returns its entries directly, so a rewritten title shows as
     * soon as the strip is redrawn.
     */
    private String[] tabTitles;
    /**
     * Cached page fragments, null until getItem first builds the matching page. Most handlers
     * below skip a null field, but refreshFragment needs pages 0 to 3 to exist already.
     */
    FragmentDocumentUnread fragmentUnread;
    FragmentDocumentUnexcute fragmentUnexecute;
    FragmentDocumentExcute fragmentExcute;
    FragmentDocumentAll fragmentAll;
    FragmentDocumentSave fragmentSave;
    /**
     * Null until setTabStrip runs. updateTabCount, onPositionChanged and a code-10 onMessage all
     * redraw it unconditionally, so it has to be set first.
     */
    private PagerSlidingTabStrip tabStrip;
    private final int tabLimit = 10;
    /**
     * Kept for resource lookups and for the action-log writes made on count changes and page
     * creation.
     */
    private Context context;

    public ElectronicDocumentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        tabTitles = context.getResources().getStringArray(
                R.array.tab_electronic_document);
    }

    @Override
    public int getIconResId(int position) {
        // 0 is returned for every position, so no page gets an icon resource.
        return 0;
    }

    // Appends the count to the title of the tab that belongs to the given fragment type and logs it
    public void updateTabCount(int count, int position) {
        // The position argument is not a pager index but the value each fragment is created with
        // in getItem. So 1 maps to title 0, -1 to title 1, 2 to 2, 3 to 3 and 0 to title 4. Any
        // other value changes no title and writes no log, but still redraws the strip.
        switch (position) {
            case 1:
                // A title that already holds a bracket is cut at its first "(" and the new count
                // appended. For example, "Inbox" with count 5 becomes "Inbox (5)", and a later 7
                // splits that to "Inbox " and gives "Inbox (7)", keeping the space added on the
                // first pass.
                if (tabTitles[0].contains("(")) {
                    tabTitles[0] = tabTitles[0].split("\\(")[0] + "(" + count
                            + ")";
                } else {
                    tabTitles[0] = tabTitles[0] + " (" + count + ")";
                }

                // The log entry joins the current tab context from Utils with the new title and
                // the count, so the count appears twice, as in "Inbox (7): 7".
                Utils.writeActionLog(context,Utils.lastText,
                        Utils.lastTabText+" - "+ context.getResources().getString(R.string.enable_count_tab_below),
                        tabTitles[0]+": "+count, "", "",Utils.nowFormatted());
                break;
            case 0:
                if (tabTitles[4].contains("(")) {
                    tabTitles[4] = tabTitles[4].split("\\(")[0] + "(" + count
                            + ")";
                } else {
                    tabTitles[4] = tabTitles[4] + " (" + count + ")";
                }
                Utils.writeActionLog(context,Utils.lastText,
                        Utils.lastTabText+" - "+ context.getResources().getString(R.string.enable_count_tab_below),
                        tabTitles[4]+": "+count, "", "",Utils.nowFormatted());
                break;
            case 2:
                if (tabTitles[2].contains("(")) {
                    tabTitles[2] = tabTitles[2].split("\\(")[0] + "(" + count
                            + ")";
                } else {
                    tabTitles[2] = tabTitles[2] + " (" + count + ")";
                }
                Utils.writeActionLog(context,Utils.lastText,
                        Utils.lastTabText+" - "+ context.getResources().getString(R.string.enable_count_tab_below),
                        tabTitles[2]+": "+count, "", "",Utils.nowFormatted());
                break;
            case -1:
                if (tabTitles[1].contains("(")) {
                    tabTitles[1] = tabTitles[1].split("\\(")[0] + "(" + count
                            + ")";
                } else {
                    tabTitles[1] = tabTitles[1] + " (" + count + ")";
                }
                Utils.writeActionLog(context,Utils.lastText,
                        Utils.lastTabText+" - "+ context.getResources().getString(R.string.enable_count_tab_below),
                        tabTitles[1]+": "+count, "", "",Utils.nowFormatted());
                break;
            case 3:
                if (tabTitles[3].contains("(")) {
                    tabTitles[3] = tabTitles[3].split("\\(")[0] + "(" + count
                            + ")";
                } else {
                    tabTitles[3] = tabTitles[3] + " (" + count + ")";
                }
                Utils.writeActionLog(context,Utils.lastText,
                        Utils.lastTabText+" - "+ context.getResources().getString(R.string.enable_count_tab_below),
                        tabTitles[3]+": "+count, "", "",Utils.nowFormatted());
                break;
            default:
                break;
        }
        // Redrawing pulls the new titles back through getPageTitle. If setTabStrip was never
        // called this throws a NullPointerException after the title has already been changed.
        tabStrip.notifyDataSetChanged();
    }


    @Override
    public void onResult(int eventCode, String err) {
        FragmentDocumentUnread unread;
        FragmentDocumentUnexcute unexecute;
        FragmentDocumentExcute excute;
        FragmentDocumentSave save;
        FragmentDocumentAll fAll;
        // Passes a result to every page fragment already built, each through its own handler
        // method, and skips fragments not yet created. Codes 20451801 and 20451804 reach all five
        // pages. 20451802 and 20451803 reach every page except the FragmentDocumentExcute one. Any
        // other code is dropped.
        switch (eventCode) {
            case 20451801:
                // Copying the field into a local before the null check means the call goes to the
                // same reference that was checked.
                unexecute = fragmentUnexecute;
                if (unexecute != null) {
                    unexecute.onActionEvent(20451801, err);
                }
                excute = fragmentExcute;
                if (excute != null) {
                    excute.handleAction(20451801, err);
                }
                unread = fragmentUnread;
                if (unread != null) {
                    unread.onActionResult(20451801, err);
                }
                save = fragmentSave;
                if (save != null) {
                    save.handleEventCode(20451801, err);
                }
                fAll = fragmentAll;
                if (fAll != null)
                    fAll.handleAction(20451801, err);
                break;
            case 20451802:
                unexecute = fragmentUnexecute;
                if (unexecute != null) {
                    unexecute.onActionEvent(
                            20451802, err);
                }
                unread = fragmentUnread;
                if (unread != null) {
                    unread.onActionResult(20451802,
                            err);
                }
                save = fragmentSave;
                if (save != null) {
                    save.handleEventCode(20451802,
                            err);
                }
                fAll = fragmentAll;
                if (fAll != null)
                    fAll.handleAction(20451802, err);
                break;
            case 20451803:
                unexecute = fragmentUnexecute;
                if (unexecute != null) {
                    unexecute.onActionEvent(eventCode, err);
                }
                save = fragmentSave;
                if (save != null) {
                    save.handleEventCode(eventCode, err);
                }
                fAll = fragmentAll;
                if (fAll != null)
                    fAll.handleAction(eventCode, err);
                unread = fragmentUnread;
                if (unread != null) {
                    unread.onActionResult(eventCode, err);
                }
                break;
            case 20451804:
                unexecute = fragmentUnexecute;
                if (unexecute != null) {
                    unexecute.onActionEvent(eventCode, err);
                }
                unread = fragmentUnread;
                if (unread != null) {
                    unread.onActionResult(eventCode, err);
                }
                excute = fragmentExcute;
                if (excute != null) {
                    excute.handleAction(eventCode, err);
                }
                fAll = fragmentAll;
                if (fAll != null)
                    fAll.handleAction(eventCode, err);
                save = fragmentSave;
                if (save != null) {
                    save.handleEventCode(eventCode, err);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before any count update, since both title-updating methods end with
     * notifyDataSetChanged on this strip.
     */
    public void setTabStrip(PagerSlidingTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    @Override
    public void onCountChanged(int count, int position) {
    }

    @Override
    public void onPositionChanged(int newCurrent, int currentPosition) {
        // Uses the same code-to-title mapping and bracket rewrite as updateTabCount, with
        // newCurrent as the count, but writes no action log.
        switch (currentPosition) {
            case 1:
                if (tabTitles[0].contains("(")) {
                    tabTitles[0] = tabTitles[0].split("\\(")[0] + "("
                            + newCurrent + ")";
                } else {
                    tabTitles[0] = tabTitles[0] + " (" + newCurrent + ")";
                }
                break;
            case 0:
                if (tabTitles[4].contains("(")) {
                    tabTitles[4] = tabTitles[4].split("\\(")[0] + "("
                            + newCurrent + ")";
                } else {
                    tabTitles[4] = tabTitles[4] + " (" + newCurrent + ")";
                }
                break;
            case 2:
                if (tabTitles[2].contains("(")) {
                    tabTitles[2] = tabTitles[2].split("\\(")[0] + "("
                            + newCurrent + ")";
                } else {
                    tabTitles[2] = tabTitles[2] + " (" + newCurrent + ")";
                }
                break;
            case -1:
                if (tabTitles[1].contains("(")) {
                    tabTitles[1] = tabTitles[1].split("\\(")[0] + "("
                            + newCurrent + ")";
                } else {
                    tabTitles[1] = tabTitles[1] + " (" + newCurrent + ")";
                }
                break;
            case 3:
                if (tabTitles[3].contains("(")) {
                    tabTitles[3] = tabTitles[3].split("\\(")[0] + "("
                            + newCurrent + ")";
                } else {
                    tabTitles[3] = tabTitles[3] + " (" + newCurrent + ")";
                }
                break;
            default:
                break;
        }
        tabStrip.notifyDataSetChanged();

    }

    @Override
    public void onMessage(HTTPMessage msg) {
        // Only code 10 is handled. The message is parsed into a ModelEvent whose message text is
        // read as an integer count, and a null or empty text leaves every title untouched.
        DocumentRequest request = new DocumentRequest();
        ModelEvent event = new ModelEvent();

        switch (msg.getCode()) {
            case 10:
                try {
                    event = request.parseCounts(msg, this.context);
                    if (event.getMessage() != null && event.getMessage().length() > 0) {
                        int tabCount = 0;
                        try {
                            // Non-numeric text is printed and leaves tabCount at 0, so the tab
                            // then shows "(0)" instead of keeping its previous count.
                            tabCount = Integer.parseInt(event.getMessage());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // 3 selects title index 3, the page built from
                        // FragmentDocumentSave.newInstance(3).
                        updateTabCount(tabCount, 3);
                    }
                } catch (Exception e) {
                    // Failures from parseCounts or from the title update are printed and
                    // swallowed. Nothing is passed back to the caller.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(HTTPResponse msg) {
    }

    /**
     * Here position is the pager index, unlike in updateTabCount. Cases 0 to 3 call the cached
     * fragment without a null check, so getItem must have built that page first; page 4 is skipped
     * when absent.
     */
    public void refreshFragment(String keySearch, int position) {
        switch (position) {
            case 0:
                fragmentUnexecute.reloadDocuments();
                break;
            case 1:
                fragmentUnread.reloadList();
                break;
            case 2:
                fragmentExcute.reloadList();
                break;
            case 3:
                fragmentSave.refreshData();
                break;
            case 4:
                if (fragmentAll != null) {
                    fragmentAll.reloadIfTabChanged();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public int getCount() {
        // The page count follows the resource array, while getItem builds only pages 0 to 4 and
        // returns null for any other index.
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Each fragment is created once per adapter and reused afterwards, so the field
                // holds the instance handed to the pager. The listener is reattached on every
                // call.
                if (fragmentUnexecute == null) {
                    // The count methods pair argument 1 with title index 0.
                    fragmentUnexecute = FragmentDocumentUnexcute.newInstance(1);

                }
                fragmentUnexecute.setAdapterListener(this);
                fragment = fragmentUnexecute;
                // Utils.lastSubTabText and the log entry are written whenever the pager asks for this
                // page. With a FragmentStatePagerAdapter that also happens for off-screen
                // neighbours, not only when the user taps the tab.
                Utils.lastSubTabText=Utils.lastTabText+" - "+ context.getResources().getString(R.string.tab_congvan_0);
                Utils.writeActionLog(context, Utils.lastText,
                        Utils.lastTabText+" - "+context.getResources().getString(R.string.action_click_menu_above),
                        context.getResources().getString(R.string.tab_congvan_0),"", "",Utils.nowFormatted());
                break;
            case 1:
                if (fragmentUnread == null) {
                    // The count methods pair -1 with title index 1.
                    fragmentUnread = FragmentDocumentUnread.newInstance(-1);
                }
                fragmentUnread.setAdapterListener(this);
                fragment = fragmentUnread;
                Utils.lastSubTabText=Utils.lastTabText+" - "+ context.getResources().getString(R.string.tab_congvan_1);
                Utils.writeActionLog(context, Utils.lastText,
                        Utils.lastTabText+" - "+context.getResources().getString(R.string.action_click_menu_above),
                        context.getResources().getString(R.string.tab_congvan_1),"", "",Utils.nowFormatted());
                break;
            case 2:
                if (fragmentExcute == null) {
                    fragmentExcute = FragmentDocumentExcute.newInstance(2);
                }
                fragmentExcute.setAdapterListener(this);
                fragment = fragmentExcute;
                Utils.lastSubTabText=Utils.lastTabText+" - "+ context.getResources().getString(R.string.tab_congvan_2);
                Utils.writeActionLog(context, Utils.lastText,
                        Utils.lastTabText+" - "+context.getResources().getString(R.string.action_click_menu_above),
                        context.getResources().getString(R.string.tab_congvan_2),"", "",Utils.nowFormatted());
                break;
            case 3:
                if (fragmentSave == null) {
                    fragmentSave = FragmentDocumentSave.newInstance(3);
                }
                fragmentSave.setAdapterListener(this);
                fragment = fragmentSave;
                Utils.lastSubTabText=Utils.lastTabText+" - "+ context.getResources().getString(R.string.tab_congvan_3);
                Utils.writeActionLog(context, Utils.lastText,
                        Utils.lastTabText+" - "+context.getResources().getString(R.string.action_click_menu_above),
                        context.getResources().getString(R.string.tab_congvan_3),"", "",Utils.nowFormatted());
                break;

            case 4:
                if (fragmentAll == null) {
                    // 0 pairs with title index 4 in the count methods, not with page 0.
                    fragmentAll = FragmentDocumentAll.newInstance(0);
                }
                fragmentAll.setAdapterListener(this);
                fragment = fragmentAll;
                // This page logs under tab_ky_8 rather than a tab_congvan_ string.
                Utils.lastSubTabText=Utils.lastTabText+" - "+ context.getResources().getString(R.string.tab_ky_8);
                Utils.writeActionLog(context, Utils.lastText,
                        Utils.lastTabText+" - "+context.getResources().getString(R.string.action_click_menu_above),
                        context.getResources().getString(R.string.tab_ky_8),"", "",Utils.nowFormatted());
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns the title with any count suffix. A position outside the array throws
        // ArrayIndexOutOfBoundsException.
        return tabTitles[position];
    }

    public void updateFragmentCount(int count, int index) {
        // index is the pager index. Each page gets the count through its own method name, and
        // pages not yet built are skipped silently.
        switch (index) {
            case 0:
                if (fragmentUnexecute != null) {
                    fragmentUnexecute.resetAndReload(count);
                }
                break;
            case 1:
                if (fragmentUnread != null) {
                    fragmentUnread.reloadWithFilter(count);
                }
                break;
            case 2:
                if (fragmentExcute != null) {
                    fragmentExcute.applyFilter(count);
                }
                break;
            case 3:
                if (fragmentSave != null) {
                    fragmentSave.reloadAfterFilter(count);
                }
                break;
            case 4:
                if (fragmentAll != null) {
                    fragmentAll.onFilterChanged(count);
                }
                break;
            default:
                break;
        }
    }

}
