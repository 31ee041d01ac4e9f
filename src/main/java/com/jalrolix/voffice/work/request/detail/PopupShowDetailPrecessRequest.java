/*
 * Builds and shows a read-only dialog for one ProcessObj. The constructor fills in the name and
 * date header, the content and a newline-joined list of attachment file names, then shows the
 * dialog and sizes its window. The two-argument constructor passes an empty list, so the files
 * line stays blank. updateLayout() is public and reuses the held activity and dialog, so it can be
 * called again whenever the screen size changes.
 */
package com.jalrolix.voffice.work.request.detail;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.object.TaskFileAttachObj;

import java.util.ArrayList;

/** Shows one handling step in full, with the request's attachment names; shown on construction. */
public class PopupShowDetailPrecessRequest {
    final Activity activity;
    final Dialog dialog;

    public PopupShowDetailPrecessRequest(Activity activity, ArrayList attachments, ProcessObj process) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_request_process_detail);
        ((TextView) dialog.findViewById(R.id.tv_process_name)).setText(process.getCreatedName() + " - " + process.getCreatedDate());
        ((TextView) dialog.findViewById(R.id.tv_process_content)).setText(process.getContent());
        StringBuilder files = new StringBuilder();
        // Every element is cast to TaskFileAttachObj, so the list must hold only those; each name
        // gets a trailing newline, and the trim() below drops the last one.
        for (Object o : attachments) {
            files.append(((TaskFileAttachObj) o).getFileName()).append('\n');
        }
        ((TextView) dialog.findViewById(R.id.tv_process_files)).setText(files.toString().trim());
        dialog.findViewById(R.id.tv_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        // Sizing runs after show(), so the dialog's window is already set up when its layout is
        // changed.
        updateLayout();
    }

    public PopupShowDetailPrecessRequest(Activity activity, ProcessObj process) {
        this(activity, new ArrayList(), process);
    }

    /** Fits the popup to the screen after a rotation. */
    public void updateLayout() {
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // Width is 70% of the screen when it is wider than tall and 90% otherwise, multiplied
        // before dividing so no fraction is lost: 1920x1080 gives 70*1920/100 = 1344 px, and
        // 1080x1920 gives 972 px; height wraps the content.
        dialog.getWindow().setLayout((w > h ? 70 : 90) * w / 100, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
