package com.jalrolix.voffice.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.ServerTestSupport;
import com.jalrolix.voffice.utils.Utils;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import start.Device;

/**
 * Reordering the bottom tabs from the start: More tab, settings, drag a tab to another place, OK
 * saves the order, and the main screen's bar follows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CustomTabActivityTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.freshPrefs();
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** The tab shown first in the bottom bar holds a view with this id. */
    private static boolean firstTabIs(Activity main, int tabViewId) {
        return ((ViewGroup) main.findViewById(R.id.ll_tab1)).getChildAt(0).findViewById(tabViewId) != null;
    }

    @Test
    public void draggedTabMovesAndTheMainScreenFollowsTheSavedOrder() throws Exception {
        device.launch(null);
        device.click("tv_skip"); // the new-features intro covers the login screen
        device.type("editTextUser", "minh");
        device.type("editTextPassword", "Minh@2024");
        device.click("buttonLogin");
        Activity main = device.current();
        assertEquals(VOfficeActivity.class, main.getClass());
        // The default order: signing, documents, contacts, calendar, personal tasks, search.
        assertTrue(firstTabIs(main, R.id.rlTabSign));

        device.click("rlTabMore");
        FragmentTabShowMore more = (FragmentTabShowMore) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame_home);
        ListView menu = (ListView) more.getView().findViewById(R.id.lv_more_menu);
        int settings = more.items.indexOf(FragmentTabShowMore.ITEM_SETTINGS);
        menu.performItemClick(menu.getAdapter().getView(settings, null, menu), settings, settings);
        device.settle();
        device.click(main.getString(R.string.setting_custom_tab));
        CustomTabActivity screen = (CustomTabActivity) device.current();
        assertFalse(screen.okButton.isEnabled());

        // The finger goes down on the first row's drag handle and comes up on the third row.
        DragSortListView list = (DragSortListView) screen.findViewById(R.id.dslv_tab);
        View first = list.getChildAt(0);
        View handle = first.findViewById(R.id.drag_handle);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float downY = first.getTop() + first.getHeight() / 2f;
        float upY = list.getChildAt(2).getTop() + list.getChildAt(2).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, downY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, upY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, upY, 0));
        device.settle();
        assertTrue(screen.okButton.isEnabled());
        assertEquals(screen.getString(R.string.title_tab_sign), screen.adapter.getTab(2).getCaption());

        screen.okButton.performClick();
        assertArrayEquals(new int[]{2, 3, 1, 4, 6, 7}, Utils.getTaskTabIdsSix(screen));
        assertEquals(screen.getString(R.string.setting_sussec), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.okButton.isEnabled());

        // Back to the main screen, which gets the settings' result (request 1110) and rebuilds its bar.
        device.back();
        device.back();
        assertEquals(main, device.current());
        shadowOf(main).receiveResult(new Intent(main, SettingListActivity.class), Activity.RESULT_CANCELED, null);
        device.settle();
        assertTrue(firstTabIs(main, R.id.rlTabDocument));
        assertNotNull(main.findViewById(R.id.rlTabMore));
    }
}
