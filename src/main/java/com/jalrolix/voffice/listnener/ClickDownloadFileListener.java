/*
 * Callback receiving the index of the file whose download was clicked.
 */
package com.jalrolix.voffice.listnener;

public interface ClickDownloadFileListener {
    void onDownloadClicked(int index);
}
