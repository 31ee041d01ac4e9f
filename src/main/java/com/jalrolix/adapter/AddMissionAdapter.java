/*
 * Shows a list of NewMissionObj entries, each row run by an ItemAddMission that is built once per
 * inflated view and reused whenever the list recycles that view. getView tells each mission its
 * current position and the holder drawing it, then hands the mission to that holder. The listener
 * given to the constructor is shared by every row's ItemAddMission.
 */
package com.jalrolix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.AddNewMissionListener;
import com.jalrolix.voffice.work.ItemAddMission;
import com.jalrolix.voffice.work.NewMissionObj;

import java.util.List;

public class AddMissionAdapter extends BaseAdapter {
    private Activity activity;
    private List items;
    private LayoutInflater inflater;
    private AddNewMissionListener listener;

    public AddMissionAdapter(List items, Activity activity,
            AddNewMissionListener listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
        inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.item_add_mission, parent,
                    false);
            viewHolder = new ViewHolder();

            // Built only for a newly inflated view, so an ItemAddMission and its listener stay
            // with the view through recycling, not with any one mission.
            viewHolder.itemAddMission = new ItemAddMission(activity, convertView,
                    listener);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ((NewMissionObj) items.get(position)).setPosition(position);
        ((NewMissionObj) items.get(position)).setViewHolder(viewHolder);

        viewHolder.itemAddMission.setMission(((NewMissionObj) items.get(position)),
                position);

        return convertView;
    }

    public class ViewHolder {
        public ItemAddMission itemAddMission;
    }

}
