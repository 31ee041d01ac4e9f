/*
 * Exercises the contacts tab, the contact and meeting detail screens, the calendar tab's work
 * views and the calendar and staff services, all against a stub server. setUp starts the server
 * and logs a seed user in through WorkTestSupport, and uses a bare FragmentActivity to host
 * fragments. tearDown restores the static page size that some tests shrink. Contact tests add
 * FragmentTabContact to the host and count adapter rows without the header and footer views.
 * Calendar tests instead launch the whole app on a Device, log in through the login screen, and
 * compare the shown work rows with the stub store's meetings table for a given week offset.
 */
package com.jalrolix.voffice.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.ContactObj;
import com.jalrolix.voffice.calendar.CalendarDTOView;
import com.jalrolix.voffice.calendar.CalendarBGDFragment;
import com.jalrolix.voffice.calendar.CalendarTGDFragment;
import com.jalrolix.voffice.calendar.ItemCalenderLeader;
import com.jalrolix.voffice.calendar.Calendar_Detail_ActivityNew;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.work.WorkTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Device;
import stubserver.Call;
import stubserver.StubServer;

/** The contacts tab, a contact's detail, a meeting's detail, and the calendar/contact services' rules. */
@RunWith(RobolectricTestRunner.class)
public class CalendarContactJobsTest {
    private StubServer server;
    /**
     * Hosts the contacts fragment in the tests that add it, and serves as the activity for direct
     * service calls.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // The tests below also rely on WorkTestSupport for its call, lastDialog and withText
        // helpers.
        server = WorkTestSupport.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WorkTestSupport.login(server, host, "lan", "Lan@2024");
    }

    @After
    public void tearDown() {
        // GlobalInfo.pageSize is static, and openInPagesOfTwo sets it to 2. It is reset here so
        // the next test starts with pages of ten.
        GlobalInfo.pageSize = 10;
        server.stop();
    }

    /**
     * The pull-to-refresh wrapper holds the real ListView. getRefreshableView returns that list,
     * whose adapter also carries the header and footer views.
     */
    private ListView staffList() {
        return ((PullToRefreshListView) host.findViewById(R.id.lvContact)).getRefreshableView();
    }

    /**
     * Counts the data rows only. For example, with one header, five people and one footer the
     * adapter reports 7, and this returns 5.
     */
    private int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theContactsTabListsTheStaffAndTheKeywordNarrowsIt() throws Exception {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentTabContact.newInstance(true)).commitNow();
        server.settle();
        // With no keyword, the tab lists one row for every row of the users table.
        assertEquals(server.store.table("users").length(), rows(staffList()));

        ((EditText) host.findViewById(R.id.editSearch)).setText("Trần Văn");
        server.settle();

        assertEquals(1, rows(staffList()));
        // The first data row comes right after the header views, so its adapter position equals
        // the header count.
        ContactObj row = (ContactObj) staffList().getAdapter().getItem(staffList().getHeaderViewsCount());
        assertEquals("Trần Văn Minh", row.getDisplayName());
    }

    @Test
    public void aContactsDetailShowsThePersonAndCallsTheirPhone() throws Exception {
        // The contact is built locally and passed as an extra, so the detail screen needs no
        // server call.
        ContactObj contact = new ContactObj();
        contact.setDisplayName("Trần Văn Minh");
        contact.setEmail("minh@hoaphat.example");
        contact.setMobilePhone("0912000009");
        contact.setSubtitle("");
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent(host, ContactDetailActivity.class).putExtra("contactItem", contact)).setup().get();

        assertEquals("Trần Văn Minh", ((TextView) detail.findViewById(R.id.tv_contact_name)).getText().toString());
        detail.findViewById(R.id.cimv_phone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the trailing digits are checked, so the URI's scheme and any prefix before the
        // number are left unpinned.
        assertTrue(dial.getData().toString().endsWith("912000009"));
    }

    @Test
    public void aMeetingsDetailShowsItAndSendsItByMail() throws Exception {
        CalendarDTOView meeting = new CalendarDTOView();
        meeting.setMeetingId("401");
        meeting.setSubject("Giao ban tuần");
        meeting.setPresident("Trần Văn Minh");
        meeting.setRoomName("Phòng họp tầng 5");
        meeting.setDuration("08:00-09:30");
        meeting.setStartWorkTime("08:00");
        meeting.setEndWorkTime("09:30");
        meeting.setMeetingDate("21/12/2026");
        meeting.setDayOfWeek("2");
        // The extra key "oject" is the one the detail screen reads, spelled as it stands.
        Activity detail = Robolectric.buildActivity(Calendar_Detail_ActivityNew.class,
                new Intent(host, Calendar_Detail_ActivityNew.class).putExtra("oject", meeting)).setup().get();

        assertEquals("Giao ban tuần", ((TextView) detail.findViewById(R.id.calendar_detail_tieude_value)).getText().toString());
        detail.findViewById(R.id.imgSendMail).performClick();
        // The send intent may come wrapped in a chooser. The inner EXTRA_INTENT is read when
        // present, and otherwise the started intent itself must be the send.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, (mail == null ? chooser : mail).getAction());
    }

    /** lan opens a meeting (402, Wednesday) from the week's calendar: its detail shows the meeting's date and hours, not work hours. */
    @Test
    public void aMeetingOpenedFromTheWeekShowsItsDate() throws Exception {
        // Device launches the full app, so this test goes through the real login screen and tab
        // navigation instead of the host activity.
        Device device = new Device();
        try {
            device.launch(null);
            device.click("tv_skip"); // the new-features intro covers the login screen
            device.type("editTextUser", "lan");
            device.type("editTextPassword", "Lan@2024");
            device.click("buttonLogin");
            device.click("rlTabCalendar");
            device.click("layout_dayOfWeek4"); // the week page shows the picked day's meetings
            device.click("Họp kỹ thuật");
            assertEquals(Calendar_Detail_ActivityNew.class, device.current().getClass());
            // This is Wednesday of the current week with Monday as the first day, the same week
            // the calendar page shows. The detail's date text must begin with it in dd/MM/yyyy
            // form.
            Calendar wednesday = Calendar.getInstance();
            wednesday.setFirstDayOfWeek(Calendar.MONDAY);
            wednesday.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
            String date = ((TextView) device.current().findViewById(R.id.tv_calendar_ditail_date)).getText().toString();
            assertTrue(date, date.startsWith(new java.text.SimpleDateFormat("dd/MM/yyyy").format(wednesday.getTime())));
            assertEquals(android.view.View.VISIBLE, device.find("layout_timeMeeting").getVisibility());
        } finally {
            // Closing in finally stops the launched app even when a step above fails.
            device.close();
        }
    }

    @Test
    public void contactsPickedInSelectModeAreSavedToThePhone() throws Exception {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentTabContact.newInstance(true)).commitNow();
        server.settle();
        ListView list = staffList();
        // Measuring and laying out the list gives it child views. Without this, getChildAt would
        // return null for the rows clicked below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        final java.util.List<android.content.ContentValues> people = new java.util.ArrayList<>();
        // A fake contacts provider records each inserted row whose MIME type is a structured name,
        // which gives one entry per saved person. Other data rows, such as phone numbers, are not
        // recorded.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.ContactsContract.AUTHORITY,
                new android.content.ContentProvider() {
                    @Override public boolean onCreate() { return true; }
                    @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
                    @Override public String getType(android.net.Uri u) { return null; }
                    @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) {
                        if (android.provider.ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(
                                v.getAsString(android.provider.ContactsContract.Data.MIMETYPE))) people.add(v);
                        // Each insert gets a distinct URI by appending the running count of
                        // recorded names.
                        return android.content.ContentUris.withAppendedId(u, people.size());
                    }
                    @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
                    @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
                });

        // The long press on the first data row enters select mode, and the assertions expect that
        // row to be saved first. Idling the main looper runs the work that press posted, and the
        // list is laid out again before its second row is tapped.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.llContactItem).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.layout(0, 0, 1080, 4000);
        list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.llContactItem).performClick();
        host.findViewById(R.id.layoutAddContact).performClick();
        android.app.Dialog confirm = WorkTestSupport.lastDialog();
        confirm.findViewById(R.id.tv_confirm).performClick();

        // The dialog has closed, and two name rows were inserted in list order.
        assertTrue(!confirm.isShowing());
        assertEquals(2, people.size());
        assertEquals("Nguyễn Thị Lan", people.get(0).getAsString(android.provider.ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        assertEquals("Trần Văn Minh", people.get(1).getAsString(android.provider.ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
    }

    @Test
    public void aDepartmentChosenInTheTreeNarrowsTheStaffList() throws Exception {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentTabContact.newInstance(true)).commitNow();
        server.settle();

        host.findViewById(R.id.imv_chooseDepart).performClick();
        server.settle();
        // The department dialog is read from a static field of the popup class, not found through
        // the host.
        android.app.Dialog tree = com.jalrolix.popup.PopupContactTTNS.dialog;
        ListView departs = (ListView) tree.findViewById(R.id.lv_Depart);
        departs.measure(0, 0);
        departs.layout(0, 0, 1080, 4000);
        assertEquals(3, departs.getAdapter().getCount());
        android.view.View office = WorkTestSupport.withText(departs, "Văn phòng Tập đoàn");
        while (office.findViewById(R.id.btn_check) == null) office = (android.view.View) office.getParent();
        office.findViewById(R.id.btn_check).performClick();
        tree.findViewById(R.id.popupdepartlist_btn_chose).performClick();
        server.settle();

        // Only two people remain after the filter. The loop accepts them in either order.
        assertEquals(2, rows(staffList()));
        for (int i = 0; i < rows(staffList()); i++) {
            String name = ((ContactObj) staffList().getAdapter().getItem(staffList().getHeaderViewsCount() + i)).getDisplayName();
            assertTrue(name, name.equals("Nguyễn Thị Lan") || name.equals("Lê Thị Hoa"));
        }
    }

    /** The device contacts dialog's loader shows a contact's phone number in a toast. */
    @Test
    public void theDeviceContactsDialogToastsAContactsPhoneNumber() throws Exception {
        // Two in-memory cursors: one contact flagged as having a phone, and that contact's phone
        // number in the data1 column. The provider returns the phone cursor for any path
        // containing "phones".
        final android.database.MatrixCursor people = new android.database.MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
        people.addRow(new Object[]{1, "Trần Văn Minh", 1});
        final android.database.MatrixCursor phones = new android.database.MatrixCursor(new String[]{"data1"});
        phones.addRow(new Object[]{"0912000009"});
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.ContactsContract.AUTHORITY,
                new android.content.ContentProvider() {
                    @Override public boolean onCreate() { return true; }
                    @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
                        return u.getPath().contains("phones") ? phones : people;
                    }
                    @Override public String getType(android.net.Uri u) { return null; }
                    @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
                    @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
                    @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
                });

        new com.jalrolix.popup.PopupChooseContactList().createDialog(host);
        server.settle();

        // The toast joins the contact cursor's display_name and the phone cursor's data1.
        assertEquals("Name: Trần Văn Minh, Phone No: 0912000009", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A finger pulls the list down from its top and lets go. */
    private void pull(PullToRefreshListView list) {
        // Touches down near the top, then moves every 20 pixels from 40 to 400, which is 19 moves,
        // each at a time offset equal to its y value. It lifts at 400 after 500 ms.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Opens the contacts tab and lays its list out on a phone's screen, so it can be pulled. */
    private PullToRefreshListView openLaidOut() throws Exception {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentTabContact.newInstance(true)).commitNow();
        server.settle();
        PullToRefreshListView list = (PullToRefreshListView) host.findViewById(R.id.lvContact);
        // Exact 1080 by 1800 measure specs give the list a real size, so the pull gesture has room
        // to drag its header down.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list;
    }

    /** A pull on the staff list that the server refuses ends, and the next pull asks again. */
    @Test
    public void aPullTheServerRefusesEndsAndTheNextPullAsksAgain() throws Exception {
        PullToRefreshListView pull = openLaidOut();
        // Counts calls to the employee-list service, and every call fails with a 500.
        final int[] asked = {0};
        // The handler is replaced after openLaidOut has done the first load, so only the two pulls
        // reach the failing handler.
        server.add("solrSearch.getEmployeeList", c -> {
            asked[0]++;
            throw Call.fail(500, "Lỗi máy chủ");
        });

        pull(pull);
        server.settle();
        assertEquals(1, asked[0]);
        // The refusal must leave the list out of its refreshing state. The second pull is then
        // expected to make a second call.
        assertTrue(!pull.isRefreshing());
        pull(pull);
        server.settle();
        assertEquals(2, asked[0]);
    }

    /**
     * Returns the display names of the data rows in adapter order.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(staffList()); i++) {
            names.add(((ContactObj) staffList().getAdapter().getItem(staffList().getHeaderViewsCount() + i)).getDisplayName());
        }
        return names;
    }

    /** After a pull, a search and its clearing show the staff kept from before once each. */
    @Test
    public void aClearedSearchAfterAPullShowsEachPersonOnce() throws Exception {
        PullToRefreshListView list = openLaidOut();
        pull(list);
        server.settle();
        ((EditText) host.findViewById(R.id.editSearch)).setText("Trần");
        server.settle();

        host.findViewById(R.id.imgClearSearch).performClick();
        // All five seeded people come back in seeded order, with none repeated.
        assertEquals(Arrays.asList("Nguyễn Thị Lan", "Trần Văn Minh", "Lê Thị Hoa", "Phạm Anh Tuấn", "Đỗ Minh Đức"), names());
    }

    /** Opens the contacts tab with pages of two (tearDown puts back the page size). */
    private void openInPagesOfTwo() throws Exception {
        // With pages of two, the five seeded people take three pages to load.
        GlobalInfo.pageSize = 2;
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FragmentTabContact.newInstance(true)).commitNow();
        server.settle();
    }

    /** Lets the replies come and scrolls the list to its end after each, so it asks for each next page. */
    private void scrollPageByPage() throws Exception {
        // Runs four rounds of settling and scrolling, then one final settle. Three pages are
        // enough for five people, so the spare rounds let any late or repeated reply land before
        // the names are compared.
        for (int i = 0; i < 4; i++) {
            server.settle();
            // A 10000-pixel scroll takes the list to its end from any position.
            staffList().scrollListBy(10000);
        }
        server.settle();
    }

    /** The tab opened and scrolled page by page lists each person once, in order. */
    @Test
    public void theOpenedTabListsEachPersonOnceAsItScrolls() throws Exception {
        openInPagesOfTwo();
        scrollPageByPage();
        assertEquals(Arrays.asList("Nguyễn Thị Lan", "Trần Văn Minh", "Lê Thị Hoa", "Phạm Anh Tuấn", "Đỗ Minh Đức"), names());
    }

    /** A search typed while the list still loads its next page lists every hit once, in order, page by page. */
    @Test
    public void aSearchTypedWhileTheNextPageLoadsListsEachHitInOrder() throws Exception {
        openInPagesOfTwo();
        // The scroll asks for page two, and the keyword is typed before that reply is let in by
        // the next settle.
        staffList().scrollListBy(10000);
        ((EditText) host.findViewById(R.id.editSearch)).setText("hoaphat");
        scrollPageByPage();
        assertEquals(Arrays.asList("Nguyễn Thị Lan", "Trần Văn Minh", "Lê Thị Hoa", "Phạm Anh Tuấn", "Đỗ Minh Đức"), names());
    }

    /** Clearing a search shows the staff kept from before, and scrolling goes on right after them. */
    @Test
    public void aClearedSearchGoesOnAfterTheKeptStaff() throws Exception {
        openInPagesOfTwo();
        ((EditText) host.findViewById(R.id.editSearch)).setText("Trần");
        server.settle();
        // The clear happens before any scrolling, so the later pages must follow the rows that
        // were kept from before.
        host.findViewById(R.id.imgClearSearch).performClick();
        scrollPageByPage();
        assertEquals(Arrays.asList("Nguyễn Thị Lan", "Trần Văn Minh", "Lê Thị Hoa", "Phạm Anh Tuấn", "Đỗ Minh Đức"), names());
    }

    /** Logs in from the launcher, opens the calendar tab's page at index and toggles it to work. */
    private ListView workOfCalendarPage(Device device, int index, Class<?> pageType) throws Exception {
        device.launch(null);
        device.click("tv_skip"); // the new-features intro covers the login screen
        device.type("editTextUser", "lan");
        device.type("editTextPassword", "Lan@2024");
        device.click("buttonLogin");
        device.click("rlTabCalendar");
        ((android.support.v4.view.ViewPager) device.find("viewpager_calendar")).setCurrentItem(index);
        device.settle();
        android.support.v4.app.Fragment page = null;
        // The page is the child fragment of the home content frame whose user-visible hint is set.
        // If more than one has it, the last one wins.
        for (android.support.v4.app.Fragment f : ((FragmentActivity) device.current()).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame_home).getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) page = f;
        }
        assertEquals(pageType, page.getClass());
        // This button switches the page to work. The list returned is the pull list's inner
        // ListView.
        page.getView().findViewById(R.id.btn_Calendar_woork).performClick();
        device.settle();
        return ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list_lich_hop)).getRefreshableView();
    }

    /** The store's work rows (all a director's), each on its day of the week weeks from this one, against the shown rows. */
    private void assertWorkOfWeek(Device device, ListView list, int weeks) throws Exception {
        // Each meeting flagged as work starts at Monday of the current week, moves forward by the
        // given number of weeks, then by weekDay minus 2 days. So weekDay 2 falls on Monday and
        // weekDay 4 on Wednesday.
        List<String> expected = new ArrayList<>();
        for (JSONObject m : Call.rows(device.server.store.table("meetings"))) {
            if (!m.optBoolean("work")) continue;
            Calendar day = Calendar.getInstance();
            day.setFirstDayOfWeek(Calendar.MONDAY);
            day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            day.add(Calendar.WEEK_OF_YEAR, weeks);
            day.add(Calendar.DAY_OF_MONTH, m.getInt("weekDay") - 2);
            // The shown side is built as subject plus getMeetingDate. So meetingDate must read as
            // the dd/MM/yyyy date, a space, and then the store's startTime.
            expected.add(m.getString("subject") + " " + new java.text.SimpleDateFormat("dd/MM/yyyy").format(day.getTime()) + " " + m.getString("startTime"));
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            // Each adapter row groups several entries, and all of its items are added in order.
            for (Object row : ((ItemCalenderLeader) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).getItems()) {
                shown.add(((CalendarDTOView) row).getSubject() + " " + ((CalendarDTOView) row).getMeetingDate());
            }
        }
        // Guards against passing when both lists are empty.
        assertTrue(expected.size() > 0);
        assertEquals(expected, shown);
    }

    @Test
    public void theWorkToggleOnTheBoardsPageShowsTheWorkOfThisWeek() throws Exception {
        Device device = new Device();
        try {
            assertWorkOfWeek(device, workOfCalendarPage(device, 1, CalendarBGDFragment.class), 0);
        } finally {
            device.close();
        }
    }

    @Test
    public void theWorkToggleOnTheDirectorsPageShowsTheWorkOfThisWeek() throws Exception {
        Device device = new Device();
        try {
            assertWorkOfWeek(device, workOfCalendarPage(device, 2, CalendarTGDFragment.class), 0);
        } finally {
            device.close();
        }
    }

    /** lan moves the board's work view to next week and back: each time it lists that week's work, and no meetings. */
    @Test
    public void theBoardsWorkViewFollowsTheShownWeek() throws Exception {
        Device device = new Device();
        try {
            ListView list = workOfCalendarPage(device, 1, CalendarBGDFragment.class);
            android.view.View page = list;
            while (page.findViewById(R.id.img_next_week) == null) page = (android.view.View) page.getParent();
            page.findViewById(R.id.img_next_week).performClick();
            device.settle();
            assertWorkOfWeek(device, list, 1);
            page.findViewById(R.id.img_pre_week).performClick();
            device.settle();
            assertWorkOfWeek(device, list, 0);
        } finally {
            device.close();
        }
    }

    /** A leader's name sent with a trailing space still shows that leader's work on the board's page. */
    @Test
    public void theBoardsWorkOfALeaderWhoseNameEndsInASpaceIsShown() throws Exception {
        Device device = new Device();
        try {
            // Meeting 403's president gets a trailing space in the store before launch. The
            // expected rows are unchanged, because they never read the president.
            device.server.store.find("meetings", "meetingId", 403).put("president", "Trần Văn Minh ");
            assertWorkOfWeek(device, workOfCalendarPage(device, 1, CalendarBGDFragment.class), 0);
        } finally {
            device.close();
        }
    }

    /** lan pulls the board's work view down, then taps the meetings toggle: the pull ends and the meetings come back. */
    @Test
    public void aPullOnTheBoardsWorkViewEndsAndTheMeetingToggleStillAnswers() throws Exception {
        Device device = new Device();
        try {
            android.view.View page = workOfCalendarPage(device, 1, CalendarBGDFragment.class);
            while (page.findViewById(R.id.layout_date) == null) page = (android.view.View) page.getParent();
            PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.pull_refresh_list_lich_hop);
            long t = android.os.SystemClock.uptimeMillis();
            // Makes the same down, 19 moves and up gesture as pull(), but on this page's list.
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 20, 0));
            for (int y = 40; y <= 400; y += 20) {
                pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 100, 400, 0));
            device.settle();
            assertTrue(!pull.isRefreshing());
            page.findViewById(R.id.btn_Calendar_meeting).performClick();
            device.settle();
            // A visible layout_date marks that the page is back in its meeting view.
            assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.layout_date).getVisibility());
        } finally {
            device.close();
        }
    }

    @Test
    public void theWeekServicesAnswerPerUserAndWeekAndStaffSearchIgnoresAccents() throws Exception {
        // weekAmount is the offset in weeks from the current week. For user 7 in week 0, type 2
        // gives two entries and type 4 gives one.
        Map week = new HashMap();
        week.put("userId", "7");
        week.put("type", "2");
        week.put("weekAmount", 0);
        JSONArray mine = new JSONArray(WorkTestSupport.call(server, host, "MettingWeek.getLstMeetingWeek", week).getData());
        assertEquals(2, mine.length());
        week.put("type", "4");
        assertEquals(1, new JSONArray(WorkTestSupport.call(server, host, "MettingWeek.getLstMeetingWeek", week).getData()).length());
        week.put("weekAmount", 1);
        JSONArray next = new JSONArray(WorkTestSupport.call(server, host, "MettingWeek.getLstMeetingWeek", week).getData());
        // Only the first entries' meetingDate values are compared, and next week's must differ
        // from this week's.
        assertTrue(!next.getJSONObject(0).getString("meetingDate").equals(mine.getJSONObject(0).getString("meetingDate")));

        Map staff = new HashMap();
        staff.put("parentId", "148842_OUN");
        // A keyword typed without accents must still find exactly one person under this parentId.
        staff.put("keyword", "tran van");
        staff.put("startRecord", 0);
        staff.put("pageSize", 10);
        JSONArray found = new JSONArray(WorkTestSupport.call(server, host, "solrSearch.getEmployeeList", staff).getData());
        assertEquals(1, found.length());
        staff.put("keyword", "");
        // With an empty keyword, parentId 2 returns the two staff of that unit.
        staff.put("parentId", "2");
        ServiceResponse unit = WorkTestSupport.call(server, host, "solrSearch.getEmployeeList", staff);
        assertEquals(2, new JSONArray(unit.getData()).length());
    }
}
