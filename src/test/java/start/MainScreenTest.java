/*
 * Logs a user into the main screen, VOfficeActivity, through a Device and checks what follows: the
 * fragment each bottom tab puts in content_frame_home, the badge counts, the certificate message,
 * where a deep link lands, a background download, the filter's result, the exit confirm, and
 * favourites read from older preference keys. logIn can pass a deep link to launch. logInAs also
 * asserts that the main screen came up, so tests that expect a link to open another activity call
 * logIn instead. Each user's data comes from the server seed that their login reads.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.jalrolix.activity.VOfficeActivity;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.voffice.contact.FragmentTabContact;
import com.jalrolix.voffice.document.DocumentDTOView;
import com.jalrolix.voffice.document.FragmentTabDocument;
import com.jalrolix.voffice.document.detail.DocumentDetailActivity;
import com.jalrolix.voffice.documentsign.detail.DocumentSignDetailItemActivity;
import com.jalrolix.voffice.obj.FavoriteDepartObjV2;
import com.jalrolix.voffice.obj.FavoriteUserObjV2;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mobiledeeplinking.android.LoginActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** The main screen after login: its tabs, badges, a deep link's document, text to sign and review tab, a filter's result, the background download, the exit confirm. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Created fresh in setUp and closed in tearDown, once for each test.
     */
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        // The static download flag is set back to false before close, because
        // theFilesToSignDownloadInTheBackground turns it on and a static keeps its value after the
        // test.
        Utils.backgroundDownloadEnabled = false;
        device.close();
    }

    /**
     * Launches with the given link, or with none when it is null, then skips the intro and logs in
     * without asserting where the app landed.
     */
    private void logIn(String user, String password, String link) throws Exception {
        device.launch(link);
        device.click("tv_skip"); // the new-features intro covers the login screen
        device.type("editTextUser", user);
        device.type("editTextPassword", password);
        device.click("buttonLogin");
    }

    private void logInAs(String user, String password, String link) throws Exception {
        logIn(user, password, link);
        assertEquals(VOfficeActivity.class, device.current().getClass());
    }

    /**
     * The fragment now in content_frame_home of the front activity; the cast means the front
     * activity must be a FragmentActivity.
     */
    private Fragment shownTab() {
        return ((FragmentActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame_home);
    }

    @Test
    public void eachBottomTabOpensItsTabHost() throws Exception {
        logInAs("minh", "Minh@2024", null);
        device.click("rlTabDocument");
        assertTrue(shownTab() instanceof FragmentTabDocument);
        device.click("rlTabContact");
        assertTrue(shownTab() instanceof FragmentTabContact);
    }

    @Test
    public void personalWorkOffersTheMonthlyCardAndRatingToAUnitsHeadOnly() throws Exception {
        logInAs("minh", "Minh@2024", null); // minh heads no unit: the card and rating pages would have no unit to list
        device.click("rlTabMore");
        device.click(device.current().getString(R.string.work_personal_title));
        // The first child of wp_tabs holds the tab views: two children, with the requests tab
        // second, mean the card and rating tabs were left out.
        View tabs = ((android.view.ViewGroup) device.find("wp_tabs")).getChildAt(0);
        assertEquals(2, ((android.view.ViewGroup) tabs).getChildCount());
        assertEquals(device.current().getString(R.string.wp_tab_requests), ((TextView) ((android.view.ViewGroup) tabs).getChildAt(1)).getText().toString());
    }

    @Test
    public void theBadgesShowTheCountsTheServerComputed() throws Exception {
        logInAs("minh", "Minh@2024", null);
        // the sign tab's lists enable the home count once loaded: 2 texts and 1 money transfer to sign, 1 document to process
        assertEquals("3", ((TextView) device.find("tv_noti_sign")).getText().toString());
        assertEquals("1", ((TextView) device.find("tv_noti_document")).getText().toString());
    }

    @Test
    public void theCertificateCheckShowsTheServersMessage() throws Exception {
        logInAs("lan", "Lan@2024", null); // the main screen asks the certificates' state: a soft certificate only
        com.jalrolix.voffice.workpersonal.EmployeePersonalObject hoa = new com.jalrolix.voffice.workpersonal.EmployeePersonalObject();
        // hoa, employee 11, is the person whose task card is signed, for the current month in
        // yyyyMM form, unit index 0 and an empty ratio config.
        hoa.setEmployeeId("11");
        hoa.setFullName("Lê Thị Hoa");
        String period = new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date());
        device.open(new Intent(device.current(), com.jalrolix.voffice.workpersonal.CardAssignActivity.class).putExtra("BUNDLE_DATA_ITEM_TASK", hoa)
                .putExtra("indexUnit", 0).putExtra("arrayListRatioConfig", "").putExtra("period", period));
        device.click("button_sign");
        device.click("tv_ok"); // sign the task card: the certificate check comes first
        // The expected date is computed the same way as the seed: today plus 380 days, written as
        // dd/MM/yyyy, after the fixed prefix.
        java.util.Calendar validTo = java.util.Calendar.getInstance();
        validTo.add(java.util.Calendar.DAY_OF_MONTH, 380); // lan's certificate in the seed
        assertEquals("Không có chứng thư SIM: Chứng thư mềm còn hiệu lực đến " + new java.text.SimpleDateFormat("dd/MM/yyyy").format(validTo.getTime()),
                ((TextView) device.find("tv_message")).getText().toString());
    }

    @Test
    public void aDeepLinkToADocumentOpensTheDocument() throws Exception {
        logIn("lan", "Lan@2024", "voffice://vb/101");
        assertEquals(DocumentDetailActivity.class, device.current().getClass());
        // The opened document arrives in the "oject" extra; its status field has to match the 101
        // taken from the link.
        assertEquals(101, ((DocumentDTOView) device.current().getIntent().getSerializableExtra("oject")).getStatus());
        // The static hasDeepLink is false once the document list has taken the link.
        assertFalse("the document list took the link", LoginActivity.hasDeepLink);
    }

    @Test
    public void aDeepLinkToATextToSignOpensTheText() throws Exception {
        logIn("minh", "Minh@2024", "voffice://ky/201");
        assertEquals(DocumentSignDetailItemActivity.class, device.current().getClass());
        // The linked text's id, 201, comes back through getUnitName of the "data" extra.
        assertEquals("201", ((DocumentSignObj) device.current().getIntent().getSerializableExtra("data")).getUnitName());
        device.back(); // the linked text closed: the list to sign is whole again
        // Each find here is the check that the header count and both titles are shown again.
        device.find("Chờ ký (2)");
        device.find("1. Tờ trình sửa chữa nhà xưởng");
        device.find("2. Tờ trình mua sắm thiết bị");
    }

    @Test
    public void afterAReviewLinkTheDocumentTabListsTheDocuments() throws Exception {
        // hoa opens the app with a review link, and the document tab must still list its documents
        // afterwards.
        logInAs("hoa", "Hoa@2024", "voffice://xd/203");
        device.click("rlTabDocument");
        device.find("1. Quyết định ban hành quy chế làm việc");
    }

    @Test
    public void theFilesToSignDownloadInTheBackground() throws Exception {
        Utils.backgroundDownloadEnabled = true;
        // Gives the external storage 1000000 blocks, 500000 of them free and available, so the
        // device reports room for the files.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        logInAs("minh", "Minh@2024", null);
        // The per-user key userId + "downloadfile" is set true before the broadcast that asks the
        // download to resume.
        Utils.putBooleanPref(device.current(), GlobalInfo.userId + "downloadfile", true);
        device.app.sendBroadcast(new Intent("resumedownloadbackground").putExtra("shouldDownload", true));
        device.settle();
        File file = new File(Environment.getExternalStorageDirectory(), "VOfficeFiles/9to-trinh-mua-sam.pdf");
        // The download runs off the test thread, so this waits up to 50 × 100 ms, about five
        // seconds, until the file has bytes.
        for (int i = 0; i < 50 && file.length() == 0; i++) Thread.sleep(100);
        assertTrue(file.length() > 0);
    }

    /** The filter screen is started for a result: its choice comes back and reloads the list (only CC copies: lan's TO copy leaves). */
    @Test
    public void theDocumentFiltersChoiceComesBackToTheList() throws Exception {
        logInAs("lan", "Lan@2024", null);
        device.click("rlTabDocument");
        // The row is kept from before filtering: after the CC filter is chosen it must no longer
        // be shown.
        View row = device.find("1. Quyết định ban hành quy chế làm việc");
        device.click("imgFillter");
        device.click("imgCheckDocumentCC");
        device.click("imgFillter");
        assertFalse(row.isShown());
    }

    @Test
    public void backAsksBeforeLeavingTheApp() throws Exception {
        logInAs("lan", "Lan@2024", null);
        // The main activity is held before back is pressed, so isFinishing is asked of that
        // activity rather than of whatever is in front later.
        android.app.Activity main = device.current();
        device.back();
        device.find(main.getString(R.string.core_exit_question));
        assertFalse(main.isFinishing());
        device.click("tv_confirm");
        assertTrue(main.isFinishing());
    }

    @Test
    public void favouritesKeptInTheOlderFormComeBackWithTheirUseCounts() throws Exception {
        // hoa's (user 11) three favourite users and two favourite units, each with its use count
        device.app.getSharedPreferences("com.jalrolix", Context.MODE_PRIVATE).edit().putInt("User_Count_11", 3)
                .putInt("user_id_11_0", 7).putInt("user_count_11_0", 2).putInt("user_id_11_1", 9).putInt("user_count_11_1", 5)
                .putInt("user_id_11_2", 12).putInt("user_count_11_2", 1).putInt("Depart_Count_11", 2)
                .putInt("depart_id_11_0", 3).putInt("depart_count_11_0", 1).putInt("depart_id_11_1", 4).putInt("depart_count_11_1", 3).commit();
        // hoa's login reads the older keys; each favourite is then listed as the id and its use
        // count.
        logInAs("hoa", "Hoa@2024", null);
        String users = "", departs = "";
        // Users are read back with the id in getUserNote and the count in getUserOrder, highest
        // count first: 9 (5), 7 (2), 12 (1) gives "9:5 7:2 12:1 ".
        for (Object user : Utils.loadFavoriteUsers(device.current())) users += ((FavoriteUserObjV2) user).getUserNote() + ":" + ((FavoriteUserObjV2) user).getUserOrder() + " ";
        // Units are read back the same way, with the id in getDepartPhone and the count in
        // getDepartOrder: 4 (3), then 3 (1).
        for (Object depart : Utils.loadFavoriteDeparts(device.current())) departs += ((FavoriteDepartObjV2) depart).getDepartPhone() + ":" + ((FavoriteDepartObjV2) depart).getDepartOrder() + " ";
        assertEquals("9:5 7:2 12:1 ", users);
        assertEquals("4:3 3:1 ", departs);
    }
}
