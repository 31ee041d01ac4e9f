/*
 * AsyncTask that downloads a file from a URL into the app's private files directory under
 * filename, with a non-cancelable progress popup, then opens it with an APK view intent. The
 * constructor builds the popup; onPreExecute shows it and binds its views; doInBackground runs
 * downloadFile, which reads 1 KB chunks and publishes a percent string. onProgressUpdate passes
 * that string to showDownloadProgress and initProgressBar. Errors post message 1 to
 * messageHandler, which shows a toast. onPostExecute either deletes the file after a failure or
 * calls openInstaller. Bytes read are also added to a per-network, per-day counter in preferences.
 */
package com.jalrolix.voffice.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.hoaphat.R;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Calendar;

/**
 * public class DownloadFileAsyncUpdateVersion
 *
 * @function: use to download file to storage of smart device
 */
public class DownloadFileAsyncUpdateVersion extends AsyncTask
        implements SearchManager.OnDismissListener {
    public static final int DIALOG_PROGRESS = 0;
    /**
     * Created in the constructor, shown in onPreExecute, dismissed by openInstaller or after a
     * failure.
     */
    public AlertDialog progressDialog = null;
    Context context;
    /**
     * Name of the output file under getFilesDir; downloadFile, openInstaller and the cleanup paths
     * all read it, so setFileName must run before execute. The name "SmartOffice.apk" also changes
     * how the URL is extracted.
     */
    String filename = "VOffice.apk";

    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1: // download or install error
                        Toast.makeText(context, StringUtil.getString(R.string.alert_connect),
                                Toast.LENGTH_LONG).show();
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    ProgressBar barProgressDownload;
    TextView tvPercentDownload;
    View contentView;
    String url;
    /**
     * Running byte count; it drives the percent and is added to the daily usage preference.
     */
    private long total = 0;
    int lastPercent = 0;
    /**
     * Set in the background catch block; onPostExecute reads it to choose between cleanup and
     * opening the installer.
     */
    private boolean downloadFailed = false;

    /**
     * The popup is built here, so contentView exists before onPreExecute binds it.
     */
    public DownloadFileAsyncUpdateVersion(Context context) {
        this.context = context;
        initDialog(context);
    }

    private void dismisDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The label is capped at "100" because the percent can pass 100 when the content length was
     * unknown.
     */
    private void initProgressBar(int percent) {
        barProgressDownload.setProgress(percent);
        setPercent(percent >= 100 ? "100" : String.valueOf(percent));
    }

    // init download progress popup
    private void initDialog(Context context) {
        contentView = LayoutInflater.from(context).inflate(
                R.layout.popupdownload, null);

        progressDialog = new AlertDialog.Builder(new ContextThemeWrapper(
                context, R.style.CustomDialogTheme)).create();
        // With both flags off, touching outside or pressing back cannot cancel, so the cancel
        // listener runs only if cancel() is called on the dialog.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        progressDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Removes the partial file, then cancels the task so the read loop stops
                        // at its next isCancelled check.
                        File fileName = new File(context.getFilesDir(), filename);
                        fileName.delete();
                        dialog.dismiss();
                        cancel(true);

                    }
                });

        progressDialog.setView(contentView);
    }

    private void bindViews(View view) {
        barProgressDownload = (ProgressBar) view
                .findViewById(R.id.sb_pecentcomplate);
        tvPercentDownload = (TextView) view.findViewById(R.id.tv_percentdownload);
    }

    private void setPercent(String mes) {
        tvPercentDownload.setText(mes + " %");
    }

    /**
     * param[0] holds the URL, possibly HTML-escaped or wrapped in a "url=" parameter.
     */
    protected String downloadFile(String... param) {

        if (!this.isCancelled()) {
            InputStream input = null;
            FileOutputStream output = null;
            try {
                // Html.fromHtml turns entities such as &amp; back into plain characters.
                String tmpUrl = Html.fromHtml(param[0]).toString();
                // Keeps the text after the last "url="; if it is absent, lastIndexOf gives -1 and
                // the substring starts at index 3.
                if (!filename.equals("SmartOffice.apk"))
                    tmpUrl = tmpUrl.substring(tmpUrl.lastIndexOf("url=") + 4);

                // Percent-decoding runs whenever the text lacks "http:", which includes https
                // addresses.
                if (!tmpUrl.contains("http:")) {
                    tmpUrl = URLDecoder.decode(tmpUrl);
                }

                URL url = new URL(tmpUrl);

                // This first connection only supplies Content-Length, -1 when unknown; openStream
                // below opens a second connection for the body.
                URLConnection conexion = url.openConnection();
                conexion.connect();

                long lenghtOfFile = conexion.getContentLength();

                input = new BufferedInputStream(url.openStream());
                String pathOut = filename;

                // MODE_WORLD_READABLE throws a SecurityException from Android 7 (API 24) on
                output = context.openFileOutput(pathOut, Context.MODE_PRIVATE);

                byte data[] = new byte[1024];

                int count;
                // Cancellation is checked before each read, so a cancel stops after the current
                // chunk and the streams are still closed.
                while (!isCancelled() && (count = input.read(data)) != -1) {
                    // When the server gives no length, a fixed fallback length is used, so the
                    // percent may go beyond 100.
                    if (lenghtOfFile <= 0)
                        lenghtOfFile = 11534336;
                    total = total + count;

                    // Example: 512000 of 1024000 bytes gives (512000 * 100) / 1024000 = 50,
                    // published as "50".
                    publishProgress(new String[]{Integer
                            .toString((int) ((total * 100) / lenghtOfFile))});
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // Marks the run as failed so onPostExecute deletes the file instead of opening it.
                downloadFailed = true;
                messageHandler.sendEmptyMessage(1);
            } finally {
                closeQuietly(output);
                closeQuietly(input);
            }
        }

        // add the downloaded size to the stored total for the network and day
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence +1. The key is the network name followed by
        // day/month/year, without zero padding.
        int thang = c.get(Calendar.MONTH) + 1;
        long kicththuoc = 0;
        kicththuoc += total;
        // Runs even after a failure or cancel, adding whatever bytes were read to the stored
        // string total, which is read as 0 when absent.
        Utils.putPref(
                Utils.getNetworkName(context) + c.get(Calendar.DAY_OF_MONTH)
                        + "/" + thang + "/" + c.get(Calendar.YEAR),
                Long.toString(Long.valueOf(Utils.getStringPrefOrZero(Utils
                        .getNetworkName(context) + c.get(Calendar.DAY_OF_MONTH)
                        + "/" + thang + "/" + c.get(Calendar.YEAR))) + kicththuoc));

        // onPostExecute forwards this null to openInstaller, which does not use it.
        return null;
    }

    /**
     * Null streams are skipped and close errors are only printed, so the finally block cannot
     * throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // add save file name
    public void setFileName(String name) {
        this.filename = name;
    }

    /**
     * Dismisses the popup, then asks the system to view the saved file as an APK; if no activity
     * starts, the error toast is shown.
     */
    protected void openInstaller(String result) {

        dismisDialog();

        String pathOut = filename;

        Intent accion = new Intent(Intent.ACTION_VIEW);
        Utils.setFileDataAndType(context, accion, new File(context.getFilesDir(), pathOut), "application/vnd.android.package-archive");
        accion.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(accion);
        } catch (Exception e) {
            messageHandler.sendEmptyMessage(1);
        }
    }

    /**
     * A value that is not an integer is printed and ignored, leaving the bar unchanged.
     */
    protected void showDownloadProgress(String... values) {

        try {
            int percent;

            percent = Integer.parseInt(values[0]);
            initProgressBar(percent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadFile((String[]) params);
    }

    @Override
    public void onDismiss() {
        cancel(true);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (downloadFailed) {
            dismisDialog();
            new File(context.getFilesDir(), filename).delete();
            return;
        }
        openInstaller((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The popup is shown before the progress views are bound and the window is sized.
        progressDialog.show();
        bindViews(contentView);

        // The popup takes 90% of the screen width, for example 972 px on a 1080 px screen.
        int width = context.getResources().getDisplayMetrics().widthPixels * 90 / 100;
        progressDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        showDownloadProgress((String[]) values);
    }

}
