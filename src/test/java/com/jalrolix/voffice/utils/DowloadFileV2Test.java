/*
 * Exercises the document download path end to end against a StubServer started for each test: a
 * seed user logs in, a downloader is built and started, and the test pumps the main looper until
 * its visible result appears. DowloadFileV2 and DowloadFileV25Thread are checked on merging
 * several parts into one PDF in VOfficeFiles and opening ViewPDFActivity. DownloadFileVer3 is
 * checked on reruns, skips, failures, refusals and non-PDF files. Results are read from the device
 * folder, the server's store, toasts and the activity's pending started intents, and the static
 * isDownloading flags are state shared across instances.
 */
package com.jalrolix.voffice.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;

import com.itextpdf.text.pdf.PdfReader;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.voffice.pdfview.ViewPDFActivity;
import com.jalrolix.voffice.pdfview.ViewerTestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Downloading a document's file through Files.DownloadContentFile, merging its parts, opening the viewer. */
@RunWith(RobolectricTestRunner.class)
public class DowloadFileV2Test {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, which tearDown stops.
        server = ViewerTestSupport.start();
        // The downloaders write into external storage and are started through their
        // permission-checking entry points, so the write permission is granted on the application
        // before any test runs.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // isDownloading is static and outlives a test instance, so it is cleared here to keep a
        // flag left set by an earlier test from affecting this one.
        DowloadFileV2.isDownloading = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * This is the same folder ViewerTestSupport.seedFile writes into, so seeded and downloaded
     * files are both checked by their bare name.
     */
    private File files(String name) {
        return new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles", name);
    }

    @Test
    public void aTwoPartFileIsDownloadedMergedIntoOnePdfAndOpenedInTheViewer() throws Exception {
        ViewerTestSupport.login(server, activity, "minh", "Minh@2024");
        ArrayList parts = new ArrayList(Arrays.asList("to-trinh-mua-sam.pdf", "de-nghi-thanh-toan.pdf"));
        new DowloadFileV2(activity, "201", parts, new ArrayList(parts), "to-trinh-201.pdf", false, "Tờ trình mua sắm thiết bị")
                .downloadAllWithPermission();
        // peekNextStartedActivity does not consume the intent, so the wait condition leaves it for
        // getNextStartedActivity below.
        ViewerTestSupport.settleUntil(server, () -> shadowOf(activity).peekNextStartedActivity() != null);

        File merged = files("to-trinh-201.pdf");
        assertTrue(merged.exists());
        // The page count shows that both parts went into the merged file.
        assertEquals(2, new PdfReader(merged.getAbsolutePath()).getNumberOfPages());
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPDFActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("to-trinh-201.pdf", open.getStringExtra("fileName"));
        assertEquals("Tờ trình mua sắm thiết bị", open.getStringExtra("title"));
        // The default is true, so this passes only when the intent carries false explicitly.
        assertFalse(open.getBooleanExtra("isSign", true));
    }

    @Test
    public void aPartKeptFromAnEarlierDownloadIsFetchedAgainBeforeTheMerge() throws Exception {
        ViewerTestSupport.login(server, activity, "minh", "Minh@2024");
        // An older two-page copy of the first part is still on the device under that part's name.
        ViewerTestSupport.twoPageFile(GlobalInfo.userId + "201" + 0 + "to-trinh-mua-sam.pdf");
        // The stale copy above is named by string concatenation, so the int 0 becomes the
        // character "0": a userId of "7" gives 72010to-trinh-mua-sam.pdf.
        ArrayList parts = new ArrayList(Arrays.asList("to-trinh-mua-sam.pdf", "de-nghi-thanh-toan.pdf"));
        new DowloadFileV2(activity, "201", parts, new ArrayList(parts), "to-trinh-201.pdf", false, "Tờ trình mua sắm thiết bị")
                .downloadAllWithPermission();
        ViewerTestSupport.settleUntil(server, () -> shadowOf(activity).peekNextStartedActivity() != null);

        // The first test shows each part has one page, so a reused two-page stale copy would give
        // three pages instead of two.
        assertEquals(2, new PdfReader(files("to-trinh-201.pdf").getAbsolutePath()).getNumberOfPages());
    }

    @Test
    public void partsAfterTwoFailedPartsOfABatchAreStillMerged() throws Exception {
        ViewerTestSupport.login(server, activity, "minh", "Minh@2024");
        // Minh has no part in the financial report, so the server refuses its two parts.
        ArrayList paths = new ArrayList(Arrays.asList("to-trinh-mua-sam.pdf", "bao-cao-tai-chinh.pdf", "bao-cao-tai-chinh.pdf",
                "de-nghi-thanh-toan.pdf", "to-trinh-mua-sam.pdf", "de-nghi-thanh-toan.pdf", "to-trinh-mua-sam.pdf"));
        // There are seven parts, each with its own folder. The two financial-report parts are
        // refused, so 7 − 2 = 5 pages are expected.
        ArrayList folders = new ArrayList(Arrays.asList("201a", "201b", "201c", "201d", "201e", "201f", "201g"));
        // The refused parts sit next to each other at positions 1 and 2, so the test checks that
        // failures in the middle of a batch do not cut off the parts after them.
        new DowloadFileV25Thread(activity, new ArrayList(paths), folders, paths, new ArrayList(), "ho-so-201.pdf", false,
                "Hồ sơ 201", 0, "").startDownloads();
        ViewerTestSupport.settleUntil(server, () -> shadowOf(activity).peekNextStartedActivity() != null);

        // The five pages come from parts 0, 3, 4, 5 and 6.
        assertEquals(5, new PdfReader(files("ho-so-201.pdf").getAbsolutePath()).getNumberOfPages());
        assertEquals(ViewPDFActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs in as minh and gives a downloader that keeps its file under localName. */
    private DownloadFileVer3 loggedInDownloader(String localName) throws Exception {
        ViewerTestSupport.login(server, activity, "minh", "Minh@2024");
        // Every DownloadFileVer3 test builds its downloader here after the login, so the session
        // exists before any request.
        return new DownloadFileVer3(activity, localName, "0", null, "Tờ trình", "", "");
    }

    /** The parameters that ask Files.DownloadContentFile for to-trinh-mua-sam.pdf. */
    private static Map pdfFile() {
        // Only fileName is set. The .docx test uses the same map, so it also asks for the PDF even
        // though its local name differs.
        Map params = new HashMap();
        params.put("fileName", "to-trinh-mua-sam.pdf");
        return params;
    }

    /** A download started again on the same downloader keeps the file it fetched and opens it. */
    @Test
    public void aDownloadStartedAgainKeepsItsFileAndOpensIt() throws Exception {
        Map params = pdfFile();
        DownloadFileVer3 download = loggedInDownloader("to-trinh-mua-sam.pdf");
        // get() waits on the first task, so the second start cannot overlap the first download.
        download.startDownload(params, "Files.DownloadContentFile").get();
        download.startDownload(params, "Files.DownloadContentFile").get();
        server.settle();

        // The file is still there and the viewer was started, so the second run did not remove
        // what the first run fetched.
        assertTrue(files("to-trinh-mua-sam.pdf").exists());
        assertEquals(ViewPDFActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Skipping a download in its dialog stops it: it is not logged as a success, kept nor opened. */
    @Test
    public void aSkippedDownloadIsNotLoggedAsASuccessNorKept() throws Exception {
        DownloadFileVer3 download = loggedInDownloader("to-trinh-mua-sam.pdf");
        List<Runnable> held = new ArrayList<>(); // the download runs only after the skip, so it can't finish first
        // Tasks handed to the paused AsyncTask executor are collected in held instead of being
        // run, so the test decides when the download happens.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        download.startDownload(pdfFile(), "Files.DownloadContentFile");
        // The skip is clicked while the download is still held. The looper is then idled so the
        // click's effects land before the held tasks run.
        download.dialog.findViewById(R.id.tv_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        held.forEach(Runnable::run);
        server.settle();

        // After the skip there may be no actionLogs row with functionType "1"; this is how the
        // test checks that no success was recorded.
        assertEquals(0, server.store.where("actionLogs", "functionType", "1").length());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(files("to-trinh-mua-sam.pdf").exists());
    }

    /** A download that fails (the server is gone) leaves no screen receiver behind on the application. */
    @Test
    public void aFailedDownloadLeavesNoScreenReceiver() throws Exception {
        DownloadFileVer3 download = loggedInDownloader("to-trinh-mua-sam.pdf");
        // Stopping the server before the start makes the request itself fail.
        server.stop();
        download.startDownload(pdfFile(), "Files.DownloadContentFile").get();
        server.settle();

        // The check is made on the application, where a screen-off receiver registered for the
        // download would remain if the failure path did not remove it.
        assertFalse(shadowOf((Application) RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }

    /** A file the server will not let minh read: the download's dialog closes and background downloads go on. */
    @Test
    public void aRefusedDownloadClosesItsDialog() throws Exception {
        Map params = new HashMap();
        params.put("fileName", "bao-cao-tai-chinh.pdf");
        DownloadFileVer3 download = loggedInDownloader("bao-cao-tai-chinh.pdf");
        download.startDownload(params, "Files.DownloadContentFile").get();
        server.settle();

        // The refusal must show four effects: the read-permission toast, a hidden dialog, the
        // cleared static flag, and the broadcast that resumes background downloads.
        assertEquals(activity.getString(R.string.error_no_permission_read), ShadowToast.getTextOfLatestToast());
        assertFalse(download.dialog.isShowing());
        assertFalse(DownloadFileVer3.isDownloading);
        // Index 1 is the second broadcast the activity sent; the first one is not checked.
        assertEquals("resumedownloadbackground", shadowOf(activity).getBroadcastIntents().get(1).getAction());
    }

    /** A downloaded file other than a PDF goes to another app through a link that it may read. */
    @Test
    public void aFileOtherThanAPdfIsHandedToAnotherAppThatMayReadIt() throws Exception {
        StrictMode.enableDeathOnFileUriExposure(); // as the platform does for an app that targets Android 7 or later
        // The local name ends in .docx while the requested server file is a PDF. The test expects
        // the .docx name to send the file to another app instead of the viewer.
        loggedInDownloader("to-trinh-mua-sam.docx").startDownload(pdfFile(), "Files.DownloadContentFile").get();
        server.settle();

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", open.getData().getScheme());
        // The read grant is what lets the receiving app open the content link.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aFileTheServerRefusesIsNotOpenedAndItsMessageIsShown() throws Exception {
        // A second seed user who, as the asserts below show, has no read right on the file of
        // document 201.
        ViewerTestSupport.login(server, activity, "lan", "Lan@2024");
        DocumentSignObj sign = new DocumentSignObj();
        sign.setUnitName("201");
        sign.setUserId("Tờ trình mua sắm thiết bị");
        Map params = new HashMap();
        params.put(FieldDocumentSign.DOWNLOAD_TYPE, "0");
        params.put(FieldDocumentSign.DOCUMENT_ID, "201");
        params.put(FieldDocumentSign.FILE_NAME, "to-trinh-mua-sam.pdf");
        params.put(FieldDocumentSign.FILE_PATH, "to-trinh-mua-sam.pdf");
        new DowloadFileV2(activity, params, "to-trinh-mua-sam.pdf", "0", false, sign, true, "Tờ trình", 0,
                "to-trinh-mua-sam.pdf", "").downloadWithPermission("Files.DownloadContentFile");
        // The wait is for a toast, not an activity, because a refused download opens nothing.
        ViewerTestSupport.settleUntil(server, () -> ShadowToast.getLatestToast() != null);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error_no_permission_read), ShadowToast.getTextOfLatestToast());
        assertFalse(DowloadFileV2.isDownloading);
        // This is the name the downloaded copy would have had: userId, then "201", then the file
        // name, concatenated.
        assertFalse(files(GlobalInfo.userId + "201to-trinh-mua-sam.pdf").exists());
    }
}
