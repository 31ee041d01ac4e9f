/*
 * Binds a caller-owned list of NewMissionObj entries into rows inflated from item_lst_new_mission,
 * each drawn by an ItemListNewMission kept in a ViewHolder on the row's tag. Tapping a row's
 * delete image reports that row's position to the supplied AddNewMissionListener through
 * onMissionAddFailed. Tapping the row opens PopupEditMission on the same entry with the canEdit
 * flag. When the popup reports onMissionAdded, the edited fields are copied into that entry in
 * place and the list is redrawn.
 */
package com.jalrolix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.hoaphat.R;
import com.jalrolix.popup.PopupEditMission;
import com.jalrolix.voffice.listnener.AddNewMissionListener;
import com.jalrolix.voffice.work.ItemListNewMission;
import com.jalrolix.voffice.work.NewMissionObj;

import java.util.List;

public class LstNewMissionAdapter extends BaseAdapter {

    /**
     * Raw list; every element must be a NewMissionObj because getView and the edit callback cast
     * each entry.
     */
    List missions;
    Activity activity;
    /**
     * Not read by the rows themselves; only forwarded to PopupEditMission to control whether the
     * entry can be edited.
     */
    Boolean canEdit = false;
    AddNewMissionListener listener;

    private LayoutInflater inflater;

    public LstNewMissionAdapter(List missions, Activity activity, AddNewMissionListener listener, Boolean canEdit) {
        this.missions = missions;
        this.activity = activity;
        this.listener = listener;
        this.canEdit = canEdit;
        this.inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return missions.size();
    }

    @Override
    public Object getItem(int position) {
        return missions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        ViewHolder holder = null;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row's layout params be resolved
            // against the list while leaving attachment to the AdapterView.
            convertView = inflater.inflate(R.layout.item_lst_new_mission, parent, false);
            holder = new ViewHolder(this);
            holder.item = new ItemListNewMission(activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding on every call is required because a recycled row still shows the entry it last
        // held.
        holder.item.setMission((NewMissionObj) missions.get(position), position);
        // A fresh listener is set on each bind so a recycled row reports its current position, not
        // the one it had before.
        holder.item.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMissionAddFailed(position);
            }
        });

        holder.item.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on each tap; onMissionAdded copies seven fields into the existing object
                // at this position instead of replacing it, so any other holder of that object
                // sees the edits.
                AddNewMissionListener listenerAdd = new AddNewMissionListener() {
                    @Override
                    public void onMissionAdded(NewMissionObj mission) {
                        ((NewMissionObj) missions.get(position)).setName(mission.getName());
                        ((NewMissionObj) missions.get(position)).setContent(mission.getContent());
                        ((NewMissionObj) missions.get(position)).setTarget(mission.getTarget());
                        ((NewMissionObj) missions.get(position)).setStartDate(mission.getStartDate());
                        ((NewMissionObj) missions.get(position)).setEndDate(mission.getEndDate());
                        ((NewMissionObj) missions.get(position)).setCoordinationUnits(mission.getCoordinationUnits());
                        ((NewMissionObj) missions.get(position)).setPerformUnits(mission.getPerformUnits());
                        // Redraws the rows so the copied values show.
                        LstNewMissionAdapter.this.notifyDataSetChanged();
                    }

                    // The update and failure callbacks are left empty, so only onMissionAdded
                    // changes anything.
                    @Override
                    public void onMissionUpdated(NewMissionObj mission) {

                    }

                    @Override
                    public void onMissionAddFailed(int position) {

                    }
                };
                PopupEditMission popupEditMission = new PopupEditMission(activity, (NewMissionObj) missions.get(position), listenerAdd, canEdit);
                popupEditMission.show();
            }
        });
        return convertView;
    }

    /**
     * Holds the row's ItemListNewMission so it is built once per inflated view and reused on
     * recycling.
     */
    class ViewHolder {
        final LstNewMissionAdapter adapter;
        ItemListNewMission item;

        ViewHolder(LstNewMissionAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
