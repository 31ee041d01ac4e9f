/*
 * A row view holder for an added mission in the mission list. It looks up the row's child views
 * from an inflated view and fills them from a NewMissionObj. setMission shortens each text to its
 * first line plus "..." and then to 28 characters, numbers the row from its position, and shows
 * the date range as start - end.
 */
package com.jalrolix.voffice.work;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

public class ItemListNewMission extends LinearLayout {
    public Context context;
    public TextView missionNameView;
    public TextView missionContentView;
    public TextView missionTargetView;
    public TextView dateView;
    public TextView performUnitView;
    public TextView coordinationUnitView;
    public ImageView deleteImage;
    public LinearLayout itemLayout;
    public NewMissionObj mission;


    /**
     * The passed view is the inflated row. This LinearLayout only holds references to its children
     * and is not itself the displayed row.
     */
    public ItemListNewMission(Context context, View view) {
        super(context);
        this.context = context;
        initViews(view);
    }

    void initViews(View view) {
        missionNameView = (TextView) view.findViewById(R.id.tvMissionName);
        missionContentView = (TextView) view.findViewById(R.id.tvMissionContent);
        missionTargetView = (TextView) view.findViewById(R.id.tvMissionTarget);
        dateView = (TextView) view.findViewById(R.id.tvDate);
        performUnitView = (TextView) view.findViewById(R.id.tvDonViThucHien);
        coordinationUnitView = (TextView) view.findViewById(R.id.tvDonViPhoiHop);
        deleteImage = (ImageView) view.findViewById(R.id.imv_delete_mission);
        itemLayout=  (LinearLayout) view.findViewById(R.id.ll_item_new_mission);
    }

    /**
     * A null item only stores null and leaves the views untouched.
     */
    public void setMission(NewMissionObj item, int position) {
        this.mission=item;
        if(this.mission!=null) {
            String str = "";
            String missionName=this.mission.getName().toString();
            String missionContent=this.mission.getContent().toString();
            String missionDest=this.mission.getTarget().toString();
            // Multi-line text keeps only its first line plus "...". For example, "Plan\nDetails"
            // becomes "Plan...".
            if (missionName.contains("\n")) {
                str = missionName.split("\n")[0]+"...";
                missionName=str;
            }
            if (missionContent.contains("\n")) {
                str = missionContent.split("\n")[0]+"...";
                missionContent=str;
            }
            if (missionDest.contains("\n")) {
                str = missionDest.split("\n")[0]+"...";
                missionDest=str;
            }
            // Position is zero-based, so position 0 is shown as "1. ", followed by the name cut to
            // 28 characters by Utils.truncateText.
            missionNameView.setText((position + 1) + ". "+Utils.truncateText(missionName,28));
            // Content and target are appended to whatever text the views already hold, not set
            // outright. Content gets a separating space; target does not.
            missionContentView.setText(missionContentView.getText().toString()+" "+Utils.truncateText(missionContent,28));
            missionTargetView.setText(missionTargetView.getText().toString()+Utils.truncateText(missionDest,28));
            // The dates are shown exactly as stored, joined by " - ".
            dateView.setText(this.mission.getStartDate() + " - " + this.mission.getEndDate());
        }
    }
}
