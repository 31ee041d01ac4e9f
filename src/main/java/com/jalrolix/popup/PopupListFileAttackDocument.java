/*
 * Shows a dialog listing a document's attached files and starts a download when a file's download
 * action is clicked. show() builds a fresh dialog each time, closing any previous one, sizes it to
 * 90% of the screen, and binds a FileAttackAdapter whose click callback turns the chosen
 * FileObject into request parameters for DowloadFileV2. With no network, or when an exception is
 * thrown, a short toast appears instead and replaces any earlier one. resizeDialog re-applies the
 * sizing to the open dialog.
 */
package com.jalrolix.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.andexert.expandablelayout.library.m;
import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.detail.FileAttackAdapter;
import com.jalrolix.voffice.document.detail.FileObject;
import com.jalrolix.voffice.listnener.ClickDownloadFileListener;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupListFileAttackDocument {
    Dialog dialog;
    TextView closeButton;
    TextView attachCountText;
    ImageView attachStateIcon;
    LinearListView listView;
    /**
     * The last toast shown, kept so the next one can cancel it instead of queuing behind it.
     */
    Toast toast;

    public void dismiss() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The download callback, the count label and the icon callback all read files, and the
     * callback casts each item to FileObject.
     */
    public void show(final Activity activity,final List files) {

        // A second show() closes the earlier dialog before replacing the reference, so only one
        // stays open.
        if (dialog != null) {
            dialog.dismiss();
        }

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

        // Integer math, multiplying first: a 1080-pixel width gives 972.
        int width = displayMetrics.widthPixels * 90 /100;
        int height = displayMetrics.heightPixels *90/100;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.popup_file_attack,null);

        dialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(dialogView);
        dialog.show();

        //resize dialog
        dialog.getWindow().setLayout(width,height);
        dialog.getWindow().setGravity(Gravity.CENTER);

        //list file
        listView = (LinearListView) dialogView.findViewById(R.id.lv_file_document_detail);
        FileAttackAdapter adapter = new FileAttackAdapter(files,null,activity,new ClickDownloadFileListener() {
            @Override
            public void onDownloadClicked(int pos) {
                // pos indexes into the same list that was given to the adapter.
                FileObject item = (FileObject) files.get(pos);
                try {
                    if (Utils.isNetworkAvailable(activity)) {
                        Map param = new HashMap();
                        // The download type is fixed at "0", and name, path and file id are always
                        // sent; storage is added only when present and non-empty.
                        param.put(FieldDocumentSign.DOWNLOAD_TYPE, "0");
                        param.put(FieldDocumentSign.FILE_NAME, item.getName());
                        param.put(FieldDocumentSign.FILE_PATH, item.getPath());
                        param.put(FieldDocumentSign.FILE_ID, item.getFileId());
                        if (item.getStorage() != null && item.getStorage().length() > 0) {
                            param.put("storage", item.getStorage());
                        }
                        DowloadFileV2 dowloadFileV2 = new DowloadFileV2(activity,
                                param, item.getName(), false, item.getName(), 0, null,
                                item.getFileId(), item.getPath(),
                                activity.getResources().getString(R.string.log_type_congvan), 0);
                        String beanCall = "Files.DownloadContentFile";
                        dowloadFileV2.downloadWithPermission(beanCall);
                    } else {
                        // Cancelling the previous toast makes repeated taps show a single message
                        // instead of a queue.
                        if (toast != null) {
                            toast.cancel();
                        }
                        toast = Toast.makeText(activity, activity.getString(R.string.no_internet), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (Exception e) {
                    // Any exception from building or starting the download is logged and reported
                    // with the read-file error toast.
                    e.printStackTrace();
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(activity, activity.getResources()
                            .getString(R.string.document_alert_error_readfile), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        },listView,false);
        listView.setAdapter(adapter);

        //close dialog
        closeButton= (TextView) dialogView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //count
        attachCountText = (TextView) dialogView.findViewById(R.id.tv_attach_count);
        // Formats the count string resource with the number of files.
        attachCountText.setText(activity.getResources().getString(R.string.count_type_string,files.size()));

        //icon expand
        attachStateIcon = (ImageView) dialogView.findViewById(R.id.img_state_fileattach);

        ExpandableLayout linearAttach = (ExpandableLayout) dialogView.findViewById(R.id.ll_listattach);
        m.listen(linearAttach, new m() {
            @Override
            public void a(boolean isExpanded) {
                // The icon becomes ic_tru only when the flag is true and files is non-empty; an
                // empty list always shows ic_cong.
                if (isExpanded && files.size() > 0) {
                    attachStateIcon.setImageResource(R.drawable.ic_tru_black_06);
                }
                else {
                    attachStateIcon.setImageResource(R.drawable.ic_cong_black_03);
                }
            }
        });
        m.show(linearAttach);

    }

    /**
     * Unlike show(), this sizes with the given context's metrics and leaves gravity unchanged; it
     * does nothing if show() has not run.
     */
    public void resizeDialog(Context context) {
        if (dialog != null) {

            DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();

            int width = displaymetrics.widthPixels * 90 /100;
            int height = displaymetrics.heightPixels *90/100;
            dialog.getWindow().setLayout(width,height);
        }
    }
}
