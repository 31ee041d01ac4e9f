/*
 * Shows a non-cancelable dialog at 90% of the screen that lists how a processed item was handled,
 * in three expandable sections. The first three lists of a ProcessedDetailObject are merged into
 * the receiver section, the fourth list fills the mission section and the fifth fills the task
 * section. Each element becomes a formatted string resource and is shown through a
 * ProcessUseReciverAdapter, one per section. Every header shows its count; sections with entries
 * are passed to m.show, and empty ones hide their list. resizeDialog acts on the dialog stored by
 * the last show on this instance.
 */
package com.jalrolix.popup;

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
import com.jalrolix.voffice.document.detail.GroupReceiverObject;
import com.jalrolix.voffice.document.detail.GroupUserReceiverObject;
import com.jalrolix.voffice.document.detail.ProcessUseReciverAdapter;
import com.jalrolix.voffice.document.detail.ProcessedDetailObject;
import com.jalrolix.voffice.document.detail.UserReceiverObject;
import com.jalrolix.voffice.work.MissionObj;
import com.jalrolix.voffice.workpersonal.WorkPersonalObj;

import java.util.ArrayList;

public class PopupProcessedDetail {


    /**
     * Rebuilt in every show, so repeated shows on one instance do not accumulate rows.
     */
    ArrayList receiverTexts;
    ArrayList missionTexts;
    ArrayList taskTexts;
    ImageView assignDirectIcon;
    ImageView assignIndirectIcon;
    ImageView taskIcon;
    /**
     * Public and assigned by show; it is null until then, which resizeDialog checks.
     */
    public Dialog dialog;
    public PopupProcessedDetail() {



    }

    public void resizeDialog(Context context){
        if(dialog!=null){
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Same 90% integer sizing as in show, so a 720 x 1280 px display gives 648 x 1152.
            int screenWidth = (displayMetrics.widthPixels * 90) / 100;
            int screenHeight = (displayMetrics.heightPixels * 90) / 100;

            dialog.getWindow().setLayout(screenWidth, screenHeight);
        }
    }

    public void show(final Context context, final ProcessedDetailObject object) {


        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.popup_processed_detail, null);
        receiverTexts = new ArrayList<>();
        missionTexts = new ArrayList<>();
        taskTexts = new ArrayList<>();

        dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        // Not cancelable, so back presses and outside taps do not close it; the Close button below
        // dismisses it.
        dialog.setCancelable(false);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = (displayMetrics.widthPixels * 90) / 100;
        int screenHeight = (displayMetrics.heightPixels * 90) / 100;
        dialog.show();
        // The size is applied after show(), matching resizeDialog.
        dialog.getWindow().setLayout(screenWidth, screenHeight);
        dialog.getWindow().setGravity(Gravity.CENTER);

        TextView titleDept = (TextView) rootView.findViewById(R.id.tv_choosetree);
        titleDept.setText(context.getResources().getString(R.string.title_detail_process_request));
        LinearListView lvRecive = (LinearListView) rootView.findViewById(R.id.tv_reciver_document);
        LinearListView lvMission = (LinearListView) rootView.findViewById(R.id.tv_mission_document);
        LinearListView lvTask = (LinearListView) rootView.findViewById(R.id.tv_task_document);

        TextView closeButton = (TextView) rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        assignIndirectIcon = (ImageView) rootView.findViewById(R.id.img_chidao_giantiep);
        assignDirectIcon = (ImageView) rootView.findViewById(R.id.img_chidao_tructiep);
        final ExpandableLayout expandableLayoutAssignDirectLv = (ExpandableLayout) rootView.findViewById(R.id.ll_reciver_document);
        m.listen(expandableLayoutAssignDirectLv, new m() {

            @Override
            public void a(boolean isOpened) {
                // The icon changes only while at least one of the three receiver lists has
                // entries; otherwise the icon set in the empty branch below is left as it is.
                if(object.getFirstList().size()>0||object.getSecondList().size()>0||object.getThirdList().size()>0){
                    if (isOpened) {
                        assignDirectIcon.setImageResource(R.drawable.ic_tru_black_06);
                    } else {
                        assignDirectIcon.setImageResource(R.drawable.ic_cong_black_03);
                    }
                }
            }
        });
        final ExpandableLayout expandableLayoutAssignIndirectLv = (ExpandableLayout) rootView.findViewById(R.id.ll_mission_documment);
        m.listen(expandableLayoutAssignIndirectLv, new m() {

            @Override
            public void a(boolean isOpened) {
                // Same guard for the mission section, based on the fourth list only.
                if(object.getFourthList().size()>0){
                    if (isOpened) {
                        assignIndirectIcon.setImageResource(R.drawable.ic_tru_black_06);
                    } else {
                        assignIndirectIcon.setImageResource(R.drawable.ic_cong_black_03);
                    }
                }
            }
        });
        taskIcon = (ImageView) rootView.findViewById(R.id.img_task_persion_content);
        final ExpandableLayout expandableLayoutChancnts = (ExpandableLayout) rootView.findViewById(R.id.ll_task_documment);
        m.listen(expandableLayoutChancnts, new m() {

            @Override
            public void a(boolean isOpened) {
                // Same guard for the task section, based on the fifth list only.
                if(object.getFifthList().size()>0){
                    if (isOpened) {
                        taskIcon.setImageResource(R.drawable.ic_tru_black_06);
                    } else {
                        taskIcon.setImageResource(R.drawable.ic_cong_black_03);
                    }
                }
            }
        });

        /*
                * Assign Direct List
                * */

        for(int i = 0; i < object.getFirstList().size(); i++) {
            // First-list elements must be UserReceiverObject with a non-null signature. A
            // signature of "0" selects the status0 format and any other value selects the plain
            // one, and newlines in the title become <br> in the formatted text.
            if(((UserReceiverObject) object.getFirstList().get(i)).getSignature().equals("0")) {
                receiverTexts.add(context.getResources().getString(R.string.srt_title_reciver_doc_status0, ((UserReceiverObject) object.getFirstList().get(i)).getType(), ((UserReceiverObject) object.getFirstList().get(i)).getEmail(), ((UserReceiverObject) object.getFirstList().get(i)).getTitle().replaceAll("\n", "<br>")));
            } else {
                receiverTexts.add(context.getResources().getString(R.string.srt_title_reciver_doc, ((UserReceiverObject) object.getFirstList().get(i)).getType(), ((UserReceiverObject) object.getFirstList().get(i)).getEmail(), ((UserReceiverObject) object.getFirstList().get(i)).getTitle().replaceAll("\n", "<br>")));
            }
        }
        for(int i = 0; i < object.getSecondList().size(); i++) {
            // Group receivers reuse the plain receiver format, filled with name, role and comment
            // in that order.
            receiverTexts.add(context.getResources().getString(R.string.srt_title_reciver_doc, ((GroupReceiverObject) object.getSecondList().get(i)).getName(), ((GroupReceiverObject) object.getSecondList().get(i)).getRole(), ((GroupReceiverObject) object.getSecondList().get(i)).getComment().replaceAll("\n", "<br>")));
        }
        for(int i = 0; i < object.getThirdList().size(); i++) {
            // Group-user entries use their own format with name, receive date and comment; the
            // comment must not be null because replaceAll is called on it.
            receiverTexts.add(context.getResources().getString(R.string.srt_title_reciver_doc_to_group_user, ((GroupUserReceiverObject) object.getThirdList().get(i)).getName(), ((GroupUserReceiverObject) object.getThirdList().get(i)).getReceiveDate(), ((GroupUserReceiverObject) object.getThirdList().get(i)).getComment().replaceAll("\n", "<br>")));
        }
        // The receiver list shows first-list rows, then second-list rows, then third-list rows, in
        // that order.
        ProcessUseReciverAdapter adapter = new ProcessUseReciverAdapter(receiverTexts, context);
        lvRecive.setAdapter(adapter);

        /*
                * Assign Indirect List
                * */

        for(int i = 0; i < object.getFourthList().size(); i++) {
            // Fourth-list elements must be MissionObj; only the third format argument, the
            // completion date, has its newlines converted.
            missionTexts.add(context.getResources().getString(R.string.srt_title_mission_doc, ((MissionObj) object.getFourthList().get(i)).getMissionId(), ((MissionObj) object.getFourthList().get(i)).getAttachment(), ((MissionObj) object.getFourthList().get(i)).getDateComplete().replaceAll("\n", "<br>")));
        }
        ProcessUseReciverAdapter missionAdapter = new ProcessUseReciverAdapter(missionTexts, context);
        lvMission.setAdapter(missionAdapter);

        /*
                * Task List
                * */
        for(int i = 0; i < object.getFifthList().size(); i++) {
            // Fifth-list elements must be WorkPersonalObj, formatted from description, file URL
            // and recipient name, and the recipient name must not be null.
            taskTexts.add(context.getResources().getString(R.string.srt_title_tast_doc,  ((WorkPersonalObj) object.getFifthList().get(i)).getDescription(), ((WorkPersonalObj) object.getFifthList().get(i)).getFileUrl(), ((WorkPersonalObj) object.getFifthList().get(i)).getRecipientName().replaceAll("\n", "<br>")));

        }
        ProcessUseReciverAdapter taskAdapter = new ProcessUseReciverAdapter(taskTexts, context);
        lvTask.setAdapter(taskAdapter);



        TextView sendOuterContent = (TextView) rootView.findViewById(R.id.documentsign_fileattachfolowdoc);
        sendOuterContent.setText(context.getResources().getString(R.string.title_send_text));
        TextView assignDirectContent = (TextView) rootView.findViewById(R.id.tv_chidao_tructiep_count);
        // Counts all three receiver lists together, so 2 users, 1 group and 0 group users show "
        // (3)".
        assignDirectContent.setText(" ("+(object.getFirstList().size()+object.getSecondList().size()+object.getThirdList().size())+")");
        TextView assignIndirectContent = (TextView) rootView.findViewById(R.id.tv_chidao_giantiep);
        assignIndirectContent.setText(context.getResources().getString(R.string.str_title_assign_task));

        TextView missionTitle = (TextView) rootView.findViewById(R.id.tv_attachfolowdoc_count);
        missionTitle.setText(" ("+object.getFourthList().size()+")");

        TextView taskContent = (TextView) rootView.findViewById(R.id.tv_task_persion_content);
        // The task count goes into the title_tast_doc format rather than into a bracketed suffix.
        taskContent.setText(context.getResources().getString(R.string.title_tast_doc, object.getFifthList().size()));

                /*
                * Expandable Layout process
                * */


        if(object.getFirstList().size()>0||object.getSecondList().size()>0||object.getThirdList().size()>0){
            // Only a section with at least one entry is passed to m.show.
            m.show(expandableLayoutAssignDirectLv);
        }else {
            // Empty receiver section: the list is hidden, and the icon set here stays because the
            // callback above ignores empty lists.
            assignDirectIcon.setImageResource(R.drawable.ic_tru_black_06);
            lvRecive.setVisibility(View.GONE);
        }

        if(object.getFourthList().size()>0){
            m.show(expandableLayoutAssignIndirectLv);
        }else {
            // Same handling for an empty mission section.
            assignIndirectIcon.setImageResource(R.drawable.ic_tru_black_06);
            lvMission.setVisibility(View.GONE);
        }

        if(object.getFifthList().size()>0){
            m.show(expandableLayoutChancnts);
        }else {
            // Same handling for an empty task section.
            taskIcon.setImageResource(R.drawable.ic_tru_black_06);
            lvTask.setVisibility(View.GONE);
        }
    }
}
