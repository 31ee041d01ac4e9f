/*
 * Exercises the personal-task features on Robolectric against a fresh StubServer, logged in as
 * "lan" before each test and stopped after it. Most tests send a service call directly, with
 * parameters built by DetailPersionTaskRequest or ConclusionRequest, then read the touched row
 * back from the server's store. The others build a screen (detail, create form, card, rating),
 * click its views and check the screen or the store. After every step that reaches the server,
 * server.settle() runs so that replies are handled before anything is asserted.
 */
package com.jalrolix.voffice.workpersonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.network.ServiceResponse;
import com.jalrolix.voffice.work.ConclusionRequest;
import com.jalrolix.voffice.workpersonal.createoredit.CreateOrEditWorkActivity;
import com.jalrolix.voffice.workpersonal.detail.DetailPersionTaskRequest;
import com.jalrolix.voffice.workpersonal.detail.ObjApprovePersion;
import com.jalrolix.voffice.workpersonal.detail.ObjUpdatePro;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetaiActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The rules the personal-work jobs rest on: who may do what, the checks, and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class WorkPersonalRulesTest {
    /**
     * A new server for each test, so one test's writes to the store never reach the next.
     */
    private StubServer server;
    /**
     * A bare started Activity that serves only as the Context for intents, service calls and
     * preferences.
     */
    private Activity activity;

    /**
     * The server must be running before the login, because login goes through it with this
     * activity as context.
     */
    @Before
    public void setUp() throws Exception {
        server = WorkPersonalTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WorkPersonalTestSupport.login(server, activity, "lan", "Lan@2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends one service call as the logged-in user and returns the reply, whose getErrorCode the
     * tests compare with 200, 400, 403 or 806.
     */
    private ServiceResponse call(String service, Map params) throws Exception {
        return WorkPersonalTestSupport.call(server, activity, service, params);
    }

    /**
     * Opens the detail screen for the task id with KEY_FROM 2. It settles before returning so the
     * server's reply has filled the screen and set its buttons' visibility.
     */
    private TaskPersionDetaiActivity detail(String taskId) throws Exception {
        Intent intent = new Intent(activity, TaskPersionDetaiActivity.class).putExtra("KEY_TASK_ID", taskId).putExtra("KEY_FROM", 2);
        TaskPersionDetaiActivity screen = Robolectric.buildActivity(TaskPersionDetaiActivity.class, intent).setup().get();
        server.settle();
        return screen;
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as hidden; an id missing from the
     * layout would throw here rather than return false.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Each task gives lan one role, shown by which action buttons the detail leaves visible:
     * update for 701, approve and reject for 702, receive and unreceive for 703.
     */
    @Test
    public void theDetailOffersEachPersonOnlyTheActionsOfTheirRole() throws Exception {
        TaskPersionDetaiActivity performing = detail("701");
        assertTrue(shown(performing, R.id.task_persion_img_update));
        assertFalse(shown(performing, R.id.task_persion_img_approve));
        assertFalse(shown(performing, R.id.task_persion_img_receive));

        TaskPersionDetaiActivity assigned = detail("702");
        assertTrue(shown(assigned, R.id.task_persion_img_approve));
        assertTrue(shown(assigned, R.id.task_persion_img_reject));
        assertFalse(shown(assigned, R.id.task_persion_img_update));

        TaskPersionDetaiActivity toReceive = detail("703");
        assertTrue(shown(toReceive, R.id.task_persion_img_receive));
        assertTrue(shown(toReceive, R.id.task_persion_img_unreceive));
        assertFalse(shown(toReceive, R.id.task_persion_img_update));
    }

    /**
     * The approve parameters carry completion status 3, quality 2, point 85 and a result text. The
     * reject on 701 must be refused with 403 and leave that row's approvalState an empty string.
     */
    @Test
    public void approvingOrRejectingAFinishedTaskIsRecordedAndOnlyItsAssignerMayDoIt() throws Exception {
        ObjApprovePersion approval = new ObjApprovePersion();
        approval.setCompletedStatus("3");
        approval.setRatingQuality("2");
        approval.setRatingPoint("85");
        approval.setTaskResult("Đạt yêu cầu");
        assertEquals(200, call("taskAction.approveOrRejectTaskProcess", new DetailPersionTaskRequest().approveParams("702", approval)).getErrorCode());
        JSONObject approved = WorkPersonalTestSupport.task(server, 702);
        assertEquals("1", approved.getString("approvalState"));
        assertEquals("2", approved.getString("ratingPoint"));

        ServiceResponse notMine = call("taskAction.approveOrRejectTaskProcess", new DetailPersionTaskRequest().rejectParams("701", "Chưa đạt"));
        assertEquals(403, notMine.getErrorCode());
        assertEquals("", WorkPersonalTestSupport.task(server, 701).getString("approvalState"));
    }

    /**
     * Drives the approve popup the way a user does, so the point check runs in the popup before
     * any request goes out.
     */
    @Test
    public void anApprovalTakesAPointOnlyWithinTheRatioRowOfItsStatusAndKeepsIt() throws Exception {
        WorkPersonalTestSupport.task(server, 702).put("endDays", 0); // finished the day before its end: status 1
        TaskPersionDetaiActivity screen = detail("702");
        screen.findViewById(R.id.task_persion_img_approve).performClick();
        server.settle();
        android.app.Dialog popup = null;
        // Of the shown dialogs, the popup is the one holding the point field; if several match,
        // the last one wins. If none matches, popup stays null and the next lookup fails.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.ed_process_approve) != null) popup = shown;
        }
        // "Phê duyệt" (status 1) with the mark "Tốt" (2): the unit's row is 75..89, default 80.
        android.widget.EditText point = (android.widget.EditText) popup.findViewById(R.id.ed_process_approve);
        assertEquals("80", point.getText().toString());

        ((android.widget.EditText) popup.findViewById(R.id.ed_result_daipart_assign_persion_approve)).setText("Đạt yêu cầu");
        // 95 lies above the 89 upper bound of the row, so the popup must not send the approval.
        point.setText("95");
        popup.findViewById(R.id.popup_update_select).performClick();
        server.settle();
        // An approvalState still empty shows the server received no approval. 85 then falls inside
        // 75..89 and is saved as the ratingScore.
        assertEquals("", WorkPersonalTestSupport.task(server, 702).getString("approvalState"));
        point.setText("85");
        popup.findViewById(R.id.popup_update_select).performClick();
        server.settle();
        assertEquals("85", WorkPersonalTestSupport.task(server, 702).getString("ratingScore"));
    }

    /**
     * A percent of 120 must get 400, and the row must keep 50, its percent before the call.
     */
    @Test
    public void aProgressOutsideZeroToHundredIsRefusedAndNothingChanges() throws Exception {
        ObjUpdatePro update = new ObjUpdatePro();
        update.setStatus("2");
        update.setCompletedPercent("120");
        update.setTaskResult("x");
        update.setRatingPoint("3");
        assertEquals(400, call("taskAction.updateTaskProcess", new DetailPersionTaskRequest().updateProcessParams("701", update)).getErrorCode());
        assertEquals(50, WorkPersonalTestSupport.task(server, 701).getInt("completedPercent"));
    }

    /**
     * Both popups are built but never shown; the test passes as long as neither resize call
     * throws.
     */
    @Test
    public void aTurnOfTheScreenBeforeTheProgressOrRatingPopupIsShownDoesNothing() throws Exception {
        // What the detail's onConfigurationChanged calls on its progress and rating popups.
        new com.jalrolix.voffice.workpersonal.popup.TaskPersionUpdateProPopup().updateDialogSize();
        new com.jalrolix.voffice.workpersonal.popup.TaskPersonalRatingPopup().updateWindowLayout();
    }

    /**
     * As on the detail screen, 701 is not lan's to delete: 403 and the row stays. For 702 the
     * reply is 200 and the row is gone, so the lookup returns null.
     */
    @Test
    public void onlyTheAssignerDeletesATaskAndItLeavesTheList() throws Exception {
        assertEquals(403, call("taskAction.deleteTask", new DetailPersionTaskRequest().taskIdParams("701")).getErrorCode());
        assertNotNull(WorkPersonalTestSupport.task(server, 701));

        assertEquals(200, call("taskAction.deleteTask", new DetailPersionTaskRequest().taskIdParams("702")).getErrorCode());
        assertEquals(null, WorkPersonalTestSupport.task(server, 702));
    }

    /**
     * The refusal reply is 200. The task is then marked closed ("1"), and the refusal comment is
     * found on the last entry of its receivers history.
     */
    @Test
    public void refusingATaskClosesItAndLogsTheRefusal() throws Exception {
        Map params = new ConclusionRequest().buildReceiveTaskParams("703", "Không thuộc phạm vi", "9", "7", "3");
        assertEquals(200, call("taskAction.receiveTaskStatus", params).getErrorCode());
        JSONObject task = WorkPersonalTestSupport.task(server, 703);
        assertEquals("1", task.getString("isClosed"));
        JSONArray history = task.getJSONArray("receivers");
        assertEquals("Không thuộc phạm vi", history.getJSONObject(history.length() - 1).getString("receiverComment"));
    }

    /**
     * With "1" as the first argument the reply's data is a count held as a string, "2" here. With
     * "0" it is a JSON array of rows: page index 1 holds one row, and searching "kế hoạch" with 3
     * as the third argument puts 702 first.
     */
    @Test
    public void theListCountsAndPagesTheTasksOfTheChosenKind() throws Exception {
        Map count = new ConclusionRequest().buildMissionListParams("1", "", 1, 0, "", "", 0, "");
        assertEquals("2", call("taskAction.getListTask", count).getData());
        Map page = new ConclusionRequest().buildMissionListParams("0", "", 1, 0, "", "", 1, "");
        JSONArray second = new JSONArray(call("taskAction.getListTask", page).getData());
        assertEquals(1, second.length());
        Map assigned = new ConclusionRequest().buildMissionListParams("0", "kế hoạch", 3, 0, "", "", 0, "");
        assertEquals("702", new JSONArray(call("taskAction.getListTask", assigned).getData()).getJSONObject(0).getString("taskId"));
    }

    /**
     * Opens the create form with an empty name and presses execute. The row count taken before the
     * press must still be the same afterwards.
     */
    @Test
    public void theFormRefusesATaskWithoutANameAndSendsNothing() throws Exception {
        Intent intent = new Intent(activity, CreateOrEditWorkActivity.class).putExtra("sourceName", "")
                .putExtra("sourceType", 100).putExtra("KEY_CREATE", 1);
        CreateOrEditWorkActivity form = Robolectric.buildActivity(CreateOrEditWorkActivity.class, intent).setup().get();
        server.settle();
        int before = server.store.table("personalTasks").length();

        form.findViewById(R.id.imgExcute).performClick();
        server.settle();

        // Runs what the form posts within the next second, so its alert is showing before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(before, server.store.table("personalTasks").length());
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.alert_textemtytitle),
                ((android.widget.TextView) alert.findViewById(R.id.tv_message)).getText().toString());
    }

    /**
     * Before any signature row exists for the employee and the current month, the cancel reply is
     * 806.
     */
    @Test
    public void aCardSignatureCanBeCancelledOnlyOnceItIsSigned() throws Exception {
        Map params = new HashMap();
        params.put("keyEmployeeId", "11");
        params.put("type", 1);
        assertEquals(806, call("taskAction.CancelSignedTaskFileByEmployee", params).getErrorCode());

        // The row's key joins employee id, an empty middle part and the month as yyyyMM, the same
        // key the status is read back by.
        String period = new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date());
        server.store.table("fileSignatures").put(new JSONObject().put("key", "11||" + period).put("id", "11")
                .put("type", "").put("period", period).put("status", "signed"));
        assertEquals(200, call("taskAction.CancelSignedTaskFileByEmployee", params).getErrorCode());
        assertEquals("waiting", server.store.find("fileSignatures", "key", "11||" + period).getString("status"));
    }

    /**
     * Both signings take the soft-certificate path, turned on by the DIGITALCA_ preference for the
     * logged-in user id, and are given the PIN "000000". Afterwards each row must still read
     * "waiting", and the card's sign button must still be shown.
     */
    @Test
    public void aWrongCertificatePinSignsNeitherTheCardNorTheRating() throws Exception {
        String period = new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date());
        com.jalrolix.voffice.utils.Utils.putBooleanPref(activity, "DIGITALCA_" + com.jalrolix.voffice.utils.GlobalInfo.userId, true);
        // What the login screen keeps of lan's login reply: the unit she manages.
        com.jalrolix.object.OrgObj office = new com.jalrolix.object.OrgObj();
        office.setOrgId("2");
        office.setOrgName("Văn phòng Tập đoàn");
        // Cleared first, so the static list holds this one unit alone.
        com.jalrolix.voffice.utils.GlobalInfo.managementOrgs.clear();
        com.jalrolix.voffice.utils.GlobalInfo.managementOrgs.add(office);
        CardAssignActivity card = WorkPersonalTestSupport.openCard(activity, server, period);
        card.findViewById(R.id.button_sign).performClick();
        server.settle();
        WorkPersonalTestSupport.signWithPin(server, "000000");
        assertEquals("waiting", server.store.find("fileSignatures", "key", "11||" + period).getString("status"));
        assertTrue(card.findViewById(R.id.button_sign).isShown());

        // The rating is opened with id_depart "2". That is why its row's key carries "2" between
        // the bars, where the card's key leaves that part empty.
        RatingWorkActivity rating = WorkPersonalTestSupport.openRating(activity, server, period);
        ((android.view.ViewGroup) rating.findViewById(R.id.lv_task_more_personal)).getChildAt(0)
                .findViewById(R.id.img_check_item_rating).performClick();
        rating.findViewById(R.id.sign_all).performClick();
        server.settle();
        WorkPersonalTestSupport.signWithPin(server, "000000");
        assertEquals("waiting", server.store.find("fileSignatures", "key", "11|2|" + period).getString("status"));
    }

    /**
     * Checks that a saved popup rating lands in the list screen's extra task at the broadcast's
     * itemclick index.
     */
    @Test
    public void aRatingGivenOnTheDetailScreenIsWrittenIntoItsTaskOfTheList() throws Exception {
        EmployeePersonalObject hoa = new EmployeePersonalObject();
        hoa.setEmployeeId("11");
        hoa.setFullName("Lê Thị Hoa");
        Intent intent = new Intent(activity, RatingWorkActivity.class).putExtra("BUNDLE_DATA_ITEM_TASK", hoa)
                .putExtra("id_depart", "2").putExtra("name_depart", "Văn phòng Tập đoàn").putExtra("arrayListRatioConfig", "")
                .putExtra("period", new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date()));
        RatingWorkActivity rating = Robolectric.buildActivity(RatingWorkActivity.class, intent).setup().get();
        server.settle();

        // What TaskPersonalRatingPopup broadcasts when the rating of extra task 0 is saved.
        rating.sendBroadcast(new Intent("broadsact_rating").putExtra("Type", 2).putExtra("itemclick", 0)
                .putExtra("point", "92").putExtra("completeStatus", 3).putExtra("comment", "Tốt").putExtra("rate", 1));
        // The broadcast reaches the screen's receiver only when the main looper runs, so it must
        // idle before moveTasks is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The int extras come back as strings: completeStatus 3 becomes the completed status "3",
        // and rate 1 becomes the rating quality "1".
        RatingObj task = (RatingObj) rating.moreTasks.get(0);
        assertEquals("92", task.getRatingPoint());
        assertEquals("3", task.getCompletedStatus());
        assertEquals("1", task.getRatingQuality());
        assertEquals("Tốt", task.getComment());
    }
}
