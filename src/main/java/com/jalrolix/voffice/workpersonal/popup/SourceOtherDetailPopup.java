/*
 * Shows a cancelable, centred dialog with details of one TaskPersionSourceObj: a fixed title and
 * an HTML body built from the type label and source name. Placeholder text replaces an empty name.
 * The window size is a percentage of the screen, chosen by orientation. resizeDialog can apply the
 * size again later, but only after show has set the context and dialog.
 */
package com.jalrolix.voffice.workpersonal.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionSourceObj;

public class SourceOtherDetailPopup {

    public Context context;

    public Dialog dialog;

    public String defaultText;

    /**
     * Reads the current display metrics, so it follows the present orientation. Portrait uses 90%
     * width and 60% height, and landscape uses 50% width and 90% height. For example, 1080x1920
     * gives 972x1152. context must already be set by show, or the metrics lookup fails.
     */
    public void resizeDialog() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dialog != null) {
            if (dm.widthPixels < dm.heightPixels)
                dialog.getWindow().setLayout(dm.widthPixels * 90 / 100, dm.heightPixels * 60 / 100);
            else
                dialog.getWindow().setLayout(dm.widthPixels * 50 / 100, dm.heightPixels * 90 / 100);
        }
    }

    public void show(Context context, Object object) {
        this.context = context;
        defaultText = context.getResources().getString(R.string.text_data_xml);
        // The object is cast, so callers must pass a TaskPersionSourceObj.
        TaskPersionSourceObj taskPersionObj = (TaskPersionSourceObj) object;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_dialog_detail_item_task, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // In portrait the first show uses 90% width and 50% height, so 1080x1920 gives 972x960. In
        // landscape it uses 50% width and 90% height, so 1920x1080 gives 960x972.
        if (width < height)
            dialog.getWindow().setLayout(width * 90 / 100, height * 50 / 100);
        else
            dialog.getWindow().setLayout(width * 50 / 100, height * 90 / 100);

        TextView tv_dialog_actor_item_title = (TextView) view.findViewById(R.id.tv_dialog_task_item_title);
        tv_dialog_actor_item_title.setTypeface(null, Typeface.NORMAL);
        tv_dialog_actor_item_title.setText(context.getResources().getString(R.string.task_persion_title_detail_source));
        String type = taskPersionObj.getTypeLabel();
        String sourceName = taskPersionObj.getSourceName();
        // An empty name is replaced with the text_data_xml string, so the body never shows a blank
        // name.
        if (sourceName.length() == 0) {
            sourceName = defaultText;
        }
        TextView tv_str_detail_item_task = (TextView) view.findViewById(R.id.tv_str_detail_item_task);
        // The type label goes into the template unchanged, while the name goes through
        // formatHtmlFull. The combined string is then rendered as HTML below.
        String comment = context.getResources().getString(R.string.str_task_persion_content_other_source, type, Utils.formatHtmlFull(sourceName));
        tv_str_detail_item_task.setTypeface(null, Typeface.NORMAL);
        tv_str_detail_item_task.setText(Html.fromHtml(comment));
        // Size and gravity are set before show, so the dialog opens already sized.
        dialog.show();
    }



}
