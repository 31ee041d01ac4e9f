package com.jalrolix.voffice.documentsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import start.Device;

/** The sign tab's jobs from the start: the nine lists with counts, search and filters, a row opening the detail, signing several at once. */
@RunWith(RobolectricTestRunner.class)
public class SignTabJobsTest {
    private Device device;

    private JSONObject add(int id, String title, String status, int signer) throws Exception {
        JSONObject row = new JSONObject().put("signId", id).put("documentId", 101).put("title", title)
                .put("fileName", "cong-van-231.pdf").put("signerId", signer).put("secretaryId", 11).put("money", false)
                .put("status", status).put("preSignerIds", new JSONArray().put("9"));
        device.server.store.table("signs").put(row);
        return row;
    }

    @Before
    public void setUp() throws Exception {
        device = new Device();
        // minh's texts on each page besides the seed's 201 and 205 (waiting) and 204 (signed, waiting for enactment)
        add(211, "Báo cáo kiểm kê kho", "waitFlash", 7);
        add(212, "Kế hoạch đào tạo", "flashSigned", 7);
        add(213, "Đề xuất tuyển dụng", "refused", 9);
        add(214, "Phương án sắp xếp kho", "refusedFlash", 7);
        add(215, "Hợp đồng thuê xe", "afterReject", 9);
        add(216, "Thông báo nghỉ lễ", "waiting", 9).put("docType", "0"); // a VOffice text (the others are KTTS)
        add(217, "Quyết định thành lập tổ", "signed", 9).put("enactState", 4); // enacted
        GlobalInfo.users.add("lan"); // the enact page is shown only when this list has rows (no app code fills it)
        // the KTTS filter: rows of the waiting lists then start the multi-select on a long press
        FragmentTabElectronicSign.filterType = 1;
        device.launch(null);
        device.click("tv_skip"); // the new-features intro covers the login screen
        device.type("editTextUser", "minh");
        device.type("editTextPassword", "Minh@2024");
        device.click("buttonLogin"); // the main screen opens on the sign tab
    }

    @After
    public void tearDown() {
        FragmentTabElectronicSign.filterType = -1;
        GlobalInfo.pageSize = 10;
        GlobalInfo.users.clear();
        device.close();
    }

    private ViewPager pager() {
        return (ViewPager) device.find("viewpager");
    }

    /** The page's list, after showing the page. */
    private View page(int index) throws Exception {
        pager().setCurrentItem(index);
        device.settle();
        return ((Fragment) ((FragmentStatePagerAdapter) pager().getAdapter()).instantiateItem(pager(), index)).getView();
    }

    /** The shown row (title text "n. title") of the title under the view, or null. */
    private static View rowIn(View view, String title) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(title)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowIn(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View row(View page, String title) {
        View found = rowIn(page, title);
        if (found == null) throw new AssertionError("no shown row " + title);
        while (!found.isClickable() && found.getParent() instanceof View) found = (View) found.getParent();
        return found;
    }

    private void tap(View view) throws Exception {
        view.performClick();
        device.settle();
    }

    private void longPress(View row) throws Exception {
        while (!row.isLongClickable() && row.getParent() instanceof View) row = (View) row.getParent();
        row.performLongClick();
        device.settle();
    }

    /** Taps the link part of a label ("Document type: <link>"). */
    private void tapLink(String id) throws Exception {
        TextView label = (TextView) device.find(id);
        ((Spanned) label.getText()).getSpans(0, label.length(), ClickableSpan.class)[0].onClick(label);
        device.settle();
    }

    private String tabTitle(int index) {
        return ((TextView) ((ViewGroup) ((ViewGroup) device.find("indicator")).getChildAt(0)).getChildAt(index)).getText().toString();
    }

    @Test
    public void theNineListsShowTheirTextsWithCountsAndSearchAndFiltersNarrowThem() throws Exception {
        String[] shown = {"Tờ trình mua sắm thiết bị", "Báo cáo kiểm kê kho", "Quyết định bổ nhiệm trưởng phòng", "Kế hoạch đào tạo",
                "Đề xuất tuyển dụng", "Phương án sắp xếp kho", "Hợp đồng thuê xe", "Quyết định bổ nhiệm trưởng phòng", "Tờ trình mua sắm thiết bị"};
        for (int i = 0; i < shown.length; i++) assertNotNull("page " + i, rowIn(page(i), shown[i]));
        assertNull(rowIn(page(0), "Thông báo nghỉ lễ")); // KTTS only
        assertEquals("Chờ ký (2)", tabTitle(0));
        assertEquals("Từ chối (1)", tabTitle(4));
        // each list's reply enables the home count: the main screen asks it again and shows the server's total
        assertEquals("4", ((TextView) device.find("rlTabSign").findViewById(R.id.tv_noti_sign)).getText().toString()); // 3 texts + 1 money transfer to sign

        EditText search = (EditText) device.find("editSearch");
        search.setText("sửa chữa");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        device.settle(); // the page shown reloads with the keyword
        assertNull(rowIn(page(0), "Tờ trình mua sắm thiết bị"));
        assertNotNull(rowIn(page(0), "Tờ trình sửa chữa nhà xưởng"));
        device.click("imgClearSearch");
        assertNotNull(rowIn(page(0), "Tờ trình mua sắm thiết bị"));

        tapLink("tv_filter");
        device.click("layout_filVof");
        assertNotNull(rowIn(page(0), "Thông báo nghỉ lễ"));
        assertNull(rowIn(page(0), "Tờ trình mua sắm thiết bị"));

        page(7);
        tapLink("tvDocStatus");
        device.click("lnEnacted");
        assertNotNull(rowIn(page(7), "Quyết định thành lập tổ"));
        assertNull(rowIn(page(7), "Quyết định bổ nhiệm trưởng phòng"));

        tap(row(page(0), "Thông báo nghỉ lễ"));
        assertEquals(DocumentSignDetailItemActivity.class, device.current().getClass());
    }

    @Test
    public void theRefusedCountOfTheTabCountsGoesToTheRefusedList() throws Exception {
        FragmentDocumentRefusedSign refused = (FragmentDocumentRefusedSign) ((FragmentStatePagerAdapter) pager().getAdapter()).instantiateItem(pager(), 4);
        FragmentDocumentAfterReject afterReject = (FragmentDocumentAfterReject) ((FragmentStatePagerAdapter) pager().getAdapter()).instantiateItem(pager(), 6);
        java.util.HashMap counts = new java.util.HashMap();
        counts.put(com.jalrolix.voffice.utils.FieldDocumentSign.COUNT_REFUSED_SIGN, 3);
        ((ElectronicSignPagerAdapter) pager().getAdapter()).setCountMap(counts); // as the tab does with the server's counts
        assertEquals(3, refused.totalCount);
        assertEquals(0, afterReject.documentCount);
    }

    @Test
    public void aSearchOnThePageAfterRejectionListsItsHits() throws Exception {
        page(6);
        EditText search = (EditText) device.find("editSearch");
        search.setText("thuê xe");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        device.settle();
        assertNotNull(rowIn(page(6), "Hợp đồng thuê xe"));
    }

    @Test
    public void aTextTransferredToAPreSignerLeavesTheWaitingListAtOnce() throws Exception {
        tap(row(page(0), "Tờ trình mua sắm thiết bị"));
        device.click("img_chuyen_ky");
        device.click("ck_select"); // Nguyễn Thị Lan
        device.click("popuplistuser_btn_select");
        device.type("edit_comment_flashsign", "Nhờ chị ký nháy");
        device.click("btn_request_flashsign");
        device.back();
        assertNull(rowIn(page(0), "Tờ trình mua sắm thiết bị"));
        assertEquals("Chờ ký (1)", tabTitle(0));
    }

    @Test
    public void severalDocumentsAreSignedAtOnceWithOnePinAndAWrongPinBeforeIsNotCounted() throws Exception {
        View waiting = page(0);
        longPress(row(waiting, "Tờ trình mua sắm thiết bị"));
        tap(row(waiting, "Tờ trình mua sắm thiết bị"));
        tap(row(waiting, "Tờ trình sửa chữa nhà xưởng"));
        View sign = waiting.findViewById(R.id.img_ky); // the multi-sign button can be seen and tapped
        assertEquals(true, sign.isShown() && sign.getWidth() > 0 && sign.getHeight() > 0);
        for (String pin : new String[] {"111111", "135790"}) {
            device.click("img_ky");
            device.click("tv_confirm");
            device.type("edit_enter_otp", pin);
            device.click("tv_otp_ok");
        }
        // the list tells the result in an overlay window (the app may draw over others)
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(device.app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        TextView message = (TextView) windows.get(windows.size() - 1).findViewById(R.id.tv_message);
        assertEquals(device.app.getString(R.string.sign_multi_success_1, "2"), message.getText().toString());
        assertEquals(false, device.current().findViewById(R.id.imgSelectAllMulti).isShown());
        assertEquals("signed", SignTestSupport.status(device.server, 201));
        assertEquals("signed", SignTestSupport.status(device.server, 205));
    }

    @Test
    public void theCertificateCheckBeforeSigningTellsWhetherASoftCertificateIsReady() throws Exception {
        View waitingInitial = page(1);
        longPress(row(waitingInitial, "Báo cáo kiểm kê kho"));
        tap(waitingInitial.findViewById(R.id.img_ky));
        assertEquals(device.app.getString(R.string.message_cf_no_setting_sf), ShadowToast.getTextOfLatestToast());

        Utils.putBooleanPref(device.current(), "DIGITALCA_" + GlobalInfo.userId, true);
        tap(waitingInitial.findViewById(R.id.img_ky));
        assertEquals(device.app.getString(R.string.cf_state_0), ShadowToast.getTextOfLatestToast());
    }

    /** The rows of a page's list. */
    private static int rowCount(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls the page's list to its last row and lets the scroll come to rest, as a user's scroll to the end does. */
    private void scrollToEnd(PullToRefreshListView pull) throws Exception {
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getAdapter().getCount() - 1 - list.getFooterViewsCount());
        device.settle();
        ((AbsListView.OnScrollListener) pull).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        device.settle();
    }

    /** A finger pulls the page's list down from its top, as Device.swipe(id, "down") does on the list found first. */
    private void pullDown(PullToRefreshListView pull) throws Exception {
        pull.getRefreshableView().setSelection(0);
        device.settle();
        float x = pull.getWidth() / 2f, from = pull.getHeight() * 0.1f, to = pull.getHeight() * 0.9f;
        long down = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) pull.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, to, 0));
        device.settle();
    }

    @Test
    public void aPullToRefreshAfterScrollingOnLeavesTheWaitingListsLaterPagesReachable() throws Exception {
        for (int i = 1; i <= 45; i++) add(300 + i, "Tờ trình số " + i, "waiting", 9); // 47 waiting KTTS texts with the seed's two
        GlobalInfo.pageSize = 20; // pages of 20, as the list's paging expects
        tapLink("tv_filter");
        device.click("layout_filVof");
        tapLink("tv_filter");
        device.click("layout_filKTTS"); // the lists are built and load again, with the new texts
        PullToRefreshListView pull = (PullToRefreshListView) page(0).findViewById(R.id.pull_refresh_list);
        assertEquals(20, rowCount(pull));
        scrollToEnd(pull);
        assertEquals(40, rowCount(pull));
        pullDown(pull); // the pull fetches the 40 rows shown again
        assertEquals(40, rowCount(pull));
        scrollToEnd(pull); // the next page starts after those 40
        assertEquals(47, rowCount(pull));
    }
}
