/*
 * Downloads one file from the selected service with a form-encoded POST while a modal progress
 * dialog is shown, writes it into the VOfficeFiles folder on external storage, and then opens it
 * in the in-app PDF viewer or an external viewer. The constructor cleans the file name, builds the
 * dialog and registers a screen-state receiver; startDownload is called afterwards and runs an
 * inner task. That task's background thread streams bytes to disk, while its UI-thread callbacks
 * show speed and progress, open or report the file, and log the action. A pausedownloadbackground
 * broadcast goes out before each download and resumedownloadbackground as the task ends; fileName,
 * the screen flags and the static isDownloading are shared by the task, dialog listeners and
 * receiver.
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
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.network.RequestEncryptor;
import com.jalrolix.voffice.network.StringCodec;
import com.jalrolix.voffice.pdfview.ViewPDFActivity;
import com.jalrolix.voffice.workpersonal.SignFileObj;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The AsyncTask methods of this class itself only return null through runDownload; the download
 * runs in the anonymous task built by startDownload, so an instance is driven by calling
 * startDownload, not execute.
 */
public class DownloadFileVer3 extends AsyncTask {
    /**
     * Static, so it is shared by every instance: the constructor sets it true, and it is cleared
     * when the dialog is cancelled, when onDownloadFinished runs, on a permission refusal and when
     * no bytes arrived.
     */
    public static boolean isDownloading = false;
    public static final int STATE_IDLE = 0;
    /**
     * Created once by initDialog, shown by startDownload and closed through dismissDialog or the
     * skip button.
     */
    public Dialog dialog = null;
    /**
     * The task currently downloading; startDownload cancels the previous one before replacing it,
     * and onCancelled compares itself against this field to decide whether to delete the file.
     */
    private AsyncTask downloadTask;
    Activity activity;
    ProgressWheel progressWheel;
    ProgressBar progressBar;
    TextView percentText;
    // set when the user skips the download from the dialog
    boolean cancelled = false;
    SignFileObj signFile;
    private BroadcastReceiver screenReceiver = null;
    /**
     * Set by ACTION_SCREEN_OFF; while true, onDownloadFinished does not open the file, and the
     * receiver opens it later on ACTION_USER_PRESENT.
     */
    boolean screenOff = false;
    /**
     * Becomes true in onDownloadFinished; the receiver opens the file after an unlock only once
     * this is set.
     */
    boolean completed = false;
    String fileName;
    private String fileType;
    private Toast toast;
    private View popupView;

    /**
     * Assigned in onDownloadFinished and read by the screen receiver, which may open the file
     * after that method has returned.
     */
    File outputFile;
    /**
     * The last downloadedByte value seen by onProgressUpdate; zero at onPostExecute means no chunk
     * was published, and that case is reported as a failed download.
     */
    int savedProgress;
    /**
     * Timestamp taken in the constructor; it is passed with every logActionMobile call so that log
     * entries of one download share it.
     */
    String sessionId = "";
    String startTime = "";
    String titleArg = "";
    String description = "";
    String fallbackName = "";
    /**
     * Start time for speed figures: reset just before the response code is read, then advanced
     * only by the Mbps branch of updateProgress, so the MB/s branch measures from the request
     * onward.
     */
    long lastTickMillis = 0L;
    /**
     * Byte total at the previous Mbps sample, so each sample covers only the bytes received since
     * then.
     */
    private long lastBytes = 0L;

    /**
     * Serializes params to JSON, sends them to the service URL built from endpoint, and returns
     * the running task so the caller can cancel it. On API 11 and later the task runs on the
     * thread pool executor, so it does not queue behind other AsyncTasks on the serial executor.
     */
    public AsyncTask startDownload(final Map params, final String endpoint) {
        Intent i= new Intent("pausedownloadbackground");
        activity.sendBroadcast(i);
        // cancel(true) interrupts the old task; its onCancelled runs later on the UI thread, after
        // downloadTask has been reassigned below, so the old task leaves the shared file alone.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        dialog.show();

        downloadTask = new AsyncTask() {

            // Set only in onCancelled; checked before the request and on each loop pass.
            private boolean stopped = false;
            // Running total of bytes read; used for the percentage, the speed display and the byte
            // count in each log entry.
            int downloadedByte = 0;
            // Value of the filesize header, or -1 when it is missing or not a number.
            int lengthOfFile = 0;
            int filePermission = 1; // mac dinh la co quyen

            /**
             * Posts the request and streams the response into the download folder;
             * the UI is only updated through onProgressUpdate()
             */
            @Override
            protected String doInBackground(Object[] params2) {
                // A task already marked stopped makes no request.
                if (stopped) return null;
                int responseCode = -1;

                InputStream inStr = null;
                OutputStream outStr = null;
                HttpURLConnection urlConnection = null;

                try {
                    responseCode = -1;

                    // Insertion order is kept, so isSecurity comes before data in the request
                    // body.
                    Map<String, String> dataParam = new LinkedHashMap<String, String>();
                    String content = "";
                    // With an AES key the JSON is encrypted and isSecurity=1 is sent; without one
                    // the plain JSON goes as data. Each cryptographic exception shows the download
                    // error toast on the UI thread and deletes any existing file with this name.
                    if(GlobalInfo.aesKey != null){
                        try {
                            RequestEncryptor requestEncryptor = new RequestEncryptor();
                            content = requestEncryptor.encrypt(StringCodec.toJsonString(params), GlobalInfo.aesKey, GlobalInfo.aesIv);
                        } catch (InvalidKeyException e) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(activity.getString(R.string.error_downloadfile));
                                }
                            });
                            e.printStackTrace();
                            Intent i= new Intent("resumedownloadbackground");
                            activity.sendBroadcast(i);
                            if(fileName != null && Utils.fileExistsInFiles(fileName)) {
                                Utils.deleteFile(fileName);
                            }
                        } catch (InvalidAlgorithmParameterException e) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(activity.getString(R.string.error_downloadfile));
                                }
                            });
                            e.printStackTrace();
                            Intent i= new Intent("resumedownloadbackground");
                            activity.sendBroadcast(i);
                            if(fileName != null && Utils.fileExistsInFiles(fileName)) {
                                Utils.deleteFile(fileName);
                            }
                        } catch (NoSuchAlgorithmException e) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(activity.getString(R.string.error_downloadfile));
                                }
                            });
                            e.printStackTrace();
                            Intent i= new Intent("resumedownloadbackground");
                            activity.sendBroadcast(i);
                            if(fileName != null && Utils.fileExistsInFiles(fileName)) {
                                Utils.deleteFile(fileName);
                            }
                        } catch (NoSuchPaddingException e) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(activity.getString(R.string.error_downloadfile));
                                }
                            });
                            e.printStackTrace();
                            Intent i= new Intent("resumedownloadbackground");
                            activity.sendBroadcast(i);
                            if(fileName != null && Utils.fileExistsInFiles(fileName)) {
                                Utils.deleteFile(fileName);
                            }
                        } catch (IllegalBlockSizeException e) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(activity.getString(R.string.error_downloadfile));
                                }
                            });
                            e.printStackTrace();
                            Intent i= new Intent("resumedownloadbackground");
                            activity.sendBroadcast(i);
                            if(fileName != null && Utils.fileExistsInFiles(fileName)) {
                                Utils.deleteFile(fileName);
                            }
                        } catch (BadPaddingException e) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(activity.getString(R.string.error_downloadfile));
                                }
                            });
                            e.printStackTrace();
                            if(fileName != null && Utils.fileExistsInFiles(fileName)) {
                                Utils.deleteFile(fileName);
                            }
                        }
                        dataParam.put("isSecurity", "1");
                    } else {
                        content = StringCodec.toJsonString(params);
                    }
                    dataParam.put("data", content);

                    // Dots in endpoint become path separators, so "doc.download" is requested at
                    // selectedServiceUrl + "doc/download".
                    URL url = new URL(ServerPath.selectedServiceUrl + endpoint.replace(".", "/"));

                    // Builds key=value pairs joined by '&', each side URL-encoded as UTF-8, for
                    // example isSecurity=1&data=<encoded content>.
                    StringBuilder postData = new StringBuilder();
                    for (Map.Entry<String, String> param : dataParam.entrySet()) {
                        if (postData.length() != 0)
                            postData.append('&');
                        postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                        postData.append('=');
                        postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    }

                    // Content-Length must count UTF-8 bytes rather than characters, because
                    // non-ASCII text takes several bytes per character.
                    byte[] postDataBytes = postData.toString().getBytes("UTF-8");

                    urlConnection = (HttpURLConnection) url.openConnection();

                    urlConnection.setRequestMethod("POST");

                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
                    // Sends the stored session cookie, so the request runs in the session that
                    // ServerRequest holds.
                    urlConnection.setRequestProperty("Cookie", com.jalrolix.voffice.network.ServerRequest.sessionCookie);
                    urlConnection.setDoOutput(true);
                    // Writing the body opens the connection and sends the request; the header
                    // reads below wait for the response.
                    urlConnection.getOutputStream().write(postDataBytes);

                    urlConnection.setConnectTimeout(5 * 1000 /* milliseconds */);

                    // this will be useful so that you can show a tipical 0-100% progress bar
                    lengthOfFile = parseHeaderInt(urlConnection, "filesize", -1);
                    startTime = Utils.nowFormatted();

                    lastTickMillis = System.currentTimeMillis();
                    // A filePermission header of 0 sends onPostExecute down the no-permission
                    // path; a missing or non-numeric header counts as permitted.
                    filePermission = parseHeaderInt(urlConnection, "filePermission", 1);
                    responseCode = urlConnection.getResponseCode();
                    // Any status other than 200 writes nothing and returns null; onPostExecute
                    // then finds savedProgress at zero and shows the download error.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inStr = urlConnection.getInputStream();
                        // FileOutputStream truncates an existing file with this name, so a
                        // repeated download replaces it rather than appending.
                        outStr = new FileOutputStream(
                                Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles/"
                                        + fileName);

                        byte[] buff = new byte[4 * 1024];

                        while (!stopped) {
                            int read = inStr.read(buff);
                            // stopped is set only in onCancelled, after this loop has ended, so a
                            // task that a new download cancelled stops here before writing again
                            if (read == -1 || isCancelled()) {
                                break;
                            }
                            // unknown size: assume 11 MB for the percentage
                            if (lengthOfFile <= 0) lengthOfFile = 11 * 1024 * 1024;

                            // Example: with a filesize of 4194304 and 2097152 bytes read, the
                            // published value is 2097152 * 100 / 4194304 = 50.
                            downloadedByte += read;

                            publishProgress(new String[]{"" + downloadedByte * 100 / (lengthOfFile)});

                            // The chunk is written after its progress is published, so the UI can
                            // run slightly ahead of the bytes on disk.
                            outStr.write(buff, 0, read);

                        }
                    }

                } catch (SocketTimeoutException ex) {
                    ex.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(activity.getString(R.string.error_downloadfile));
                        }
                    });

                    Intent i= new Intent("resumedownloadbackground");
                    activity.sendBroadcast(i);
                    if(signFile != null) {
                        Utils.logActionMobile(activity, sessionId, Utils.nowFormatted(), endpoint
                                , startTime, description, signFile.getFileName()
                                , downloadedByte + "", Utils.getNetworkName(activity), "0", titleArg);
                    }else{
                        Utils.logActionMobile(activity, sessionId, Utils.nowFormatted(), endpoint
                                , startTime, description, fallbackName
                                , downloadedByte + "", Utils.getNetworkName(activity), "0", titleArg);
                    }
                    if(fileName != null && Utils.fileExistsInFiles(fileName)) {
                        Utils.deleteFile(fileName);
                    }
                    return null;
                }catch (IOException ex) {
                    ex.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(activity.getString(R.string.error_downloadfile));
                        }
                    });
                    Intent i= new Intent("resumedownloadbackground");
                    activity.sendBroadcast(i);

                    if(signFile != null) {
                        Utils.logActionMobile(activity, sessionId, Utils.nowFormatted(), endpoint
                        , startTime, description, signFile.getFileName()
                        , downloadedByte + "", Utils.getNetworkName(activity), "0", titleArg);
                    }else{
                        Utils.logActionMobile(activity, sessionId, Utils.nowFormatted(), endpoint
                                , startTime, description, fallbackName
                                , downloadedByte + "", Utils.getNetworkName(activity), "0", titleArg);
                    }
                    if(fileName != null && Utils.fileExistsInFiles(fileName)) {
                        Utils.deleteFile(fileName);
                    }
                    return null;
                } finally {
                    // Output, input and connection are closed in separate guarded steps, so a
                    // failed close does not skip the ones after it.
                    try {
                        if (outStr != null) outStr.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (inStr != null) inStr.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    if (urlConnection != null) urlConnection.disconnect();
                }
                return null;
            }

            /** Update in UI **/
            @Override
            protected void onProgressUpdate(Object[] progressParams) {
                if (lengthOfFile < Long.MAX_VALUE) {
                    // The first update swaps the spinning wheel for the determinate bar and the
                    // speed text; later updates only set values.
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressWheel.setVisibility(View.GONE);
                        percentText.setVisibility(View.VISIBLE);
                    }
                    // Passes the live downloadedByte field for the speed figure and the published
                    // percentage for the bar.
                    updateProgress(downloadedByte, Integer.parseInt(((String[]) progressParams)[0]));
                }else{
                    hideProgress();
                }
                savedProgress = downloadedByte;
            }

            @Override
            protected void onPreExecute() {
                // speedSamples belongs to the outer object, so it is emptied to start each
                // download with a fresh 10-sample average.
                speedSamples.clear();
                super.onPreExecute();
            }

            /***
             * Download Finished ...show downloaded content on UI
             */
            @Override
            protected void onPostExecute(Object obj) {
                // The permission check comes first; after it, any published bytes count as
                // success, and then background downloads resume and the action is logged with
                // result "1" or "0".
                super.onPostExecute((String) obj);
                if(filePermission == 0){
                    showToast(activity.getString(R.string.error_no_permission_read));
                    dismissDialog();
                    isDownloading = false;
                    unregisterScreenReceiver();
                    activity.sendBroadcast(new Intent("resumedownloadbackground"));
                    return;
                }
                String logResult;
                // onDownloadFinished still checks that the file exists and is not empty before
                // opening it.
                if(savedProgress != 0) {
                    onDownloadFinished();
                    logResult = "1";
                    // Adds the bytes of this download to today's counter for the current network.
                    accumulateDailyCount(savedProgress);
                }else{
                    dismissDialog();
                    isDownloading = false;
                    unregisterScreenReceiver();
                    showToast(activity.getString(R.string.document_alert_error_downloadfile));
                    logResult = "0";
                }
                Intent i= new Intent("resumedownloadbackground");
                activity.sendBroadcast(i);

                if(signFile != null) {
                    Utils.logActionMobile(activity, sessionId, Utils.nowFormatted(), endpoint
                    , startTime, description, signFile.getFileName()
                    , downloadedByte + "", Utils.getNetworkName(activity), logResult, titleArg);
                }else{
                    Utils.logActionMobile(activity, sessionId, Utils.nowFormatted(), endpoint
                            , startTime, description, fallbackName
                            , downloadedByte + "", Utils.getNetworkName(activity), logResult, titleArg);
                }
            }

            @Override
            protected void onCancelled() {
                // Marks the task stopped before resuming background downloads and deleting the
                // file.
                stopped = true;
                Intent i= new Intent("resumedownloadbackground");
                activity.sendBroadcast(i);
                // kept when a newer download has replaced this one, as that one writes this file
                if(fileName != null && Utils.fileExistsInFiles(fileName) && downloadTask == this) {
                    Utils.deleteFile(fileName);
                }
                super.onCancelled();
            }

        };

        if (Build.VERSION.SDK_INT >= 11)
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        else
            downloadTask.execute(new String[0]);
        return downloadTask;
    }

    /**
     * Adds count to a preference keyed by the network name followed by day/month/year without zero
     * padding; the month gets +1 because Calendar.MONTH starts at 0. Example: a stored value of
     * 1000 and a count of 500 store "1500" under today's key.
     */
    public void accumulateDailyCount(long count){
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        long networkCounter = count + Long.valueOf(Utils.getStringPrefOrZero(Utils.getNetworkName(activity) + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "/" + month + "/" + Calendar.getInstance().get(Calendar.YEAR)));
        Utils.putPref(Utils.getNetworkName(activity) + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "/" + month + "/" + Calendar.getInstance().get(Calendar.YEAR), networkCounter + "");
    }

    /**
     * Holds Double Mbps samples, at most the latest 10, used by averageSpeedMbps.
     */
    List speedSamples = new ArrayList();

    protected String runDownload(String... ss){
        return null;
    }

    @Override
    protected Object doInBackground(Object[] os) {
        return runDownload((String[]) os);
    }

    /**
     * Prepares the folder, the cleaned file name, the dialog and the screen receiver, and resets
     * per-download state; it builds views, so it runs on the UI thread. The VOfficeFiles folder is
     * made with mkdir, which creates that single level only; a null fileName throws at the first
     * replaceAll.
     */
    public DownloadFileVer3(Activity activity, String fileName, String fileType, SignFileObj signFile, String title, String desc, String fallbackName) {
        File file = new File(
                Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        if (!file.exists()) {
            file.mkdir();
        }
        this.activity = activity;
        this.fileName = fileName;
        // Characters not allowed in file names are replaced or removed: ? becomes hoic, * becomes
        // s, : becomes haic, and \ / | < > are dropped; for example "a/b?.pdf" becomes
        // "abhoic.pdf". replaceAll takes a regular expression, hence the escapes.
        this.fileName = this.fileName.replaceAll("\\?", "hoic");
        this.fileName = this.fileName.replaceAll("\\*", "s");
        this.fileName = this.fileName.replaceAll("\\:", "haic");
        this.fileName = this.fileName.replaceAll("\\\\", "");
        this.fileName = this.fileName.replaceAll("/", "");
        this.fileName = this.fileName.replaceAll("\\|", "");
        this.fileName = this.fileName.replaceAll("\\<", "");
        this.fileName = this.fileName.replaceAll("\\>", "");
        this.fileType = fileType;
        this.signFile = signFile;

        isDownloading = true;

        // Must run before the next lines, because initDialog is what assigns progressWheel,
        // progressBar and percentText.
        initDialog();
        progressWheel.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        percentText.setVisibility(View.GONE);

        cancelled = false;
        savedProgress = 0;
        registerScreenReceiver();
        this.screenOff = false;
        this.completed = false;
        sessionId = Utils.nowFormatted();
        this.titleArg = title;
        this.description = desc;
        this.fallbackName = fallbackName;
    }

    /**
     * Reads the speed unit preference stored for the current user, or for defaultUserId when no
     * user is set; it defaults to Mbps. MB/s shows the average since lastTickMillis on every call;
     * Mbps shows a rolling average refreshed at most every 200 ms. The bar is set on every call.
     */
    private void updateProgress(int total, int currentProgress) {

        String unitDownload = "";
        if(GlobalInfo.userId != null && GlobalInfo.userId.length() > 0){
            unitDownload = Utils.getStringPref(activity, GlobalInfo.userId  + "unit_download", "Mbps");
        }else{
            unitDownload = Utils.getStringPref(activity, GlobalInfo.defaultUserId  + "unit_download", "Mbps");
        }
        if(unitDownload.equals("MB/s")){
            // Because this branch never advances lastTickMillis, it shows the average over the
            // whole download so far.
            double speedMBps  = instantSpeedMbps(total);
            percentText.setText(speedMBps + " MB/s");
        }else {
            long currentTime = System.currentTimeMillis();
            long deltaMs = currentTime - lastTickMillis;

            // refresh the speed at most every 200ms to keep the UI smooth
            if (deltaMs > 200L) {
                lastTickMillis = currentTime;
                double speedMbps = averageSpeedMbps(total, deltaMs);

                percentText.setText(speedMbps + " Mbps");
            }
        }

        progressBar.setProgress(currentProgress);

    }

    /**
     * Converts the bytes since the previous sample into megabits per second, with 2^20 bits per
     * megabit, then averages the last 10 samples and rounds to two decimals. Example: 262144 new
     * bytes over 250 ms gives 262144 * 8 * 1000 / 1048576 / 250 = 8.0 Mbps.
     */
    private double averageSpeedMbps(long total, long deltaMs){
        long deltaBits = (total - lastBytes) * 8L * 1000L;
        double speedMbps = (double) deltaBits / (1024.0 * 1024.0) / (double) deltaMs; // megabits per second
        lastBytes = total;

        speedSamples.add(speedMbps);
        // Keeps a sliding window by dropping the oldest sample once there are more than 10.
        if(speedSamples.size() > 10){
            speedSamples.remove(0);
        }
        Double sum = 0D;
        for(int i=0; i<speedSamples.size(); ++i){
            sum += (Double)speedSamples.get(i);
        }
        speedMbps =  sum / speedSamples.size();
        String pattern = "#.##";
        // The separator is forced to '.' so that Double.valueOf can parse the formatted text; if
        // parsing fails, the catch below keeps the unrounded value.
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(new Locale("en", "en"));
        decimalFormatSymbols.setDecimalSeparator('.');

        DecimalFormat decimalFormat = new DecimalFormat(pattern, decimalFormatSymbols);
        try{
            speedMbps =  Double.valueOf(decimalFormat.format((Double)speedMbps));
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return speedMbps;
    }

    private double instantSpeedMbps(long total){
        // Example: 5242880 bytes after 2000 ms gives 1000 * 5242880 / 1048576 / 2000 = 2.5 MB/s.
        double speedMBps = 1000 * total / (1024.0 * 1024.0) / (System.currentTimeMillis() - lastTickMillis); // MBps
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(new Locale("en", "en"));
        decimalFormatSymbols.setDecimalSeparator('.');
        String pattern = "#.##";
        DecimalFormat decimalFormat = new DecimalFormat(pattern, decimalFormatSymbols);
        try{
            speedMBps =  Double.valueOf(decimalFormat.format((Double)speedMBps));
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return speedMBps;
    }

    /**
     * Builds the dialog only once per instance; its width is 90% of the screen in portrait and 50%
     * in landscape, so 1080 px portrait gives 972 px.
     */
    private void initDialog() {
        if (dialog != null)
            return;

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        int width;
        if (metrics.widthPixels < metrics.heightPixels)
            width = metrics.widthPixels * 90 / 100;
        else
            width = metrics.widthPixels * 50 / 100;

        LayoutInflater inflater = LayoutInflater.from(activity);

        popupView = inflater.inflate(R.layout.popupdownload_speed, null);

        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popupView);
        // Back and outside touches cannot close the dialog; only the skip button's dialog.cancel()
        // reaches the cancel listener below.
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Skipping ends the download: it clears isDownloading, sets cancelled so no error toast
        // follows, stops the screen receiver, cancels the task and deletes the file.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                isDownloading = false;
                cancelled = true;
                unregisterScreenReceiver();
                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }
                Utils.deleteFile(fileName);
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // consume every key so the dialog cannot be dismissed by keys
                return true;
            }
        });

        TextView skipDownloadFile = (TextView)popupView.findViewById(R.id.tv_skip);
        skipDownloadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // These views are the ones updateProgress and hideProgress act on.
        percentText = (TextView)popupView.findViewById(R.id.tv_percentdownload);
        progressBar = (ProgressBar)popupView.findViewById(R.id.progressbarloadding);
        progressWheel = (ProgressWheel)popupView.findViewById(R.id.progressloadding);
    }

    final void hideProgress(){
        percentText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Sets completed first, so the screen receiver can still open the file after an unlock. A file
     * that exists and is not empty is opened now when the screen is on; when the screen is off the
     * receiver stays registered and waits. A missing or empty file stops the receiver and shows an
     * error unless the user skipped.
     */
    final void onDownloadFinished() {
        completed = true;
        dismissDialog();
        File sdcard = new File(
                Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
        if (!sdcard.isDirectory() || !sdcard.exists()) {
            sdcard.mkdirs();
        }
        outputFile = new File(sdcard, fileName);
        if (outputFile.exists() && outputFile.length() > 0) {
            if (!screenOff) {
                openDownloadedFile(outputFile);
            }
         } else {
            unregisterScreenReceiver();
            if (!cancelled) {
                showToast(activity.getString(R.string.document_alert_error_downloadfile));
            }
        }
        isDownloading = false;
    }

    final void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Does nothing if a receiver is already registered. It is registered on the application
     * context, the same context unregisterScreenReceiver uses, and ACTION_SCREEN_ON is received
     * but not acted on.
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
                } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    // Opens the file only after an unlock that follows a screen-off, and only once
                    // the download has completed.
                    if (screenOff) {
                        screenOff = false;
                        if (!completed)
                            return;
                        openDownloadedFile(outputFile);
                    }

                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                }
            }
        };
        activity.getApplicationContext().registerReceiver(screenReceiver,
                filter);
    }

    /**
     * Sets the field to null even when the receiver was not registered and
     * IllegalArgumentException is thrown, so repeat calls do nothing.
     */
    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            if (Build.VERSION.SDK_INT >= 7) {
                try {
                    activity.getApplicationContext().unregisterReceiver(
                            screenReceiver);
                    screenReceiver = null;
                } catch (IllegalArgumentException e) {
                    screenReceiver = null;
                }
            } else {

                activity.getApplicationContext().unregisterReceiver(
                        screenReceiver);
                screenReceiver = null;
            }
        }
    }

    private void openDownloadedFile(File outputFile) {
        try {
            long size = outputFile.length();
            if (outputFile.exists() && size > 0) {
                if (fileName.regionMatches(true, fileName.length() - 4, ".pdf", 0, 4)) {
                    unregisterScreenReceiver();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("oject2", this.signFile);
                    Intent intentView = new Intent(activity, ViewPDFActivity.class);
                    bundle.putString("fileName", this.fileName);
                    bundle.putString("title", this.fileName);
                    bundle.putString("type", this.fileType);
                    intentView.putExtras(bundle);
                    activity.startActivity(intentView);
                    // The log entry reuses the last action texts kept in Utils, with the open-file
                    // label appended.
                    String text1 = Utils.lastText;
                    String textV1 = Utils.lastDetailText + " - "
                            + activity.getResources().getString(R.string.action_open_file);

                    String description = this.description != null ? this.description : "";
                    Utils.writeActionLog(activity, text1, textV1, description, "", "", Utils
                            .nowFormatted());
                } else {
                    unregisterScreenReceiver();
                    String type = "";
                    String extension = MimeTypeMap.getFileExtensionFromUrl(outputFile.getName());
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    type = mime.getMimeTypeFromExtension(extension);
                    if (type == null)
                        type = "*/*";
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    Utils.setFileDataAndType(activity, intent, outputFile, type);

                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels the previous toast so that a new message replaces it instead of queuing behind it.
     */
    private void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * A missing header makes getHeaderField return null, and Integer.parseInt(null) throws
     * NumberFormatException, so both missing and non-numeric values give Default; "1024" gives
     * 1024.
     */
    public int parseHeaderInt(URLConnection conn, String name, int Default) {
        try {
            return Integer.parseInt(conn.getHeaderField(name));
        } catch (NumberFormatException e) {
            return Default;
        }
    }
}
