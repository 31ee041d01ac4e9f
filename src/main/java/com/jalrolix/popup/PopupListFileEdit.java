/*
 * Shows a file list in a centred dialog sized to 90% of the screen. Files are listed through
 * FileEditAdapter inside an expandable section whose header shows the count and a plus or minus
 * icon. Tapping a file while the network is available builds a parameter map from that FileObject
 * and starts a DowloadFileV2 download. The last shown dialog is kept in static fields, so
 * resizeDialog and dismiss act on whichever dialog show created most recently, while the close
 * button dismisses the dialog it was built with.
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

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.andexert.expandablelayout.library.m;
import com.linearlistview.LinearListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.detail.FileEditAdapter;
import com.jalrolix.voffice.document.detail.FileObject;
import com.jalrolix.voffice.utils.DowloadFileV2;
import com.jalrolix.voffice.utils.FieldDocumentSign;
import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupListFileEdit {
    /**
     * Static and overwritten by every show call; it stays null until the first show, which is what
     * the null checks in resizeDialog and dismiss guard against.
     */
    static Dialog dialog;
    static LinearListView listView;
    static TextView countText;
    static TextView closeButton;
    static ImageView stateIcon;

    public PopupListFileEdit() {

    }

    public void show(final Activity activity, final List files, final String title){
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Integer percentage with the multiplication first: a 1080 x 1920 px display gives a 972 x
        // 1728 dialog, whereas dividing first would give 900 for the width.
        int screenWidth = (displayMetrics.widthPixels * 90) / 100;
        int screenHeight = (displayMetrics.heightPixels * 90) / 100;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View rootView = inflater.inflate(R.layout.popup_file_attack, null);


        final Dialog currentDialog = new Dialog(activity, R.style.MyDialogTheme);
        dialog = currentDialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.show();
        dialog.getWindow().setLayout(screenWidth, screenHeight);
        dialog.getWindow().setGravity(Gravity.CENTER);


        listView = (LinearListView) rootView.findViewById(R.id.lv_file_document_detail);
        FileEditAdapter adapter = new FileEditAdapter(files, activity);
        listView.setAdapter(adapter);

        closeButton = (TextView) rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the captured local dialog, not the static field, so this button still
                // closes its own popup after a later show has replaced the field.
                currentDialog.dismiss();
            }
        });

        listView.setOnItemClickListener(new LinearListView.OnItemClickListener() {

            @Override
            public void onItemClick(LinearListView linearListView, View view, int position, long id) {
                // When offline, a tap only reports an error through FunctionCommon and starts no
                // download.
                if(!Utils.isNetworkAvailable(activity)){
                    FunctionCommon.showErrorMessage(-1, "", activity);
                }else{
                    // The adapter is built from the same list, so position maps straight to
                    // files; every element must be a FileObject or the cast fails.
                    FileObject fileObject = ((FileObject) files.get(position));
                    // Text notes are loaded only when the file has a non-empty extra value; the
                    // download below runs either way.
                    if(fileObject.getExtra()!=null&&fileObject.getExtra().length()>0){
                        Utils.loadTextNotes(activity, fileObject.getExtra(), "", Integer.parseInt(fileObject.getTitle()), false);
                    }
                    Map params = new HashMap();
                    params.put(FieldDocumentSign.KEY_PAGES, fileObject.getPages());
                    params.put(FieldDocumentSign.KEY_NAME, fileObject.getName());
                    params.put(FieldDocumentSign.KEY_DOCUMENT_ID, fileObject.getDocumentId());
                    // storage is sent only when non-empty, while filesAttachmentCommentId below is
                    // always put, even when extra is null or empty.
                    if(fileObject.getStorage() != null && fileObject.getStorage().length() > 0){
                        params.put("storage", fileObject.getStorage());
                    }
                    params.put(FieldDocumentSign.KEY_CATEGORY, fileObject.getCategory());
                    params.put("filesAttachmentCommentId", fileObject.getExtra());

                    new DowloadFileV2(activity, params, fileObject.getName(), false, fileObject.getName(), 0,null, fileObject.getDocumentId(), fileObject.getCategory(), activity.getResources().getString(R.string.log_type_congvan), 0).downloadWithPermission("Files.DownloadContentFile");
                }
            }

        });

        countText = (TextView) rootView.findViewById(R.id.tv_attach_count);
        // count_type_string is formatted with the number of files, so a list of 3 fills its
        // placeholder with 3.
        countText.setText(activity.getResources().getString(R.string.count_type_string, files.size()));
        final ImageView currentIcon = (ImageView) rootView.findViewById(R.id.img_state_fileattach);
        stateIcon = currentIcon;

        final ExpandableLayout expandableLayout = (ExpandableLayout) rootView.findViewById(R.id.ll_listattach);
        m.listen(expandableLayout, new m() {

            @Override
            public void a(boolean isOpened) {
                // The minus icon appears only when the section is open and holds at least one
                // file; an empty list always shows the plus icon.
                if (isOpened && files.size()>0) {
                    currentIcon.setImageResource(R.drawable.ic_tru_black_06);
                } else {
                    currentIcon.setImageResource(R.drawable.ic_cong_black_03);
                }
            }
        });
        m.show(expandableLayout);

    }

    public static void resizeDialog(Context context){
        // Only checks for null, so after the first show it also resizes a dialog that has already
        // been dismissed.
        if(dialog!=null){
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int screenWidth = (displayMetrics.widthPixels * 90) / 100;
            int screenHeight = (displayMetrics.heightPixels * 90) / 100;

            dialog.getWindow().setLayout(screenWidth, screenHeight);
        }
    }

    public static void dismiss(){
        // Closes the most recently shown dialog and does nothing if show has never run.
        if(dialog!=null){
            dialog.dismiss();
        }
    }
}
