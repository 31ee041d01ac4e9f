/*
 * Drives the work screens against a StubServer with a seed user logged in, through a
 * FragmentActivity host that is also the context for every intent. Each test opens a screen
 * through Robolectric with the intent extras that screen reads, then settles the server. It then
 * clicks views and checks what the screen shows, the next started intent, or the rows left in the
 * server's store tables. Private members such as menus are reached by reflection through field.
 * GlobalInfo's specializedOrgs and managementOrgs are static lists that some tests fill before a
 * screen is built, so tearDown empties them.
 */
package com.jalrolix.voffice.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.OrgObj;
import com.jalrolix.voffice.common.Menu_QuickAction;
import com.jalrolix.voffice.datefilter.SpecializedWorkFragment;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.work.request.detail.ForwardRequestActivity;
import com.jalrolix.voffice.work.request.detail.NewRequestActivity;
import com.jalrolix.voffice.work.request.detail.NewRequsetDetailObj;
import com.jalrolix.voffice.workpersonal.TypeObj;
import com.linearlistview.LinearListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The work part's other jobs: specialised work, conclusions, create/edit a mission, its source, requests. */
@RunWith(RobolectricTestRunner.class)
public class WorkFlowJobsTest {
    private StubServer server;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // A fresh server is started for each test and stopped in tearDown after the static lists
        // are cleared.
        server = WorkTestSupport.start();
        // The host holds the fragment in the specialised-work test and is the context every test
        // builds its intents from.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // These static lists keep their entries between tests unless they are emptied here.
        GlobalInfo.specializedOrgs.clear();
        GlobalInfo.managementOrgs.clear();
        server.stop();
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException. setAccessible lets the test read private fields.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void theSpecialisedWorkPageListsTheUnitsSpecialisedMissions() throws Exception {
        WorkTestSupport.login(server, host, "lan", "Lan@2024");
        TypeObj unit = new TypeObj();
        unit.setKind(3);
        unit.setName("Phòng Kỹ thuật");
        // The unit is in the static list before the fragment is created.
        GlobalInfo.specializedOrgs.add(unit);
        SpecializedWorkFragment page = SpecializedWorkFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its views exist before the server is
        // settled.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        server.settle();
        server.settle();

        ListView list = ((PullToRefreshListView) host.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(list.isShown());
        // The list adapter counts header rows first, so getHeaderViewsCount() is the position of
        // the first mission row.
        MissionObj row = (MissionObj) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("1004", row.getMissionId());
        // The department label must end with the row count in parentheses, here one mission.
        assertTrue(((TextView) host.findViewById(R.id.tvDepart)).getText().toString().endsWith("(1)"));
    }

    @Test
    public void aConclusionShowsItsMissionsAndOpensTheNewMissionForm() throws Exception {
        WorkTestSupport.login(server, host, "lan", "Lan@2024");
        ConclusionObj conclusion = new ConclusionObj();
        // The id 701 links the conclusion to its missions on the server. It returns in the new
        // mission form's extra and in the created mission's sourceId.
        conclusion.setMeetingMinutesId(701);
        conclusion.setTitle("Kết luận giao ban tuần 49");
        Intent intent = new Intent(host, ConclusionDetailActivity.class).putExtra("ITEM_CLICK", conclusion);
        ConclusionDetailActivity detail = Robolectric.buildActivity(ConclusionDetailActivity.class, intent).setup().get();
        server.settle();

        LinearListView missions = (LinearListView) detail.findViewById(R.id.lv_conclusion_missions);
        // Exactly one mission, 1001, is expected for minutes 701.
        assertEquals(1, missions.getAdapter().getCount());
        assertEquals("1001", ((MissionObj) missions.getAdapter().getItem(0)).getMissionId());
        detail.findViewById(R.id.tv_conclusion_add_mission).performClick();
        // The add-mission click must start CreateConclusionActivity with the same conclusion under
        // ADD_NEW_MISSION.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CreateConclusionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(701, ((ConclusionObj) next.getSerializableExtra("ADD_NEW_MISSION")).getMeetingMinutesId());
    }

    @Test
    public void aMissionIsCreatedFromAConclusion() throws Exception {
        WorkTestSupport.login(server, host, "lan", "Lan@2024");
        ConclusionObj conclusion = new ConclusionObj();
        conclusion.setMeetingMinutesId(701);
        conclusion.setTitle("Kết luận giao ban tuần 49");
        Intent intent = new Intent(host, CreateConclusionActivity.class).putExtra("ADD_NEW_MISSION", conclusion);
        OrgObj myUnit = new OrgObj();
        myUnit.setOrgId("2");
        // The form is given one management unit, id 2, in the static list before it is built.
        GlobalInfo.managementOrgs.add(myUnit);
        CreateConclusionActivity form = Robolectric.buildActivity(CreateConclusionActivity.class, intent).setup().get();
        server.settle();
        server.settle();

        // fieldMenu is private, so it is read by reflection and its first child is clicked. Then
        // the name, content and target are typed, along with an end date a week ahead (7 × 86 400
        // 000 ms) in dd/MM/yyyy.
        Menu_QuickAction fields = (Menu_QuickAction) field(form, "fieldMenu");
        fields.getView().getChildAt(0).performClick();
        ((EditText) form.findViewById(R.id.edTaskName)).setText("Đào tạo sử dụng phần mềm");
        ((EditText) form.findViewById(R.id.edTaskContent)).setText("Tổ chức 2 buổi đào tạo");
        ((EditText) form.findViewById(R.id.edTaskTarget)).setText("Mọi người dùng được phần mềm");
        ((TextView) form.findViewById(R.id.tvEndDate)).setText(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(System.currentTimeMillis() + 7L * 86400000L)));
        UnitObj unit = new UnitObj();
        unit.setUnitId("3");
        unit.setUnitName("Phòng Kỹ thuật");
        ArrayList perform = new ArrayList();
        perform.add(unit);
        // The performing unit, id 3, is handed in as if it had been chosen in a unit picker; it
        // has to come back as orgPerformId 3.
        form.onUnitsSelected(0, perform);
        // The row count is taken before the click, so the check below needs exactly one new row
        // whatever the seed data holds.
        int before = server.store.table("missions").length();
        form.findViewById(R.id.img_create_task).performClick();
        server.settle();

        JSONArray missions = server.store.table("missions");
        assertEquals(before + 1, missions.length());
        // The new mission is taken as the last row of the table.
        JSONObject made = missions.getJSONObject(missions.length() - 1);
        assertEquals("Đào tạo sử dụng phần mềm", made.getString("missionName"));
        assertEquals(3, made.getInt("orgPerformId"));
        // The source id must be the conclusion's minutes id 701, now stored as a string.
        assertEquals("701", made.getString("sourceId"));
    }

    @Test
    public void theNewMissionFormOpensWithoutExtras() throws Exception {
        WorkTestSupport.login(server, host, "lan", "Lan@2024");
        // There are no extras at all; the form must still open and show its name field.
        CreateConclusionActivity form = Robolectric.buildActivity(CreateConclusionActivity.class,
                new Intent(host, CreateConclusionActivity.class)).setup().get();
        server.settle();

        assertTrue(form.findViewById(R.id.edTaskName).isShown());
    }

    @Test
    public void theAssignerEditsAMissionFromItsDetail() throws Exception {
        WorkTestSupport.login(server, host, "lan", "Lan@2024");
        MissionObj mission = new MissionObj();
        // Only the id is set. The edit form later shows the mission's name as the server holds it.
        mission.setMissionId("1002");
        TaskDitailActivity detail = Robolectric.buildActivity(TaskDitailActivity.class,
                new Intent(host, TaskDitailActivity.class).putExtra("BUNDLE_DATA_ITEM_TASK", mission)).setup().get();
        server.settle();
        detail.findViewById(R.id.tv_task_edit).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditConclusionActivity.class.getName(), edit.getComponent().getClassName());

        // The intent started by the edit click is reused to build the edit form, so whatever
        // extras the detail screen put there reach it.
        EditConclusionActivity form = Robolectric.buildActivity(EditConclusionActivity.class, edit).setup().get();
        server.settle();
        EditText name = (EditText) form.findViewById(R.id.edTaskName);
        assertEquals("Rà soát quy chế văn thư", name.getText().toString());
        name.setText("Rà soát quy chế văn thư lưu trữ");
        form.findViewById(R.id.img_create_task).performClick();
        server.settle();

        // The name is read back from the server's missions table, so the check covers the saved
        // row and not just the field on screen.
        assertEquals("Rà soát quy chế văn thư lưu trữ", WorkTestSupport.mission(server, 1002).getString("missionName"));
    }

    @Test
    public void aMissionsSourceDocumentIsShown() throws Exception {
        WorkTestSupport.login(server, host, "lan", "Lan@2024");
        // dataID, dataMapID and docAttach are the extras handed to the source screen; 101 is the
        // id of the source document.
        Intent intent = new Intent(host, SourceWorkFromDocumentActivity.class).putExtra("dataID", "101")
                .putExtra("dataMapID", "1").putExtra("docAttach", false);
        SourceWorkFromDocumentActivity source = Robolectric.buildActivity(SourceWorkFromDocumentActivity.class, intent).setup().get();
        server.settle();

        assertTrue(((TextView) source.findViewById(R.id.text_content)).getText().toString().contains("15/QĐ-HP"));
        // Exactly one attachment is expected for document 101.
        assertEquals(1, ((LinearListView) source.findViewById(R.id.lv_list_attach_ditail_task)).getAdapter().getCount());
    }

    /**
     * The request id travels inside a nested Bundle under KEY_REQUEST_BUNDEL, not as a top-level
     * extra.
     */
    private NewRequestActivity openRequest(String id) throws Exception {
        Bundle inner = new Bundle();
        inner.putString("KEY_REQUEST_ID", id);
        Intent intent = new Intent(host, NewRequestActivity.class).putExtra("KEY_REQUEST_BUNDEL", inner);
        NewRequestActivity screen = Robolectric.buildActivity(NewRequestActivity.class, intent).setup().get();
        server.settle();
        return screen;
    }

    @Test
    public void theRecipientHandlesARequestHimself() throws Exception {
        WorkTestSupport.login(server, host, "lan", "Lan@2024");
        NewRequestActivity screen = openRequest("801");

        // Each action is confirmed by clicking tv_confirm on the latest dialog before the server
        // is settled.
        screen.findViewById(R.id.llTuGQ).performClick();
        WorkTestSupport.lastDialog().findViewById(R.id.tv_confirm).performClick();
        server.settle();

        JSONObject request = server.store.find("personalRequests", "requestId", 801);
        // Status "2", together with a first process entry created by the acting user, is what this
        // test takes as the recipient handling the request.
        assertEquals("2", request.getString("status"));
        assertTrue(request.getJSONArray("process").getJSONObject(0).getString("createdName").endsWith("Lan"));
    }

    @Test
    public void theWriterDeletesANewRequestAfterConfirming() throws Exception {
        WorkTestSupport.login(server, host, "lan", "Lan@2024");
        NewRequestActivity screen = openRequest("802");

        screen.findViewById(R.id.llDelete).performClick();
        WorkTestSupport.lastDialog().findViewById(R.id.tv_confirm).performClick();
        server.settle();

        // find returns null once the row has been deleted.
        assertNull(server.store.find("personalRequests", "requestId", 802));
    }

    @Test
    public void aRequestIsForwardedToAnotherPerson() throws Exception {
        WorkTestSupport.login(server, host, "lan", "Lan@2024");
        NewRequsetDetailObj request = new NewRequsetDetailObj();
        request.setRequestId("801");
        request.setTitle("Đề nghị cấp thêm máy in");
        request.setContent("Phòng cần thêm một máy in");
        ForwardRequestActivity screen = Robolectric.buildActivity(ForwardRequestActivity.class,
                new Intent(host, ForwardRequestActivity.class).putExtra("DATA", request)).setup().get();
        server.settle();

        // After imgReceiver is clicked, the private actionMenu is read by reflection and its first
        // entry is picked as the receiver.
        screen.findViewById(R.id.imgReceiver).performClick();
        Menu_QuickAction menu = (Menu_QuickAction) field(screen, "actionMenu");
        menu.getView().getChildAt(0).performClick();
        screen.findViewById(R.id.imgForward).performClick();
        server.settle();

        // The forwarded request must now carry id 9 as its recipientId, the id this test expects
        // for the first entry of the receiver menu.
        assertEquals(9, server.store.find("personalRequests", "requestId", 801).getInt("recipientId"));
    }
}
