/*
 * Exercises the personal-work screens in Robolectric against a StubServer: the tab host, the task
 * list and its filters, the task detail, the create and edit form, the task card, the rating, and
 * the received and sent request lists. setUp starts the server, logs in, and fills the GlobalInfo
 * statics the screens read; tearDown stops the server. Each test either adds a fragment to a bare
 * FragmentActivity or builds an activity from an Intent. It then clicks views or list rows and
 * calls server.settle() so the app's requests are answered before it asserts. The assertions read
 * list rows, the Intents the screens start, the dialogs they show, or rows in server.store.
 */
package com.jalrolix.voffice.workpersonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.OrgObj;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.work.request.detail.NewRequestActivity;
import com.jalrolix.voffice.workpersonal.createoredit.CreateOrEditWorkActivity;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetaiActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** One test a job of the personal-work part, through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WorkPersonalJobsTest {
    /**
     * Started fresh for each test; the assertions also read its store to see what the screens
     * sent.
     */
    private StubServer server;
    /**
     * Host for the fragments under test; shadowOf(activity) collects the Intents those fragments
     * start.
     */
    private FragmentActivity activity;

    /**
     * Order matters: the server must be running before login, and login needs the built activity
     * as its context.
     */
    @Before
    public void setUp() throws Exception {
        // Returns a running StubServer that setUp keeps so tearDown can stop it.
        server = WorkPersonalTestSupport.start();
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed into it right away.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Logs in through the server as the seeded user; the static fields below are then set
        // directly instead of through the login screen.
        WorkPersonalTestSupport.login(server, activity, "lan", "Lan@2024");
        // What the login screen keeps of lan's login reply: her unit and the units she manages.
        GlobalInfo.orgId = "2";
        // Cleared before the add so the list holds exactly one managed unit, id "2".
        GlobalInfo.managementOrgs.clear();
        OrgObj office = new OrgObj();
        office.setOrgId("2");
        office.setOrgName("Văn phòng Tập đoàn");
        GlobalInfo.managementOrgs.add(office);
        // Empty search text, so no leftover filter narrows the lists the fragments load.
        FragmentTabWorkPersonal.searchText = "";
        // A fresh empty list, so the employee pickers start with nothing cached.
        GlobalInfo.employeeList = new java.util.ArrayList();
    }

    /**
     * Stops the server started in setUp, even when the test failed.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * commitNow creates the fragment's view at once, so findViewById works right after this call.
     * The settle then lets the fragment's first load reply arrive; without it the lists would
     * still be empty.
     */
    private void show(Fragment fragment) throws Exception {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        server.settle();
    }

    /** The rows of the PullToRefreshListView pull_refresh_list under root, headers left out. */
    private static int rows(ListView list) {
        // The adapter count includes header and footer views, so they are subtracted; for example,
        // 3 entries with 1 header and 1 footer give 1 row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The tab host pages through four fragments; page index 3 is titled with the requests string.
     */
    @Test
    public void theTabHostShowsTheFourTabs() throws Exception {
        FragmentTabWorkPersonal tab = FragmentTabWorkPersonal.newInstance();
        // Set before show so the fragment's view is built with the top bar hidden.
        tab.setTopBarHidden(true);
        show(tab);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.wp_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.wp_tab_requests), pager.getAdapter().getPageTitle(3));
    }

    @Test
    public void theTaskListShowsMyTasksInProgressAndARowOpensItsDetail() throws Exception {
        // With no filter picked, the list loads the default type and status.
        show(FragmentWorkPersonal.newInstance());

        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(list.isShown());
        // Only task 701 matches the default filter for the seeded user.
        assertEquals(1, rows(list));
        // Adapter positions count the headers first, so the first data row sits at
        // getHeaderViewsCount().
        WorkPersonalObj row = (WorkPersonalObj) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("701", row.getTaskId());

        // The click goes through the list's item listener with a null view and id 0; only the
        // position is used here.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // getNextStartedActivity removes the Intent it returns, so each later check sees only
        // newer Intents.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskPersionDetaiActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the task id as a string extra under KEY_TASK_ID.
        assertEquals("701", next.getExtras().getString("KEY_TASK_ID"));
    }

    /** Picks row position of the shown type or status dialog, then counts the list's rows. */
    private int pick(int position, ListView list) throws Exception {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chooseStatus)).performItemClick(null, position, 0);
        // A pick reloads the list from the server, so the count is read only after the reply is
        // settled.
        server.settle();
        // Counts rows as above, so headers never change the result.
        return rows(list);
    }

    @Test
    public void theTaskListShowsTheTasksOfEachTypeAndStatus() throws Exception {
        // The fragment reference is kept so its popups can be opened directly rather than through
        // their buttons.
        FragmentWorkPersonal tasks = FragmentWorkPersonal.newInstance();
        show(tasks);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();

        // Tasks lan performs: 701 in progress, 703 not started.
        tasks.showStatusPopup();
        // Status position 0 lists both of the seeded user's performed tasks, 701 and 703.
        assertEquals(2, pick(0, list));
        tasks.showStatusPopup();
        // pick runs inside the index expression, so the last row of the new result is read: with
        // one header and one row, the position is 1 + 1 - 1 = 1.
        assertEquals("703", ((WorkPersonalObj) list.getAdapter().getItem(list.getHeaderViewsCount() + pick(2, list) - 1)).getTaskId());
        tasks.showStatusPopup();
        // Status position 3 matches none of the seeded tasks.
        assertEquals(0, pick(3, list));
        // Tasks lan assigned (the status chosen stays): 702, completed.
        tasks.showTypePopup();
        // Type position 1 switches to tasks the user assigned; only 702 is listed.
        assertEquals(1, pick(1, list));
        assertEquals("702", ((WorkPersonalObj) list.getAdapter().getItem(list.getHeaderViewsCount())).getTaskId());
        tasks.showStatusPopup();
        // Completed task 702 does not show under status position 1.
        assertEquals(0, pick(1, list));
    }

    @Test
    public void theHeadListsAStaffMembersTasksByPickingThePerformer() throws Exception {
        // The tab host creates the task fragment, which is reached through its workFragment field.
        FragmentTabWorkPersonal tab = FragmentTabWorkPersonal.newInstance();
        show(tab);
        FragmentWorkPersonal tasks = tab.workFragment;
        // Looked up under the fragment's own view, so the search cannot land on another view with
        // the same id elsewhere in the activity.
        ListView list = ((PullToRefreshListView) tasks.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Kept so its visibility can be checked after each type change.
        View performer = tasks.getView().findViewById(R.id.tvPersonal);

        // The cards tab's staff list gives the menu "Việc của cán bộ", which shows the performer label.
        tasks.showTypePopup();
        // The type menu has four entries when the staff list is available.
        assertEquals(4, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chooseStatus)).getCount());
        // Type position 0 is the staff mode that shows the performer label.
        pick(0, list);
        assertTrue(performer.isShown());

        // lan as the performer: her task in progress (701), not the one she gave Hoa (702).
        tasks.refreshEmployeePopup();
        Dialog staff = ShadowDialog.getLatestDialog();
        ListView people = ((PullToRefreshListView) staff.findViewById(R.id.pullLvUser)).getRefreshableView();
        // Selects the first data row, skipping the headers, which is the seeded user in this list.
        people.performItemClick(null, people.getHeaderViewsCount(), 0);
        // The select button applies the choice; settle then waits for the list that is reloaded
        // for that performer.
        staff.findViewById(R.id.popuplistuser_btn_select).performClick();
        server.settle();
        // Only the task the user performs is listed, not the one she assigned to employee 11.
        assertEquals(1, rows(list));
        assertEquals("701", ((WorkPersonalObj) list.getAdapter().getItem(list.getHeaderViewsCount())).getTaskId());

        // Going back to type 1 leaves the staff mode, so the performer label is hidden again.
        tasks.showTypePopup();
        pick(1, list);
        assertFalse(performer.isShown());
    }

    /**
     * Checks that the unit tree dialog the picker opened is shown again after it was dismissed and
     * a new selection arrives.
     */
    @Test
    public void theStaffPickersUnitTreeOpensAgainOnANewSelection() throws Exception {
        // One unit with id "2", the same id as the managed unit set in setUp.
        java.util.ArrayList units = new java.util.ArrayList();
        com.jalrolix.voffice.work.UnitObj office = new com.jalrolix.voffice.work.UnitObj();
        office.setUnitId("2");
        units.add(office);
        // The constructor opens the unit tree at once; settle lets its data load.
        PopupDepartWorkPersonal picker = new PopupDepartWorkPersonal(activity, units, null);
        server.settle();
        Dialog tree = null;
        // Several dialogs may be shown; the loop keeps the last one that contains the unit tree's
        // choose button.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.popup_unit_btn_chose) != null) tree = shown;
        }
        // Dismisses the picker before the selection is refreshed.
        picker.dismissDialog();

        // A new selection must show the same dialog object again, so isShowing is checked on it.
        picker.refreshSelection(units);
        assertTrue(tree.isShowing());
    }

    /**
     * The task list is shown first so that it exists to hear the update the detail sends out.
     */
    @Test
    public void theDetailShowsTheTaskAndAProgressUpdateReachesTheServerAndTheList() throws Exception {
        show(FragmentWorkPersonal.newInstance());
        // KEY_FROM 2 is passed together with the task id for task 701.
        Intent intent = new Intent(activity, TaskPersionDetaiActivity.class).putExtra("KEY_TASK_ID", "701").putExtra("KEY_FROM", 2);
        // The detail loads task 701 when built; settle waits for that reply before its fields are
        // read.
        TaskPersionDetaiActivity detail = Robolectric.buildActivity(TaskPersionDetaiActivity.class, intent).setup().get();
        server.settle();
        String name = ((TextView) detail.findViewById(R.id.tv_task_persion_detail_name_content)).getText().toString();
        // Checked with contains, because the label may add text around the task name.
        assertTrue(name, name.contains("Báo cáo tình hình văn phòng tuần"));
        String units = ((TextView) detail.findViewById(R.id.tv_task_detail_persion_depart_to_status_task)).getText().toString();
        // One label carries both the assigning unit and the performing unit.
        assertTrue(units, units.contains("Đơn vị giao: Tập đoàn Hòa Phát") && units.contains("Đơn vị thực hiện: Văn phòng Tập đoàn"));

        // The update icon opens the progress popup, which is the latest dialog.
        detail.findViewById(R.id.task_persion_img_update).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.ed_process)).setText("80");
        ((EditText) popup.findViewById(R.id.ed_result_daipart_assign_persion)).setText("Đã tổng hợp 4/5 phòng");
        // Submits progress 80 and the result text; settle waits for the server to store them.
        popup.findViewById(R.id.popup_update_select).performClick();
        server.settle();

        // The stored task is read back to see what the popup sent.
        JSONObject task = WorkPersonalTestSupport.task(server, 701);
        assertEquals(80, task.getInt("completedPercent"));
        assertEquals("Đã tổng hợp 4/5 phòng", task.getString("taskResult"));
        // The detail's "broadsact_work_update" made the list load again: its row shows the new progress.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        WorkPersonalObj row = (WorkPersonalObj) list.getAdapter().getItem(list.getHeaderViewsCount());
        // The reloaded row carries the new progress of 80 percent.
        assertEquals(80, row.getProgress());
    }

    /**
     * Fills the create form, picks employee 11 as processor, and submits it.
     */
    @Test
    public void theFormCreatesATaskForTheChosenProcessor() throws Exception {
        // KEY_CREATE 1 opens the form in create mode, with source type 100 and an empty source
        // name.
        Intent intent = new Intent(activity, CreateOrEditWorkActivity.class).putExtra("sourceName", "")
                .putExtra("sourceType", 100).putExtra("KEY_CREATE", 1);
        // Built from the Intent so the form reads these extras; settle waits for its setup
        // requests.
        CreateOrEditWorkActivity form = Robolectric.buildActivity(CreateOrEditWorkActivity.class, intent).setup().get();
        server.settle();
        ((EditText) form.findViewById(R.id.editTitleWork)).setText("Chuẩn bị báo cáo quý");
        ((EditText) form.findViewById(R.id.editContentWork)).setText("Tổng hợp số liệu quý IV");
        // The end date is set five days ahead, so it always lies in the future whenever the test
        // runs.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 5);
        ((TextView) form.findViewById(R.id.tvDateEnd)).setText(new SimpleDateFormat("dd/MM/yyyy").format(end.getTime()));

        // The field view opens a PopupWindow rather than a dialog, so it is read through the
        // application's shadow.
        form.findViewById(R.id.tvFeild).performClick();
        PopupWindow fields = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) ((ViewGroup) fields.getContentView()).getChildAt(0)).getChildAt(0).performClick();

        // The processor icon opens the staff dialog; settle waits for its list to load.
        form.findViewById(R.id.imgUserProcess).performClick();
        server.settle();
        // The loop keeps the last shown dialog that holds the staff list.
        Dialog staff = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.pullLvUser) != null) staff = shown;
        }
        ListView people = ((PullToRefreshListView) staff.findViewById(R.id.pullLvUser)).getRefreshableView();
        // -1 means not found. The loop checks every adapter position, and the instanceof test
        // skips header entries that are not employees.
        int hoa = -1;
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            Object item = people.getAdapter().getItem(i);
            if (item instanceof com.jalrolix.voffice.workpersonal.createoredit.EmployeeObj
                    && "11".equals(((com.jalrolix.voffice.workpersonal.createoredit.EmployeeObj) item).getCode())) {
                hoa = i;
            }
        }
        // Fails here if employee 11 is not listed, instead of later with a click at position -1.
        assertTrue(hoa >= 0);
        people.performItemClick(null, hoa, 0);
        staff.findViewById(R.id.popuplistuser_btn_select).performClick();

        // The submit icon sends the form; settle waits for the new task to be stored.
        form.findViewById(R.id.imgExcute).performClick();
        server.settle();

        JSONObject created = null;
        // The new task is found by its title among all stored personal tasks; the last match is
        // kept.
        for (JSONObject t : stubserver.Call.rows(server.store.table("personalTasks"))) {
            if ("Chuẩn bị báo cáo quý".equals(t.optString("taskName"))) created = t;
        }
        assertNotNull(created);
        // enforcementId is the processor picked above; commanderId is expected to be 7.
        assertEquals(11, created.getInt("enforcementId"));
        assertEquals(7, created.getInt("commanderId"));
    }

    /**
     * Checks that the end date's time survives when a day is picked in the next month through the
     * calendar dialog.
     */
    @Test
    public void theFormsEndDatePickedInTheNextMonthKeepsItsTime() throws Exception {
        Intent intent = new Intent(activity, CreateOrEditWorkActivity.class).putExtra("sourceName", "")
                .putExtra("sourceType", 100).putExtra("KEY_CREATE", 1);
        CreateOrEditWorkActivity form = Robolectric.buildActivity(CreateOrEditWorkActivity.class, intent).setup().get();
        server.settle();
        TextView end = (TextView) form.findViewById(R.id.tvDateEnd);
        // Preset with a time of 09:15 so it can be checked after the day changes.
        end.setText("20/01/2030 09:15");

        form.findViewById(R.id.imgDateEnd).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Moves the calendar one month on, from January to February 2030.
        picker.findViewById(R.id.nextMonth).performClick();
        android.widget.GridView days = (android.widget.GridView) picker.findViewById(R.id.calendar);
        // getView builds the cell at grid position 20 and clicks it. Which day that cell holds
        // depends on the leading cells, so only the month, year and time are asserted.
        days.getAdapter().getView(20, null, days).findViewById(R.id.calendar_day_gridcell).performClick();

        // The month is written without a leading zero, and the 09:15 time is kept from the earlier
        // text.
        assertTrue(end.getText().toString(), end.getText().toString().endsWith("/2/2030 09:15"));
    }

    /**
     * Task 702 is one the user assigned, so its detail offers the modify button.
     */
    @Test
    public void theAssignerEditsATaskFromItsDetail() throws Exception {
        Intent intent = new Intent(activity, TaskPersionDetaiActivity.class).putExtra("KEY_TASK_ID", "702").putExtra("KEY_FROM", 2);
        TaskPersionDetaiActivity detail = Robolectric.buildActivity(TaskPersionDetaiActivity.class, intent).setup().get();
        server.settle();
        detail.findViewById(R.id.ll_img_btn_modify_task_persion).performClick();
        // The modify button starts the form; building the form from that same Intent keeps the
        // extras the detail put in it.
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(CreateOrEditWorkActivity.class.getName(), edit.getComponent().getClassName());

        CreateOrEditWorkActivity form = Robolectric.buildActivity(CreateOrEditWorkActivity.class, edit).setup().get();
        server.settle();
        EditText title = (EditText) form.findViewById(R.id.editTitleWork);
        // The form is prefilled with the task's stored title.
        assertEquals("Lập kế hoạch đào tạo tháng 1", title.getText().toString());
        title.setText("Lập kế hoạch đào tạo quý 1");
        form.findViewById(R.id.imgExcute).performClick();
        server.settle();

        // The title is saved, and the processor stays 11 even though the form was only edited and
        // its processor never picked.
        assertEquals("Lập kế hoạch đào tạo quý 1", WorkPersonalTestSupport.task(server, 702).getString("taskName"));
        // Read back from the store after the save.
        assertEquals(11, WorkPersonalTestSupport.task(server, 702).getInt("enforcementId"));
    }

    /**
     * Lists the staff, opens a card, and checks the exported file and the sign screen it leads to.
     */
    @Test
    public void theTaskCardListsTheStaffAndExportsTheCardToSign() throws Exception {
        show(FragmentCardAssignWork.newInstance());
        ListView staff = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Two staff members in the unit.
        assertEquals(2, rows(staff));

        // The staff come in the unit's order: Nguyễn Thị Lan, then Lê Thị Hoa.
        staff.performItemClick(null, staff.getHeaderViewsCount() + 1, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardAssignActivity.class.getName(), open.getComponent().getClassName());
        // The card receives the employee as a serializable extra.
        assertEquals("11", ((EmployeePersonalObject) open.getSerializableExtra("BUNDLE_DATA_ITEM_TASK")).getEmployeeId());

        CardAssignActivity card = Robolectric.buildActivity(CardAssignActivity.class, open).setup().get();
        server.settle();
        // The sign button exports the card; settle waits for the server to record the file.
        card.findViewById(R.id.button_sign).performClick();
        server.settle();

        // The current month as yyyyMM; the file key is "11||" plus it, with an empty middle part.
        String period = new SimpleDateFormat("yyyyMM").format(new java.util.Date());
        JSONObject file = server.store.find("fileSignatures", "key", "11||" + period);
        assertNotNull(file);
        assertEquals("phieu-giao-viec-11-" + period + ".pdf", file.getString("fileName"));
        Dialog sign = ShadowDialog.getLatestDialog();
        // The dialog shows the exported file name in tv3.
        assertEquals("phieu-giao-viec-11-" + period + ".pdf", ((TextView) sign.findViewById(R.id.tv3)).getText().toString());

        // The file name opens the card in the PDF sign screen.
        sign.findViewById(R.id.tv3).performClick();
        server.settle();
        // Clicking the name starts ViewPDFActivity with a SignFileObj extra whose id is the
        // employee's.
        Intent viewer = shadowOf(card).getNextStartedActivity();
        assertEquals(com.jalrolix.voffice.pdfview.ViewPDFActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("11", ((SignFileObj) viewer.getSerializableExtra("oject2")).getId());
    }

    /**
     * Signs the monthly card through the certificate PIN path and checks the stored status.
     */
    @Test
    public void theMonthlyCardIsSignedWithTheSignersCertificatePin() throws Exception {
        String period = new SimpleDateFormat("yyyyMM").format(new java.util.Date());
        // The DIGITALCA preference for this user is set to true before the card opens; the test
        // expects signWithPin to finish the signing.
        com.jalrolix.voffice.utils.Utils.putBooleanPref(activity, "DIGITALCA_" + GlobalInfo.userId, true);
        // openCard opens the card for this period and returns the built activity.
        CardAssignActivity card = WorkPersonalTestSupport.openCard(activity, server, period);
        card.findViewById(R.id.button_sign).performClick();
        // Settle waits for the first signing step before the PIN is given.
        server.settle();

        // lan's certificate PIN signs the hash that step 1 gave.
        WorkPersonalTestSupport.signWithPin(server, "246810");

        // The same key the export uses, employee id and period.
        JSONObject row = server.store.find("fileSignatures", "key", "11||" + period);
        assertEquals("signed", row.getString("status"));
        // "soft" is expected as the signer type for a PIN signature.
        assertEquals("soft", row.getString("by"));
    }

    /**
     * A card that is already signed: the sign button asks to cancel the signature, and confirming
     * it sets the status back to waiting.
     */
    @Test
    public void aSignedTaskCardHasItsSignatureCancelled() throws Exception {
        String period = new SimpleDateFormat("yyyyMM").format(new java.util.Date());
        // Seeds a signed row under the key the card will look up.
        server.store.table("fileSignatures").put(new JSONObject().put("key", "11||" + period).put("id", "11")
                .put("type", "").put("period", period).put("status", "signed").put("fileName", "cong-van-231.pdf"));
        // Only the employee id and name are set, which is enough for the card to build its key.
        EmployeePersonalObject hoa = new EmployeePersonalObject();
        hoa.setEmployeeId("11");
        hoa.setFullName("Lê Thị Hoa");
        // The card is opened directly with this period, without going through the staff list.
        Intent intent = new Intent(activity, CardAssignActivity.class).putExtra("BUNDLE_DATA_ITEM_TASK", hoa)
                .putExtra("indexUnit", 0).putExtra("arrayListRatioConfig", "").putExtra("period", period);
        CardAssignActivity card = Robolectric.buildActivity(CardAssignActivity.class, intent).setup().get();
        server.settle();

        card.findViewById(R.id.button_sign).performClick();
        // The confirm dialog appears on click, so it is answered before settle.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        server.settle();

        assertEquals("waiting", server.store.find("fileSignatures", "key", "11||" + period).getString("status"));
    }

    /**
     * The rating list shows the staff; the second row opens the tasks to rate.
     */
    @Test
    public void theRatingListsTheStaffAndOpensTheTasksToRate() throws Exception {
        show(FragmentRating.newInstance());
        ListView staff = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertEquals(2, rows(staff));
        staff.performItemClick(null, staff.getHeaderViewsCount() + 1, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(RatingWorkActivity.class.getName(), open.getComponent().getClassName());

        RatingWorkActivity rating = Robolectric.buildActivity(RatingWorkActivity.class, open).setup().get();
        server.settle();
        // The employee has one extra task to rate, 702.
        assertEquals(1, rating.moreTasks.size());
        assertEquals("702", ((RatingObj) rating.moreTasks.get(0)).getTaskId());

        // Tick the task and sign all: the rating file is exported for the sign screen.
        ViewGroup more = (ViewGroup) rating.findViewById(R.id.lv_task_more_personal);
        // Ticks the first row of the extra-task list before signing all.
        more.getChildAt(0).findViewById(R.id.img_check_item_rating).performClick();
        rating.findViewById(R.id.sign_all).performClick();
        server.settle();
        String period = new SimpleDateFormat("yyyyMM").format(new java.util.Date());
        // The rating key has 2 in its middle part, where the card key is empty.
        JSONObject file = server.store.find("fileSignatures", "key", "11|2|" + period);
        assertNotNull(file);
        assertEquals("phieu-danh-gia-11-" + period + ".pdf", file.getString("fileName"));
    }

    /**
     * Same PIN signing as the card, on the rating file.
     */
    @Test
    public void theRatingIsSignedWithTheSignersCertificatePin() throws Exception {
        String period = new SimpleDateFormat("yyyyMM").format(new java.util.Date());
        com.jalrolix.voffice.utils.Utils.putBooleanPref(activity, "DIGITALCA_" + GlobalInfo.userId, true);
        // openRating opens the rating for this period and returns the activity.
        RatingWorkActivity rating = WorkPersonalTestSupport.openRating(activity, server, period);
        ViewGroup more = (ViewGroup) rating.findViewById(R.id.lv_task_more_personal);
        more.getChildAt(0).findViewById(R.id.img_check_item_rating).performClick();
        rating.findViewById(R.id.sign_all).performClick();
        // Settle before the PIN, so the first signing step has answered.
        server.settle();

        WorkPersonalTestSupport.signWithPin(server, "246810");

        JSONObject row = server.store.find("fileSignatures", "key", "11|2|" + period);
        assertEquals("signed", row.getString("status"));
        assertEquals("soft", row.getString("by"));
    }

    /**
     * Two received requests are listed; the first opens request 801.
     */
    @Test
    public void theReceivedRequestsAreListedAndARowOpensTheRequestDetail() throws Exception {
        FragmentMotionalReciver received = FragmentMotionalReciver.newInstance();
        show(received);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(list.isShown());
        assertEquals(2, rows(list));

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewRequestActivity.class.getName(), next.getComponent().getClassName());
        // The request id arrives inside a nested bundle under KEY_REQUEST_BUNDEL.
        assertEquals("801", next.getBundleExtra("KEY_REQUEST_BUNDEL").getString("KEY_REQUEST_ID"));

        // lan handles it herself: the list hears of it and keeps both requests, still being handled.
        NewRequestActivity request = Robolectric.buildActivity(NewRequestActivity.class, next).setup().get();
        server.settle();
        // The self-handle button asks for confirmation; tv_confirm accepts it.
        request.findViewById(R.id.llTuGQ).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        server.settle();
        // The list was reloaded and still holds both requests.
        assertEquals(2, rows(list));
    }

    /**
     * The sent list filtered to "new" shows request 802; deleting it empties the list.
     */
    @Test
    public void theSentRequestsAreListedAndADeletedOneLeavesTheList() throws Exception {
        FragmentMotionalSend sent = FragmentMotionalSend.newInstance();
        show(sent);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(list.isShown());
        // The list opens on the requests being processed; lan's new one shows under "new".
        sent.showSearchPanel();
        ListView statuses = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_chooseStatus);
        // Status position 1 is the "new" status, and one request matches.
        statuses.performItemClick(null, 1, 0);
        server.settle();
        assertEquals(1, rows(list));
        // getTitle of the listed row is expected to be "802".
        assertEquals("802", ((MotionalObj) list.getAdapter().getItem(list.getHeaderViewsCount())).getTitle());

        // The same nested bundle the list would pass to the request screen.
        android.os.Bundle inner = new android.os.Bundle();
        inner.putString("KEY_REQUEST_ID", "802");
        NewRequestActivity request = Robolectric.buildActivity(NewRequestActivity.class,
                new Intent(activity, NewRequestActivity.class).putExtra("KEY_REQUEST_BUNDEL", inner)).setup().get();
        server.settle();
        // Delete asks for confirmation before the request is removed.
        request.findViewById(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        server.settle();

        assertEquals(0, rows(list));
        // The status label ends with the count in brackets, now 0.
        assertTrue(((TextView) activity.findViewById(R.id.tvStatus)).getText().toString().endsWith("(0)"));
    }

    /**
     * Task 799 is absent from the store, so the detail has no data behind its contact icons.
     */
    @Test
    public void theContactIconsOfADetailThatDidNotLoadDoNothing() throws Exception {
        // A task no longer on the server: its detail does not load.
        Intent intent = new Intent(activity, TaskPersionDetaiActivity.class).putExtra("KEY_TASK_ID", "799").putExtra("KEY_FROM", 2);
        TaskPersionDetaiActivity detail = Robolectric.buildActivity(TaskPersionDetaiActivity.class, intent).setup().get();
        server.settle();
        detail.findViewById(R.id.img_mail_user_asign).performClick();
        detail.findViewById(R.id.img_mobile_user_perform).performClick();
        // Neither icon starts an activity, and the screen stays open.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }

    /**
     * A rating detail with a status and mark but no point: the popup shows them, and saving
     * broadcasts them with the typed point.
     */
    @Test
    public void aRatingOpenedWithoutAPointSavesTheStatusAndMarkItShows() throws Exception {
        // An extra task of Hoa's rating with status 1 and mark 2 but no point yet.
        RatingObj task = new RatingObj();
        task.setTaskId("702");
        task.setCompletedStatus("1");
        task.setRatingQuality("2");
        task.setDepartmentId("2");
        task.setListType(2);
        // A one-element array, so the anonymous receiver can store the Intent it gets.
        final Intent[] saved = new Intent[1];
        // Catches the broadcast the popup sends when it saves the rating.
        activity.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent sent) {
                saved[0] = sent;
            }
        }, new android.content.IntentFilter("broadsact_rating"));
        android.os.Bundle extras = new android.os.Bundle();
        // The rating item, the task id and the bundle type all go in as extras of the detail
        // Intent.
        extras.putSerializable("ITEM_RATE", task);
        extras.putString("KEY_TASK_ID", "702");
        extras.putInt("TYPE_BUNDLE", 2);
        extras.putInt("KEY_FROM", 2);
        TaskPersionDetaiActivity detail = Robolectric.buildActivity(TaskPersionDetaiActivity.class,
                new Intent(activity, TaskPersionDetaiActivity.class).putExtras(extras)).setup().get();
        server.settle();
        // The rating icon opens the popup; the loop then keeps the last dialog holding the point
        // field.
        detail.findViewById(R.id.task_persion_img_rating).performClick();
        server.settle();
        Dialog popup = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.ed_process_approve) != null) popup = shown;
        }
        // The status labels run from level 3 down to level 1; the marks from 1 up.
        assertEquals(detail.getResources().getStringArray(R.array.array_approve_task)[2],
                ((TextView) popup.findViewById(R.id.tv_content_status_persion_approve)).getText().toString());
        assertEquals(detail.getResources().getStringArray(R.array.menu_mark)[1],
                ((TextView) popup.findViewById(R.id.tv_content_danh_gia_persion_approve)).getText().toString());

        // Within the unit's row for status 1 and mark 2 (75..89).
        ((EditText) popup.findViewById(R.id.ed_process_approve)).setText("85");
        ((EditText) popup.findViewById(R.id.ed_result_daipart_assign_persion_approve)).setText("Đúng hạn");
        // Saving sends the broadcast; idling the main looper delivers it before the checks.
        popup.findViewById(R.id.popup_update_select).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Set only if the broadcast arrived.
        assertNotNull(saved[0]);
        assertEquals("85", saved[0].getStringExtra("point"));
        // The extras carry the point as a string, and the status and mark as ints; the default 0
        // would show a missing extra.
        assertEquals(1, saved[0].getIntExtra("completeStatus", 0));
        assertEquals(2, saved[0].getIntExtra("rate", 0));
    }

    /**
     * Picking the "done" status replaces the two listed requests with none.
     */
    @Test
    public void theReceivedRequestsOfAnotherStatusReplaceTheListedOnes() throws Exception {
        FragmentMotionalReciver received = FragmentMotionalReciver.newInstance();
        show(received);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The list starts with the two requests being handled.
        assertEquals(2, rows(list));

        // lan has no finished request: "Done" lists none of the two being handled.
        received.showStatusDialog();
        // Status position 2 returns no requests, and the list shows none of the earlier two.
        assertEquals(0, pick(2, list));
        // The status label's count follows the new result.
        assertTrue(((TextView) activity.findViewById(R.id.tvStatus)).getText().toString().endsWith("(0)"));
    }

    /**
     * Checks that a failing reply to the card list's period call stops the spinner and shows the
     * server's message.
     */
    @Test
    public void aFailedPeriodReplyEndsTheTaskCardLoadingWithItsMessage() throws Exception {
        // This handler replaces the server's reply for the call and fails it with status 500 and a
        // message.
        server.add("taskAction.getListTaskToAssign", c -> {
            throw stubserver.Call.fail(500, "Máy chủ đang bảo trì");
        });
        show(FragmentCardAssignWork.newInstance());

        // The progress bar is hidden even though the load failed.
        assertEquals(View.GONE, activity.findViewById(R.id.prBar).getVisibility());
        android.app.AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        // The alert shows the message text the server sent.
        assertEquals("Máy chủ đang bảo trì", shadowOf(alert).getMessage().toString());
    }

    /**
     * This period reply is a plain string rather than an object; the staff list still loads its
     * two rows.
     */
    @Test
    public void theRatingListsTheStaffWhenThePeriodReplyIsNoObject() throws Exception {
        server.add("taskAction.getListTaskToAssess", c -> "Đang cập nhật");
        show(FragmentRating.newInstance());

        ListView staff = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertEquals(2, rows(staff));
    }
}
