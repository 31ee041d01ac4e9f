/*
 * Drives the app from its launcher under Robolectric, as a user would, through the work, document
 * and calendar tabs. Before each test, setUp launches a Device, skips the intro, logs in and
 * checks that the home screen is a VOfficeActivity. Helpers read the fragment shown in the home
 * content frame and count a pull-to-refresh list's data rows without its header and footer views.
 * The calendar tests take their expected counts from the server store's meetings table, so they
 * follow the seed data rather than fixed numbers. Two calendar tests read fragment fields by
 * reflection, so renaming those fields breaks them.
 */
package com.jalrolix.voffice.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.calendar.FragmentTabCalendar;
import com.jalrolix.voffice.utils.GlobalInfo;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Device;
import stubserver.Call;

/** The work and calendar tabs reached from the launcher, as a user gets there. */
@RunWith(RobolectricTestRunner.class)
public class WorkFromStartTest {
    /**
     * A fresh Device is made for each test in setUp; the tests reach the running app through it,
     * along with its server store and the application used for broadcasts.
     */
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        // Launching with null starts the app from its launcher screen with no extra Intent data.
        device.launch(null);
        device.click("tv_skip"); // the new-features intro covers the login screen
        device.type("editTextUser", "lan");
        device.type("editTextPassword", "Lan@2024");
        device.click("buttonLogin");
        // Every test begins on the home screen, so a failed login shows up here and not as a
        // confusing failure in a later tab step.
        assertEquals(VOfficeActivity.class, device.current().getClass());
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including failing ones, so the next test starts with
        // its own launch.
        device.close();
    }

    /**
     * Returns the fragment now placed in R.id.content_frame_home of the current activity. The cast
     * fails if the current screen is not a FragmentActivity, and the result is null when nothing
     * is placed there.
     */
    private Fragment shownTab() {
        return ((FragmentActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame_home);
    }

    /**
     * Counts the data rows of a pull-to-refresh list inside the shown tab. A ListView with headers
     * or footers has an adapter that counts them too, so they are subtracted: an adapter count of
     * 4 with one header and one footer gives 2 rows.
     */
    private int rows(int listId) {
        ListView list = ((PullToRefreshListView) shownTab().getView().findViewById(listId)).getRefreshableView();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theManagersWorkTabInTheMoreMenuShowsTheUnitsMissionsAndOpensOne() throws Exception {
        device.click("rlTabMore"); // lan heads her unit: the login gives the missions tab
        // A menu row is a ListView item: its click goes through the list, not the row view.
        View row = device.find(device.current().getString(R.string.title_tab_work));
        ListView menu = (ListView) device.find("lv_more_menu");
        while (row.getParent() != menu) row = (View) row.getParent();
        int position = menu.getPositionForView(row);
        menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
        // Lets queued work finish, such as the list's load, before the list is read.
        device.settle();

        ListView list = ((PullToRefreshListView) device.find("pull_refresh_list")).getRefreshableView();
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // With headers in front, the first data item sits at index getHeaderViewsCount, not at 0.
        assertEquals("1002", ((MissionObj) list.getAdapter().getItem(list.getHeaderViewsCount())).getMissionId());
        assertTrue(list.isShown());

        // The other sub-tab: the missions given to lan's unit, 1001 and 1003.
        device.click("tvMyWork");
        list = ((PullToRefreshListView) device.find("pull_refresh_list")).getRefreshableView();
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The click goes through the list's item listener at the first data row; the view argument
        // is null and the id is 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        device.settle();
        assertEquals(TaskDitailActivity.class, device.current().getClass());
    }

    @Test
    public void aDocumentOpensTheNewMissionFormForAUserWhoManagesAUnit() throws Exception {
        device.click("rlTabDocument");
        device.click("1.\u00A0Quyết định ban hành quy chế làm việc");
        device.click("img_create_mission");

        assertEquals(CreateConclusionActivity.class, device.current().getClass());
        assertEquals("Quyết định ban hành quy chế làm việc", ((android.widget.TextView) device.find("tvOrigin")).getText().toString());
    }

    @Test
    public void theCalendarTabShowsTodaysMeetingsOfTheUser() throws Exception {
        device.click("rlTabCalendar");
        device.settle();

        assertTrue(shownTab() instanceof FragmentTabCalendar);
        // Calendar numbers days 1 (Sunday) to 7 (Saturday), while the meetings table uses 8 for
        // Sunday. A Sunday therefore gives 1 and becomes 8, and a Wednesday gives 4 and stays 4.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int weekDay = today == Calendar.SUNDAY ? 8 : today;
        int expected = 0;
        // Counts meetings that are not work items, fall on today's weekday, and whose
        // participantIds array, written out as text, contains the character 7.
        for (JSONObject m : Call.rows(device.server.store.table("meetings"))) {
            if (!m.optBoolean("work") && m.optInt("weekDay") == weekDay && m.getJSONArray("participantIds").toString().contains("7")) expected++;
        }
        assertEquals(expected, rows(R.id.pull_refresh_list_lich_hop));
    }

    @Test
    public void theCalendarGoesToTheNextWeekAndBackToThisWeek() throws Exception {
        device.click("rlTabCalendar");
        device.settle();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("dd/MM/yyyy");
        Calendar monday = Calendar.getInstance();
        // Setting Monday as the first day keeps the set call inside the current week. With a
        // Sunday-first week, a Sunday would jump ahead to the next Monday; here it goes back to
        // the previous one.
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String thisWeek = format.format(monday.getTime());
        monday.add(Calendar.WEEK_OF_YEAR, 1);
        String nextWeek = format.format(monday.getTime());
        android.widget.TextView title = (android.widget.TextView) device.find("tv_date_ngay_chon");
        // The title text is also the failure message, so a mismatch shows what the header really
        // said.
        assertTrue(title.getText().toString(), title.getText().toString().contains(thisWeek));
        // The row count is recorded before moving weeks, so the return to this week can be checked
        // against it.
        int shown = rows(R.id.pull_refresh_list_lich_hop);

        device.click("img_next_week");
        assertTrue(title.getText().toString(), title.getText().toString().contains(nextWeek));
        device.click("tv_rever_curent_week");

        assertTrue(title.getText().toString(), title.getText().toString().contains(thisWeek));
        assertEquals(shown, rows(R.id.pull_refresh_list_lich_hop));
    }

    @Test
    public void theBoardsPageOfTheCalendarLoadsTheBoardsMeetingsOfTheWeek() throws Exception {
        device.click("rlTabCalendar");
        ((android.support.v4.view.ViewPager) device.find("viewpager_calendar")).setCurrentItem(1);
        device.settle();

        Fragment board = null;
        // Keeps the last CalendarBGDFragment among the tab's child fragments. If there is none,
        // board stays null and the reflection call below throws.
        for (Fragment page : shownTab().getChildFragmentManager().getFragments()) {
            if (page instanceof com.jalrolix.voffice.calendar.CalendarBGDFragment) board = page;
        }
        int expected = 0;
        for (JSONObject m : Call.rows(device.server.store.table("meetings"))) {
            // String.valueOf lets a numeric or a string orgId match GlobalInfo.rootOrgId. A
            // missing orgId gives the text "null".
            if (!m.optBoolean("work") && GlobalInfo.rootOrgId.equals(String.valueOf(m.opt("orgId")))) expected++;
        }
        java.lang.reflect.Field loaded = board.getClass().getDeclaredField("meetingItems");
        // setAccessible lets the test read meetingItems whatever its declared access.
        loaded.setAccessible(true);
        // Without this guard, an empty table and an empty list would pass together.
        assertTrue(expected > 0);
        assertEquals(expected, ((java.util.List) loaded.get(board)).size());
    }

    @Test
    public void theBoardsWorkPageLoadsTheDirectorsWorkItems() throws Exception {
        device.click("rlTabCalendar");
        ((android.support.v4.view.ViewPager) device.find("viewpager_calendar")).setCurrentItem(3);
        device.settle();

        Fragment work = null;
        for (Fragment page : shownTab().getChildFragmentManager().getFragments()) {
            // Only the page whose user-visible hint is set is kept, so a CalendarWorkBGDFragment
            // instance that is not currently shown is ignored.
            if (page instanceof com.jalrolix.voffice.calendar.CalendarWorkBGDFragment && page.getUserVisibleHint()) work = page;
        }
        java.lang.reflect.Field loaded = work.getClass().getDeclaredField("meetingList");
        loaded.setAccessible(true);
        java.util.List items = (java.util.List) loaded.get(work);
        assertEquals(1, items.size());
        assertEquals("Làm việc với Phòng Tài chính", ((com.jalrolix.voffice.calendar.CalendarDTOView) items.get(0)).getSubject());
    }

    /** lan's conclusions tab: the last page of the work tab in "Xem thêm". */
    private ConclusionFragment openConclusions() throws Exception {
        // Opens the work tab from the "more" menu by its title text, then moves the work pager to
        // its last page. With 4 pages that is index 3.
        device.click("rlTabMore");
        device.click(device.current().getString(R.string.title_tab_work));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) device.find("viewpager_work");
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        device.settle();
        for (Fragment page : shownTab().getChildFragmentManager().getFragments()) {
            if (page instanceof ConclusionFragment) return (ConclusionFragment) page;
        }
        // Returns null when no ConclusionFragment has been created under the work tab.
        return null;
    }

    @Test
    public void theConclusionsListStillReloadsOnItsBroadcastAfterADetailWasOpenedAndClosed() throws Exception {
        openConclusions();
        device.click("1.\u00A0Kết luận giao ban tuần 49");
        assertEquals(ConclusionDetailActivity.class, device.current().getClass());
        // Closing the detail returns to the list, whose broadcast receiver must still answer
        // afterwards.
        device.back();

        // The stored title is changed first, so only a real reload can show the new text.
        device.server.store.find("meetingMinutes", "meetingMinutesId", 701).put("title", "Kết luận giao ban tuần 50");
        device.app.sendBroadcast(new android.content.Intent("broadCastReloadConclusion"));
        device.settle();
        // The find is the check: the row with the changed title must be on screen after the
        // broadcast.
        device.find("1.\u00A0Kết luận giao ban tuần 50");
    }

    @Test
    public void theConclusionsLoadingFooterHidesWhenNoFurtherPageExists() throws Exception {
        // a full first page; the next one is answered 806, as the server does when no more exist
        device.server.add("Meeting.getListMeetingMinutes", c -> {
            // Any request past the first page, meaning startRecord above 0, is answered with error
            // 806.
            if (c.intParam("startRecord", 0) > 0) throw stubserver.Call.fail(806, "");
            org.json.JSONArray page = new org.json.JSONArray();
            // Exactly GlobalInfo.pageSize rows come back, with ids starting at 701. A full page
            // leads the list to ask for the next one.
            for (int i = 1; i <= GlobalInfo.pageSize; i++) page.put(new JSONObject().put("meetingMinutesId", 700 + i).put("title", "Kết luận " + i));
            return page;
        });
        ConclusionFragment conclusions = openConclusions();
        // Scrolling to the tenth row reaches the list's end with a page size of 10 and starts the
        // load of the next page.
        device.scroll("10.\u00A0Kết luận 10");

        assertEquals(View.GONE, conclusions.getView().findViewById(R.id.ll_loading).getVisibility());
    }

    @Test
    public void theWorkTabWithItsConclusionsIsMadeAgainWhenTheSystemRestoresTheScreen() throws Exception {
        openConclusions();
        android.os.Bundle saved = new android.os.Bundle();
        // Saves the screen's state as the system would before it kills the process.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(device.current(), saved);

        // the process was killed in the background: the screen is created again from its saved state
        VOfficeActivity restored = org.robolectric.Robolectric.buildActivity(VOfficeActivity.class, device.current().getIntent()).create(saved).get();
        Fragment work = restored.getSupportFragmentManager().findFragmentById(R.id.content_frame_home);
        boolean conclusions = false;
        // The loop is true if any child page of the restored work tab is a ConclusionFragment.
        for (Fragment page : work.getChildFragmentManager().getFragments()) conclusions |= page instanceof ConclusionFragment;
        assertTrue(conclusions);
    }
}
