package com.jalrolix.voffice.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import com.jalrolix.voffice.doc.fillter.FillterUser;
import com.jalrolix.voffice.document.detail.DocumentDetailActivity;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;

import start.Device;

/** The sender filter applied to the lists, the review tab and the full-text search, from the start. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTabsJobsTest {
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.launch(null);
        device.click("tv_skip"); // the new-features intro covers the login screen
    }

    @After
    public void tearDown() {
        device.close();
        GlobalInfo.fillterUsers.clear(); // a saved filter outlives the case in this static
    }

    void login(String user, String password) throws Exception {
        device.type("editTextUser", user);
        device.type("editTextPassword", password);
        device.click("buttonLogin");
    }

    /** The bottom bar in the order a unit head chose in the tab settings (CustomTabActivity); the main screen rebuilds it. */
    void chooseTabs(int... tabIds) throws Exception {
        Utils.saveTabIds(device.current(), tabIds);
        device.app.sendBroadcast(new Intent("broadCastReload"));
        device.settle();
    }

    /** The filter as FillterDocActivity saves it: the chosen senders and the "filter on" flag. */
    void saveFilter(int senderId, String name) {
        List<FillterUser> users = new ArrayList<FillterUser>();
        users.add(new FillterUser(name, senderId, Color.RED, true));
        Utils.saveUserSendDoc(users, device.current());
        Utils.putBooleanPref(device.current(), GlobalInfo.userId + "fillterDoc", true);
    }

    @Test
    public void aFilteredSendersDocumentsStayInTheList() throws Exception {
        login("lan", "Lan@2024");
        saveFilter(9, "Trần Văn Minh");
        device.click("rlTabDocument");
        device.find(DocumentJobsTest.ROW);
    }

    @Test(expected = IllegalArgumentException.class)
    public void otherSendersDocumentsLeaveTheList() throws Exception {
        login("lan", "Lan@2024");
        saveFilter(7, "Nguyễn Thị Lan");
        device.click("rlTabDocument");
        device.find(DocumentJobsTest.ROW);
    }

    /** minh, filter on, opens the document filter's sender picker. */
    private void openTheSenderPickerAsMinh() throws Exception {
        login("minh", "Minh@2024");
        Utils.putBooleanPref(device.current(), GlobalInfo.userId + "fillterDoc", true);
        device.click("rlTabDocument");
        device.click("imgFillter");
        device.click("imgAddUser");
        device.click("imgSelectUser");
    }

    /** minh ticks lan in the filter's sender picker by a tap on her name: the list keeps lan's documents (her one). */
    @Test
    public void aSenderTickedInThePickerFiltersTheList() throws Exception {
        openTheSenderPickerAsMinh();
        device.click("1.\u00A0Nguyễn Thị Lan");
        assertTrue(((CheckBox) device.find("ck_select in 1.\u00A0Nguyễn Thị Lan")).isChecked());
        device.click("popuplistuser_btn_select");
        device.click("btnOk");
        device.click("lnSelectAll");
        device.click("imgFillter");
        assertEquals(7, ((FillterUser) Utils.loadUserSendDoc(device.current()).get(0)).getId());
        device.find("1.\u00A0Công văn về lịch họp giao ban quý IV");
    }

    /** minh, lan already in his saved filter, ticks hoa in the picker: hoa is the sender added. */
    @Test
    public void aSenderAddedToASavedFilterIsListed() throws Exception {
        GlobalInfo.fillterUsers.add(new FillterUser("lan@hoaphat.example", 7, Color.RED, true));
        openTheSenderPickerAsMinh();
        device.scroll("3.\u00A0Lê Thị Hoa");
        device.click("3.\u00A0Lê Thị Hoa");
        device.click("popuplistuser_btn_select");
        assertEquals("hoa@hoaphat.example; ", ((android.widget.TextView) device.find("tvAddUser")).getText().toString());
    }

    /** A name typed in the filter's sender picker leaves only its match listed: duc, once. */
    @Test
    public void aNameTypedInTheSenderPickerListsOnlyItsMatch() throws Exception {
        openTheSenderPickerAsMinh();
        device.type("editSearch", "Đức");
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) device.find("lv_user")).getRefreshableView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.widget.TextView name = list.getAdapter().getView(i, null, list).findViewById(com.jalrolix.hoaphat.R.id.tvFullName);
            if (name != null) shown.add(name.getText().toString());
        }
        assertEquals(shown.toString(), 1, shown.size());
        assertTrue(shown.get(0).endsWith("Đỗ Minh Đức"));
    }

    /** The tab titles follow a document opened and read: back in the list, the unread count drops. */
    @Test
    public void theTabCountsFollowAnOpenedDocument() throws Exception {
        login("minh", "Minh@2024");
        device.click("rlTabDocument");
        device.find("Chưa đọc (1)");
        device.click("1.\u00A0Công văn về lịch họp giao ban quý IV");
        device.back();
        device.find("Chưa đọc (0)");
    }

    @Test
    public void theReviewTabListsTheUsersTextsAndARowOpensTheSignDetail() throws Exception {
        login("hoa", "Hoa@2024"); // a secretary: the review tab comes first
        device.click("rlTabReview");
        device.click("1.\u00A0Báo cáo tài chính tháng 11");
        assertEquals(DocumentSignDetailItemActivity.class, device.current().getClass());
        // hoa reviews it: the text goes on to its signer
        device.click("img_ky");
        device.click("btn_ok");
        assertEquals("waiting", device.server.store.find("signs", "signId", 203).getString("status"));
    }

    /** A reload of the lists (the detail's "Reload_List_Sign") keeps the reviewed page on the texts the user reviewed. */
    @Test
    public void theReviewedPageKeepsTheReviewedTextWhenTheListsReload() throws Exception {
        login("hoa", "Hoa@2024");
        device.click("rlTabReview");
        device.click("1.\u00A0Báo cáo tài chính tháng 11");
        device.click("img_ky");
        device.click("btn_ok");
        device.click("aw_tv_OK");
        device.back();
        device.click("Đã xem xét");
        device.app.sendBroadcast(new Intent("Reload_List_Sign"));
        device.settle();
        device.find("1.\u00A0Báo cáo tài chính tháng 11");
    }

    /** A search after one with no hit lists its hits (it does not take the last total as its page size), and a hit opens. */
    @Test
    public void theFullTextSearchAfterANoHitSearchFindsADocumentAndOpensIt() throws Exception {
        login("lan", "Lan@2024");
        chooseTabs(7, 2, 3, 4, 5, 6, 1);
        device.click("rlTabSearch");
        device.type("editSearch", "không có");
        device.swipe("pull_refresh_list", "down"); // typing after the empty start doesn't search: the pull does
        device.type("editSearch", "quy chế");
        device.swipe("pull_refresh_list", "down");
        device.click("1. Quyết định ban hành quy chế làm việc");
        assertEquals(DocumentDetailActivity.class, device.current().getClass());
    }

    /** A search asked for while offline runs once the network is back. */
    @Test
    public void aSearchAskedForOfflineRunsWhenTheNetworkIsBack() throws Exception {
        login("lan", "Lan@2024");
        chooseTabs(7, 2, 3, 4, 5, 6, 1);
        device.click("rlTabSearch");
        ConnectivityManager cm = (ConnectivityManager) device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = Shadows.shadowOf(cm);
        net.clearAllNetworks();
        net.setActiveNetworkInfo(null);
        device.type("editSearch", "quy chế");
        device.swipe("pull_refresh_list", "down");
        net.setActiveNetworkInfo(up);
        device.settle();
        device.find("1. Quyết định ban hành quy chế làm việc");
    }
}
