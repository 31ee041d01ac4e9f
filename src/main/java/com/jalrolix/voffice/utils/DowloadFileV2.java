/*
 * Downloads document files from the service into a VOfficeFiles folder on external storage and
 * opens them, behind a progress dialog that shows speed and offers only a skip link. Single files
 * go through downloadWithPermission to startDownload, which reuses a cached copy when one exists.
 * Batches go through downloadAllWithPermission and downloadNext, or through downloadNextInGroup;
 * these request one missing file at a time via postDownloadRequest and, once every part exists,
 * merge the parts with iText on a background task. Request handlers share fields such as
 * localPath, currentIndex and downloadedSoFar, as well as the static requestQueue and
 * isDownloading. The network work is bracketed by "pausedownloadbackground" and
 * "resumedownloadbackground" broadcasts.
 */
package com.jalrolix.voffice.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.jalrolix.popup.Popup_AlertDialog;
import com.jalrolix.voffice.listnener.DocListener;
import com.jalrolix.voffice.network.RequestEncryptor;
import com.jalrolix.voffice.network.StringCodec;
import com.jalrolix.voffice.pdfview.ViewPDFActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Implements ItemClickListener so the permission helpers in downloadWithPermission and
 * downloadAllWithPermission can call back into onRequestPermission and onShowPermissionRationale
 * on this object.
 */
public class DowloadFileV2 implements ItemClickListener {

    public static final int INITIAL_STATE = 0;

    /**
     * Built once by initDialog; the constructors call initDialog before touching the progress
     * views, and the request paths show the dialog only when a request is actually enqueued.
     */
    public Dialog progressDialog = null;
    /**
     * Static, so every instance of this class shares one queue; it is created on the first
     * download request and reused afterwards.
     */
    static q requestQueue;

    ProgressBar progressBar;

    ProgressWheel progressWheel;
    TextView percentText;
    Activity activity;

    /**
     * Id returned when the current request is enqueued. The single-file completion handler ignores
     * events carrying any other id, and the dialog's cancel handler passes this id to the queue.
     */
    int requestId;
    /**
     * Cached file name relative to VOfficeFiles. downloadNext, downloadNextInGroup and
     * startDownload overwrite it for each file, and the request builders use it as the download
     * destination, so it always names the file currently in flight.
     */
    String localPath;
    /**
     * Name of the merged PDF in a batch. The merge tasks strip it of slashes and reserved
     * characters before writing, and the cancel handler deletes it.
     */
    String outputFileName;
    private Map params;

    /**
     * Number of batch files that finished without error; updateProgressQueued multiplies it by
     * each file's share of 100 to place the bar.
     */
    int finishedFiles = 0;
    /**
     * Set only by the dialog's cancel handler. Once true, it stops a batch from moving to the next
     * file and suppresses most error toasts.
     */
    boolean cancelled = false;
    private View popupView;
    private Toast toast;
    private BroadcastReceiver screenReceiver = null;
    /**
     * Set when the screen turns off. While it is true, a finished download is not opened; the
     * USER_PRESENT branch of the screen receiver clears it and opens the file then.
     */
    boolean pausedByScreenOff = false;
    /**
     * Chooses which opener the screen receiver uses after unlock: true means openDownloadedFile
     * (named by localPath and fileName), false means openFile (named by outputFileName).
     */
    boolean listenerMode = false;
    File downloadedFile;
    /**
     * Marks that a single download or a merge has produced its result, so the screen receiver
     * knows there is something to open after unlock.
     */
    boolean downloadFinished = false;
    DocumentSignObj signDocument;
    private boolean signed;
    private String statusSign;
    private boolean reviewing;
    private int documentIndex;
    private String title;
    private ArrayList fileList;
    ArrayList filePaths;
    String docId;
    ArrayList subFolders;
    private ArrayList subFolderNames;
    ArrayList folderNames;
    DocListener docListener;
    /**
     * Holds the timestamp from Utils.nowFormatted taken at construction, not a name; it is passed
     * to the logging calls at the end of startDownload and of the merge tasks.
     */
    String userName = "";
    private ArrayList storages;
    /**
     * Each batch request id is appended here by postDownloadRequest.
     */
    private List pendingIds;
    /**
     * Last string handed to the start handler in startDownload, logged with the result.
     */
    String resultCode = "";
    /**
     * Full size of the single file, captured from the first progress event and sent to the action
     * log; it is reset to 0 after each completion or error so the next file can capture its own
     * size.
     */
    long bytesUploaded = 0;
    /**
     * Byte count reported by the latest progress event for the current file; it feeds
     * saveDataUsage and, in startDownload, tells a real download (non-zero) from an empty one.
     */
    long downloadedSoFar;
    /**
     * Total size of the current batch file, taken from progress events and added to totalBytes and
     * downloadedSizes when that file ends.
     */
    long chunkLength;
    /**
     * When empty, the merge tasks skip Utils.logDataAction; startDownload passes it to every
     * action log it writes.
     */
    String callbackUrl = "";
    /**
     * Static, so it reflects the most recent instance: constructors set it true and each
     * completion, error or cancel path sets it false.
     */
    public static boolean isDownloading = false;
    String fileName = "";
    /**
     * Index in filePaths where downloadNext and downloadNextInGroup resume scanning; the error
     * handler in postDownloadRequest increments it to step past a failed file.
     */
    int currentIndex = 0;

    /**
     * 0 means no transfer has started yet; the start handlers set it to the current time and swap
     * the spinner for the bar. The Mbps display moves it forward at each sample, while the MB/s
     * display measures from it.
     */
    long lastUpdateTime = 0;
    private long lastBytes = 0L;
    /**
     * Recent Mbps readings. averageSpeedMbps keeps the last 10 and returns their mean, and each
     * new file or download clears the list.
     */
    List speedSamples = new ArrayList();
    /**
     * The running merge task, kept so the dialog's cancel handler can cancel it.
     */
    private AsyncTask downloadTask;
    /**
     * Entries are appended, ";"-separated, to downloadedNames as downloadNext requests each file,
     * and end up in the merge log.
     */
    private ArrayList commentIds;
    /**
     * 1 makes a finished single download send an "afterRead" broadcast carrying docId; any other
     * value notifies docListener instead, if one is set.
     */
    int docType = 0;
    /**
     * Timestamp taken when a merge starts, logged as the merged file's id.
     */
    String mergedFileId = "";
    /**
     * Sum of the sizes of every batch file that ended, successfully or not, logged after the
     * merge.
     */
    long totalBytes = 0;
    String downloadedNames = "";
    String downloadedSizes = "";

    /**
     * Turns the bytes received since the last sample into megabits per second, then smooths the
     * value with a rolling mean. For example, 262144 new bytes over 250 ms gives
     * 262144*8000/1048576/250 = 8.0; if the window holds 6.0 and 8.0, it returns 7.0.
     */
    private double averageSpeedMbps(long currentBytes, long elapsedMs) {
        long deltaBytes = currentBytes - lastBytes;
        double mbps = (deltaBytes * 1000L * 8L) / (1024.0 * 1024.0) / (double) elapsedMs;
        lastBytes = currentBytes;
        speedSamples.add(mbps);
        // Caps the window at 10 readings by dropping the oldest, so the mean follows recent speed
        // rather than the whole download.
        if (speedSamples.size() > 10) speedSamples.remove(0);
        double sum = 0;
        for (int i = 0; i < speedSamples.size(); i++) sum += (double) speedSamples.get(i);
        double avgMbps = (sum / speedSamples.size());
        // Forces '.' as the decimal separator so that Double.valueOf can parse the "#.##" text;
        // with a comma locale the parse would throw. If parsing fails anyway, the catch keeps the
        // unrounded mean.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(new Locale("en", "en"));
        otherSymbols.setDecimalSeparator('.');
        DecimalFormat f = new DecimalFormat("#.##", otherSymbols);
        try {
            avgMbps = Double.valueOf(f.format(avgMbps));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return avgMbps;
    }

    /**
     * Sets the bar to the file's percent and writes the speed in the unit chosen per user under
     * "<userId>unit_download", which defaults to "Mbps". MB/s shows the average since the start;
     * Mbps shows the rolling mean, refreshed at most about five times a second.
     */
    private void updateProgress(long currentBytes, int percent) {
        String nameUnitDownload = "";
        // Falls back to GlobalInfo.defaultUserId when no user id is set, which is the same rule
        // the cache-name code uses.
        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
            nameUnitDownload = Utils.getStringPref(activity,
                    GlobalInfo.userId + "unit_download", "Mbps");
        } else {
            nameUnitDownload = Utils.getStringPref(activity,
                    GlobalInfo.defaultUserId + "unit_download", "Mbps");
        }
        if (nameUnitDownload.equals("MB/s")) {
            percentText.setText(calculateSpeedMbps(currentBytes) + " MB/s");
        } else {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - lastUpdateTime;
            // Throttles the Mbps text: samples closer than 200 ms apart are skipped, so
            // lastUpdateTime and the window only move on real updates.
            if (elapsedTime > 200) {
                lastUpdateTime = currentTime;
                double avgMbps = averageSpeedMbps(currentBytes, elapsedTime);
                percentText.setText(avgMbps + " Mbps");
            }
        }

        // The bar is updated on every progress event, even when the speed text is not.
        progressBar.setProgress(percent);
    }

    /**
     * Average megabytes per second since lastUpdateTime, without the *8 used for megabits. For
     * example, 5242880 bytes after 2000 ms gives 5242880*1000/1048576/2000 = 2.5. The result is
     * rounded to two decimals the same way as in averageSpeedMbps.
     */
    private double calculateSpeedMbps(long downloadedBytes) {
        double speedMbps = downloadedBytes * 1000l / (1024.0 * 1024.0) / (System.currentTimeMillis() - lastUpdateTime);

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(new Locale("en", "en"));
        otherSymbols.setDecimalSeparator('.');
        DecimalFormat f = new DecimalFormat("#.##", otherSymbols);
        try {
            speedMbps = Double.valueOf(f.format(speedMbps));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return speedMbps;
    }

    /**
     * End of a single-file download, also called directly by startDownload on a cache hit. It
     * clears the static flag and marks the result as ready for the screen receiver, then closes
     * the dialog. After that it opens the file if it exists and is non-empty, or reports an error.
     */
    final void onDownloadComplete() {
        isDownloading = false;
        downloadFinished = true;
        dismissDialog();

        // Makes sure VOfficeFiles exists before a File object is built inside it; mkdirs also
        // creates missing parent folders.
        File extDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        if (!extDir.isDirectory() || !extDir.exists()) {
            extDir.mkdirs();
        }

        downloadedFile = new File(extDir, localPath);
        if (downloadedFile.exists() && downloadedFile.length() > 0) {
            // With the screen off, opening is deferred: the screen receiver opens the file on
            // USER_PRESENT, because downloadFinished is already true.
            if (!pausedByScreenOff) {
                openDownloadedFile(downloadedFile);
            }
        } else {
            // On a missing or empty file the receiver is released here; on success
            // openDownloadedFile releases it. The toast is skipped when the user cancelled.
            unregisterScreenReceiver();
            if (!cancelled) showToast(activity.getString(R.string.document_alert_error_downloadfile));
        }
    }


    /**
     * Opens a single download: files whose localPath ends in ".pdf" (any case) go to
     * ViewPDFActivity with the signing extras, and anything else goes to an ACTION_VIEW intent.
     * Any exception, such as a localPath under four characters or no app for the type, is printed
     * and the file is simply not opened.
     */
    private void openDownloadedFile(File file) {
        try {
            long length = file.length();
            if (file.exists() && length > 0) {
                if (localPath.substring(localPath.length() - 4, localPath.length()).equalsIgnoreCase(".pdf")) {
                    unregisterScreenReceiver();
                    Bundle extras = new Bundle();
                    // The key is spelled "oject" as it stands, and ViewPDFActivity must read that
                    // same key; the value is null when there is no sign document.
                    extras.putSerializable("oject", signDocument);
                    Intent intent = new Intent(activity, ViewPDFActivity.class);
                    extras.putString("title", title);
                    extras.putBoolean("isSign", signed);
                    extras.putString("fileName", localPath);
                    extras.putInt("index", documentIndex);
                    // The signing status and review flag travel only when the document is opened
                    // for signing.
                    if (signed) {
                        extras.putString("statusSign", statusSign);
                        extras.putBoolean("isReviewing", reviewing);
                    }
                    intent.putExtras(extras);
                    activity.startActivity(intent);

                    // A null docId is logged as an empty string; the log notes the open action
                    // under the current screen's texts.
                    String fileId = (docId != null) ? docId : "";
                    Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + activity.getResources().getString(R.string.action_open_file),
                            fileId, "", "", Utils.nowFormatted());
                } else {
                    unregisterScreenReceiver();
                    String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
                    String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mimetype == null) {
                        mimetype = "*/*";
                    }
                    Intent openIntent = new Intent(Intent.ACTION_VIEW);
                    Utils.setFileDataAndType(activity, openIntent, file, mimetype);
                    activity.startActivity(openIntent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Batch constructor for files that may come from comment drafts: folderId feeds the names
     * logged after the merge, and subfolderId becomes the per-file "storage" parameter. Unlike the
     * other batch constructors, it does not delete cached copies first, and listenerMode is true.
     */
    public DowloadFileV2(Activity activity,
                         ArrayList fileList,
                         ArrayList filePaths,
                         ArrayList folderId,
                         ArrayList subfolderId,
                         String outputFileName,
                         boolean signed,
                         String title,
                         int index,
                         DocListener listener,
                         String docId,
                         String callbackUrl,
                         ArrayList subFolders,
                         ArrayList subFolderNames) {
        // mkdir creates only the last folder level; the later code uses mkdirs, which also creates
        // parents.
        File extDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        if (!extDir.exists()) {
            extDir.mkdir();
        }
        pendingIds = new ArrayList<>();
        this.fileList = fileList;
        this.filePaths = filePaths;
        this.outputFileName = outputFileName;


        // The parameter named folderId is stored as commentIds; downloadNext appends its entries
        // to downloadedNames.
        this.commentIds = folderId;
        // The parameter named subfolderId is stored as storages; downloadNext sends each non-empty
        // entry as "storage".
        this.storages = subfolderId;

        this.subFolders = subFolders;
        this.subFolderNames = subFolderNames;

        signDocument = null;

        // The timestamp is fixed here, so every log line of this instance carries the construction
        // time in that slot.
        userName = Utils.nowFormatted();
        this.docId = docId;
        this.activity = activity;
        this.signed = signed;
        this.title = title;
        this.documentIndex = index;
        this.docListener = listener;

        // The static flag turns true as soon as an instance exists, before any request is made.
        isDownloading = true;

        // Must come before the visibility calls: initDialog is what assigns progressWheel,
        // progressBar and percentText, and without it the calls below would throw
        // NullPointerException. The spinner shows until the first start event swaps in the bar and
        // speed text.
        initDialog();
        progressWheel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        percentText.setVisibility(View.GONE);

        downloadedSoFar = 0;
        cancelled = false;
        requestId = 0;

        // The receiver is registered at construction, and each open, error or cancel path
        // unregisters it; registerScreenReceiver returns early if one is already registered.
        registerScreenReceiver();
        pausedByScreenOff = false;
        listenerMode = true;
        downloadFinished = false;

        this.callbackUrl = callbackUrl;
    }


    /**
     * Batch constructor for files spread over several folders. Setting folderNames makes the
     * handlers in postDownloadRequest continue with downloadNextInGroup, and the merge read parts
     * named after those folders. docId stays null here.
     */
    public DowloadFileV2(Activity activity,
                         ArrayList fileList,
                         ArrayList folderNames,
                         ArrayList filePaths,
                         ArrayList storages,
                         String outputFileName,
                         boolean signed,
                         String title,
                         int index,
                         String callbackUrl) {
        File extDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        if (!extDir.exists()) {
            extDir.mkdir();
        }
        pendingIds = new ArrayList<>();
        this.fileList = fileList;
        this.filePaths = filePaths;
        // A non-empty folderNames is the switch that routes every later step to the group
        // variants.
        this.folderNames = folderNames;
        this.outputFileName = outputFileName;
        this.storages = storages;

        signDocument = null;

        userName = Utils.nowFormatted();
        this.activity = activity;
        this.signed = signed;
        this.title = title;
        this.documentIndex = index;

        isDownloading = true;

        initDialog();
        progressWheel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        percentText.setVisibility(View.GONE);

        downloadedSoFar = 0;
        cancelled = false;
        requestId = 0;

        registerScreenReceiver();
        pausedByScreenOff = false;
        listenerMode = true;
        downloadFinished = false;

        this.callbackUrl = callbackUrl;
    }


    /**
     * Single-file constructor used for signing: params is sent by startDownload, and signDocument
     * supplies both the cache-name prefix (its unit name) and the serialized extra for
     * ViewPDFActivity. The local name set here is replaced when startDownload rebuilds localPath
     * from the prefix and fileName.
     */
    public DowloadFileV2(Activity activity,
                         Map params,
                         String localPath,
                         String statusSign,
                         boolean reviewing,
                         DocumentSignObj signDocument,
                         boolean signed,
                         String title,
                         int index,
                         String fileName,
                         String callbackUrl) {
        File extDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        if (!extDir.exists()) {
            extDir.mkdir();
        }

        userName = Utils.nowFormatted();

        this.activity = activity;
        // Map that startDownload serializes to JSON and either encrypts or sends as is.
        this.params = params;
        this.localPath = localPath;
        this.localPath = localPath.replaceAll("\\?", "hoic");
        this.localPath = localPath.replaceAll("\\*", "s");
        this.localPath = localPath.replaceAll("\\:", "haic");
        this.localPath = localPath.replaceAll("\\\\", "");
        this.localPath = localPath.replaceAll("\\|", "");
        this.localPath = localPath.replaceAll("\\<", "");
        this.localPath = localPath.replaceAll("\\>", "");

        this.reviewing = reviewing;
        this.signDocument = signDocument;

        this.signed = signed;
        this.title = title;
        this.fileName = fileName;
        this.callbackUrl = callbackUrl;

        // Passed on to ViewPDFActivity only when signed is true.
        this.statusSign = statusSign;
        this.documentIndex = index;

        isDownloading = true;

        initDialog();
        progressWheel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        percentText.setVisibility(View.GONE);

        downloadedSoFar = 0;
        cancelled = false;
        // With no listener and docType left at 0, a finished download notifies nobody besides the
        // log.
        docListener = null;

        requestId = 0;

        registerScreenReceiver();
        pausedByScreenOff = false;
        listenerMode = true;
        downloadFinished = false;

    }


    /**
     * Single-file constructor with a listener: docType 1 makes completion send "afterRead" with
     * docId, and any other value calls docListener.onDocumentOpened(). Without a sign document,
     * the cache name is the user prefix plus docId plus fileName.
     */
    public DowloadFileV2(Activity activity,
                         Map params,
                         String localPath,
                         boolean signed,
                         String title,
                         int index,
                         DocListener listener,
                         String docId,
                         String fileName,
                         String callbackUrl,
                         int docType) {
        File extDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        if (!extDir.exists()) {
            extDir.mkdir();
        }

        // Checked on both the cache-hit path and the completion path of startDownload.
        this.docType = docType;

        signDocument = null;

        userName = Utils.nowFormatted();
        this.docId = docId;
        this.activity = activity;
        this.signed = signed;
        this.title = title;
        this.documentIndex = index;
        // May be null, and the completion code checks for that before calling it.
        this.docListener = listener;

        isDownloading = true;

        this.params = params;
        this.localPath = localPath;
        this.localPath = localPath.replaceAll("\\?", "hoic");
        this.localPath = localPath.replaceAll("\\*", "s");
        this.localPath = localPath.replaceAll("\\:", "haic");
        this.localPath = localPath.replaceAll("\\\\", "");
        this.localPath = localPath.replaceAll("\\|", "");
        this.localPath = localPath.replaceAll("\\<", "");
        this.localPath = localPath.replaceAll("\\>", "");

        initDialog();
        progressWheel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        percentText.setVisibility(View.GONE);

        downloadedSoFar = 0;
        cancelled = false;

        requestId = 0;

        registerScreenReceiver();
        pausedByScreenOff = false;
        listenerMode = true;
        downloadFinished = false;

        this.fileName = fileName;
        this.callbackUrl = callbackUrl;

    }


    /**
     * Plain batch constructor: it deletes any cached copy of each part so downloadNext fetches all
     * of them again, then waits for downloadAllWithPermission. listenerMode is false, so after an
     * unlock the merged outputFileName is opened, and the empty callbackUrl means the merge writes
     * no data-action log.
     */
    public DowloadFileV2(Activity activity, String docId, ArrayList fileList, ArrayList filesPaths, String outputFileName,
                         boolean signed, String title) {
        File extDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        if (!extDir.exists()) {
            extDir.mkdir();
        }

        userName = Utils.nowFormatted();

        this.fileList = fileList;
        this.filePaths = filesPaths;
        // With subFolders null, downloadNext and the merge task build each part name from the file
        // path, which matches the names deleted below.
        subFolders = null;
        subFolderNames = null;

        pendingIds = new ArrayList<>();

        this.docId = docId;

        this.activity = activity;
        this.statusSign = "";
        this.reviewing = false;

        this.documentIndex = 0;
        this.signDocument = null;

        String prePath;
        String fileSaveCache;
        // Rebuilds the name each part would have in the cache and deletes it. For user "u1", docId
        // "D9", index 0 and path "/a/b.pdf", the name is "u1D90ab.pdf": slashes are removed and
        // the index keeps two equal file names apart.
        for (int i = 0; i < fileList.size(); i++) {
            prePath = "";
            if (signDocument != null) {
                if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                    prePath = GlobalInfo.userId + signDocument.getUnitName();
                } else {
                    prePath = GlobalInfo.defaultUserId + signDocument.getUnitName();
                }
            } else {
                if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                    prePath = GlobalInfo.userId + docId;
                } else {
                    prePath = GlobalInfo.defaultUserId + docId;
                }
            }
            fileSaveCache = prePath + i + ((String) filesPaths.get(i)).replace("/", "");


            // The same replacements that downloadNext applies, so the name deleted here matches
            // the name it later checks.
            fileSaveCache = fileSaveCache.replaceAll("\\?", "hoic");
            fileSaveCache = fileSaveCache.replaceAll("\\*", "s");
            fileSaveCache = fileSaveCache.replaceAll("\\:", "haic");
            fileSaveCache = fileSaveCache.replaceAll("\\\\", "");
            fileSaveCache = fileSaveCache.replaceAll("\\|", "");
            fileSaveCache = fileSaveCache.replaceAll("\\<", "");
            fileSaveCache = fileSaveCache.replaceAll("\\>", "");

            if (Utils.fileExistsInFiles(fileSaveCache)) {
                Utils.deleteFile(fileSaveCache);
            }
        }

        this.title = title;
        this.outputFileName = outputFileName;

        // No visibility changes follow, so the dialog starts in the state the layout defines until
        // the first start event shows the bar.
        initDialog();
        downloadedSoFar = 0;
        cancelled = false;

        requestId = 0;
        registerScreenReceiver();
        pausedByScreenOff = false;
        // False makes the screen receiver use openFile, which passes outputFileName to the viewer.
        listenerMode = false;
        downloadFinished = false;
        this.signed = signed;
        this.fileName = "";
        this.callbackUrl = "";
    }

    /**
     * Batch merge for signing. The title is signDocument's user id, or outputFileName when there is
     * no signDocument (a refused text's files).
     */
    public DowloadFileV2(Activity activity,
                         String docId,
                         ArrayList fileList, ArrayList filePaths, ArrayList commentIds,
                         ArrayList storages, String statusSign,
                         boolean reviewing, DocumentSignObj signDocument,
                         int index, String outputFileName, boolean signed,
                         String callbackUrl) {
        File extDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        if (!extDir.exists()) {
            extDir.mkdir();
        }

        userName = Utils.nowFormatted();

        this.fileList = fileList;
        this.filePaths = filePaths;
        subFolders = null;
        subFolderNames = null;

        this.commentIds = commentIds;
        this.storages = storages;

        pendingIds = new ArrayList<>();

        this.docId = docId;

        this.activity = activity;
        this.statusSign = statusSign;
        this.reviewing = reviewing;

        this.signDocument = signDocument;
        this.documentIndex = index;

        String prePath;
        String fileSaveCache;
        // Deletes the cached copy of each part so the batch always downloads fresh parts. The
        // prefix uses the sign document's unit name when one is given, and docId otherwise.
        for (int i = 0; i < fileList.size(); i++) {
            prePath = "";
            if (this.signDocument != null) {
                if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                    prePath = GlobalInfo.userId + this.signDocument.getUnitName();
                } else {
                    prePath = GlobalInfo.defaultUserId + this.signDocument.getUnitName();
                }
            } else {
                if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                    prePath = GlobalInfo.userId + docId;
                } else {
                    prePath = GlobalInfo.defaultUserId + docId;
                }
            }
            // Same naming as in the plain batch constructor: prefix, index, then the path without
            // slashes.
            fileSaveCache = prePath + i + ((String) filePaths.get(i)).replace("/", "");


            fileSaveCache = fileSaveCache.replaceAll("\\?", "hoic");
            fileSaveCache = fileSaveCache.replaceAll("\\*", "s");
            fileSaveCache = fileSaveCache.replaceAll("\\:", "haic");
            fileSaveCache = fileSaveCache.replaceAll("\\\\", "");
            fileSaveCache = fileSaveCache.replaceAll("\\|", "");
            fileSaveCache = fileSaveCache.replaceAll("\\<", "");
            fileSaveCache = fileSaveCache.replaceAll("\\>", "");

            if (Utils.fileExistsInFiles(fileSaveCache)) {
                Utils.deleteFile(fileSaveCache);
            }
        }

        this.title = signDocument != null ? signDocument.getUserId() : outputFileName;
        this.outputFileName = outputFileName;

        // The dialog is only built here; it appears when postDownloadRequest enqueues the first
        // part.
        initDialog();
        downloadedSoFar = 0;
        cancelled = false;

        requestId = 0;
        registerScreenReceiver();
        pausedByScreenOff = false;
        listenerMode = false;
        downloadFinished = false;
        this.signed = signed;
        this.fileName = "";
        this.callbackUrl = callbackUrl;
    }

    /**
     * One-off speed reading used for the first sample of a file. It measures megabits per second
     * since lastUpdateTime, with the elapsed time clamped to at least 1 ms so a sample in the same
     * millisecond cannot divide by zero. The reading joins the window without trimming it and
     * leaves lastUpdateTime where it is.
     */
    private double instantSpeedMbps(long currentBytes) {
        long deltaBytes = currentBytes - lastBytes;
        long elapsedMs = Math.max(1L, System.currentTimeMillis() - lastUpdateTime);
        double mbps = deltaBytes * 1000L * 8L / (1024.0 * 1024.0) / (double) elapsedMs;
        lastBytes = currentBytes;
        speedSamples.add(mbps);

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(new Locale("en", "en"));
        otherSymbols.setDecimalSeparator('.');
        DecimalFormat f = new DecimalFormat("#.##", otherSymbols);
        try {
            mbps = Double.valueOf(f.format(mbps));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mbps;
    }

    /**
     * Lets the first progress event show a speed at once instead of waiting 200 ms.
     */
    boolean firstSpeedSample = true;

    /**
     * Batch version of updateProgress: the speed text works the same way, except that the first
     * reading is shown immediately. The bar shows progress across the whole batch rather than
     * within one file.
     */
    private void updateProgressQueued(long currentBytes, int percent) {
        String nameUnitDownload = "";
        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
            nameUnitDownload = Utils.getStringPref(activity,
                    GlobalInfo.userId + "unit_download", "Mbps");
        } else {
            nameUnitDownload = Utils.getStringPref(activity,
                    GlobalInfo.defaultUserId + "unit_download", "Mbps");
        }
        if (nameUnitDownload.equals("MB/s")) {
            percentText.setText(calculateSpeedMbps(currentBytes) + " MB/s");
        } else {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - lastUpdateTime;

            if (firstSpeedSample) {
                firstSpeedSample = false;
                double mbps = instantSpeedMbps(currentBytes);
                percentText.setText(mbps + " Mbps");
            } else if (elapsedTime > 200) {
                lastUpdateTime = currentTime;
                double avgMbps = averageSpeedMbps(currentBytes, elapsedTime);
                percentText.setText(avgMbps + " Mbps");
            }
        }

        // overall progress across all files of the batch
        int base = (100 / filePaths.size()) * finishedFiles;
        // Each file owns 100/size percent of the bar. For 3 files with 1 finished and the current
        // one at 50%, base is 33*1 and the result is 33+16 = 49; integer division may leave the
        // bar short of 100 at the end.
        int percentage = base + (percent / filePaths.size());
        progressBar.setProgress(percentage);
    }

    /**
     * Sends one batch part: it serializes params, wraps them as a form body, points the download
     * at VOfficeFiles/localPath, and enqueues the request with handlers that move the batch along.
     * Any exception, including the rethrown crypto ones, ends in the outer catch, which clears the
     * flag, shows an error toast and deletes a partial file.
     */
    private void postDownloadRequest(final Map params, final String url) {

        if (requestQueue != null) {
            requestQueue.a();
        } else {
            requestQueue = new q("", 2);
        }
        try {
            // LinkedHashMap keeps insertion order, so an encrypted body always reads
            // "isSecurity=1&data=...", while a plain body has only "data".
            Map inParam = new LinkedHashMap<>();
            String _params = "";
            // With an AES key set, the JSON is encrypted with key and IV and flagged by
            // "isSecurity"; without one, the JSON goes as is.
            if (GlobalInfo.aesKey != null) {
                try {
                    _params = new RequestEncryptor().encrypt(StringCodec.toJsonString(params), GlobalInfo.aesKey,
                            GlobalInfo.aesIv);
                } catch (InvalidKeyException e) {
                    // The toast is posted to the UI thread, and the local file is deleted before
                    // the exception is rethrown to the outer catch, which shows its own toast as
                    // well.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(activity.getString(R.string.error_downloadfile));
                        }
                    });
                    e.printStackTrace();
                    if (Utils.fileExistsInFiles(localPath)) {
                        Utils.deleteFile(localPath);
                    }
                    throw e;
                } catch (InvalidAlgorithmParameterException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(activity.getString(R.string.error_downloadfile));
                        }
                    });
                    e.printStackTrace();
                    if (Utils.fileExistsInFiles(localPath)) {
                        Utils.deleteFile(localPath);
                    }
                    throw e;
                } catch (IllegalBlockSizeException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(activity.getString(R.string.error_downloadfile));
                        }
                    });
                    e.printStackTrace();
                    if (Utils.fileExistsInFiles(localPath)) {
                        Utils.deleteFile(localPath);
                    }
                    throw e;
                } catch (BadPaddingException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(activity.getString(R.string.error_downloadfile));
                        }
                    });
                    e.printStackTrace();
                    if (Utils.fileExistsInFiles(localPath)) {
                        Utils.deleteFile(localPath);
                    }
                    throw e;
                } catch (NoSuchAlgorithmException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(activity.getString(R.string.error_downloadfile));
                        }
                    });
                    e.printStackTrace();
                    if (Utils.fileExistsInFiles(localPath)) {
                        Utils.deleteFile(localPath);
                    }
                    throw e;
                } catch (NoSuchPaddingException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(activity.getString(R.string.error_downloadfile));
                        }
                    });
                    e.printStackTrace();
                    throw e;
                }

                inParam.put("isSecurity", "1");
            } else {
                _params = StringCodec.toJsonString(params);
            }
            inParam.put("data", _params);
            // Service names map to paths by swapping dots for slashes: "Files.DownloadContentFile"
            // becomes "Files/DownloadContentFile" after selectedServiceUrl.
            String servicePath = url.replace(".", "/");
            String serverURL =
                    ServerPath.selectedServiceUrl + servicePath;

            StringBuilder bodyBuilder = new StringBuilder();
            for (Object o : inParam.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (bodyBuilder.length() != 0)
                    bodyBuilder.append('&');
                // Standard form encoding: keys and values are URL-encoded in UTF-8 and joined with
                // '&' and '='. Content-Length is then set from the byte length of the encoded
                // body, not from its character count.
                bodyBuilder.append(URLEncoder.encode((String) entry.getKey(),
                        "UTF-8"));
                bodyBuilder.append('=');
                bodyBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            String body = bodyBuilder.toString();
            byte[] bytes = body.getBytes("UTF-8");

            // Destination is the absolute VOfficeFiles path plus the localPath just set by
            // downloadNext or downloadNextInGroup, so the part lands under the name that the merge
            // later reads.
            Uri download = Uri.parse(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles" + "/" + this.localPath);
            // The session id travels under GlobalInfo.authHeaderName, and the body built above is
            // attached as the request payload.
            e downloadRequest = new e(Uri.parse(serverURL))
                    .a(GlobalInfo.authHeaderName, GlobalInfo.sessionId)
                    .a("Connection", "Keep-Alive")
                    .a("Content-Type", "application/x-www-form-urlencoded")
                    .a("Content-Length", String.valueOf(bytes.length))
                    .a(bytes)
                    .a(new a_2(30000, 1, 1f))
                    .b(download)
                    .a(com.g.a.f.HIGH)
                    .a(new n() {
                        @Override
                        public void a(int downloadId) {
                            // Unless the user cancelled, it scans for the next missing part
                            // without changing currentIndex: the scan sees that the part just
                            // written now exists and moves past it. Then it counts the file and
                            // records its data usage and size.
                            if (!cancelled) {
                                if (folderNames != null && folderNames.size() > 0) {
                                    downloadNextInGroup();
                                } else {
                                    downloadAllWithPermission();
                                }
                                finishedFiles++;
                                saveDataUsage(downloadedSoFar);
                                // Sizes are kept as ";"-joined text, for example "1024;2048" after
                                // two parts, and logged after the merge.
                                downloadedSizes += (downloadedSizes.length() > 0 ? ";" : "") + chunkLength;
                            }
                            // Total bytes grow even after a cancel, so the logged total covers
                            // every file that ended.
                            totalBytes += chunkLength;
                        }

                        @Override
                        public void a(int downloadId, int errorCode, String errorMessage) {
                            // On error it records usage and size, clears the static flag and
                            // deletes the partial file. The deleted part would look missing to the
                            // scan, so currentIndex is advanced first; without that, the same file
                            // would be requested again.
                            saveDataUsage(downloadedSoFar);
                            isDownloading = false;
                            downloadedSizes += (downloadedSizes.length() > 0 ? ";" : "") + chunkLength;
                            totalBytes += chunkLength;
                            if (localPath != null && Utils.fileExistsInFiles(localPath)) {
                                Utils.deleteFile(localPath);
                            }
                            // Without a cancel the batch goes on past the failed file, keeping
                            // the dialog and the screen receiver.
                            if (!cancelled) {
                                currentIndex++;
                                if (folderNames != null && folderNames.size() > 0) {
                                    downloadNextInGroup();
                                } else {
                                    downloadAllWithPermission();
                                }
                            } else {
                                // On cancel it closes the dialog, drops the screen receiver and
                                // sends the resume broadcast that pairs with the pause sent by
                                // downloadNext.
                                dismissDialog();
                                unregisterScreenReceiver();
                                Intent intent = new Intent("resumedownloadbackground");
                                activity.sendBroadcast(intent);
                            }
                        }

                        @Override
                        public void a(int downloadId, long totalBytes, long downloadedBytes, int progress) {
                            // Records the current part's size and bytes, then redraws the
                            // batch-wide bar and the speed.
                            chunkLength = totalBytes;
                            downloadedSoFar = downloadedBytes;
                            updateProgressQueued(downloadedSoFar, progress);
                        }

                        @Override
                        public void a(String downloadId) {
                            // lastUpdateTime is reset to 0 for each part, so this start check runs
                            // once per part; it sets the speed reference time and swaps the
                            // spinner for the bar and percent text.
                            if (lastUpdateTime == 0) {
                                lastUpdateTime = System.currentTimeMillis();
                                progressBar.setVisibility(View.VISIBLE);
                                progressWheel.setVisibility(View.GONE);
                                percentText.setVisibility(View.VISIBLE);
                            }
                        }
                    });
            // 64: the request is not queued yet
            int request = requestQueue.b(requestId);
            // Only enqueues when the queue reports 64 for requestId; the new id is stored for
            // cancel and collected in pendingIds, and the dialog is shown then.
            if (request == 64) {
                requestId = requestQueue.a(downloadRequest);
                pendingIds.add(requestId);

                progressDialog.show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            isDownloading = false;
            showToast(activity.getString(R.string.document_alert_error_downloadfile));
            if (this.localPath != null && Utils.fileExistsInFiles(this.localPath)) {
                Utils.deleteFile(this.localPath);
            }
        }
    }

    /**
     * Opens a merged batch result. It decides between ViewPDFActivity and ACTION_VIEW from the
     * last four characters of localPath, which by then holds the name of the last part scanned,
     * and passes outputFileName as "fileName". No open action is logged, and exceptions are
     * printed and swallowed.
     */
    private void openFile(File downloadedFile) {
        try {
            long length = downloadedFile.length();
            if (downloadedFile.exists() && length > 0) {
                if (localPath.substring(localPath.length() - 4, localPath.length()).equalsIgnoreCase(".pdf")) {
                    unregisterScreenReceiver();
                    Bundle extras = new Bundle();
                    extras.putSerializable("oject", signDocument);
                    Intent intent = new Intent(activity, ViewPDFActivity.class);
                    extras.putString("title", title);
                    extras.putBoolean("isSign", signed);
                    extras.putString("fileName", outputFileName);
                    extras.putInt("index", documentIndex);
                    if (signed) {
                        extras.putString("statusSign", statusSign);
                        extras.putBoolean("isReviewing", reviewing);
                    }
                    intent.putExtras(extras);
                    activity.startActivity(intent);
                } else {
                    unregisterScreenReceiver();
                    String extension = MimeTypeMap.getFileExtensionFromUrl(downloadedFile.getName());
                    String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (mimetype == null) {
                        mimetype = "*/*";
                    }
                    Intent openIntent = new Intent(Intent.ACTION_VIEW);
                    Utils.setFileDataAndType(activity, openIntent, downloadedFile, mimetype);
                    activity.startActivity(openIntent);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancels the previous toast first, so repeated errors replace each other instead of queueing
     * one after another.
     */
    private void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Builds the download dialog once; later calls return at once. The width is 90% of the screen
     * in portrait and 50% in landscape, for example 972 px on a 1080x1920 screen. Back and outside
     * taps cannot close it; only the skip link cancels the download.
     */
    private void initDialog() {
        if (progressDialog != null) return;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int higth = dm.heightPixels;
        if (width < higth) {
            width = (width * 90) / 100;
        } else {
            width = (width * 50) / 100;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        popupView = inflater.inflate(R.layout.popupdownload_speed, null);

        progressDialog = new Dialog(activity, R.style.MyDialogTheme);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(popupView);
        // Not cancelable by touch or back key, so OnCancelListener runs only when the skip link
        // calls cancel().
        progressDialog.setCancelable(false);

        Window window = progressDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        // Cancel handler: it stops the current request by id, cancels the merge task if there is
        // one and marks the instance cancelled. It then releases the screen receiver and deletes
        // both the current part and the merged output.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                requestQueue.a(requestId);
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                isDownloading = false;
                cancelled = true;
                unregisterScreenReceiver();
                Utils.deleteFile(localPath);
                Utils.deleteFile(outputFileName);
            }
        });
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both branches return true, so every key, back included, is consumed while the
                // dialog is up.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }

                return true;
            }
        });

        TextView skip = (TextView) popupView.findViewById(R.id.tv_skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel() rather than dismiss() so that the cancel handler above runs.
                progressDialog.cancel();
            }
        });

        // Fetched here because the constructors and progress handlers use these views right after
        // initDialog.
        percentText = (TextView) popupView.findViewById(R.id.tv_percentdownload);
        progressBar = (ProgressBar) popupView.findViewById(R.id.progressbarloadding);
        progressWheel = (ProgressWheel) popupView.findViewById(R.id.progressloadding);
    }

    /**
     * Does nothing once the activity is finishing, and only dismisses a dialog that exists and is
     * showing, so repeated calls are harmless.
     */
    final void dismissDialog() {
        if (activity.isFinishing()) return;
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Merges the downloaded parts of a plain or comment-draft batch into outputFileName off the
     * main thread, then opens the result on the main thread. Each part path is rebuilt with the
     * same prefix, index and path-or-subfolder rule that downloadNext used to save it. Missing or
     * empty parts are left out of the merge.
     */
    private void startMergeTask() {
        mergedFileId = Utils.nowFormatted();
        downloadTask = new AsyncTask<Void, Void, Void>() {
            // Set false only by onCancelled and read once at the start of doInBackground, so a
            // cancel during the merge does not stop the merge loop itself.
            private volatile boolean running = true;

            @Override
            protected Void doInBackground(Void... params) {
                if (running) {
                    try {
                        List inputStreams = new ArrayList<>();
                        File extDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
                        if (!extDir.isDirectory() || !extDir.exists()) {
                            extDir.mkdirs();
                        }
                        // Sanitizes the field itself in the background, so onPostExecute and the
                        // cancel handler later use the same cleaned name.
                        outputFileName = outputFileName.replace("/", "");
                        outputFileName = outputFileName.replaceAll("\\?", "hoic");
                        outputFileName = outputFileName.replaceAll("\\*", "s");
                        outputFileName = outputFileName.replaceAll("\\:", "haic");
                        outputFileName = outputFileName.replaceAll("\\\\", "");
                        outputFileName = outputFileName.replaceAll("\\|", "");
                        outputFileName = outputFileName.replaceAll("\\<", "");
                        outputFileName = outputFileName.replaceAll("\\>", "");

                        File mergedFile = new File(extDir + "/" + outputFileName);
                        // Creates the file if it is missing or empty; the FileOutputStream below
                        // truncates it anyway before writing.
                        if (!mergedFile.exists() || mergedFile.length() <= 0) mergedFile.createNewFile();
                        for (int i = 0; i < filePaths.size(); i++) {
                            StringBuilder prePath = new StringBuilder();
                            if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                                // A non-empty subfolder entry means the part was saved under the
                                // subfolder path instead of the file path, the same choice
                                // downloadNext made when saving it.
                                if (subFolders != null) {
                                    if (((String) subFolders.get(i)).length() > 0) {
                                        String localPath = GlobalInfo.userId + docId
                                                + i
                                                + ((String) subFolders.get(i)).replace("/", "");
                                        prePath.append(Environment.getExternalStorageDirectory().getAbsoluteFile())
                                                .append("/VOfficeFiles/")
                                                .append(GlobalInfo.userId)
                                                .append(docId)
                                                .append(i)
                                                .append(((String) subFolders.get(i)).replace("/", ""));
                                    } else {
                                        prePath.append(Environment.getExternalStorageDirectory().getAbsoluteFile())
                                                .append("/VOfficeFiles/")
                                                .append(GlobalInfo.userId)
                                                .append(docId)
                                                .append(i)
                                                .append(((String) filePaths.get(i)).replace("/", ""));
                                    }
                                } else {
                                    prePath.append(Environment.getExternalStorageDirectory().getAbsoluteFile())
                                            .append("/VOfficeFiles/")
                                            .append(GlobalInfo.userId)
                                            .append(docId)
                                            .append(i)
                                            .append(((String) filePaths.get(i)).replace("/", ""));
                                }
                            } else {
                                if (subFolders != null) {
                                    if (((String) subFolders.get(i)).length() > 0) {
                                        prePath.append(Environment.getExternalStorageDirectory().getAbsoluteFile())
                                                .append("/VOfficeFiles/")
                                                .append(GlobalInfo.defaultUserId)
                                                .append(docId)
                                                .append(i)
                                                .append(((String) subFolders.get(i)).replace("/", ""));
                                    } else {
                                        prePath.append(Environment.getExternalStorageDirectory().getAbsoluteFile())
                                                .append("/VOfficeFiles/")
                                                .append(GlobalInfo.defaultUserId)
                                                .append(docId)
                                                .append(i)
                                                .append(((String) filePaths.get(i)).replace("/", ""));
                                    }
                                } else {
                                    prePath.append(Environment.getExternalStorageDirectory().getAbsoluteFile())
                                            .append("/VOfficeFiles/")
                                            .append(GlobalInfo.defaultUserId)
                                            .append(docId)
                                            .append(i)
                                            .append(((String) filePaths.get(i)).replace("/", ""));
                                }
                            }

                            // The same replacements used when saving, applied to the whole
                            // absolute path, so the path has to stay free of those characters for
                            // the name to match.
                            String path = prePath.toString();
                            path = path.replaceAll("\\?", "hoic");
                            path = path.replaceAll("\\*", "s");
                            path = path.replaceAll("\\:", "haic");
                            path = path.replaceAll("\\\\", "");
                            path = path.replaceAll("\\|", "");
                            path = path.replaceAll("\\<", "");
                            path = path.replaceAll("\\>", "");

                            File subFile = new File(path);
                            // Only existing, non-empty parts are merged, in index order; a part
                            // that failed and was deleted is silently left out.
                            if (subFile.exists() && subFile.length() > 0) {
                                InputStream is = new FileInputStream(subFile);
                                inputStreams.add(is);
                            }
                        }
                        OutputStream os = new FileOutputStream(mergedFile);
                        try {
                            mergePdfs(inputStreams, os);
                        } finally {
                            os.close();
                            closeStreams(inputStreams);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!cancelled)
                                    showToast(activity.getString(R.string.document_alert_error_downloadfile));
                                Utils.deleteFile(outputFileName);
                            }
                        });
                        Intent intent = new Intent("resumedownloadbackground");
                        activity.sendBroadcast(intent);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread after a merge that was not cancelled. It resumes
                // background work, marks the result ready, opens it unless the screen is off, and
                // logs the batch names, sizes and total when callbackUrl is set.
                Intent intent = new Intent("resumedownloadbackground");
                activity.sendBroadcast(intent);
                downloadFinished = true;
                dismissDialog();
                File extDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
                if (!extDir.isDirectory() || !extDir.exists()) {
                    extDir.mkdirs();
                }
                downloadedFile = new File(extDir, outputFileName);
                if (downloadedFile.exists() && downloadedFile.length() > 0) {
                    if (!pausedByScreenOff) {
                        openFile(downloadedFile);
                    }
                } else {
                    unregisterScreenReceiver();
                    if (!cancelled) {
                        showToast(activity.getString(R.string.document_alert_error_downloadfile));
                    }
                }
                // An empty callbackUrl, as the plain batch constructor sets, turns the merge log
                // off.
                if (callbackUrl.length() > 0) {
                    Utils.logDataAction(activity, callbackUrl, userName, mergedFileId, Utils.nowFormatted(), downloadedNames, downloadedSizes, totalBytes);
                }
                super.onPostExecute(aVoid);
            }

            @Override
            protected void onCancelled() {
                // After a cancel onPostExecute does not run, so the resume broadcast is sent from
                // here instead.
                super.onCancelled();
                running = false;
                Intent intent = new Intent("resumedownloadbackground");
                activity.sendBroadcast(intent);
            }
        };
        // THREAD_POOL_EXECUTOR lets the merge run alongside other AsyncTasks instead of waiting
        // behind them on the serial executor.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Registers at most one screen receiver per instance, on the application context, so it stays
     * registered until unregisterScreenReceiver runs, even if the activity goes away. Screen-off
     * sets pausedByScreenOff; an unlock clears it and opens a download that finished in the
     * meantime.
     */
    private void registerScreenReceiver() {
        if (screenReceiver != null) return;
        // And create an IntentFilter to add the actions to intercept
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);

        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String theAction = intent.getAction();

                if (theAction.equals(Intent.ACTION_SCREEN_OFF)) {
                    pausedByScreenOff = true;
                }
                else if (theAction.equals(Intent.ACTION_USER_PRESENT)) {
                    // Opens only if the screen-off flag was set and the download already finished;
                    // if the download is still running, its own completion opens the file, because
                    // the flag is now false.
                    if (pausedByScreenOff) {
                        pausedByScreenOff = false;

                        if (downloadFinished) {
                            if (!listenerMode) {
                                openFile(downloadedFile);
                            }
                            else {
                                openDownloadedFile(downloadedFile);
                            }
                        }
                    }
                }
            }
        };

        activity.getApplicationContext().registerReceiver(screenReceiver, screenFilter);
    }

    //removing Screen ON OFF receiver
    final void unregisterScreenReceiver() {
        // The null check makes repeated calls harmless. An IllegalArgumentException for a receiver
        // that is no longer registered is caught, and the field is cleared either way.
        if (screenReceiver != null) {
            if (android.os.Build.VERSION.SDK_INT >= 7) {
                try {
                    activity.getApplicationContext().unregisterReceiver(screenReceiver);
                    screenReceiver = null;
                }
                catch (IllegalArgumentException e) {
                    screenReceiver = null;
                }
            }
            else {
                activity.getApplicationContext().unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        }
    }

    /**
     * Group version of the merge: each part path is the user prefix plus folderNames[i] plus the
     * file path without slashes, with no index, which matches the names downloadNextInGroup saved.
     * Everything else works as in startMergeTask.
     */
    private void startMergeAllTask() {
        mergedFileId = Utils.nowFormatted();
        downloadTask = new AsyncTask<Void, Void, Void>() {
            private volatile boolean running = true;

            @Override
            protected Void doInBackground(Void... params) {
                if (running) {
                    try {
                        List inputStreams = new ArrayList<>();
                        File extDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
                        if (!extDir.isDirectory() || !extDir.exists()) {
                            extDir.mkdirs();
                        }
                        outputFileName = outputFileName.replace("/", "");
                        outputFileName = outputFileName.replaceAll("\\?", "hoic");
                        outputFileName = outputFileName.replaceAll("\\*", "s");
                        outputFileName = outputFileName.replaceAll("\\:", "haic");
                        outputFileName = outputFileName.replaceAll("\\\\", "");
                        outputFileName = outputFileName.replaceAll("\\|", "");
                        outputFileName = outputFileName.replaceAll("\\<", "");
                        outputFileName = outputFileName.replaceAll("\\>", "");
                        File mergedFile = new File(extDir + "/" + outputFileName);
                        if (!mergedFile.exists() || mergedFile.length() <= 0) mergedFile.createNewFile();
                        for (int i = 0; i < filePaths.size(); i++) {
                            StringBuilder prePath = new StringBuilder();
                            if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                                // For user "u1", folder "F7" and path "/x/y.pdf", the part path
                                // ends in "u1F7xy.pdf".
                                prePath.append(Environment.getExternalStorageDirectory().getAbsoluteFile())
                                        .append("/VOfficeFiles/")
                                        .append(GlobalInfo.userId)
                                        .append((String) folderNames.get(i))
                                        .append(((String) filePaths.get(i)).replace("/", ""));
                            } else {
                                prePath.append(Environment.getExternalStorageDirectory().getAbsoluteFile())
                                        .append("/VOfficeFiles/")
                                        .append(GlobalInfo.defaultUserId)
                                        .append((String) folderNames.get(i))
                                        .append(((String) filePaths.get(i)).replace("/", ""));
                            }
                            String path = prePath.toString();
                            path = path.replaceAll("\\?", "hoic");
                            path = path.replaceAll("\\*", "s");
                            path = path.replaceAll("\\:", "haic");
                            path = path.replaceAll("\\\\", "");
                            path = path.replaceAll("\\|", "");
                            path = path.replaceAll("\\<", "");
                            path = path.replaceAll("\\>", "");
                            File subFile = new File(path);
                            if (subFile.exists() && subFile.length() > 0) {
                                InputStream is = new FileInputStream(subFile);
                                inputStreams.add(is);
                            }
                        }
                        OutputStream os = new FileOutputStream(mergedFile);
                        try {
                            mergePdfs(inputStreams, os);
                        } finally {
                            os.close();
                            closeStreams(inputStreams);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!cancelled)
                                    showToast(activity.getString(R.string.document_alert_error_downloadfile));
                                Utils.deleteFile(outputFileName);
                            }
                        });
                        Intent intent = new Intent("resumedownloadbackground");
                        activity.sendBroadcast(intent);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Intent intent = new Intent("resumedownloadbackground");
                activity.sendBroadcast(intent);
                downloadFinished = true;
                dismissDialog();
                File extDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
                if (!extDir.isDirectory() || !extDir.exists()) {
                    extDir.mkdirs();
                }
                downloadedFile = new File(extDir, outputFileName);
                if (downloadedFile.exists() && downloadedFile.length() > 0) {
                    if (!pausedByScreenOff) {
                        openFile(downloadedFile);
                    }
                } else {
                    unregisterScreenReceiver();
                    if (!cancelled)
                        showToast(activity.getString(R.string.document_alert_error_downloadfile));
                }
                if (callbackUrl.length() > 0) {
                    Utils.logDataAction(activity, callbackUrl, userName, mergedFileId, Utils.nowFormatted(), downloadedNames, downloadedSizes, totalBytes);
                }
                super.onPostExecute(aVoid);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                running = false;
                Intent intent = new Intent("resumedownloadbackground");
                activity.sendBroadcast(intent);
            }

        };
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Scans filePaths from currentIndex and requests the first part missing from the cache, then
     * returns; the handlers in postDownloadRequest call it again for the next one. When no part
     * from currentIndex on is missing, it starts the merge instead. The pause broadcast goes out
     * on every call.
     */
    public void downloadNext() {
        Intent intent = new Intent("pausedownloadbackground");
        activity.sendBroadcast(intent);
        boolean exists;
        for (int i = this.currentIndex; i < filePaths.size(); i++) {
            String prePath = "";
            if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                if (subFolders != null) {
                    // A non-empty subfolder entry names the part after the subfolder path;
                    // otherwise the file path is used, which is the same rule as in
                    // startMergeTask.
                    if (((String) subFolders.get(i)).length() > 0) {
                        prePath = GlobalInfo.userId
                                + docId
                                + i
                                + "" + ((String) subFolders.get(i)).replace("/", "");
                    } else {
                        prePath = GlobalInfo.userId
                                + docId
                                + i
                                + ((String) filePaths.get(i)).replace("/", "");
                    }
                } else {
                    prePath = GlobalInfo.userId
                            + docId
                            + i
                            + ((String) filePaths.get(i)).replace("/", "");
                }

            } else {
                if (subFolders != null) {
                    if (((String) subFolders.get(i)).length() > 0) {
                        prePath = GlobalInfo.defaultUserId
                                + docId
                                + i
                                + ((String) subFolders.get(i)).replace("/", "");
                    } else {
                        prePath = GlobalInfo.defaultUserId
                                + docId
                                + i
                                + ((String) filePaths.get(i)).replace("/", "");
                    }
                } else {
                    prePath = GlobalInfo.defaultUserId
                            + docId
                            + i
                            + ((String) filePaths.get(i)).replace("/", "");
                }
            }
            // Set before sanitizing because the replacements below chain on the field;
            // postDownloadRequest and its error handler then use this cleaned name.
            this.localPath = prePath;


            localPath = localPath.replaceAll("\\?", "hoic");
            localPath = localPath.replaceAll("\\*", "s");
            localPath = localPath.replaceAll("\\:", "haic");
            localPath = localPath.replaceAll("\\\\", "");
            localPath = localPath.replaceAll("\\|", "");
            localPath = localPath.replaceAll("\\<", "");
            localPath = localPath.replaceAll("\\>", "");

            exists = Utils.fileExistsInFiles(localPath);
            // currentIndex follows the scan even across cached parts, so the error handler's
            // increment skips exactly the part that failed.
            currentIndex = i;
            // Resets the speed state so each part's readings start fresh and the start handler
            // swaps the spinner again.
            lastUpdateTime = 0;
            lastBytes = 0;
            speedSamples.clear();
            if (!exists) {
                // Sends the last path segment as the file name: "/docs/a.pdf" gives "a.pdf". A
                // trailing slash is dropped by split, so "/docs/" gives "docs".
                String[] tempPath = ((String) filePaths.get(i)).toString().trim().split("/");
                String fullPath = tempPath[tempPath.length - 1];
                Map inparam = new HashMap<>();
                inparam.put(FieldDocumentSign.DOWNLOAD_TYPE, "0");
                inparam.put(FieldDocumentSign.DOCUMENT_ID, docId);

                // The storage is sent only when the list reaches this index and the entry is
                // non-empty.
                if (storages != null && storages.size() > i) {
                    if (((String) storages.get(i)).length() > 0)
                        inparam.put("storage", storages.get(i));
                }

                if (subFolders != null && subFolderNames != null) {
                    // The draft form is used only when the subfolder and draft-name entries are
                    // both non-empty: the name comes from fileList, the path from subFolders, and
                    // the draft id from subFolderNames. Otherwise only the file path is sent, with
                    // no file name.
                    if (subFolderNames.size() > i && ((String) subFolders.get(i)).length() > 0 && ((String) subFolderNames.get(i)).length() > 0) {
                        inparam.put(FieldDocumentSign.FILE_NAME, fileList.get(i));
                        inparam.put(FieldDocumentSign.FILE_PATH, subFolders.get(i));
                        inparam.put("fileCommentDraffId", subFolderNames.get(i));
                    } else {
                        inparam.put(FieldDocumentSign.FILE_PATH, filePaths.get(i));
                    }
                } else {
                    inparam.put(FieldDocumentSign.FILE_NAME, fullPath);
                    inparam.put(FieldDocumentSign.FILE_PATH, filePaths.get(i));
                }

                postDownloadRequest(inparam, "Files.DownloadContentFile");
                // The logged name is added after the request is enqueued, one per requested part.
                if (commentIds != null) {
                    if (downloadedNames.length() > 0) {
                        downloadedNames = downloadedNames + ";" + (String) commentIds.get(i);
                    } else {
                        downloadedNames = (String) commentIds.get(i);
                    }
                }
                // Only one part is in flight at a time; the rest wait until a handler calls this
                // method again.
                return;
            }

        }
        // Reached only when every part from currentIndex to the end exists.
        startMergeTask();
    }

    /**
     * Group version of downloadNext: part names are the user prefix plus the folder name plus the
     * path without slashes, and the folder name doubles as the document id and the logged name.
     * When no part is missing, startMergeAllTask runs.
     */
    public void downloadNextInGroup() {
        Intent intent = new Intent("pausedownloadbackground");
        activity.sendBroadcast(intent);
        boolean exists;
        for (int i = this.currentIndex; i < filePaths.size(); i++) {
            String prePath = "";
            if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                prePath = GlobalInfo.userId
                        + folderNames.get(i)
                        + ((String) filePaths.get(i)).replace("/", "");
            } else {
                prePath = GlobalInfo.defaultUserId
                        + folderNames.get(i)
                        + ((String) filePaths.get(i)).replace("/", "");
            }
            this.localPath = prePath;


            localPath = localPath.replaceAll("\\?", "hoic");
            localPath = localPath.replaceAll("\\*", "s");
            localPath = localPath.replaceAll("\\:", "haic");
            localPath = localPath.replaceAll("\\\\", "");
            localPath = localPath.replaceAll("\\|", "");
            localPath = localPath.replaceAll("\\<", "");
            localPath = localPath.replaceAll("\\>", "");

            exists = Utils.fileExistsInFiles(localPath);
            currentIndex = i;
            lastUpdateTime = 0;
            lastBytes = 0;
            speedSamples.clear();
            if (!exists) {
                String[] tempPath = ((String) filePaths.get(i)).toString().trim().split("/");
                String fullPath = tempPath[tempPath.length - 1];
                Map inparam = new HashMap<>();
                inparam.put(FieldDocumentSign.DOWNLOAD_TYPE, "0");

                inparam.put(FieldDocumentSign.FILE_NAME, fullPath);
                inparam.put(FieldDocumentSign.FILE_PATH, filePaths.get(i));
                inparam.put(FieldDocumentSign.DOCUMENT_ID, folderNames.get(i));

                // The name is recorded before the request is posted, so a part whose request fails
                // is still listed.
                downloadedNames = downloadedNames.length() > 0
                        ? downloadedNames + ";" + (String) folderNames.get(i)
                        : (String) folderNames.get(i);

                postDownloadRequest(inparam, "Files.DownloadContentFile");

                return;
            }

        }
        // Reached only when every part from currentIndex on is cached.
        startMergeAllTask();
    }

    /**
     * Adds byteUsed to a per-network, per-day counter kept as a string preference. Calendar.MONTH
     * is zero-based, hence the +1: on 5 March 2025 the key is the network name + "5/3/2025".
     */
    public void saveDataUsage(long byteUsed) {
        Calendar ca = Calendar.getInstance();
        int month = ca.get(Calendar.MONTH) + 1;
        // The stored text is parsed with Long.valueOf, so a non-numeric value would throw
        // NumberFormatException. For example, a stored "1000" plus 500 is written back as "1500".
        // Callers pass the byte count last reported for a file.
        byteUsed = byteUsed + Long.valueOf(Utils.getStringPrefOrZero(Utils.getNetworkName(activity) + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "/" + month + "/" + ca.get(Calendar.YEAR)));
        Utils.putPref(Utils.getNetworkName(activity) + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "/" + month + "/" + ca.get(Calendar.YEAR), byteUsed + "");
    }

    /**
     * Calls result.proceed() for every request; the tag is not used.
     */
    @Override
    public void onRequestPermission(ServiceResult result, int tag) {
        result.proceed();
    }

    /**
     * Shows the write-storage explanation; result.cancel() is called only after the user taps OK.
     */
    @Override
    public void onShowPermissionRationale(final ServiceResult result, int tag) {
        Popup_AlertDialog dialog = new Popup_AlertDialog();
        Popup_AlertDialog.showMessageWithAction(activity, activity.getResources().getString(R.string.permission_write_storage), this.activity.getResources().getString(R.string.OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popup_AlertDialog.dismiss();
                result.cancel();
            }
        });
    }

    /**
     * On Android 6 and later it asks for the write-storage permission with tag 1 and starts the
     * download only when it is granted; a denial shows a toast and nothing else. Earlier versions
     * grant the permission at install, so the download starts at once.
     */
    public void downloadWithPermission(final String url){
        if(Utils.isMarshmallowOrLater()){
            String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
            Utils.showSearchDialog(activity, 1, permission, new OnRefreshListener() {
                @Override
                public void onPermissionGranted(int tag) {
                    startDownload(url);
                }

                @Override
                public void onPermissionDenied(int tag) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                }
            }, this);
        } else {
            startDownload(url);
        }
    }

    /**
     * Fetches one file. It builds localPath from the user prefix, the sign document's unit name or
     * docId, and fileName, then opens a cached copy directly. Otherwise it posts the encrypted or
     * plain params to the service path and drives the dialog from the request handlers. Every
     * result path logs and resumes background work.
     */
    public void startDownload(final String url) {
        speedSamples.clear();

        String prePath;
        if (signDocument != null) {
            if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                prePath = GlobalInfo.userId + signDocument.getUnitName();
            } else {
                prePath = GlobalInfo.defaultUserId + signDocument.getUnitName();
            }
        } else {
            // without a document id the cached name is the user prefix followed by the file name
            if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                prePath = docId == null ? GlobalInfo.userId : GlobalInfo.userId + docId;
            } else {
                prePath = docId == null ? GlobalInfo.defaultUserId : GlobalInfo.defaultUserId + docId;
            }
        }
        // For user "u1", docId "D9" and fileName "/a/b:c.pdf", the name becomes "u1D9ab:c.pdf" and
        // then "u1D9abhaicc.pdf" after the replacements.
        this.localPath = prePath + fileName.replace("/", "");
        this.localPath = this.localPath.replaceAll("\\?", "hoic");
        this.localPath = this.localPath.replaceAll("\\*", "s");
        this.localPath = this.localPath.replaceAll("\\:", "haic");
        this.localPath = this.localPath.replaceAll("\\\\", "");
        this.localPath = this.localPath.replaceAll("\\|", "");
        this.localPath = this.localPath.replaceAll("\\<", "");
        this.localPath = this.localPath.replaceAll("\\>", "");

        // Cache hit: no pause broadcast and no request are made. onDownloadComplete opens the
        // file, then readers are notified as on a fresh download, and a "pass download" action is
        // logged.
        if (Utils.fileExistsInFiles(this.localPath)) {
            onDownloadComplete();
            if (docType == 1) {
                Intent intent = new Intent("afterRead");
                intent.putExtra("docID", docId);
                activity.sendBroadcast(intent);
            } else if (docListener != null) {
                docListener.onDocumentOpened();
            }
            Utils.writeActionLog(activity, Utils.lastText, Utils.lastDetailText + " - " + activity.getResources()
                    .getString(R.string.action_pass_download_file), "", "", "", Utils.nowFormatted());
        } else {
            // Pairs with the resume broadcasts sent on every exit of the network path below.
            Intent intent = new Intent("pausedownloadbackground");
            activity.sendBroadcast(intent);
            if (requestQueue != null) {
                requestQueue.a();
            } else {
                requestQueue = new q("", 2);
            }
            try {
                Map inParam = new LinkedHashMap<>();
                String _params = "";
                if (GlobalInfo.aesKey != null) {
                    try {
                        _params = new RequestEncryptor().encrypt(StringCodec.toJsonString(this.params), GlobalInfo.aesKey,
                                GlobalInfo.aesIv);
                    } catch (InvalidKeyException e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(activity.getString(R.string.error_downloadfile));
                            }
                        });
                        e.printStackTrace();
                        Intent resumeIntent = new Intent("resumedownloadbackground");
                        activity.sendBroadcast(resumeIntent);
                        if (this.localPath != null && Utils.fileExistsInFiles(this.localPath)) {
                            Utils.deleteFile(this.localPath);
                        }
                        isDownloading = false;
                        return;
                    } catch (InvalidAlgorithmParameterException e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(activity.getString(R.string.error_downloadfile));
                            }
                        });
                        e.printStackTrace();
                        Intent resumeIntent = new Intent("resumedownloadbackground");
                        activity.sendBroadcast(resumeIntent);
                        if (this.localPath != null && Utils.fileExistsInFiles(this.localPath)) {
                            Utils.deleteFile(this.localPath);
                        }
                        isDownloading = false;
                        return;
                    } catch (IllegalBlockSizeException e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(activity.getString(R.string.error_downloadfile));
                            }
                        });
                        e.printStackTrace();
                        Intent resumeIntent = new Intent("resumedownloadbackground");
                        activity.sendBroadcast(resumeIntent);
                        if (this.localPath != null && Utils.fileExistsInFiles(this.localPath)) {
                            Utils.deleteFile(this.localPath);
                        }
                        isDownloading = false;
                        return;
                    } catch (BadPaddingException e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(activity.getString(R.string.error_downloadfile));
                            }
                        });
                        e.printStackTrace();
                        Intent resumeIntent = new Intent("resumedownloadbackground");
                        activity.sendBroadcast(resumeIntent);
                        if (this.localPath != null && Utils.fileExistsInFiles(this.localPath)) {
                            Utils.deleteFile(this.localPath);
                        }
                        isDownloading = false;
                        return;
                    } catch (NoSuchAlgorithmException e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(activity.getString(R.string.error_downloadfile));
                            }
                        });
                        e.printStackTrace();
                        Intent resumeIntent = new Intent("resumedownloadbackground");
                        activity.sendBroadcast(resumeIntent);
                        if (this.localPath != null && Utils.fileExistsInFiles(this.localPath)) {
                            Utils.deleteFile(this.localPath);
                        }
                        isDownloading = false;
                        return;
                    } catch (NoSuchPaddingException e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(activity.getString(R.string.error_downloadfile));
                            }
                        });
                        e.printStackTrace();
                        Intent resumeIntent = new Intent("resumedownloadbackground");
                        activity.sendBroadcast(resumeIntent);
                        if (this.localPath != null && Utils.fileExistsInFiles(this.localPath)) {
                            Utils.deleteFile(this.localPath);
                        }
                        isDownloading = false;
                        return;
                    }

                    inParam.put("isSecurity", "1");
                } else {
                    _params = StringCodec.toJsonString(this.params);
                }
                inParam.put("data", _params);
                String servicePath = url.replace(".", "/");
                String serverURL =
                        ServerPath.selectedServiceUrl + servicePath;

                StringBuilder bodyBuilder = new StringBuilder();
                for (Object o : inParam.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    if (bodyBuilder.length() != 0)
                        bodyBuilder.append('&');
                    bodyBuilder.append(URLEncoder.encode((String) entry.getKey(),
                            "UTF-8"));
                    bodyBuilder.append('=');
                    bodyBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                String body = bodyBuilder.toString();
                byte[] bytes = body.getBytes("UTF-8");

                Uri download = Uri.parse(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles" + "/" + this.localPath);
                e downloadRequest = new e(Uri.parse(serverURL))
                        .a(GlobalInfo.authHeaderName, GlobalInfo.sessionId)
                        .a("Connection", "Keep-Alive")
                        .a("Content-Type", "application/x-www-form-urlencoded")
                        .a("Content-Length", String.valueOf(bytes.length))
                        .a(bytes)
                        .a(new a_2(30000, 1, 1f))
                        .b(download)
                        .a(com.g.a.f.HIGH)
                        .a(new n() {
                            @Override
                            public void a(int downloadId) {
                                // Ignores completion events for any id other than this instance's
                                // current request.
                                if (requestId != downloadId) {
                                    return;
                                }
                                String status = "0";
                                if (!cancelled) {
                                    // A completion with no bytes reported counts as a failure: the
                                    // dialog closes, the receiver is released and the error shows,
                                    // and status stays "0" for the log.
                                    if (downloadedSoFar != 0) {
                                        onDownloadComplete();
                                        saveDataUsage(downloadedSoFar);
                                        if (docType == 1) {
                                            Intent readIntent = new Intent("afterRead");
                                            readIntent.putExtra("docID", docId);
                                            activity.sendBroadcast(readIntent);
                                        } else if (docListener != null) {
                                            docListener.onDocumentOpened();
                                        }
                                        status = "1";
                                    } else {
                                        dismissDialog();
                                        isDownloading = false;
                                        unregisterScreenReceiver();
                                        showToast(activity.getString(R.string.document_alert_error_downloadfile));
                                        status = "0";
                                    }
                                }
                                // Sent on every completion, cancelled or not, followed by an
                                // action log carrying status "1" or "0" and the file size.
                                Intent resumeIntent = new Intent("resumedownloadbackground");
                                activity.sendBroadcast(resumeIntent);
                                Utils.logActionMobile(activity, userName, Utils.nowFormatted(), url, resultCode,
                                        signDocument != null ? signDocument.getUnitName() : docId, fileName,
                                        "" + bytesUploaded, Utils.getNetworkName(activity), status, callbackUrl);
                                // Reset so the next download captures its own size from its first
                                // progress event.
                                bytesUploaded = 0;
                            }

                            @Override
                            public void a(int downloadId, int errorCode, String errorMessage) {
                                // Error code 1010 gets a read-permission message even after a
                                // cancel; any other error shows the generic message unless the
                                // user cancelled.
                                if (errorCode == 1010) {
                                    showToast(activity.getString(R.string.error_no_permission_read));
                                } else if (!cancelled) {
                                    showToast(activity.getString(R.string.error_downloadfile));
                                }
                                saveDataUsage(downloadedSoFar);
                                dismissDialog();
                                isDownloading = false;
                                unregisterScreenReceiver();
                                Intent resumeIntent = new Intent("resumedownloadbackground");
                                activity.sendBroadcast(resumeIntent);
                                Utils.logActionMobile(activity, userName, Utils.nowFormatted(), url, resultCode,
                                        signDocument != null ? signDocument.getUnitName() : docId, fileName,
                                        "" + bytesUploaded, Utils.getNetworkName(activity), "0", callbackUrl);
                                bytesUploaded = 0;
                                // Removes a partial file so the next attempt does not treat it as
                                // a cache hit.
                                if (localPath != null && Utils.fileExistsInFiles(localPath)) {
                                    Utils.deleteFile(localPath);
                                }
                            }

                            @Override
                            public void a(int downloadId, long fileBytes, long downloadedBytes, int progress) {
                                updateProgress(downloadedBytes, progress);
                                downloadedSoFar = downloadedBytes;
                                // Only the first progress event sets the size; later ones would
                                // report the same total.
                                if (bytesUploaded == 0) {
                                    bytesUploaded = fileBytes;
                                }
                            }

                            @Override
                            public void a(String info) {
                                // The start handler's string is kept and later sent as the result
                                // code in the action log.
                                resultCode = info;
                                if (lastUpdateTime == 0) {
                                    lastUpdateTime = System.currentTimeMillis();
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressWheel.setVisibility(View.GONE);
                                    percentText.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                // 64: the request is not queued yet
                if (requestQueue.b(requestId) == 64) {
                    requestId = requestQueue.a(downloadRequest);
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                isDownloading = false;
                showToast(activity.getString(R.string.document_alert_error_downloadfile));
                Intent resumeIntent = new Intent("resumedownloadbackground");
                activity.sendBroadcast(resumeIntent);
                if (Utils.fileExistsInFiles(this.localPath)) {
                    Utils.deleteFile(this.localPath);
                }
            }
        }
    }

    /**
     * Copies every page of each input stream, in list order, into one new PDF written to output.
     * Pages are numbered from 1 and copied as imported pages, and document.close() finishes
     * writing the file.
     */
    public void mergePdfs(List<InputStream> pdfs, OutputStream output) throws DocumentException, IOException {
        Document document = new Document();
        PdfCopy copy = new PdfCopy(document, output);
        document.open();
        for (int i = 0; i < pdfs.size(); i++) {
            PdfReader reader = new PdfReader(pdfs.get(i));
            int pageCount = reader.getNumberOfPages();
            // A static iText flag, so once set it stays set for every PdfReader in the process,
            // not only this one.
            PdfReader.unethicalreading = true;
            for (int page = 1; page <= pageCount; page++) {
                copy.addPage(copy.getImportedPage(reader, page));
            }
        }
        document.close();
    }

    /**
     * Closes each stream in turn and prints failures, so one stream that fails to close does not
     * leave the rest open.
     */
    private void closeStreams(List streams) {
        for (Object s : streams) {
            try {
                ((InputStream) s).close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same permission gate as downloadWithPermission, with downloadNext as the action.
     * postDownloadRequest's handlers call this after each part, so the permission is checked
     * before each part of the batch.
     */
    public void downloadAllWithPermission(){
        if(Utils.isMarshmallowOrLater()){
            String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
            Utils.showSearchDialog(activity, 1, permission, new OnRefreshListener() {
                @Override
                public void onPermissionGranted(int tag) {
                    downloadNext();
                }

                @Override
                public void onPermissionDenied(int tag) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.need_permission), Toast.LENGTH_SHORT).show();
                }
            }, this);
        } else {
            downloadNext();
        }
    }
}
