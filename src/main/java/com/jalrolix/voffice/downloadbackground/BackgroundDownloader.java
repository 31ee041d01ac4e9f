/*
 * Walks a list of DownloadItem from index next on one worker thread, posting each file's encrypted
 * request to Files/DownloadContentFile and saving a 200 reply under localPath. Because next
 * persists across runs, start() after a pause or a failed file resumes at the first unfinished
 * item. pause() sets a flag that the loop checks only between files.
 */
package com.jalrolix.voffice.downloadbackground;

import android.app.Activity;
import android.os.Environment;

import com.jalrolix.voffice.network.RequestEncryptor;
import com.jalrolix.voffice.network.StringCodec;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.ServerPath;
import com.jalrolix.voffice.utils.UpdateControl;
import com.jalrolix.voffice.utils.Utils;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the files of the documents waiting for signature, one after the other on a background
 * thread, into /sdcard/VOfficeFiles/ under the names the document screens look for; files already
 * there are skipped. pause() stops after the current file, resume() goes on from there.
 */
public class BackgroundDownloader {
    private final ArrayList items;
    /**
     * Index of the first item not yet saved or skipped; it advances only after a file is handled,
     * so a file that threw is tried again on the next start.
     */
    private int next = 0;
    /**
     * volatile because pause() runs on a different thread from the loop that reads it.
     */
    private volatile boolean paused = false;
    private Thread worker;

    public BackgroundDownloader(Activity activity, ArrayList items) {
        this.items = items;
    }

    /**
     * synchronized so two concurrent calls cannot each start a worker; while a worker is alive,
     * only the paused flag is cleared.
     */
    public synchronized void start() {
        paused = false;
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(new Runnable() {
                public void run() {
                    downloadAll();
                }
            });
            worker.start();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        start();
    }

    /** The local name the document screens use: user id + server path, without separators. */
    static String localPath(DownloadItem item) {
        // Falls back to defaultUserId when userId is null or empty. Example: user "u1" and path
        // "/a/b.pdf" give "u1ab.pdf"; the regex then strips any of ? * : \ | < >.
        String owner = GlobalInfo.userId != null && GlobalInfo.userId.length() > 0 ? GlobalInfo.userId : GlobalInfo.defaultUserId;
        return (owner + item.getFilePath().replace("/", "")).replaceAll("[?*:\\\\|<>]", "");
    }

    private void downloadAll() {
        while (!paused && next < items.size()) {
            DownloadItem item = (DownloadItem) items.get(next);
            if (!Utils.fileExistsInFiles(localPath(item))) {
                try {
                    download(item);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            next++;
        }
    }

    private void download(DownloadItem item) throws Exception {
        Map params = new HashMap();
        params.put(FieldDocumentSign.DOWNLOAD_TYPE, "0");
        params.put(FieldDocumentSign.FILE_NAME, item.getFileName());
        params.put(FieldDocumentSign.FILE_PATH, item.getFilePath());
        params.put(FieldDocumentSign.DOCUMENT_ID, item.getDocumentId());
        if (item.getStorage().length() > 0) {
            params.put("storage", item.getStorage());
        }
        // The JSON params are encrypted with the global AES key and IV, then URL-encoded into a
        // form body marked isSecurity=1.
        String data = new RequestEncryptor().encrypt(StringCodec.toJsonString(params), GlobalInfo.aesKey, GlobalInfo.aesIv);
        byte[] body = ("isSecurity=1&data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerPath.selectedServiceUrl + "Files/DownloadContentFile").openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty(GlobalInfo.authHeaderName, GlobalInfo.sessionId);
        connection.setDoOutput(true);
        try {
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // A non-200 reply writes nothing and throws nothing, so the loop moves past that file
            // for this run.
            if (connection.getResponseCode() == 200) {
                File folder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/VOfficeFiles");
                folder.mkdirs();
                UpdateControl.copyStreamToFile(connection.getInputStream(), new File(folder, localPath(item)).getPath());
            }
        } finally {
            connection.disconnect();
        }
    }
}
