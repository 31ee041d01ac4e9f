/*
 * Downloads one file or a list of files into the VOfficeFiles folder on external storage behind a
 * progress dialog with a transfer rate, then opens the result: PDFs in ViewPDFActivity, other
 * types through an ACTION_VIEW intent. A single file runs through startDownload,
 * onDownloadFinished and openFile. A list runs through downloadFilesSequentially, which requests
 * one missing part at a time and is re-entered after each part until all exist; MergeTask then
 * joins the parts into one PDF with iText. The static isDownloading and downloadManager are shared
 * by all instances, and a screen receiver postpones opening while the screen is off.
 */
package com.jalrolix.voffice.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.b.ItemClickListener;
import com.b.OnRefreshListener;
import com.b.ServiceResult;
import com.g.a.a_2;
import com.g.a.e;
import com.g.a.n;
import com.g.a.q;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
import com.jalrolix.voffice.listnener.DocListener;
import com.jalrolix.voffice.pdfview.ViewPDFActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Every constructor builds the dialog and registers the screen receiver at once, so an instance
 * keeps a receiver on the application context until one of the end paths calls
 * unregisterScreenReceiver.
 */
public class DowloadFile implements ItemClickListener {
    /**
     * Static, so it reflects whichever instance touched it last: the two single-file constructors
     * set it true, and finish, error and cancel paths clear it.
     */
    public static boolean isDownloading = false;
    public Dialog progressDialog = null;
    /**
     * isReviewing and statusSign reach the viewer only when isSign is true.
     */
    private boolean isReviewing;
    private DocumentSignObj signObj;
    private boolean isSign;
    private String title;
    private int index;
    private String statusSign;
    int downloadId;
    Activity activity;
    File localFile;
    String fileName;
    /**
     * Shared by all instances; each request start reuses it by calling a() on it, or creates a new
     * q when none exists yet.
     */
    static q downloadManager;
    private BroadcastReceiver screenReceiver = null;
    /**
     * Set on ACTION_SCREEN_OFF; while it is true a finished download is not opened, and the
     * receiver opens it at ACTION_USER_PRESENT instead.
     */
    boolean pausedByScreenOff = false;
    /**
     * True for the single-file constructors and false for the list constructors; it chooses
     * between openFile and openDownloadedFile when opening was postponed.
     */
    boolean resumeOpensFile = false;
    boolean downloadFinished = false;
    ProgressBar progressBar;
    ProgressWheel progressWheel;
    TextView percentText;
    /**
     * Zero means no start has been seen yet; the String callback sets it on its first call, and
     * the Mbps path moves it forward at each sample of more than 200 ms.
     */
    long startTime = 0;
    /**
     * Byte count at the previous Mbps sample; the difference from it gives the bytes of one
     * interval.
     */
    private long lastBytes = 0;
    /**
     * Rolling window of at most 10 Mbps samples that computeSpeedMbps averages.
     */
    List speedSamples = new ArrayList<>();
    /**
     * Every constructor resets downloadId to this value before the first request.
     */
    public static final int ID_NONE = 0;

    /**
     * Single-file constructor for documents that may be signed; it keeps the sign object, status
     * and review flag for the viewer and leaves listener null. The dialog starts with the spinning
     * wheel and hides the bar and rate text until the first String callback of startDownload swaps
     * them.
     */
    public DowloadFile(Activity a, String url, String name,String status, boolean isRiviewing, DocumentSignObj objSign, boolean issign, String mTitle, int indexs) {
        // mkdir creates only the last path level; onDownloadFinished and MergeTask call mkdirs
        // again if the folder is still missing.
        File folderInSdCard = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        if (!folderInSdCard.exists()) {
            folderInSdCard.mkdir();
        }
        activity = a;
        this.url = url;
        fileName = name;
        // ? becomes "hoic", * becomes "s", : becomes "haic", and \ | < > / are dropped, so "Plan:
        // A/B?.pdf" becomes "Planhaic ABhoic.pdf"; dropping / keeps the file directly inside
        // VOfficeFiles.
        fileName = fileName.replaceAll("\\?", "hoic");
        fileName = fileName.replaceAll("\\*", "s");
        fileName = fileName.replaceAll("\\:", "haic");
        fileName = fileName.replaceAll("\\\\", "");
        fileName = fileName.replaceAll("\\|", "");
        fileName = fileName.replaceAll("\\<", "");
        fileName = fileName.replaceAll("\\>", "");
        fileName = fileName.replaceAll("/", "");
        isReviewing = isRiviewing;
        signObj = objSign;
        isSign = issign;
        title = mTitle;
        statusSign = status;
        index = indexs;
        isDownloading = true;
        setupDialog();
        progressWheel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        percentText.setVisibility(View.GONE);
        bytesDownloaded = 0;
        cancelled = false;
        listener = null;
        downloadId = ID_NONE;
        registerScreenReceiver();
        pausedByScreenOff = false;
        resumeOpensFile = true;
        downloadFinished = false;
    }

    // Download 1 file đơn lẻ
    public DowloadFile(Activity a, String url, String name, boolean isSign, String title, int index, DocListener mListener) {
        // Single-file constructor with a DocListener; signObj, statusSign and isReviewing keep
        // their defaults, and the listener hears through onActionFailed once a file with bytes has
        // finished.
        File folderInSdCard = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        if (!folderInSdCard.exists()) {
            folderInSdCard.mkdir();
        }

        activity = a;
        this.isSign = isSign;
        this.title = title;
        this.index = index;
        listener = mListener;
        isDownloading = true;
        this.url = url;
        fileName = name;
        fileName = fileName.replaceAll("\\?", "hoic");
        fileName = fileName.replaceAll("\\*", "s");
        fileName = fileName.replaceAll("\\:", "haic");
        fileName = fileName.replaceAll("\\\\", "");
        fileName = fileName.replaceAll("\\|", "");
        fileName = fileName.replaceAll("\\<", "");
        fileName = fileName.replaceAll("\\>", "");
        fileName = fileName.replaceAll("/", "");
        setupDialog();
        progressWheel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        percentText.setVisibility(View.GONE);
        bytesDownloaded = 0;
        cancelled = false;
        downloadId = ID_NONE;
        registerScreenReceiver();
        pausedByScreenOff = false;
        resumeOpensFile = true;
        downloadFinished = false;
    }

    // Download multi file
    public DowloadFile(Activity a, String folderPrefix, ArrayList listName, ArrayList listUrl, String outputName,
                       boolean isSign, String title) {
        // List constructor: parts are named from folderPrefix, their index and listName, and are
        // merged into outputName, which gets the same character replacements. statusSign is empty,
        // signObj null and resumeOpensFile false, so a postponed open goes through
        // openDownloadedFile. Unlike the single-file constructors it leaves the wheel, bar and
        // rate views as the inflated layout has them.
        File folderInSdCard = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        if (!folderInSdCard.exists()) {
            folderInSdCard.mkdir();
        }
        fileNames = listName;
        fileUrls = listUrl;
        downloadIds = new ArrayList();
        this.folderPrefix = folderPrefix;
        activity = a;
        statusSign = "";
        isReviewing = false;
        index = 0;
        signObj = null;
        this.title = title;
        this.outputName = outputName;
        this.outputName = this.outputName.replaceAll("\\?", "hoic");
        this.outputName = this.outputName.replaceAll("\\*", "s");
        this.outputName = this.outputName.replaceAll("\\:", "haic");
        this.outputName = this.outputName.replaceAll("\\\\", "");
        this.outputName = this.outputName.replaceAll("\\|", "");
        this.outputName = this.outputName.replaceAll("\\<", "");
        this.outputName = this.outputName.replaceAll("\\>", "");
        this.outputName = this.outputName.replaceAll("/", "");
        setupDialog();
        bytesDownloaded = 0;
        cancelled = false;
        downloadId = ID_NONE;
        registerScreenReceiver();
        pausedByScreenOff = false;
        resumeOpensFile = false;
        downloadFinished = false;
        this.isSign = isSign;
    }

    // Download multi file
    public DowloadFile(Activity a, String folderPrefix, ArrayList listName, ArrayList listUrl, String statusSign,boolean isRiviewing, DocumentSignObj signObj, int index, String mTitle,boolean isSign) {
        // List constructor for signing: the title comes from signObj.getUserId(), so signObj must
        // not be null, and mTitle becomes the merged output name.
        File folderInSdCard = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        if (!folderInSdCard.exists()) {
            folderInSdCard.mkdir();
        }
        fileNames = listName;
        fileUrls = listUrl;
        downloadIds = new ArrayList();
        this.folderPrefix = folderPrefix;
        activity = a;
        this.statusSign = statusSign;
        isReviewing = isRiviewing;
        this.index = index;
        this.signObj = signObj;
        this.title = signObj.getUserId();
        outputName = mTitle;
        outputName = outputName.replaceAll("\\?", "hoic");
        outputName = outputName.replaceAll("\\*", "s");
        outputName = outputName.replaceAll("\\:", "haic");
        outputName = outputName.replaceAll("\\\\", "");
        outputName = outputName.replaceAll("\\|", "");
        outputName = outputName.replaceAll("\\<", "");
        outputName = outputName.replaceAll("\\>", "");
        outputName = outputName.replaceAll("/", "");
        setupDialog();
        bytesDownloaded = 0;
        cancelled = false;
        downloadId = ID_NONE;
        registerScreenReceiver();
        pausedByScreenOff = false;
        resumeOpensFile = false;
        downloadFinished = false;
        this.isSign = isSign;
    }

    /**
     * Takes one Mbps sample from the bytes gained since lastBytes over the elapsed milliseconds
     * passed in as now, then returns the average of the last 10 samples. For 500,000 new bytes
     * over 250 ms: 500,000 × 8 × 1000 / 250 = 16,000,000 bits/s, and 16,000,000 / 1,048,576 ≈
     * 15.26. Callers only pass intervals above 200 ms, so the divisor is never zero.
     */
    private double computeSpeedMbps(long bytes, long now) {
        double bitsPerSecond = ((bytes - lastBytes) * 8 * 1000) / (double) (now);
        double speedMbps = bitsPerSecond / (1024 * 1024);
        lastBytes = bytes;
        speedSamples.add(speedMbps);
        if (speedSamples.size() > 10) {
            speedSamples.remove(0);
        }
        double averageSpeedMbps = 0.0;
        for (int i = 0; i < speedSamples.size(); i++) {
            averageSpeedMbps += (double) speedSamples.get(i);
        }
        // The list holds at least the sample just added, so this division never divides by zero.
        averageSpeedMbps = averageSpeedMbps / speedSamples.size();
        // Rounds to two decimals through text; forcing '.' as the separator lets Double.valueOf
        // parse the result whatever the device locale, and a failed parse leaves the unrounded
        // average.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("en", "en"));
        symbols.setDecimalSeparator('.');
        DecimalFormat deciFormat = new DecimalFormat("#.##", symbols);
        try {
            averageSpeedMbps = Double.valueOf(deciFormat.format(averageSpeedMbps));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return averageSpeedMbps;
    }

    /**
     * Shows the rate in the unit stored per user under userId (or defaultUserId) plus
     * "unit_download", defaulting to "Mbps". The MB/s branch shows an average since startTime and
     * updates on every call; the Mbps branch updates at most once per 200 ms, while the bar takes
     * every progress value.
     */
    private void updateProgress(long bytes, int progress) {
        if (Utils.getStringPref(activity, (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? GlobalInfo.userId : GlobalInfo.defaultUserId) + "unit_download", "Mbps").equals("MB/s")) {
            percentText.setText(computeRate(bytes) + " MB/s");
        } else {
            long nowTime = System.currentTimeMillis();
            long duration = nowTime - startTime;
            if (duration > 200) {
                startTime = nowTime;
                double speed = computeSpeedMbps(bytes, duration    );
                percentText.setText(speed + " Mbps");
            }
        }
        progressBar.setProgress(progress);
    }

    /**
     * Opens a finished single file only if it exists and is non-empty; otherwise it does nothing.
     * The receiver is unregistered before launching, so postponed opening no longer applies once a
     * viewer starts. Any exception, such as no app handling the ACTION_VIEW intent, is printed and
     * swallowed.
     */
    private void openFile(File localFile) {
        try {
            long fileSize = localFile.length();
            if (localFile.exists() && fileSize > 0) {
                // A name shorter than 4 characters is no PDF and goes to the system viewer.
                if (fileName.regionMatches(true, fileName.length() - 4, ".pdf", 0, 4)) {
                    unregisterScreenReceiver();
                    // The viewer reads the sign object under the key "oject" and the other values
                    // under the keys set here.
                    Bundle b = new Bundle();
                    b.putSerializable("oject", signObj);
                    Intent intent = new Intent(activity, ViewPDFActivity.class);
                    b.putString("title", title);
                    b.putBoolean("isSign", isSign);
                    b.putString("fileName", fileName);
                    b.putInt("index", index);
                    if (isSign) {
                        b.putString("statusSign", statusSign);
                        b.putBoolean("isReviewing", isReviewing);
                    }
                    intent.putExtras(b);
                    activity.startActivity(intent);
                    // The action log gets folderPrefix as its type, which is empty for the
                    // single-file constructors because they never set folderPrefix.
                    String typeFile = folderPrefix != null ? folderPrefix : "";
                    // Ghi nhận hành động xem
                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + activity.getResources().getString(R.string.action_open_file), typeFile, "", "", Utils.nowFormatted());
                } else {
                    unregisterScreenReceiver();
                    String mimetype = null;
                    String extension = MimeTypeMap.getFileExtensionFromUrl(localFile.getName());
                    mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mimetype == null) {
                        mimetype = "*/*";
                    }
                    Intent openFile = new Intent(android.content.Intent.ACTION_VIEW);
                    Utils.setFileDataAndType(activity, openFile, localFile, mimetype);
                    activity.startActivity(openFile);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts the download of one list part to VOfficeFiles/fileName, using the name
     * downloadFilesSequentially has just set. Its success callback re-enters
     * downloadAllWithPermission to fetch the next missing part, so parts are downloaded one after
     * another.
     */
    private void enqueueRequest(String url) {
        if (downloadManager != null) {
            downloadManager.a();
        } else {
            downloadManager = new q();
        }
        Uri downloadUri = Uri.parse(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles/" + fileName);
        // The request sends GlobalInfo.sessionId under the header named GlobalInfo.authHeaderName.
        e request = new e(Uri.parse(url)).a(
                GlobalInfo.authHeaderName,
                GlobalInfo.sessionId).a(
                new a_2(30000,
                        1,
                        1.0F)).b(downloadUri).a(com.g.a.f.HIGH).a(
                new n() {
                    @Override
                    public void a(int id) {
                        // After a cancel this callback does nothing, which ends the chain of
                        // parts.
                        if (!cancelled) {
                            downloadAllWithPermission();
                            // The next part is requested before the index moves on and before the
                            // bytes are counted; when downloadFilesSequentially runs straight away
                            // it resets startTime and lastBytes but not bytesDownloaded, so the
                            // finished part's count is still what gets added to the daily total.
                            currentFileIndex++;
                            accumulateStoredTotal(bytesDownloaded);
                        }
                    }

                    @Override
                    public void a(int id, long totalBytes, long downloadedBytes, int progress) {

                        bytesDownloaded = downloadedBytes;

                        updateMultiProgress(downloadedBytes, progress);
                    }

                    @Override
                    public void a(int id, int errorCode, String errorMessage) {
                        // Error code 1010 gets the read-permission message; any other code shows
                        // the generic error unless the user cancelled. Either way the partial
                        // bytes are counted, the run ends and the current part file is deleted,
                        // while parts already finished stay on disk.
                        if (errorCode == 1010) {
                            showToast(activity.getString(R.string.error_no_permission_read));
                        } else if (!cancelled) {
                            showToast(activity.getString(R.string.error_downloadfile));
                        }
                        accumulateStoredTotal(bytesDownloaded);
                        dismissDialog();
                        isDownloading = false;

                        unregisterScreenReceiver();
                        Intent resumeIntent = new Intent(
                                "resumedownloadbackground");
                        activity.sendBroadcast(resumeIntent);
                        if (fileName != null && Utils.fileExistsInFiles(fileName)) {
                            Utils.deleteFile(fileName);
                        }
                    }

                    @Override
                    public void a(String info) {
                        if (startTime == 0) {
                            startTime = System.currentTimeMillis();
                        }
                    }
                });
        // if download not started enqueue new request

        if (downloadManager.b(downloadId) == 64) {
            // Only when that check passes is the request handed over; its id goes into downloadId,
            // which the dialog's cancel uses, and into downloadIds.
            downloadId = downloadManager.a(request);
            downloadIds.add(downloadId);
            progressDialog.show();
        }
    }

    /**
     * Average MB/s since startTime: 10,485,760 bytes after 4,000 ms gives 10,485,760 × 1000 / 4000
     * / 1,048,576 = 2.5, then it is rounded to two decimals as in computeSpeedMbps.
     */
    private double computeRate(long bytes) {
        // bytes*1000 because from ms to sec
        // /1024 because from b to kb
        // /1024 because from kb to Mb
        long now = System.currentTimeMillis();
        double MbperSecond = ((double) bytes * 1000 / (double) (now - startTime)) / (1024 * 1024);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("en", "en"));
        symbols.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("#.##", symbols);
        try {
            MbperSecond = Double.valueOf(df.format(MbperSecond));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MbperSecond;
    }

    /**
     * Always shows sampled Mbps, whatever the unit preference says.
     */
    private void updateMultiProgress(long bytes, int progress) {
        long nowTime = System.currentTimeMillis();
        long duration = nowTime - startTime;
        if (duration  > 200) {
            startTime = nowTime;
            double speed = computeSpeedMbps(bytes, duration);
            percentText.setText(speed + " Mbps");
        }
        // Splits 100 into equal integer shares per part: with 4 parts the share is 25, so at
        // currentFileIndex 2 and 60% of the current part the bar reads 50 + 60 / 4 = 65. With 3
        // parts the share is 33, and the last part at 100% gives 66 + 33 = 99.
        float part = 100 / fileUrls.size();
        float base = part * currentFileIndex;
        progressBar.setProgress((int) (base + progress / fileUrls.size()));
    }

    /**
     * Opens the merged file. The PDF check reads the extension of fileName, which after
     * downloadFilesSequentially holds the last part's name, while the viewer gets outputName as
     * its file name. A fileName shorter than 4 characters makes substring throw; the catch
     * swallows it and nothing opens.
     */
    private void openDownloadedFile(File localFile) {
        try {
            long fileSize = localFile.length();
            if (localFile.exists() && fileSize > 0) {
                if (fileName.substring(fileName.length() - 4, fileName.length()).equalsIgnoreCase(".pdf")) {
                    unregisterScreenReceiver();
                    Bundle b = new Bundle();
                    b.putSerializable("oject", signObj);
                    Intent intent = new Intent(activity, ViewPDFActivity.class);
                    b.putString("title", title);
                    b.putBoolean("isSign", isSign);
                    b.putString("fileName", outputName);
                    b.putInt("index", index);
                    if (isSign) {
                        b.putString("statusSign", statusSign);
                        b.putBoolean("isReviewing", isReviewing);
                    }
                    intent.putExtras(b);
                    activity.startActivity(intent);
                } else {
                    unregisterScreenReceiver();
                    String mimetype = null;
                    String extension = MimeTypeMap.getFileExtensionFromUrl(localFile.getName());
                    mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mimetype == null) {
                        mimetype = "*/*";
                    }
                    Intent openFile = new Intent(android.content.Intent.ACTION_VIEW);
                    Utils.setFileDataAndType(activity, openFile, localFile, mimetype);
                    activity.startActivity(openFile);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends every page of each input PDF, in list order, to one document written through iText's
     * PdfCopy. Before each input it checks whether downloadTask was cancelled and throws
     * IOException, which sends MergeTask to its catch, where the partial output is deleted. Pages
     * are numbered from 1 as PdfReader counts them, and the streams are closed by MergeTask's
     * finally, not here.
     */
    public void mergePdfs(List<InputStream> pdfs, OutputStream outputStream) throws DocumentException, IOException {
        Document document = new Document();
        PdfCopy copy = new PdfCopy(document, outputStream);
        document.open();

        int numberOfPdfs = pdfs.size();

        for (int i = 0; i < numberOfPdfs; i++) {
            if (downloadTask != null && downloadTask.isCancelled()) {
                throw new IOException("Merge cancelled");
            }
            PdfReader pdfReader = new PdfReader(pdfs.get(i));
            // A static iText flag, so setting it applies to every PdfReader in the process.
            PdfReader.unethicalreading = true;

            // loop over the pages in that document
            int numberOfPages = pdfReader.getNumberOfPages();
            for (int page = 1; page <= numberOfPages; page++) {
                copy.addPage(copy.getImportedPage(pdfReader, page));
            }
        }
        document.close();
    }

	@Override
	public void onRequestPermission(ServiceResult call, int what) {
		call.proceed();
	}
	
	@Override
	public void onShowPermissionRationale(ServiceResult call, int what) {
		call.proceed();
		
	}
	/**
	 * Starts the single-file download. The "pausedownloadbackground" broadcast goes out first, and
	 * each callback path that handles this request's id sends "resumedownloadbackground" at its
	 * end.
	 */
	public void startDownload() {
        // Clears rate samples left by an earlier run of this instance.
        speedSamples.clear();
        {
            Intent resumeIntent = new Intent(
                    "pausedownloadbackground");
            activity.sendBroadcast(resumeIntent);
        }
        if (downloadManager != null) {
            downloadManager.a();
        } else {
            downloadManager = new q();
        }
        Uri downloadUri = Uri.parse(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles/" + fileName);
        e request = new e(Uri.parse(url)).a(
                GlobalInfo.authHeaderName,
                GlobalInfo.sessionId).a(
                new a_2(30000,
                        1,
                        1.0F)).b(downloadUri).a(com.g.a.f.HIGH).a(
                new n() {
                    @Override
                    public void a(int id) {
                        // Callbacks for any other id return early, so only the current request
                        // ends this run.
                        if (downloadId != id) {
                            return;
                        }
                        if (!cancelled) {
                            // A finish with no progress reported is treated as a failed download;
                            // otherwise the file is opened, its bytes counted, and the listener,
                            // if any, is called with code 20451804.
                            if (bytesDownloaded != 0) {
                                onDownloadFinished();
                                accumulateStoredTotal(bytesDownloaded);
                                if (listener != null) {
                                    listener.onActionFailed(20451804, "");
                                }
                            } else {
                                dismissDialog();
                                isDownloading = false;
                                unregisterScreenReceiver();
                                showToast(activity.getString(R.string.document_alert_error_downloadfile));
                            }
                        }
                        Intent resumeIntent = new Intent(
                                "resumedownloadbackground");
                        activity.sendBroadcast(resumeIntent);
                    }

                    @Override
                    public void a(int id, long totalBytes, long downloadedBytes, int progress) {

                        bytesDownloaded = downloadedBytes;

                        updateProgress(downloadedBytes, progress);
                    }

                    @Override
                    public void a(int id, int errorCode, String errorMessage) {
                        if (errorCode == 1010) {
                            showToast(activity.getString(R.string.error_no_permission_read));
                        } else if (!cancelled) {
                            showToast(activity.getString(R.string.error_downloadfile));
                        }
                        accumulateStoredTotal(bytesDownloaded);
                        dismissDialog();
                        isDownloading = false;

                        unregisterScreenReceiver();
                        Intent resumeIntent = new Intent(
                                "resumedownloadbackground");
                        activity.sendBroadcast(resumeIntent);
                        if (fileName != null && Utils.fileExistsInFiles(fileName)) {
                            Utils.deleteFile(fileName);
                        }
                    }

                    @Override
                    public void a(String info) {
                        // The first call records startTime and swaps the spinning wheel for the
                        // bar and rate text.
                        if (startTime == 0) {
                            startTime = System.currentTimeMillis();
                            progressBar.setVisibility(View.VISIBLE);
                            progressWheel.setVisibility(View.GONE);
                            percentText.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // if download not started enqueue new request

        if (downloadManager.b(downloadId) == 64) {
            // downloadIds is not updated here; only enqueueRequest adds to it.
            downloadId = downloadManager.a(request);

            progressDialog.show();
        }
    }

    /**
     * When Utils.isMarshmallowOrLater() is true, the download waits for WRITE_EXTERNAL_STORAGE
     * through Utils.showSearchDialog with request code 1 and this object as ItemClickListener. A
     * denial only shows a toast; the dialog stays hidden and isDownloading keeps the value the
     * constructor gave it.
     */
    public void startDownloadWithPermission() {
        if (Utils.isMarshmallowOrLater()) {
            Utils.showSearchDialog(activity, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE, new OnRefreshListener() {

                @Override
                public void onPermissionGranted(int requestCode) {
                    startDownload();
                }

                @Override
                public void onPermissionDenied(int requestCode) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                }
            }, this);
        } else {
            startDownload();
        }
    }

    /**
     * downloadFinished and localFile are set before the screen check so that, if the screen went
     * off, the receiver can open the same file on unlock. A missing or empty file shows an error
     * only when the user did not cancel.
     */
    final void onDownloadFinished() {
        downloadFinished = true;
        dismissDialog();
        File folderInSdCard = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        if (!folderInSdCard.isDirectory() || !folderInSdCard.exists()) {
            folderInSdCard.mkdirs();
        }
        localFile = new File(folderInSdCard, fileName);
        if (localFile.exists() && localFile.length() > 0) {
            // File exists, try to open it
            if (!pausedByScreenOff)
                openFile(localFile);
        } else if (!cancelled) {
            // File doesn't exist, or failed to download
            unregisterScreenReceiver();
            showToast(activity.getString(R.string.document_alert_error_downloadfile));
        }

        isDownloading = false;

    }

    @SuppressWarnings({"deprecation"})
    private void setupDialog() {
        if (progressDialog != null)
            return;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int w = 90;
        // The width is 90% of the screen in portrait and 50% when width ≥ height: 1080×1920 gives
        // 972 px, and 1920×1080 gives 960 px.
        if (metrics.widthPixels >= metrics.heightPixels) {
            w = 50;
        }
        w = (w * metrics.widthPixels) / 100;
        // Setup view
        LayoutInflater vi = LayoutInflater.from(activity);
        popupView = vi.inflate(R.layout.popupdownload_speed, null);
        progressDialog = new Dialog(activity, R.style.MyDialogTheme);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(popupView);
        // setCancelable(false) blocks outside taps, but cancel() still reaches the
        // OnCancelListener, which is how Skip stops the run.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.getWindow().setLayout(w, LayoutParams.WRAP_CONTENT);
        progressDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Setting cancelled makes the error callbacks and MergeTask skip their error
                // toasts. Both the single file name and the merged output name are deleted; for
                // lists fileName is the part in progress, and earlier parts remain.
                dialog.dismiss();
                downloadManager.a(downloadId);
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                isDownloading = false;
                cancelled = true;
                unregisterScreenReceiver();
                Utils.deleteFile(fileName);
                Utils.deleteFile(outputName);

            }
        });

        progressDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming every key, Back included, leaves Skip and dismissDialog as the only
                // ways the dialog closes.
                return true;
            }

        });
        TextView txtSkip = (TextView) popupView.findViewById(R.id.tv_skip);

        txtSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.cancel();
            }
        });
        // These are the views that the rate and progress methods write to; they are found only
        // here, and every constructor calls setupDialog before any progress update.
        percentText = (TextView) popupView.findViewById(R.id.tv_percentdownload);
        progressBar = (ProgressBar) popupView.findViewById(R.id.progressbarloadding);
        progressWheel = (ProgressWheel) popupView.findViewById(R.id.progressloadding);
    }

    /**
     * List counterpart of startDownloadWithPermission; enqueueRequest's success callback calls it
     * again, so the permission check runs before each next part.
     */
    public void downloadAllWithPermission() {
        if (Utils.isMarshmallowOrLater()) {
            Utils.showSearchDialog(activity, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE, new OnRefreshListener() {

                @Override
                public void onPermissionGranted(int requestCode) {
                    downloadFilesSequentially();
                }

                @Override
                public void onPermissionDenied(int requestCode) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                }
            }, this);
        } else {
            downloadFilesSequentially();
        }
    }

    /**
     * Adds bytes to a per-network daily total kept as a decimal string: the stored value is parsed
     * with Long.valueOf, increased and written back under the same key.
     */
    public void accumulateStoredTotal(long bytes) {
        long currentVaule = 0;
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. The key is the network name followed by the
        // day, month and year, so 5 March 2025 on one network is stored under that name plus
        // "5/3/2025".
        int month = now.get(Calendar.MONTH) + 1;
        currentVaule = Long.valueOf(Utils.getStringPrefOrZero(Utils.getNetworkName(activity) + now.get(Calendar.DAY_OF_MONTH)	+ "/" + month + "/" + now.get(Calendar.YEAR)));
        currentVaule += bytes;
        Utils.putPref(Utils.getNetworkName(activity) + now.get(Calendar.DAY_OF_MONTH)	+ "/" + month + "/" + now.get(Calendar.YEAR), "" + currentVaule);
    }

    /**
     * Finds the first part that Utils.fileExistsInFiles does not report, starts it and returns;
     * every success re-enters here and scans from index 0 again, skipping parts already on disk.
     * When none is missing the merge starts.
     */
    public void downloadFilesSequentially() {
        // Sent on every entry, including each re-entry after a part finishes.
        Intent resumeIntent = new Intent(
                "pausedownloadbackground");
        activity.sendBroadcast(resumeIntent);
        int i = 0;
        for (; i < fileUrls.size(); i++) {
            // A part name is userId or defaultUserId, then folderPrefix, the index and the list
            // name: user "u7", prefix "DOC", index 2 and "a:b.pdf" give "u7DOC2ahaicb.pdf".
            fileName = (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? GlobalInfo.userId : GlobalInfo.defaultUserId) + folderPrefix + i + (String) fileNames.get(i);
            fileName = fileName.replaceAll("\\?", "hoic");
            fileName = fileName.replaceAll("\\*", "s");
            fileName = fileName.replaceAll("\\:", "haic");
            fileName = fileName.replaceAll("\\\\", "");
            fileName = fileName.replaceAll("\\|", "");
            fileName = fileName.replaceAll("\\<", "");
            fileName = fileName.replaceAll("\\>", "");
            fileName = fileName.replaceAll("/", "");
            // Rate state is reset per part so each part's speed is measured from its own start.
            startTime = 0;
            lastBytes = 0;
            speedSamples.clear();
            if (!Utils.fileExistsInFiles(fileName)) {
                String url = (String)fileUrls.get(i);
                enqueueRequest(url);
                return;
            }

        }
        // With an empty URL list nothing is downloaded and the merge starts right away.
        startMergeTask();
    }

    private void startMergeTask() {
	    // Kept in downloadTask so the dialog's cancel and mergePdfs can see a cancellation; it
	    // runs on the shared pool executor rather than AsyncTask's serial default.
	    downloadTask = new MergeTask();
	    downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Latest byte count from a progress callback; it is added to the daily total when a request
     * ends.
     */
    long bytesDownloaded;

    private String url;
    String folderPrefix, outputName;

    ArrayList fileNames;
    ArrayList fileUrls;
    private List downloadIds;
    /**
     * Number of finished parts, used only for the base of the progress bar.
     */
    int currentFileIndex = 0;
    /**
     * Set by the dialog's cancel; it suppresses error toasts and ends the chain of parts.
     */
    boolean cancelled = false;
    DocListener listener;
    private Toast toast;

    private View popupView;
    private AsyncTask downloadTask;

    /**
     * Cancels the previous toast so a new message replaces it rather than queueing behind it.
     */
    private void showToast(String msg) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Builds the merged PDF on a pool thread from the parts on disk, then opens it on the UI
     * thread in onPostExecute. When the task is cancelled, AsyncTask calls onCancelled instead of
     * onPostExecute, so nothing opens.
     */
    private class MergeTask extends AsyncTask<Void, Void, Void> {
	    /**
	     * Cleared in onCancelled and read once, at the start of doInBackground.
	     */
	    private volatile boolean running = true;

        @Override
        protected Void doInBackground(Void... params) {
	        List<InputStream> list = new ArrayList<>();
	        OutputStream outputSteam = null;
	        if (running)
				try {
					File folderInSdCard = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
					if (!folderInSdCard.isDirectory() || !folderInSdCard.exists()) {
						folderInSdCard.mkdirs();
					}
					File localFile = new File(folderInSdCard + "/" + outputName);
					// An existing non-empty output is kept here and then overwritten by the
					// FileOutputStream below.
					if (!localFile.exists() || localFile.length() <= 0) {
						localFile.createNewFile();
					}
					for (int i = 0; i < fileUrls.size(); i++) {
						// Rebuilds each part name with the same prefix and index as
						// downloadFilesSequentially, removing / from the name first and applying
						// the other replacements to the whole path.
						String name = ((GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) ?
								GlobalInfo.userId
								: GlobalInfo.defaultUserId) + folderPrefix + i + fileNames.get(i);
						name = name.replaceAll("/", "");
						String path = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles/" + name;
						path = path.replaceAll("\\?", "hoic");
						path = path.replaceAll("\\*", "s");
						path = path.replaceAll("\\:", "haic");
						path = path.replaceAll("\\\\", "");
						path = path.replaceAll("\\|", "");
						path = path.replaceAll("\\<", "");
						path = path.replaceAll("\\>", "");
						File dowloaded = new File(path);
						// Missing or empty parts are skipped without error, so the output holds
						// only the parts that are present.
						if (dowloaded.exists() && dowloaded.length() > 0) {
							list.add(new FileInputStream(dowloaded));
						}
					}
					outputSteam = new FileOutputStream(localFile);
					mergePdfs(list, outputSteam);
				} catch (Exception e) {
					e.printStackTrace();
					// The toast and deletion are posted to the UI thread because this code runs on
					// a pool thread; a cancel arrives here through the IOException from mergePdfs
					// and then only deletes the output.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!cancelled) {
								showToast(activity.getString(R.string.document_alert_error_downloadfile));
							}
							Utils.deleteFile(outputName);
						}
					});
					Intent resumeIntent = new Intent(
							"resumedownloadbackground");
					activity.sendBroadcast(resumeIntent);
				} finally {
					// Inputs and output are closed whether the merge succeeded or failed.
					for (InputStream in : list) {
						try {
							in.close();
						} catch (IOException ignored) {
						}
					}
					if (outputSteam != null) {
						try {
							outputSteam.close();
						} catch (IOException ignored) {
						}
					}
				}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
	        // Same ending as onDownloadFinished but for outputName: downloadFinished and localFile
	        // are set first so a postponed open can use them.
	        downloadFinished = true;
	        dismissDialog();
	        File folderInSdCard = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
	        if (!folderInSdCard.isDirectory() || !folderInSdCard.exists()) {
		        folderInSdCard.mkdirs();
	        }
	        localFile = new File(folderInSdCard, outputName);
	        if (localFile.exists() && localFile.length() > 0) {
		        // File exists, try to open it
		        if (!pausedByScreenOff)
			        openDownloadedFile(localFile);
	        } else if (!cancelled) {
		        // File doesn't exist, or failed to download
		        unregisterScreenReceiver();
		        showToast(activity.getString(R.string.document_alert_error_downloadfile));
	        }
	        Intent resumeIntent = new Intent(
			        "resumedownloadbackground");
	        activity.sendBroadcast(resumeIntent);
	        super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
	        super.onCancelled();
	        // The page loop stops through mergePdfs checking downloadTask.isCancelled(); this flag
	        // is read only at the start of doInBackground.
	        running = false;
	        Intent resumeIntent = new Intent(
			        "resumedownloadbackground");
	        activity.sendBroadcast(resumeIntent);
        }
    }

    /**
     * Does nothing when no dialog exists.
     */
    final void dismissDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Registers once per instance on the application context. SCREEN_OFF marks the run as paused;
     * USER_PRESENT clears the mark and, if the download finished meanwhile, opens the file kept in
     * localFile.
     */
    private void registerScreenReceiver() {
        if (screenReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                        pausedByScreenOff = true;
                    } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                        if (pausedByScreenOff) {
                            pausedByScreenOff = false;
                            if (downloadFinished) {
                                // resumeOpensFile is false for the list constructors, so merged
                                // output goes through openDownloadedFile.
                                if (!resumeOpensFile) {
                                    // downloaded multiple files
                                    openDownloadedFile(localFile);
                                } else {
                                    // downloaded a single file
                                    openFile(localFile);
                                }
                            }
                        }
                    } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    }
                }
            };
            activity.getApplicationContext().registerReceiver(screenReceiver,
                    filter);
        }
    }

    /**
     * Clearing screenReceiver makes later calls do nothing, since the end paths and both open
     * methods may each call this.
     */
    final void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            // On this branch the IllegalArgumentException that unregisterReceiver throws for a
            // receiver that is not registered is swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                try {
                    activity.getApplicationContext().unregisterReceiver(
                            screenReceiver);
                } catch (IllegalArgumentException e) {
                }
            } else {
                activity.getApplicationContext().unregisterReceiver(
                        screenReceiver);
            }
            screenReceiver = null;
        }
    }

}
