/*
 * Downloads a document that the server splits into several parts, saves each part under external
 * storage and then merges the parts into one PDF and opens it. After construction, startDownloads
 * must be called: it sends at most five requests per batch through sendDownloadRequest, which
 * builds a form-encoded, optionally encrypted body for each part. The anonymous handlers in
 * sendDownloadRequest update shared counters and requestIds, start the next batch when requestIds
 * empties, and call startMergeTask once completedCount equals the number of parts. The merge runs
 * on an AsyncTask; its onPostExecute opens the result at once, or after unlock through the screen
 * receiver if the screen went off. The cancelled flag, the static downloading flag and the
 * pause/resume broadcasts tie the dialog, the requests and the merge together.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.g.a.e;
import com.g.a.f;
import com.g.a.n;
import com.g.a.q;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfReader;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.jalrolix.hoaphat.R;
import com.jalrolix.object.DocumentSignObj;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class DowloadFileV25Thread {

    /**
     * fileNames and folderPaths are parallel lists indexed by part number; the constructor fills
     * them from _destFiles and _sourcePaths, and every local path is built from the same index of
     * both.
     */
    ArrayList fileNames, folderPaths;
    /**
     * Optional per-part storage names; an entry is sent only when the list is long enough and the
     * entry is non-null and non-empty.
     */
    private ArrayList storageNames;
    public static final int NONE = 0;
    /**
     * True once startDownloads has sent at least one request in its current call; it is reset at
     * the start of every call.
     */
    boolean hasPendingRequest;
    File targetFile;
    int retryCount;
    long startTime;
    private Toast toast;
    /**
     * Byte count at the previous speed sample, so each sample measures only the bytes received
     * since then.
     */
    private long lastBytes;
    /**
     * Rolling window of Mbps samples; computeAverageSpeed keeps at most the last ten, and
     * startDownloads clears it for each part.
     */
    List speedSamples;
    /**
     * Set true only by the constructor, so the instant-speed branch of updateProgress runs once
     * per instance.
     */
    boolean firstSample;
    private View popupView;
    ProgressBar loadingBar;
    private boolean reviewing;
    private DocumentSignObj documentSign;

    /**
     * Incremented only by the one-argument handler and used by updateProgress to size the finished
     * share of the bar.
     */
    int finishedCount;
    Activity activity;
    TextView percentText;
    private BroadcastReceiver screenReceiver;
    /**
     * screenOff and fileReady together decide whether the merged file is opened now or when the
     * user unlocks the device.
     */
    boolean screenOff;
    boolean fileReady;
    public static boolean downloading;
    public Dialog progressDialog;
    private AsyncTask downloadTask;
    private boolean isSign;
    private String title;
    private int index;
    private String statusSign;
    ProgressWheel progressWheel;
    /**
     * Once set by the cancel listener, the one-argument handler returns without counting and the
     * three-argument handler runs its cleanup branch.
     */
    boolean cancelled;
    long downloadedBytes;

    /**
     * batchStarted caps new requests per startDownloads call at five; batchCompleted counts
     * handler calls in the current batch; both are reset before the next batch starts.
     */
    int batchStarted;
    int batchCompleted;
    /**
     * Counts calls of either completion handler; reaching fileNames.size() triggers the merge.
     */
    int completedCount;
    /**
     * Index of the last part found already on disk in startDownloads; used to detect that every
     * remaining part was local.
     */
    int resumeIndex;
    /**
     * Static, so each constructor call replaces the value shared with any earlier instance.
     */
    static q requestQueue;
    /**
     * localPath is overwritten by every sendDownloadRequest call; fileName names the merged output
     * and is sanitised in place by the merge task.
     */
    String localPath, fileName;
    /**
     * Ints returned by requestQueue.a for the current batch; the handlers remove entries, and an
     * empty list means the batch is drained.
     */
    List requestIds;
    /**
     * Index at which the next startDownloads loop begins; startDownloads sets it to each index it
     * visits.
     */
    int currentIndex;

    /**
     * Sets up counters, the dialog and the screen receiver but sends no request; startDownloads
     * must be called afterwards to begin the download.
     */
    public DowloadFileV25Thread(Activity _activity, ArrayList _sourceFiles,
                                ArrayList _sourcePaths, ArrayList _destFiles, ArrayList _storageNames,
                                String _fileName, boolean _isSign, String _title, int _index, String sourcePath) {
        progressDialog = null;
        finishedCount = 0;
        cancelled = false;
        screenReceiver = null;
        screenOff = false;
        fileReady = false;
        lastBytes = 0;
        speedSamples = new ArrayList();
        retryCount = 0;
        batchStarted = 0;
        batchCompleted = 0;
        completedCount = 0;
        resumeIndex = 0;

        hasPendingRequest = false;
        firstSample = true;

        // setup folder
        File folder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        if (!folder.exists()) {
            folder.mkdir();
        }

        fileNames = _destFiles;
        folderPaths = _sourcePaths;
        fileName = _fileName;
        storageNames = _storageNames;
        documentSign = null;

        activity = _activity;
        isSign = _isSign;
        title = _title;
        index = _index;

        // downloading is static and shared by all instances. The cancel handler, the failure
        // callback after a cancel and the request error path clear it.
        downloading = true;
        // Must run before the visibility calls below, because setupDialog is what assigns
        // progressWheel, loadingBar and percentText.
        setupDialog();

        progressWheel.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        percentText.setVisibility(View.GONE);
        downloadedBytes = 0;
        cancelled = false;
        registerScreenReceiver();
        screenOff = false;
        fileReady = false;
        requestQueue = new q("", 2);
        requestIds = new ArrayList();
    }

    /**
     * Converts bytes since the last sample over elapsed milliseconds into Mbps and returns the
     * mean of the window. Example: 262144 bytes in 250 ms gives 262144 * 8000 / 1048576 / 250 =
     * 8.0.
     */
    private double computeAverageSpeed(long downloaded, long elapsed) {
        // bytes per millisecond scaled to megabits per second
        double delta = (downloaded - lastBytes) * 8000L;
        double speed = delta / 1.048576E06 / elapsed;
        lastBytes = downloaded;
        speedSamples.add(speed);
        // Drops the oldest sample so the average covers at most ten samples.
        if (speedSamples.size() > 10) {
            speedSamples.remove(0);
        }
        double sum = 0.0;
        for (int i = 0; i < speedSamples.size(); i++) {
            sum += (double) speedSamples.get(i);
        }
        double avg = sum / speedSamples.size();
        // The decimal separator is forced to '.' so that Double.valueOf can parse the two-decimal
        // text whatever the device locale is.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("en",
                "en"));
        symbols.setDecimalSeparator('.');
        String pattern = "#.##";
        DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
        try {
            avg = Double.valueOf(decimalFormat.format(avg)).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avg;
    }

    /**
     * Shows either MB/s since start or Mbps from the sampled speed, depending on the user's stored
     * unit, then moves the bar by the finished parts plus the share of the current part.
     */
    private void updateProgress(long downloaded, int pct) {
        String unit = "Mbps";
        unit = Utils.getStringPref(activity, GlobalInfo.userId + "unit_download",
                "Mbps");
        // The unit preference key is prefixed by the user id, or by the default user id when no
        // user id is set.
        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
            unit = Utils.getStringPref(activity, GlobalInfo.userId + "unit_download",
                    "Mbps");
        } else {
            unit = Utils.getStringPref(activity, GlobalInfo.defaultUserId + "unit_download",
                    "Mbps");
        }
        if (unit.equals("MB/s")) {
            percentText.setText(computeSpeedSinceStart(downloaded) + " MB/s");
        } else {
            long currentTime = System.currentTimeMillis();
            long elapsed = currentTime - startTime;
            // The very first call shows an unaveraged sample; later calls refresh the text only
            // when more than 200 ms have passed, and then restart the interval at the current
            // time.
            if (firstSample) {
                firstSample = false;
                double speed = computeInstantSpeed(downloaded);
                percentText.setText(speed + " Mbps");
            } else {
                if (elapsed > 200L) {
                    startTime = currentTime;
                    double speed = computeAverageSpeed(downloaded, elapsed);
                    percentText.setText(speed + " Mbps");
                }
            }
        }
        // Example with 4 parts, 2 finished and the current part at 60 percent: 100 / 4 = 25, times
        // 2 is 50, plus 60 / 4 = 15, so the bar shows 65.
        float totalPct = (float) (100 / fileNames.size()) * finishedCount;
        loadingBar.setProgress((int) (totalPct + pct / fileNames.size()));
    }

    /**
     * Same conversion as computeAverageSpeed but without dividing by elapsed time; 131072 bytes
     * gives 131072 * 8000 / 1048576 = 1000. The sample is also added to the window.
     */
    private double computeInstantSpeed(long downloaded) {
        double delta = (downloaded - lastBytes) * 8000L;
        double speed = delta / 1.048576E06;
        lastBytes = downloaded;
        speedSamples.add(speed);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("en",
                "en"));
        symbols.setDecimalSeparator('.');
        String pattern = "#.##";
        DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
        try {
            speed = Double.valueOf(decimalFormat.format(speed)).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speed;
    }

    /**
     * Does nothing unless the file exists and is non-empty. Any exception, including one from a
     * name shorter than four characters, is caught and printed.
     */
    private void openFile(File targetFile) {
        try {
            long length = targetFile.length();

            if (targetFile.exists() && length > 0) {
                // The last four characters of fileName decide between the in-app PDF viewer and
                // the system chooser.
                String extension = fileName.substring(
                        fileName.length() - 4, fileName.length());
                if (extension.equalsIgnoreCase(".pdf")) {
                    // The receiver is removed before either launch so that a later unlock cannot
                    // open the file a second time.
                    unregisterScreenReceiver();
                    Bundle b = new Bundle();
                    b.putSerializable("oject", this.documentSign);
                    Intent i = new Intent(activity, ViewPDFActivity.class);
                    b.putString("title", title);
                    b.putBoolean("isSign", isSign);
                    b.putString("fileName", fileName);
                    b.putInt("index", index);
                    if (isSign) {
                        b.putString("statusSign", statusSign);
                        b.putBoolean("isReviewing", reviewing);
                    }
                    i.putExtras(b);
                    activity.startActivity(i);
                } else {
                    // let the system choose an application to open the file
                    unregisterScreenReceiver();
                    MimeTypeMap map = MimeTypeMap.getSingleton();
                    String ext = MimeTypeMap.getFileExtensionFromUrl(targetFile
                            .getName());
                    String type = map.getMimeTypeFromExtension(ext);
                    if (type == null)
                        type = "*/*";
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    Utils.setFileDataAndType(activity, intent, targetFile, type);
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Average MB/s over the whole part: bytes * 1000 / 1048576 / elapsed ms. Example: 10485760
     * bytes over 5000 ms gives 10000 / 5000 = 2.0.
     */
    private double computeSpeedSinceStart(long downloaded) {
        double speed = (double) (downloaded * 1000L) / 1.048576E06
                / (double) (System.currentTimeMillis() - startTime);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("en",
                "en"));
        symbols.setDecimalSeparator('.');
        String pattern = "#.##";
        DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
        try {
            speed = Double.valueOf(decimalFormat.format(speed)).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speed;
    }

    /**
     * Cancels the previous toast first so rapid messages replace each other instead of queueing.
     */
    private void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Builds the local path and the request body for part i and queues one request whose handlers
     * drive the batch and merge logic.
     */
    private void sendDownloadRequest(Map params, String fileId, final int i) {
        if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
            localPath = GlobalInfo.userId + folderPaths.get(i)
                    + ((String) fileNames.get(i)).replace("/", "");
        } else {
            localPath = GlobalInfo.defaultUserId + folderPaths.get(i)
                    + ((String) fileNames.get(i)).replace("/", "");
        }
        // The same replacements run in startDownloads and startMergeTask, so all three must stay
        // in step or the merge will not find the parts. Example: user "u1", folder "/docs/", name
        // "a/b:c.pdf" becomes "u1/docs/ab:c.pdf" and then "u1/docs/abhaicc.pdf".
        localPath = localPath.replaceAll("\\?", "hoic");
        localPath = localPath.replaceAll("\\*", "s");
        localPath = localPath.replaceAll("\\:", "haic");
        localPath = localPath.replaceAll("\\\\", "");
        localPath = localPath.replaceAll("\\|", "");
        localPath = localPath.replaceAll("\\<", "");
        localPath = localPath.replaceAll("\\>", "");
        // Captured because localPath is overwritten by later calls; the handlers of this request
        // must delete this part's file, not the latest one.
        final String partPath = localPath;
        try {
            Map requestParams = new LinkedHashMap();
            String data = "";
            // With an AES key, the JSON parameters are encrypted and "isSecurity" is inserted
            // first; LinkedHashMap keeps that order, so the body reads isSecurity=1&data=....
            // Without a key the body is data= followed by the plain JSON.
            if (GlobalInfo.aesKey != null) {
                try {
                    data = new RequestEncryptor().encrypt(
                            StringCodec.toJsonString(params),
                            GlobalInfo.aesKey, GlobalInfo.aesIv);
                } catch (final InvalidKeyException e) {
                    // Each encryption failure shows an error toast on the UI thread and removes
                    // any local file left at localPath.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(activity
                                    .getString(R.string.error_downloadfile));

                        }
                    });
                    e.printStackTrace();
                    if (localPath != null
                            && Utils.fileExistsInFiles(localPath)) {
                        Utils.deleteFile(localPath);
                    }
                } catch (final InvalidAlgorithmParameterException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(activity
                                    .getString(R.string.error_downloadfile));

                        }
                    });
                    e.printStackTrace();
                    if (localPath != null
                            && Utils.fileExistsInFiles(localPath)) {
                        Utils.deleteFile(localPath);
                    }
                } catch (final IllegalBlockSizeException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(activity
                                    .getString(R.string.error_downloadfile));

                        }
                    });
                    e.printStackTrace();
                    if (localPath != null
                            && Utils.fileExistsInFiles(localPath)) {
                        Utils.deleteFile(localPath);
                    }
                } catch (final BadPaddingException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(activity
                                    .getString(R.string.error_downloadfile));

                        }
                    });
                    e.printStackTrace();
                    if (localPath != null
                            && Utils.fileExistsInFiles(localPath)) {
                        Utils.deleteFile(localPath);
                    }
                } catch (final NoSuchAlgorithmException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(activity
                                    .getString(R.string.error_downloadfile));

                        }
                    });
                    e.printStackTrace();
                    if (localPath != null
                            && Utils.fileExistsInFiles(localPath)) {
                        Utils.deleteFile(localPath);
                    }
                } catch (final NoSuchPaddingException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(activity
                                    .getString(R.string.error_downloadfile));

                        }
                    });
                    e.printStackTrace();
                    if (localPath != null
                            && Utils.fileExistsInFiles(localPath)) {
                        Utils.deleteFile(localPath);
                    }
                }

                requestParams.put("isSecurity", "1");
            } else {
                data = StringCodec.toJsonString(params);
            }

            requestParams.put("data", data);

            // The dots of fileId become path segments: "Files.DownloadContentFile" becomes
            // "Files/DownloadContentFile" after the service URL.
            String targetUrl = ServerPath.selectedServiceUrl
                    + fileId.replace(".", "/");
            String oauthTokenKey = GlobalInfo.authHeaderName;
            String oauthTokenValue = GlobalInfo.sessionId;
            String connectionKey = "Connection";
            String connectionValue = "Keep-Alive";
            String contentTypeKey = "Content-Type";
            String contentTypeValue = "application/x-www-form-urlencoded";
            String contentLengthKey = "Content-Length";

            // create string for body request
            StringBuilder bodyBuilder = new StringBuilder();

            // iterate over all request key, value
            Iterator<Map.Entry> iterator = requestParams.entrySet().iterator();
            // Joins the URL-encoded key=value pairs with '&' in insertion order, as
            // application/x-www-form-urlencoded requires.
            while (iterator.hasNext()) {

                Map.Entry param = iterator.next();

                if (bodyBuilder.length() != 0)
                    bodyBuilder.append('&');
                bodyBuilder.append(URLEncoder.encode(
                        (String) param.getKey(), "UTF-8"));
                bodyBuilder.append('=');
                bodyBuilder.append(URLEncoder.encode(
                        String.valueOf(param.getValue()), "UTF-8"));
            }

            String bodyString = bodyBuilder.toString();

            // convert body request to bytes, should use following encoding
            byte[] bodyRequest = bodyString.getBytes("UTF-8");

            String contentLengthValue = String
                    .valueOf(bodyRequest.length);

            // create download request name and destination folder name...
            Uri destinationURI = Uri.parse(Environment
                    .getExternalStorageDirectory().getAbsoluteFile()
                    + "/VOfficeFiles/" + localPath);

            // create request
            Uri uri = Uri.parse(targetUrl);

            // download request
            e request = new e(uri)
                    .a(oauthTokenKey, oauthTokenValue)
                    .a(connectionKey, connectionValue)
                    .a(contentTypeKey, contentTypeValue)
                    .a(contentLengthKey, contentLengthValue)
                    .a(bodyRequest)
                    .a(new com.g.a.a_2(30000,
                            1, 1f)).b(destinationURI)
                    .a(f.HIGH)
                    .a(new n() {
                        private long partBytes;

                        @Override
                        public void a(int toDownloadFileId) {
                            // After a cancel this handler ignores the call entirely, so neither
                            // the counters nor the merge move on.
                            if (cancelled)
                                return;

                            batchCompleted++;
                            completedCount++;
                            // Only this handler raises finishedCount, so only parts handled here
                            // advance the finished share of the progress bar.
                            finishedCount++;
                            // j is an int, so List.remove(int) removes by position; this removes
                            // the matching id rather than an element equal to j.
                            for (int j = 0; j < requestIds.size(); j++) {
                                int id = (Integer) requestIds.get(j);
                                if (toDownloadFileId == id) {
                                    requestIds.remove(j);
                                    break;
                                }
                            }
                            // The merge starts when every part has been handled; otherwise the
                            // next batch starts only after the last id of this batch is gone, with
                            // the batch counters reset first.
                            if (completedCount == fileNames.size()) {
                                startMergeTask();
                            } else {
                                if (folderPaths != null
                                        && folderPaths.size() > 0
                                        && requestIds.size() == 0) {
                                    batchCompleted = 0;
                                    batchStarted = 0;
                                    resumeIndex = 0;
                                    startDownloads();
                                }
                            }
                            // Adds this part's last reported byte count to the daily per-network
                            // total.
                            accumulateBytes(partBytes);
                            return;
                        }

                        @Override
                        public void a(int toDownloadFileId, int code,
                                      String message) {

                            // Counts the part as handled like the other handler but does not raise
                            // finishedCount, and its file is deleted below, so the merge leaves
                            // this part out.
                            if (!cancelled) {
                                batchCompleted++;
                                completedCount++;
                                // Only the failure path advances currentIndex, and only when the
                                // failed part is the one it points at. The next batch therefore
                                // starts past that part instead of retrying it.
                                if (i == currentIndex) {
                                    currentIndex++;
                                }
                                for (int j = 0; j < requestIds.size(); j++) {
                                    int id = (Integer) requestIds.get(j);
                                    if (toDownloadFileId == id) {
                                        requestIds.remove(j);
                                        break;
                                    }
                                }
                                if (completedCount == fileNames.size()) {
                                    startMergeTask();
                                } else {
                                    if (folderPaths != null
                                            && folderPaths.size() > 0
                                            && requestIds.size() == 0) {
                                        batchCompleted = 0;
                                        batchStarted = 0;
                                        resumeIndex = 0;
                                        startDownloads();
                                    }
                                }
                            }
                            accumulateBytes(partBytes);
                            // When cancelled, this handler closes the dialog, clears the shared
                            // flag, stops watching the screen and tells listeners that background
                            // downloading may resume.
                            if (cancelled) {
                                dismissDialog();
                                downloading = false;
                                unregisterScreenReceiver();
                                Intent resume = new Intent("resumedownloadbackground");
                                activity.sendBroadcast(resume);
                            }
                            // The part file is removed in every case here, so startMergeTask's
                            // existence check skips it.
                            if (partPath != null
                                    && Utils.fileExistsInFiles(partPath)) {
                                Utils.deleteFile(partPath);
                            }
                        }

                        @Override
                        public void a(String notificationTitle) {
                            // startTime is zero after startDownloads, so this records the start
                            // time and resets the views only on the first call for a part.
                            if (startTime == 0) {
                                startTime = System.currentTimeMillis();
                                loadingBar.setVisibility(View.GONE);
                                progressWheel.setVisibility(View.VISIBLE);
                                percentText.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void a(int toDownloadFileId,
                                      long totalBytes, long downloadedBytes, int progress) {
                            // Kept per request so the completion callbacks can pass this part's
                            // last reported byte count to accumulateBytes.
                            partBytes = downloadedBytes;
                            // The parameter shadows the field, hence the qualified name to update
                            // the instance's total.
                            DowloadFileV25Thread.this.downloadedBytes = downloadedBytes;
                            updateProgress(downloadedBytes, progress);
                        }
                    });

            // The returned int is what both handlers and the cancel listener match against.
            int mRequestId = requestQueue.a(request);
            requestIds.add(mRequestId);
        } catch (Exception e) {

            // Any failure while building the request clears the shared flag, shows an error and
            // removes the partial file; no request id is recorded for this part.
            e.printStackTrace();
            downloading = false;
            showToast(activity
                    .getString(R.string.document_alert_error_downloadfile));
            if (localPath != null && Utils.fileExistsInFiles(localPath)) {
                Utils.deleteFile(localPath);
            }
        }
    }

    /**
     * Builds the dialog once; later calls return early because progressDialog is already set.
     */
    private void setupDialog() {
        if (progressDialog != null)
            return;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;

        // Width is 90 percent in portrait and 50 percent in landscape: 1080x1920 gives 972 px,
        // 1920x1080 gives 960 px.
        if (screenW < screenH) {
            screenW = screenW * 90 / 100;
        } else {
            screenW = screenW * 50 / 100;
        }

        popupView = LayoutInflater.from(activity).inflate(R.layout.popupdownload_speed, null);
        progressDialog = new Dialog(activity, R.style.MyDialogTheme);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(popupView);
        // Not cancelable, and the key listener consumes every key including Back, so the only way
        // out is the skip button, whose cancel() call still reaches the cancel listener.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.getWindow().setLayout(screenW,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Passes each stored request id to requestQueue.a, cancels the merge task if one
                // exists, clears the shared flag and removes the output file.
                dialog.dismiss();
                for (int i = 0; i < requestIds.size(); i++) {
                    int requestId = (Integer) requestIds.get(i);
                    requestQueue.a(requestId);
                }
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                downloading = false;
                // Setting this makes the handlers that run later take their cancelled paths.
                cancelled = true;
                unregisterScreenReceiver();
                Utils.deleteFile(fileName);
            }
        });
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return true;
            }
        });

        TextView cancelBtn = (TextView) popupView.findViewById(R.id.tv_skip);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.cancel();
            }
        });
        // These lookups assign the views used by the constructor and updateProgress; they start
        // hidden and the wheel is shown instead.
        percentText = (TextView) popupView.findViewById(R.id.tv_percentdownload);
        percentText.setVisibility(View.GONE);
        loadingBar = (ProgressBar) popupView.findViewById(R.id.progressbarloadding);
        loadingBar.setVisibility(View.GONE);
        progressWheel = (ProgressWheel) popupView
                .findViewById(R.id.progressloadding);
    }

    final void dismissDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Registers at most once. The screen-off flag records that the screen went dark;
     * ACTION_USER_PRESENT then opens the merged file only if the merge finished meanwhile.
     */
    private void registerScreenReceiver() {
        if (screenReceiver != null)
            return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    screenOff = true;
                } else if (action
                        .equals(Intent.ACTION_USER_PRESENT)) {
                    // An unlock without a preceding screen-off is ignored, so the file opens only
                    // when opening it was deferred.
                    if (!screenOff)
                        return;
                    screenOff = false;
                    if (!fileReady)
                        return;
                    openFile(targetFile);
                } else if (action
                        .equals(Intent.ACTION_SCREEN_ON)) {
                    return;
                } else {
                    return;
                }
            }
        };
        // Registered on the application context, and unregisterScreenReceiver uses the same
        // context, which Android requires for unregistering.
        activity.getApplicationContext().registerReceiver(screenReceiver, filter);
    }

    /**
     * The field is nulled in both outcomes, so repeated calls are no-ops and
     * IllegalArgumentException from an unregistered receiver is swallowed.
     */
    final void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            if (Build.VERSION.SDK_INT >= 7) {
                try {
                    activity.getApplicationContext().unregisterReceiver(
                            screenReceiver);
                    screenReceiver = null;
                } catch (IllegalArgumentException e) {
                    // receiver was not registered
                    screenReceiver = null;
                }
            } else {
                activity.getApplicationContext().unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        }
    }

    /**
     * Merges all non-empty part files, in part order, into one PDF on a pool thread, then opens it
     * on the UI thread.
     */
    final void startMergeTask() {
        downloadTask = new AsyncTask<Void, Void, Void>() {
            private volatile boolean running = true;

            @Override
            protected Void doInBackground(Void... none) {
                // running is read only here at the start, so a cancel that arrives later does not
                // stop a merge already under way.
                if (running) {
                    String sourcePath;
                    try {
                        List<InputStream> inputPdfList = new ArrayList<InputStream>();
                        File resultCreated = null;
                        File folder = new File(Environment
                                .getExternalStorageDirectory().getAbsoluteFile()
                                + "/VOfficeFiles");
                        if (!folder.isDirectory() || !folder.exists()) {
                            folder.mkdirs();
                        }
                        // Sanitises the field in place, so onPostExecute and openFile use the same
                        // cleaned name as the created file.
                        fileName = fileName.replace("/", "");
                        fileName = fileName.replaceAll("\\?", "hoic");
                        fileName = fileName.replaceAll("\\*", "s");
                        fileName = fileName.replaceAll("\\:", "haic");
                        fileName = fileName.replaceAll("\\\\", "");
                        fileName = fileName.replaceAll("\\|", "");
                        fileName = fileName.replaceAll("\\<", "");
                        fileName = fileName.replaceAll("\\>", "");
                        resultCreated = new File(folder + "/" + fileName);
                        // An existing non-empty file is kept as it is; FileOutputStream below
                        // truncates it anyway.
                        if (!resultCreated.exists()
                                || resultCreated.length() <= 0) {
                            resultCreated.createNewFile();
                        }
                        // Rebuilds each part path exactly as sendDownloadRequest did; parts that
                        // are missing or empty are skipped rather than failing the merge.
                        for (int i = 0; i < fileNames.size(); i++) {
                            if (GlobalInfo.userId != null
                                    && GlobalInfo.userId.length() > 0) {
                                sourcePath = Environment
                                        .getExternalStorageDirectory()
                                        .getAbsoluteFile()
                                        + "/VOfficeFiles/"
                                        + GlobalInfo.userId
                                        + folderPaths.get(i)
                                        + ((String) fileNames.get(i)).replace(
                                        "/", "");
                            } else {
                                sourcePath = Environment
                                        .getExternalStorageDirectory()
                                        .getAbsoluteFile()
                                        + "/VOfficeFiles/"
                                        + GlobalInfo.defaultUserId
                                        + folderPaths.get(i)
                                        + ((String) fileNames.get(i)).replace(
                                        "/", "");
                            }
                            sourcePath = sourcePath.replaceAll("\\?", "hoic");
                            sourcePath = sourcePath.replaceAll("\\*", "s");
                            sourcePath = sourcePath.replaceAll("\\:", "haic");
                            sourcePath = sourcePath.replaceAll("\\\\", "");
                            sourcePath = sourcePath.replaceAll("\\|", "");
                            sourcePath = sourcePath.replaceAll("\\<", "");
                            sourcePath = sourcePath.replaceAll("\\>", "");
                            File inputStreamFile = new File(sourcePath);
                            if (inputStreamFile.exists()
                                    && inputStreamFile.length() > 0) {
                                inputPdfList
                                        .add(new FileInputStream(inputStreamFile));
                            }
                        }
                        // Inputs are closed one by one, ignoring errors, before the output, even
                        // when mergePdfs throws.
                        OutputStream output = new FileOutputStream(resultCreated);
                        try {
                            mergePdfs(inputPdfList, output);
                        } finally {
                            for (InputStream input : inputPdfList) {
                                try {
                                    input.close();
                                } catch (IOException ignored) {
                                }
                            }
                            output.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (!cancelled) {
                                    showToast(activity
                                            .getString(R.string.document_alert_error_downloadfile));
                                }
                                Utils.deleteFile(fileName);

                            }
                        });

                        Intent i = new Intent("resumedownloadbackground");
                        activity.sendBroadcast(i);
                    }
                    return null;
                }
                return null;
            }

            // Marks the file ready before the screen check, so the receiver can open it on unlock
            // if the screen is off now.
            @Override
            protected void onPostExecute(Void result) {
                Intent i = new Intent("resumedownloadbackground");
                activity.sendBroadcast(i);
                fileReady = true;
                dismissDialog();
                File folder = new File(Environment
                        .getExternalStorageDirectory().getAbsoluteFile()
                        + "/VOfficeFiles");
                if (!folder.isDirectory() || !folder.exists()) {
                    folder.mkdirs();
                }
                targetFile = new File(folder, fileName);
                if (targetFile.exists() && targetFile.length() > 0) {
                    // With the screen off, opening waits for ACTION_USER_PRESENT; otherwise the
                    // file opens immediately.
                    if (!screenOff)
                        openFile(targetFile);

                } else {
                    unregisterScreenReceiver();
                    if (!cancelled) {
                        showToast(activity
                                .getString(R.string.document_alert_error_downloadfile));
                    }
                }
                super.onPostExecute(result);

            }

            // AsyncTask calls this instead of onPostExecute after cancel(true), so the resume
            // broadcast is sent on both paths.
            @Override
            protected void onCancelled() {
                super.onCancelled();
                running = false;
                Intent i = new Intent("resumedownloadbackground");
                activity.sendBroadcast(i);
            }
        };
        // Runs on the shared thread pool rather than the default serial executor, so other
        // AsyncTasks do not delay the merge.
        downloadTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

    }

    /**
     * Starts up to five requests from currentIndex and skips parts already on disk. Example with
     * 12 parts and none local: parts 0 to 4 start; once all five are handled, the next call skips
     * part 4 and starts 5 to 9; the call after that skips 9 and starts 10 and 11.
     */
    public void startDownloads() {
        hasPendingRequest = false;
        Intent i = new Intent("pausedownloadbackground");
        activity.sendBroadcast(i);

        // Once five requests are started, the later iterations do nothing, so currentIndex stays
        // at the last started part.
        for (int j = currentIndex; j < fileNames.size(); j++) {
            if (batchStarted < 5) {
                boolean isSigned = false;
                String path = "";
                if (GlobalInfo.userId != null && GlobalInfo.userId.length() > 0) {
                    path = GlobalInfo.userId
                            + folderPaths.get(j)
                            + ((String) fileNames.get(j)).replace("/", "");
                } else {
                    path = GlobalInfo.defaultUserId
                            + folderPaths.get(j)
                            + ((String) fileNames.get(j)).replace("/", "");
                }
                path = path.replaceAll("\\?", "hoic");
                path = path.replaceAll("\\*", "s");
                path = path.replaceAll("\\:", "haic");
                path = path.replaceAll("\\\\", "");
                path = path.replaceAll("\\|", "");
                path = path.replaceAll("\\<", "");
                path = path.replaceAll("\\>", "");

                // A part already on disk is not requested again; its index is remembered in
                // resumeIndex.
                isSigned = Utils.fileExistsInFiles(path);
                currentIndex = j;
                startTime = 0;
                lastBytes = 0;
                speedSamples.clear();
                if (!isSigned) {
                    batchStarted++;
                    // The server receives both the last path segment as the name and the full
                    // original path.
                    String[] imgsrc = ((String) fileNames.get(j)).toString().trim()
                            .split("/");
                    String name = imgsrc[imgsrc.length - 1];
                    Map mapParam = new HashMap();
                    mapParam.put(FieldDocumentSign.DOWNLOAD_TYPE, "0");
                    mapParam.put(FieldDocumentSign.FILE_NAME, name);
                    mapParam.put(FieldDocumentSign.FILE_PATH,
                            fileNames.get(j));
                    mapParam.put(FieldDocumentSign.folderPath,
                            folderPaths.get(j));
                    if (storageNames != null
                            && storageNames.size() > j
                            && storageNames.get(j) != null
                            && ((String) storageNames.get(j))
                            .length() > 0) {
                        mapParam.put("storage", storageNames.get(j));
                    }
                    sendDownloadRequest(mapParam, "Files.DownloadContentFile",
                            j);
                    hasPendingRequest = true;
                } else {
                    resumeIndex = j;
                }
            }
        }
        progressDialog.show();
        // Covers the case where every remaining part was already local: with 3 parts all on disk,
        // resumeIndex is 2, 2 + 1 == 3 and no request was sent, so the merge starts directly.
        if (resumeIndex + 1 == fileNames.size() && !hasPendingRequest) {
            startMergeTask();
        }
    }

    /**
     * Adds the bytes to a per-network daily counter stored in preferences. The key is the network
     * name followed by the day of month, the month and the year, for example "5/3/2025" for 5 March
     * 2025.
     * Calendar.MONTH is zero-based, hence the +1.
     */
    public void accumulateBytes(long value) {
        // Reads the stored total as text, adds value and writes it back; a stored "1000" plus 500
        // becomes "1500".
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.MONTH) + 1;
        long bytes = value + Long.valueOf(Utils.getStringPrefOrZero(
                Utils.getNetworkName((Context) activity) + Calendar.getInstance().get(Calendar.DATE)
                        + "/" + thisMonth + "/" + now.get(Calendar.YEAR)));
        Utils.putPref(Utils.getNetworkName((Context) activity) + Calendar.getInstance().get(Calendar.DATE)
                + "/" + thisMonth + "/" + now.get(Calendar.YEAR), "" + bytes);
    }

    /**
     * Appends every page of each input, in list order, to one document written to output; PDF page
     * numbers start at 1.
     */
    public void mergePdfs(List<InputStream> pdfs, OutputStream output)
            throws DocumentException, IOException {
        Document document = new Document();
        PdfCopy copy = new PdfCopy(document, output);
        document.open();
        for (int i = 0; i < pdfs.size(); i++) {
            PdfReader reader = new PdfReader(pdfs.get(i));
            // This iText static flag lets PdfReader open documents protected only by an owner
            // password; it stays set for the whole process.
            PdfReader.unethicalreading = true;
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                copy.addPage(copy.getImportedPage(reader, page));
            }
        }
        // Closing the document finishes the PDF; the caller still closes the output stream and the
        // inputs.
        document.close();
    }
}
