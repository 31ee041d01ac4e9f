/*
 * Lets the user reorder the app's tabs in a drag-sort list and save the new order. onSetupComplete
 * picks one of four stored index arrays from Utils, chosen by whether the management or assistant
 * org lists are non-empty and whether isSecretary is 1. buildTabs then creates the tab list, and
 * reorderTabs rearranges it by those indexes before the adapter is attached. Dragging a row
 * through MyDSController makes the OK button visible and enabled. onOkClicked reads tab ids from
 * tabObjects in their current order, saves them through the matching Utils save method and dims
 * the button again.
 */
package com.jalrolix.voffice.more;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TabObject;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomTabActivity extends DSLVFragment {
    /**
     * tabIndexes holds the stored order read in onSetupComplete; tabIds is rebuilt from the list
     * on each save.
     */
    int[] tabIds, tabIndexes;
    /**
     * Shared tab list: buildTabs fills it, reorderTabs rearranges it in place, TabAdapter is given
     * it, and onOkClicked reads ids from it in its current order.
     */
    private List tabObjects = new ArrayList();

    /**
     * Every stored index must land inside tabObjects after the shift, or get throws. For example,
     * with the first tab hidden, a stored {3,1,...} takes list entries 2 and then 0.
     */
    private void reorderTabs(int[] tabIndexes) {
        List oldList = tabObjects;
        List newList = new ArrayList();
        int i;
        // For a secretary, buildTabs keeps all eight entries, so each stored value is used
        // directly as a list position. A repeated value adds the same tab twice, and a shorter
        // array drops the tabs it doesn't list.
        if (GlobalInfo.isSecretary == 1) {
            for (i = 0; i < tabIndexes.length; i++) {
                newList.add((TabObject) oldList.get(tabIndexes[i]));
            }
        } else {
            // Stored indexes are 1-based when the first tab is hidden
            for (i = 0; i < tabIndexes.length; i++) {
                newList.add((TabObject) oldList.get(tabIndexes[i] - 1));
            }
        }
        // oldList is tabObjects itself, so newList must be complete before the list is cleared and
        // refilled in place.
        oldList.clear();
        oldList.addAll(newList);
    }

    private void buildTabs() {
        // res and tabTitles are parallel by index, and the loop runs over tabTitles, so res must
        // be at least as long.
        final int[] res = new int[]{R.drawable.ic_kyvanban, R.drawable.ic_kyvanban, R.drawable.ic_congvan, R.drawable.ic_danhba,
                R.drawable.ic_lichhop, R.drawable.ic_folder, R.drawable.ic_congvieccanhan_gray, R.drawable.ic_search_gray};
        final String[] tabTitles = new String[]{getString(R.string.title_document_review), getString(R.string.title_tab_sign), getString(R.string.lable_congvan),
                getString(R.string.lable_danhba), getString(R.string.lable_lich), getString(R.string.title_tab_work),
                getString(R.string.work_personal_title),
                getString(R.string.search_title)};
        // Cleared first so that calling buildTabs again doesn't append a second set of tabs.
        tabObjects.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            TabObject tabObject = null;
            // A secretary gets all eight tabs. Anyone else skips index 0 and gets seven, built
            // with the numbers 1 to 7.
            if (GlobalInfo.isSecretary == 1) {
                tabObject = new TabObject(i, res[i], tabTitles[i]);
            } else if (i != 0) {
                tabObject = new TabObject(i, res[i], tabTitles[i]);
            } else continue;


            tabObjects.add(tabObject);

        }
    }

    @Override
    public DragSortController createDragController(DragSortListView mDslv) {
        return new MyDSController(this, mDslv);
    }

    @Override
    public void onSetupComplete() {
        // The two flags choose between four stored arrays: the Eight and Seven getters serve
        // secretaries, and the plain and Six getters serve everyone else.
        if (GlobalInfo.managementOrgs.size() > 0 || GlobalInfo.assistantVhrOrgs.size() > 0) {
            if (GlobalInfo.isSecretary == 1) {
                tabIndexes = Utils.getTabIdsEight(this);
            } else {
                tabIndexes = Utils.getTabIds(this);
            }
        } else {
            if (GlobalInfo.isSecretary == 1) {
                tabIndexes = Utils.getTaskTabIdsSeven(this);
            } else {
                tabIndexes = Utils.getTaskTabIdsSix(this);
            }
        }
        // buildTabs must run before reorderTabs, which indexes into the list buildTabs fills.
        buildTabs();

        reorderTabs(tabIndexes);
        adapter = new TabAdapter(this, getItemLayoutId(), tabObjects);
        tabList.setAdapter(adapter);
    }

    @Override
    public void onOkClicked() {
        // Only the first 8, 7, 7 or 6 list entries are saved, depending on the two flags. Without
        // org entries, a secretary still has eight tabs and anyone else seven, so in that case the
        // last tab in the list is not written.
        if (GlobalInfo.isSecretary == 1) {
            if (GlobalInfo.managementOrgs.size() > 0 || GlobalInfo.assistantVhrOrgs.size() > 0) {
                tabIds = new int[8];
                for (int i = 0; i < tabIds.length; i++) {
                    tabIds[i] = ((TabObject) tabObjects.get(i)).getTabId();
                }
                Utils.saveTabIds(this, tabIds);
            } else {
                tabIds = new int[7];
                for (int i = 0; i < tabIds.length; i++) {
                    tabIds[i] = ((TabObject) tabObjects.get(i)).getTabId();
                }
                Utils.saveTaskTabIds(this, tabIds);
            }
        } else {
            if (GlobalInfo.managementOrgs.size() > 0 || GlobalInfo.assistantVhrOrgs.size() > 0) {
                tabIds = new int[7];
                for (int i = 0; i < tabIds.length; i++) {
                    tabIds[i] = ((TabObject) tabObjects.get(i)).getTabId();
                }
                Utils.saveTabIds(this, tabIds);
            } else {
                tabIds = new int[6];
                for (int i = 0; i < tabIds.length; i++) {
                    tabIds[i] = ((TabObject) tabObjects.get(i)).getTabId();
                }
                Utils.saveTaskTabIds(this, tabIds);
            }
        }
        // Cancelling the previous toast keeps repeated saves from queueing several messages.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(
                CustomTabActivity.this,
                getResources().getString(R.string.setting_sussec), Toast.LENGTH_LONG);
        toast.show();
        // The button stays dimmed and disabled until the next drag, when onCreateFloatView turns
        // it back on.
        okButton.setAlpha(155);
        okButton.setEnabled(false);
    }

    private Toast toast;

    /**
     * Drag controller for the tab list; it makes the OK button visible and enabled whenever it
     * creates a float view.
     */
    static class MyDSController extends DragSortController {
        final CustomTabActivity activity;
        DragSortListView dslv;

        public MyDSController(CustomTabActivity activity,
                              DragSortListView dslv) {
            super(dslv);
            this.activity = activity;
            c(R.id.ll_tab);
            this.dslv = dslv;
        }

        @Override
        public int a(MotionEvent ev) {

            return super.c(ev);

        }

        @Override
        public View onCreateFloatView(int position) {

            // A fresh row view is built with no convertView, so the floating copy is separate from
            // the row in the list. The row's background must not be null, and level 10000 is the
            // top of the Drawable level range.
            View v = activity.adapter.getView(position, null, dslv);
            v.getBackground().setLevel(10000);
            // Dragging changes the order, so the save button becomes active
            activity.okButton.setVisibility(View.VISIBLE);

            activity.okButton.setAlpha(255);
            activity.okButton.setEnabled(true);
            return v;
        }

        @Override
        public void onDestroyFloatView(View slideView) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utils.applyLanguage(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.applyLanguage(this);
    }
}
