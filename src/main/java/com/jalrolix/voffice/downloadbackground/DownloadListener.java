package com.jalrolix.voffice.downloadbackground;

/** Told when the background download of files to sign may go on or must wait. */
public interface DownloadListener {
    void startOrResumeDownload();

    void pauseDownload();
}
