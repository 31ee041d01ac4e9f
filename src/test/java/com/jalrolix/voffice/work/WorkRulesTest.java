/*
 * Checks the rules the work screens rely on by calling the server's services directly through
 * WorkTestSupport.call, with no screens involved except in one form test. Request parameters come
 * from the app's own WorkRequest and ConclusionRequest builders, so changing a builder's parameter
 * order or names shows up here. Each check reads a ServiceResponse, either its data text or its
 * error code, and where it matters the server's store is read to confirm nothing changed. Logging
 * in again partway through a test changes the account that later calls act for.
 */
package com.jalrolix.voffice.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.network.ServiceResponse;

import java.util.ArrayList;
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

import stubserver.StubServer;

/** The rules the work jobs rest on: who sees, deletes, approves; what a list filter keeps; what a form refuses. */
@RunWith(RobolectricTestRunner.class)
public class WorkRulesTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = WorkTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends one service call as the account that logged in last and returns its response, whether
     * data or an error code.
     */
    private ServiceResponse call(String service, Map params) throws Exception {
        return WorkTestSupport.call(server, activity, service, params);
    }

    @Test
    public void missionListsFilterByListTypeStatusKeywordAndPage() throws Exception {
        WorkTestSupport.login(server, activity, "lan", "Lan@2024");
        WorkRequest r = new WorkRequest();
        // Given to lan's unit (type 5), any status: 1001 and 1003; with the "in progress" status only those two as well.
        Map given = r.buildTaskAdvancedSearchParams("", "0", 5, 100, "", "", 0, "1");
        assertEquals(2, new JSONArray(call("missionAction.findMissionByCondition", given).getData()).length());
        Map keyword = r.buildTaskAdvancedSearchParams("ngân sách", "0", 5, 100, "", "", 0, "1");
        JSONArray hit = new JSONArray(call("missionAction.findMissionByCondition", keyword).getData());
        assertEquals("1003", hit.getJSONObject(0).getString("missionId"));
        Map completed = r.buildTaskAdvancedSearchParams("", "0", 5, 3, "", "", 0, "1");
        assertEquals(0, new JSONArray(call("missionAction.findMissionByCondition", completed).getData()).length());
        Map byAssigner = r.buildTaskAdvancedSearchParams("", "148842", 5, 100, "", "", 0, "1");
        // With isCount set, the service returns the number of matches as data text instead of a
        // list.
        byAssigner.put("isCount", 1);
        assertEquals("2", call("missionAction.findMissionByCondition", byAssigner).getData());
        // This call uses the assign-search builder with a page argument of 1 and must return a
        // single mission.
        Map page = r.buildAssignSearchParams("", "0", 5, 100, "", "", 1, "1");
        assertEquals(1, new JSONArray(call("missionAction.findMissionByCondition", page).getData()).length());
    }

    @Test
    public void onlyTheAssigningSideDeletesAMission() throws Exception {
        WorkTestSupport.login(server, activity, "lan", "Lan@2024");
        Map params = new WorkRequest().buildMissionIdParams("1001");
        // The first account is refused with error 806, and the mission is still in the store
        // afterwards.
        assertEquals(806, call("missionAction.deleteMission", params).getErrorCode());
        assertNotNull(WorkTestSupport.mission(server, 1001));
        // An id with no mission is answered 404 rather than 806.
        assertEquals(404, call("missionAction.deleteMission", new WorkRequest().buildMissionIdParams("9999")).getErrorCode());
    }

    @Test
    public void aProgressUpdateIsDecidedOnceAndARejectionNeedsAReason() throws Exception {
        WorkRequest r = new WorkRequest();
        WorkTestSupport.login(server, activity, "lan", "Lan@2024");
        // The first account cannot decide the update; only the second account, which logs in next,
        // can.
        assertEquals(806, call("missionAction.approveOrRejectProcess", r.createApproveOrRejectParams("1001", "5001", 1, "")).getErrorCode());
        WorkTestSupport.login(server, activity, "minh", "Minh@2024");
        // A reason made only of a space counts as missing, so the rejection is refused with 400.
        assertEquals(400, call("missionAction.approveOrRejectProcess", r.createApproveOrRejectParams("1001", "5001", 0, " ")).getErrorCode());
        assertEquals("1", call("missionAction.approveOrRejectProcess", r.createApproveOrRejectParams("1001", "5001", 0, "Thiếu số liệu")).getData());
        JSONObject p = WorkTestSupport.mission(server, 1001).getJSONArray("processes").getJSONObject(0);
        // The rejection is stored as "2" on the process.
        assertEquals("2", p.getString("isApproved"));
        // A second decision on the same update is refused with 400, so an update can be decided
        // only once.
        assertEquals(400, call("missionAction.approveOrRejectProcess", r.createApproveOrRejectParams("1001", "5001", 1, "")).getErrorCode());
    }

    @Test
    public void theNewMissionFormRefusesAMissingNameOnTheScreen() throws Exception {
        WorkTestSupport.login(server, activity, "lan", "Lan@2024");
        ConclusionObj conclusion = new ConclusionObj();
        conclusion.setMeetingMinutesId(701);
        // An empty title and a cleared name field leave the form with no mission name.
        conclusion.setTitle("");
        CreateConclusionActivity form = Robolectric.buildActivity(CreateConclusionActivity.class,
                new Intent(activity, CreateConclusionActivity.class).putExtra("ADD_NEW_MISSION", conclusion)).setup().get();
        server.settle();
        server.settle();
        ((EditText) form.findViewById(R.id.edTaskName)).setText("");
        // The missions table's size is taken before submitting, so an added row would show up.
        int before = server.store.table("missions").length();

        form.findViewById(R.id.img_create_task).performClick();
        server.settle();

        assertEquals(before, server.store.table("missions").length());
        // The form stays open, since it does not finish when its input is refused.
        assertFalse(form.isFinishing());
    }

    @Test
    public void theServerRefusesAMissionWithoutAPerformingUnit() throws Exception {
        WorkTestSupport.login(server, activity, "lan", "Lan@2024");
        // The mission has a name and dates but no performing unit, so the server must refuse it
        // with 400.
        AddNewMissionObj m = new AddNewMissionObj();
        m.setMissionName("Không có đơn vị");
        m.setStartDate("01/12/2026");
        m.setCompleteDate("31/12/2026");
        ArrayList list = new ArrayList();
        list.add(m);
        Map params = new ConclusionRequest().buildNewMissionListParams("3", "", "1", "", "", "2", "BB", list, "7", "0", "1", "2", "701");
        assertEquals(400, call("Meeting.addMission", params).getErrorCode());
    }

    @Test
    public void onlyTheWriterDeletesARequestAndOnlyWhileItIsNew() throws Exception {
        Map params = new HashMap();
        params.put("requestId", "801");
        WorkTestSupport.login(server, activity, "lan", "Lan@2024");
        // The first account is refused the delete, the second is refused even the detail, and the
        // third is refused once the request's status is set to "2". The request stays in the store
        // throughout.
        assertEquals(806, call("requestAction.deleteRequest", params).getErrorCode());
        WorkTestSupport.login(server, activity, "minh", "Minh@2024");
        assertEquals(806, call("requestAction.getRequestDetail", params).getErrorCode());
        server.store.find("personalRequests", "requestId", 801).put("status", "2");
        WorkTestSupport.login(server, activity, "hoa", "Hoa@2024");
        assertEquals(806, call("requestAction.deleteRequest", params).getErrorCode());
        assertNotNull(server.store.find("personalRequests", "requestId", 801));
    }
}
