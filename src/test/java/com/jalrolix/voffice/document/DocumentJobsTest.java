package com.jalrolix.voffice.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.detail.DocumentDetailActivity;
import com.jalrolix.voffice.document.detail.DocumentSendActivity;
import com.jalrolix.voffice.document.detail.userfoward.UserFowardDocActivity;
import com.jalrolix.voffice.lib.common.FavoriteGroupUserAdapter;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Device;
import stubserver.Call;

/**
 * The document tab's jobs from the start, as user "lan" (receiver of document 101 "Quyết định ban
 * hành quy chế làm việc", sent by "minh"): the list and a row opening the detail, saving, forwarding
 * to another user, the forward tree.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {
    static final String ROW = "1.\u00A0Quyết định ban hành quy chế làm việc";
    private Device device;

    @Before
    public void setUp() throws Exception {
        setUpAs("lan", "Lan@2024");
    }

    void setUpAs(String user, String password) throws Exception {
        device = new Device();
        device.launch(null);
        if (device.dialog() != null) device.click("tv_skip"); // the new-features intro covers the login screen at first
        device.type("editTextUser", user);
        device.type("editTextPassword", password);
        device.click("buttonLogin");
        device.click("rlTabDocument");
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** lan's copy (row of the server's docReceivers) of a document. */
    static JSONObject copy(Device device, int userId, int documentId) throws Exception {
        return copy(device, userId, documentId, 0);
    }

    /** The copy a user got from senderId (0: from anyone). */
    static JSONObject copy(Device device, int userId, int documentId, int senderId) throws Exception {
        for (JSONObject r : Call.rows(device.server.store.table("docReceivers"))) {
            if (r.optInt("userId") == userId && r.optInt("documentId") == documentId
                    && (senderId == 0 || r.optInt("senderId") == senderId)) return r;
        }
        return null;
    }

    @Test
    public void theListShowsTheReceivedDocumentAndARowOpensTheDetail() throws Exception {
        copy(device, 11, 101).put("senderId", 7).put("read", 1); // lan passed it on to hoa, who read it
        device.click(ROW);
        assertEquals(DocumentDetailActivity.class, device.current().getClass());
        assertEquals(1, copy(device, 7, 101).getInt("read"));
        // Each value under its own label, one a line.
        String info = ((TextView) device.current().findViewById(R.id.tv_info_document_detail)).getText().toString();
        assertTrue(info, info.startsWith("Số, ký hiệu: 15/QĐ-HP\nNgười ký: Trần Văn Minh\nNgày ban hành: 02/12/2026\n"));
        assertTrue(info, info.contains("\nNơi gửi: Tập đoàn Hòa Phát\n"));
        assertTrue(info, info.endsWith("\nĐộ mật: Mật\nĐộ ưu tiên: Bình thường"));
        // hoa's copy, read, among those lan sent it to
        device.find("hoa@hoaphat.example - Đã đọc, Chưa xử lý");
    }

    /** hoa's processed detail, opened from lan's receivers in the detail and closed, opens again. */
    @Test
    public void aReceiversProcessedDetailOpensAgainOnceClosed() throws Exception {
        copy(device, 11, 101).put("senderId", 7).put("read", 1);
        device.click(ROW);
        for (int i = 0; i < 2; i++) {
            device.click("tv_item_recipient3 in hoa@hoaphat.example - Đã đọc, Chưa xử lý");
            device.click("btn_close"); // the processed-detail popup's
        }
    }

    @Test
    public void savingFromTheDetailMarksTheCopySaved() throws Exception {
        device.click(ROW);
        device.click("doc_img_save");
        assertEquals(1, copy(device, 7, 101).getInt("saved"));
    }

    /** Forwards the open document to minh (user 9) from the send screen. */
    void forwardToMinh() throws Exception {
        device.click("doc_img_send");
        DocumentSendActivity send = (DocumentSendActivity) device.current();
        send.onContactToCCChosen(null, Arrays.asList(9), Arrays.asList("Trần Văn Minh"), Arrays.asList(GlobalInfo.rootOrgId),
                Arrays.asList("1"), false, false);
        device.type("edtComment", "Đề nghị phối hợp");
        device.click("btnSend");
        device.click("tv_confirm");
    }

    @Test
    public void forwardingGivesTheChosenUserACopyThatTheForwardTreeShows() throws Exception {
        device.click(ROW);
        forwardToMinh();
        JSONObject minh = copy(device, 9, 101);
        assertEquals(7, minh.getInt("senderId"));
        assertEquals("Đề nghị phối hợp", minh.getString("comment"));
        assertEquals(1, copy(device, 7, 101).getInt("processed"));

        device.click("tv_confirm");
        device.click("imgShowFoward");
        assertEquals(UserFowardDocActivity.class, device.current().getClass());
        View list = device.find("lvUserFoward");
        assertTrue(((ListView) list).getAdapter().getCount() >= 1);
    }

    /** An emptied list and its footer read 0: "Chưa xử lý" once lan forwards 101, "Đã lưu" once she un-saves it. */
    @Test
    public void anEmptiedListAndItsFooterReadZero() throws Exception {
        copy(device, 7, 101).put("saved", 1);
        device.click(ROW);
        forwardToMinh();
        device.click("tv_confirm");
        device.back();
        assertTrue(device.find("Tất cả (0)").getGlobalVisibleRect(new Rect()));
        for (int i = 0; i < 3; i++) device.swipe("viewpager", "left");
        device.click(ROW);
        device.click("doc_img_save"); // un-saves it
        device.click("tv_OK");
        device.back();
        device.find("Đã lưu (0)");
        assertTrue(device.find("Tất cả (0)").getGlobalVisibleRect(new Rect()));
    }

    /** Back from the mission screen, "Chưa xử lý" refetches what it held (nothing once 101 is processed) but keeps its page size: a new copy lists. */
    @Test
    public void aNewCopyListsAfterReturningToAnEmptiedList() throws Exception {
        device.click(ROW);
        copy(device, 7, 101).put("processed", 1);
        for (int i = 0; i < 2; i++) {
            device.click("img_create_mission");
            device.back();
        }
        device.back();
        device.server.store.insert("docReceivers", "id", new JSONObject().put("documentId", 102).put("userId", 7).put("senderId", 9)
                .put("sendType", "1").put("status", 1).put("receiveDate", "08/12/2026"));
        device.swipe("pull_refresh_list", "down");
        device.find("1.\u00A0Công văn về lịch họp giao ban quý IV");
    }

    @Test
    public void recallingTakesBackTheCopyOfTheTickedReceiver() throws Exception {
        device.click(ROW);
        forwardToMinh();
        device.click("tv_confirm");
        device.click("imgRecoverDoc");
        View row = device.find("1. Trần Văn Minh");
        ((View) row.getParent()).findViewById(com.jalrolix.hoaphat.R.id.cb_select).performClick();
        device.click("btRecover");
        device.click("tv_confirm");
        assertEquals(0, copy(device, 9, 101).getInt("status"));
    }

    /** lan passed 101 on to hoa: opened afresh, its recall list names hoa only, not lan herself. */
    @Test
    public void theRecallListNamesOnlyThoseTheUserSentTo() throws Exception {
        copy(device, 11, 101).put("senderId", 7);
        device.click(ROW);
        device.click("imgRecoverDoc");
        assertEquals(1, ((ListView) device.find("lv_listuser")).getAdapter().getCount());
        device.find("1. Lê Thị Hoa");
    }

    /** hoa's copy sent on to a department: her processed detail (forward tree, "Đã xử lý") names the department with its date. */
    @Test
    public void theProcessedDetailNamesTheDepartmentSentTo() throws Exception {
        device.server.store.insert("docGroups", "id", new JSONObject().put("documentId", 101).put("orgId", 3).put("senderId", 11)
                .put("sendType", "1").put("receiveDate", "09/12/2026").put("comment", ""));
        copy(device, 11, 101).put("processed", 1).put("senderId", 7); // lan passed it on to hoa
        device.click(ROW);
        device.click("imgShowFoward");
        assertEquals("Người gửi Nguyễn Thị Lan", ((TextView) device.find("tvUserSend")).getText().toString());
        device.click("Đã xử lý");
        device.find("Phòng Kỹ thuật - 09/12/2026 (Không có ý kiến)");
    }

    /** lan's department (Văn phòng, org 2) chosen as TO in the department tree (the whole-company tree lists the root's 3 units): hoa, its other member, gets a copy, and the detail lists the department among the receivers. */
    @Test
    public void sendingToADepartmentGivesItsStaffACopy() throws Exception {
        device.click(ROW);
        device.click("doc_img_send");
        device.click("imgAddDepart");
        device.click("tv_choosetree");
        assertEquals(3, ((ListView) device.find("lv_Depart")).getAdapter().getCount());
        device.click("tv_choosetree");
        device.click("imbt_checkparent_to");
        device.click("popupdepartlist_btn_chose");
        device.find("1. Văn phòng Tập đoàn (To)");
        device.click("btnSend");
        device.click("tv_confirm");
        assertEquals("1", copy(device, 11, 101, 7).getString("sendType"));
        device.click("tv_confirm");
        ListView departments = (ListView) device.find("lv_group_received");
        assertEquals(1, departments.getAdapter().getCount());
        View row = departments.getAdapter().getView(0, null, departments);
        assertEquals("1. Văn phòng Tập đoàn", ((TextView) row.findViewById(R.id.tv_item_recipient1)).getText().toString());
    }

    /** minh opens 102 (sent by lan) and ticks hoa and duc as TO in the send screen's staff picker (his unit, the company): both get a copy. */
    @Test
    public void twoPeoplePickedInTheStaffPickerBothReceiveTheDocument() throws Exception {
        device.close();
        setUpAs("minh", "Minh@2024");
        device.click("1.\u00A0Công văn về lịch họp giao ban quý IV");
        device.click("doc_img_send");
        device.click("imgAddUser");
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) device.find("lv_user")).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.tvFullName);
            if (name != null && (name.getText().toString().endsWith("Lê Thị Hoa") || name.getText().toString().endsWith("Đỗ Minh Đức"))) row.findViewById(R.id.ck_select_to).performClick();
        }
        device.click("popuplistuser_btn_select");
        device.click("btnSend");
        device.click("tv_confirm");
        assertEquals("1", copy(device, 11, 102, 9).getString("sendType"));
        assertEquals("1", copy(device, 14, 102, 9).getString("sendType"));
    }

    /** lan's favourite users (minh and hoa, from the favourites sync) are offered as she types a name in the send screen. */
    @Test
    public void theFavouriteUsersAreOfferedInTheSendScreen() throws Exception {
        device.click(ROW);
        device.click("doc_img_send");
        device.type("edtSearchUser", "Trần");
        ListView list = org.robolectric.Shadows.shadowOf(device.app).getLatestPopupWindow().getContentView().findViewById(R.id.list_search);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Trần Văn Minh", ((TextView) row.findViewById(R.id.tv_name_GroupUserSend)).getText().toString());
    }

    /** lan's favourite personal group "Nhóm dự án ERP" (minh and duc) found by name and sent to. */
    @Test
    public void sendingToAFavouritePersonalGroupGivesItsMembersACopy() throws Exception {
        device.click(ROW);
        device.click("doc_img_send");
        device.type("edtSearchGroup", "ERP");
        AutoCompleteTextView field = (AutoCompleteTextView) device.find("edtSearchGroup");
        field.getAdapter().getView(0, null, null).findViewById(R.id.layout_group).performClick();
        device.settle();
        device.find("1. Nhóm dự án ERP (To)");
        device.click("btnSend");
        device.click("tv_confirm");
        assertEquals(7, copy(device, 9, 101).getInt("senderId"));
        assertEquals(7, copy(device, 14, 101).getInt("senderId"));
    }

    /** The favourite groups given again while the group field shows a match: each row the list counts can be drawn. */
    @Test
    public void favouriteGroupsGivenAgainWhileShownDrawEachCountedRow() throws Exception {
        device.click(ROW);
        device.click("doc_img_send");
        device.type("edtSearchGroup", "ERP");
        FavoriteGroupUserAdapter adapter = (FavoriteGroupUserAdapter) ((AutoCompleteTextView) device.find("edtSearchGroup")).getAdapter();
        adapter.setItems(Utils.loadFavoriteGroupUsers(device.current()));
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getView(i, null, null);
        }
    }
}
