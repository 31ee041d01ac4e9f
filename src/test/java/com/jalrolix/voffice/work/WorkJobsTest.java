/*
 * Exercises the work screens one job at a time against a StubServer that WorkTestSupport starts
 * fresh for each test. Fragments are hosted in a bare FragmentActivity, and TaskDitailActivity and
 * the other screens are built straight from Intents. After each action that calls the server, the
 * test calls server.settle, twice in several places, before it asserts. What a list or a detail
 * shows depends on the account, so each test logs in through WorkTestSupport.login before opening
 * any screen. Outcomes are checked on the screen, through the started Intents and broadcasts
 * Robolectric records, and in the server's store.
 */
package com.jalrolix.voffice.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskUpdateProcessHistoryObj;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.linearlistview.LinearListView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** One test a job of the work part, through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WorkJobsTest {
    /**
     * A new server for each test, stopped in tearDown.
     */
    private StubServer server;
    /**
     * The host goes through setup(), which runs create, start and resume, so fragments can be
     * added to it with commitNow.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = WorkTestSupport.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the mission detail from an Intent that carries only the mission id. The detail loads
     * the rest from the server, which is why settle is called before returning.
     */
    private TaskDitailActivity openMission(String missionId) throws Exception {
        MissionObj mission = new MissionObj();
        mission.setMissionId(missionId);
        Intent intent = new Intent(host, TaskDitailActivity.class).putExtra("BUNDLE_DATA_ITEM_TASK", mission);
        TaskDitailActivity detail = Robolectric.buildActivity(TaskDitailActivity.class, intent).setup().get();
        server.settle();
        return detail;
    }

    @Test
    public void theUnitsMissionListShowsWhatMyUnitAssignedAndARowOpensTheDetail() throws Exception {
        WorkTestSupport.login(server, host, "lan", "Lan@2024");
        // A one-element array lets the anonymous listener store a value while the variable stays
        // final.
        final int[] total = {-1};
        FragmentWork work = FragmentWork.newInstance();
        work.setAdapterListener(new AdapterListener() {
            public void onResult(int actionCode, String message) {
            }

            public void onPositionChanged(int count, int type) {
                // Keeps the latest count passed to onPositionChanged, which the test reads as the
                // total of missions.
                total[0] = count;
            }

            public void onCountChanged(int count, int affected) {
            }
        });
        // commitNow attaches the fragment at once, so its view exists before the server is
        // settled.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, work).commitNow();
        server.settle();
        server.settle();

        // lan's unit (2) assigned 1002; 1001, 1003 are given to it (the other sub-tab).
        assertEquals(3, total[0]);
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        MissionObj row = (MissionObj) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("1002", row.getMissionId());
        assertEquals("Phòng Kỹ thuật", row.getOrgPerformName());

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // Robolectric records started activities instead of starting them, so the Intent from the
        // row click is read back here.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TaskDitailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", ((MissionObj) next.getSerializableExtra("BUNDLE_DATA_ITEM_TASK")).getMissionId());

        // Deleted from its detail, it leaves the list and the counts.
        TaskDitailActivity detail = Robolectric.buildActivity(TaskDitailActivity.class, next).setup().get();
        server.settle();
        detail.findViewById(R.id.tv_task_delete).performClick();
        // confirmPopup is the detail's own confirm dialog; its confirm button sends the delete.
        detail.confirmPopup.findViewById(R.id.tv_confirm).performClick();
        server.settle();
        // The same list object, still held from before, must drop the row, and the total must go
        // from 3 to 2.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(2, total[0]);
    }

    /** lan's units list (the datefilter page), loaded. */
    private void showUnitsListAsLan() throws Exception {
        WorkTestSupport.login(server, host, "lan", "Lan@2024");
        // The fragment is added to the same host's content, so host.findViewById finds its views.
        com.jalrolix.voffice.datefilter.UnitsAssignedFragment units = new com.jalrolix.voffice.datefilter.UnitsAssignedFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, units).commitNow();
        server.settle();
    }

    @Test
    public void theUnitsListsDateFilterRefusesAStartDateAfterTheEndDate() throws Exception {
        showUnitsListAsLan();
        TextView range = (TextView) host.findViewById(R.id.tvTime);
        // The range text is kept so the test can show that a refused pick leaves it as it was.
        String shown = range.getText().toString();

        // the start date's link opens the picker; three months on is after the end date (today)
        android.text.Spanned text = (android.text.Spanned) range.getText();
        // The first clickable span in the range text is the start-date link.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(range);
        Dialog picker = WorkTestSupport.lastDialog();
        for (int i = 0; i < 3; i++) picker.findViewById(R.id.nextMonth).performClick();
        android.widget.GridView days = (android.widget.GridView) picker.findViewById(R.id.calendar);
        // After moving three months ahead, grid cell 20 holds a date later than the end date,
        // which is today.
        days.getAdapter().getView(20, null, days).findViewById(R.id.calendar_day_gridcell).performClick();
        server.settle();

        assertEquals(host.getString(R.string.alert_value_date), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A refused pick must not change the range shown.
        assertEquals(shown, range.getText().toString());
    }

    @Test
    public void theUnitsListOverAPickedRangeShowsTheMissionsInIt() throws Exception {
        showUnitsListAsLan();
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The row count before the pick; choosing the same end date must give it again.
        int shown = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        assertTrue(shown > 0);

        // the end date's link opens the picker on the end date (today); picking it reloads the range
        TextView range = (TextView) host.findViewById(R.id.tvTime);
        android.text.Spanned text = (android.text.Spanned) range.getText();
        // The second clickable span is the end-date link.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[1].onClick(range);
        android.widget.GridView days = (android.widget.GridView) WorkTestSupport.lastDialog().findViewById(R.id.calendar);
        String today = new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date());
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            View day = days.getAdapter().getView(i, null, days).findViewById(R.id.calendar_day_gridcell);
            // Each cell's tag is parsed and formatted again as dd-MM-yyyy, so a tag written
            // without zero padding still matches today's text.
            if (today.equals(new java.text.SimpleDateFormat("dd-MM-yyyy").format(
                    new java.text.SimpleDateFormat("dd-MM-yyyy").parse((String) day.getTag())))) {
                day.performClick();
                break;
            }
        }
        server.settle();

        assertEquals(shown, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void theUnitsListPickedStatusReplacesTheRowsShown() throws Exception {
        showUnitsListAsLan();
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);

        // the status link opens the choice; "completed" (all, 1, 2, then 3) has no mission
        TextView status = (TextView) host.findViewById(R.id.tvStatus);
        android.text.Spanned text = (android.text.Spanned) status.getText();
        // The only clickable span in the status text opens the status choice dialog.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(status);
        ListView choices = (ListView) WorkTestSupport.lastDialog().findViewById(R.id.lv_chooseStatus);
        // Position 3 in the choice list is the completed status.
        choices.performItemClick(null, 3, 0);
        server.settle();

        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void theMissionDetailShowsItsFieldsSourceUnitsAndProgress() throws Exception {
        WorkTestSupport.login(server, host, "lan", "Lan@2024");
        TaskDitailActivity detail = openMission("1001");

        assertEquals("Triển khai văn phòng điện tử toàn tập đoàn", ((TextView) detail.findViewById(R.id.tv_task_name)).getText().toString());
        assertEquals("Văn phòng Tập đoàn", ((TextView) detail.findViewById(R.id.tv_task_perform)).getText().toString());
        // The source, combination, process and attachment lists each hold exactly one row for this
        // mission.
        assertEquals(1, ((LinearListView) detail.findViewById(R.id.lv_task_source)).getAdapter().getCount());
        assertEquals(1, ((LinearListView) detail.findViewById(R.id.lv_task_combination)).getAdapter().getCount());
        assertEquals(1, ((LinearListView) detail.findViewById(R.id.lv_task_process)).getAdapter().getCount());
        assertEquals(1, ((LinearListView) detail.findViewById(R.id.lv_task_attach)).getAdapter().getCount());
    }

    @Test
    public void aMissionsAttachmentShowsItsNameAndSizeAndOpensInTheViewer() throws Exception {
        WorkTestSupport.login(server, host, "lan", "Lan@2024");
        TaskDitailActivity detail = openMission("1001");
        LinearListView attach = (LinearListView) detail.findViewById(R.id.lv_task_attach);
        android.view.View row = attach.getChildAt(0);

        assertEquals("1. quyet-dinh-15.pdf", ((TextView) row.findViewById(R.id.tvDocumentExtend)).getText().toString());
        // Only the unit suffix is checked, since the number shown depends on how the size is
        // formatted.
        assertTrue(((TextView) row.findViewById(R.id.tvFileSize)).getText().toString().endsWith(" MB"));
        // The attachment is written to external storage, so the write permission is granted before
        // the click.
        shadowOf(detail.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        attach.performItemClick(row, 0, 0);
        server.settle();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.jalrolix.voffice.pdfview.ViewPDFActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("quyet-dinh-15.pdf", viewer.getStringExtra("title"));
        // The saved copy is named with a leading underscore before the file name.
        java.io.File opened = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "VOfficeFiles/_quyet-dinh-15.pdf");
        // ISO-8859-1 turns each byte into one character, so binary PDF content decodes without
        // error and its "%PDF" header can be compared.
        assertTrue(new String(java.nio.file.Files.readAllBytes(opened.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void theAssignerDeletesAMissionAfterConfirming() throws Exception {
        WorkTestSupport.login(server, host, "lan", "Lan@2024");
        TaskDitailActivity detail = openMission("1002");

        detail.findViewById(R.id.tv_task_delete).performClick();
        Dialog confirm = detail.confirmPopup;
        confirm.findViewById(R.id.tv_confirm).performClick();
        server.settle();

        // After the confirmed delete the mission is gone from the server store, the detail is
        // closing, and its first broadcast carries the deleted mission's id.
        assertNull(WorkTestSupport.mission(server, 1002));
        assertTrue(detail.isFinishing());
        Intent sent = shadowOf(detail.getApplication()).getBroadcastIntents().get(0);
        assertEquals("broadsact_delete", sent.getAction());
        assertEquals("1002", sent.getStringExtra("missionId"));
    }

    @Test
    public void theAssigningUnitApprovesAPendingProgressUpdate() throws Exception {
        // The second account, on the assigning side, is the one that decides the pending progress
        // update.
        WorkTestSupport.login(server, host, "minh", "Minh@2024");
        TaskDitailActivity detail = openMission("1001");
        LinearListView process = (LinearListView) detail.findViewById(R.id.lv_task_process);

        // Clicking the first process row opens its history alert; the positive button then leads
        // to the approval dialog.
        process.performItemClick(process.getChildAt(0), 0, 0);
        AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
        history.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.settle();
        Dialog approve = WorkTestSupport.lastDialog();
        approve.findViewById(R.id.tvApprove).performClick();
        server.settle();
        server.settle();

        JSONObject p = WorkTestSupport.mission(server, 1001).getJSONArray("processes").getJSONObject(0);
        // The first process of mission 1001 is stored as approved, "1".
        assertEquals("1", p.getString("isApproved"));
    }

    @Test
    public void transferringAMissionHandsItToTheChosenUnit() throws Exception {
        WorkTestSupport.login(server, host, "minh", "Minh@2024");
        TaskDitailActivity detail = openMission("1003");
        // The transfer popup is built directly for mission 1003 and shown, and the detail screen
        // is passed in.
        PopupTransferDipartPerform popup = new PopupTransferDipartPerform("1003", detail, new ArrayList(), detail, "");
        popup.show();
        UnitObj unit = new UnitObj();
        unit.setUnitId("3");
        unit.setUnitName("Phòng Kỹ thuật");
        ArrayList chosen = new ArrayList();
        chosen.add(unit);
        // The unit choice is fed straight into the popup, skipping the unit picker screen.
        popup.onUnitsSelected(0, chosen);
        popup.dialog.findViewById(R.id.tvApprove).performClick();
        server.settle();
        server.settle();

        // Both the server record and the detail's performing-unit label must show the new unit.
        assertEquals(3, WorkTestSupport.mission(server, 1003).getInt("orgPerformId"));
        assertEquals("Phòng Kỹ thuật", ((TextView) detail.findViewById(R.id.tv_task_perform)).getText().toString());
    }
}
