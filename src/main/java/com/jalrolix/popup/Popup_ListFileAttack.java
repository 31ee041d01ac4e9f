/*
 * Shows a centered dialog listing attached files, with a file count and an expandable section
 * whose icon follows its state. show inflates the layout, builds and shows the dialog, then binds
 * the list adapter, the close button and the expand listener. The dialog and its views go into
 * static fields that the static dismissDialog and resizePopup also use. A later show overwrites
 * those fields, so the static helpers reach only the newest dialog.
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
import com.jalrolix.adapter.FileCommentSignAttackAdapter;
import com.jalrolix.hoaphat.R;

import java.util.ArrayList;

public class Popup_ListFileAttack {
    static Dialog dialog;
    static LinearListView listView;
    static TextView closeButton;
    static TextView countText;
    static ImageView stateIcon;

    /**
     * The field is not cleared after dismissing, so a later resizePopup still reaches the same
     * window.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void resizePopup(Context context) {
        if (dialog != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Recomputes the 90% box from the current metrics, for example after rotation:
            // 1080x1920 gives 972x1728 pixels. Multiplying before dividing keeps integer division
            // from cutting the ratio to zero.
            dialog.getWindow().setLayout(((displayMetrics.widthPixels * 90) / 100), ((displayMetrics.heightPixels * 90) / 100));
        }
    }

    public void show(Context context, final ArrayList list, Activity activity, String str) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = (displayMetrics.widthPixels * 90) / 100;
        int height = (displayMetrics.heightPixels * 90) / 100;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_file_attack, null);
        dialog = new Dialog(activity, R.style.MyDialogTheme);
        // It has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.show();
        // Sizing is applied after show(); resizePopup later repeats the same call with fresh
        // metrics.
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setGravity(Gravity.CENTER);
        listView = (LinearListView) contentView.findViewById(R.id.lv_file_document_detail);
        // The adapter gets the same list whose size the count text shows, plus the LinearListView
        // itself.
        listView.setAdapter(new FileCommentSignAttackAdapter(list, activity, true, listView));
        closeButton = (TextView) contentView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Popup_ListFileAttack.dismissDialog();
            }
        });
        countText = (TextView) contentView.findViewById(R.id.tv_attach_count);
        // The count string is formatted with the list size, so an empty list shows a count of
        // zero.
        countText.setText(context.getResources().getString(R.string.count_type_string, new Object[]{Integer.valueOf(list.size())}));
        stateIcon = (ImageView) contentView.findViewById(R.id.img_state_fileattach);
        ExpandableLayout expandableLayout = (ExpandableLayout) contentView.findViewById(R.id.ll_listattach);
        // The override of a picks the icon: ic_tru_black_06 only when expanded and the list has at
        // least one file, otherwise ic_cong_black_03. So an empty list keeps the second icon even
        // when expanded. The list is declared final so this callback can read it.
        m.listen(expandableLayout, (m) new m() {
            public void a(boolean isExpanded) {
                if (isExpanded && list.size() > 0) {
                    stateIcon.setImageResource(R.drawable.ic_tru_black_06);
                } else {
                    stateIcon.setImageResource(R.drawable.ic_cong_black_03);
                }
            }
        });
        m.show(expandableLayout);
    }
}
