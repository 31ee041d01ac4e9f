/*
 * Supplies a ListView with rows built from a raw List whose items must be ConclusionObj. Each row
 * shows a numbered title, the conclusion date, the person who concluded it and a status label.
 * setConclusions swaps in a new list and calls notifyDataSetChanged so the list redraws. getView
 * reuses recycled rows through a ViewHolder kept in each row's tag.
 */
package com.jalrolix.voffice.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;

import java.util.List;

public class ConclusionAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List conclusions;


    int lastPosition;

    public ConclusionAdapter(Context context, List conclusions) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.conclusions = conclusions;
    }

    public void setConclusions(List conclusions) {
        this.conclusions = conclusions;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        if (conclusions != null && conclusions.size() > 0) {
            return conclusions.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes a non-null list and a position inside it.
        if (conclusions.get(position) != null) {
            return conclusions.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays with a position, not with an item, when
        // the list changes.
        return position;
    }

    class ViewHolder {

        TextView timeView;
        TextView titleView;
        TextView peopleView;
        TextView meetingTypeView;
        TextView peopleNameView;
        TextView statusView;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated and its views are looked up once. Recycled rows take the holder
        // from their tag, so each row's view tree is searched only when the row is created.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_of_conclusion, null);

            holder = new ViewHolder();

            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tvTitleMeeting);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.tvFromtime);
            holder.peopleView = (TextView) convertView
                    .findViewById(R.id.tvPeople);
            holder.meetingTypeView = (TextView) convertView
                    .findViewById(R.id.tvMeetingType);
            holder.peopleNameView = (TextView) convertView
                    .findViewById(R.id.tvPeopleName);
            holder.statusView = (TextView) convertView
                    .findViewById(R.id.tvStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Numbering starts at 1, so position 0 shows "1. " before the title. The title passes
        // through Utils.truncateText with a limit of 70.
        holder.titleView.setText((position + 1) + ". "
                + Utils.truncateText(((ConclusionObj) conclusions.get(position)).getTitle(), 70));
        if (((ConclusionObj) conclusions.get(position)).getConclusionDate() != null) {
            holder.timeView.setText(((ConclusionObj) conclusions.get(position)).getConclusionDate());
        } else {
            holder.timeView.setText("");
        }

        // The label is set in both branches. When the name is null, the name view shows
        // R.string.text_data_xml instead.
        if (((ConclusionObj) conclusions.get(position)).getConclusionName() != null) {
            holder.peopleView.setText(context.getResources().getString(R.string.people_conclusion) + " ");
            holder.peopleNameView.setText(((ConclusionObj) conclusions.get(position)).getConclusionName());
        } else {
            holder.peopleView.setText(context.getResources().getString(R.string.people_conclusion) + " ");
            holder.peopleNameView.setText(context.getResources().getString(R.string.text_data_xml));
        }


        // State codes 0 to 6 and 27 map to their own labels. Any other value sets nothing, so a
        // recycled row keeps the status text it showed before.
        if (((ConclusionObj) conclusions.get(position)).getTextState().equals("0")) {
            holder.statusView.setText(context.getResources().getString(R.string.title_textState_0));
        } else if (((ConclusionObj) conclusions.get(position)).getTextState().equals("1")) {
            holder.statusView.setText(context.getResources().getString(R.string.title_textState_1));
        } else if (((ConclusionObj) conclusions.get(position)).getTextState().equals("2")) {
            holder.statusView.setText(context.getResources().getString(R.string.title_textState_2));
        } else if (((ConclusionObj) conclusions.get(position)).getTextState().equals("3")) {
            holder.statusView.setText(context.getResources().getString(R.string.title_textState_3));
        } else if (((ConclusionObj) conclusions.get(position)).getTextState().equals("4")) {
            holder.statusView.setText(context.getResources().getString(R.string.title_textState_4));
        } else if (((ConclusionObj) conclusions.get(position)).getTextState().equals("5")) {
            holder.statusView.setText(context.getResources().getString(R.string.title_textState_5));
        } else if (((ConclusionObj) conclusions.get(position)).getTextState().equals("6")) {
            holder.statusView.setText(context.getResources().getString(R.string.title_textState_6));
        } else if (((ConclusionObj) conclusions.get(position)).getTextState().equals("27")) {
            holder.statusView.setText(context.getResources().getString(R.string.title_textState_27));
        }


        return convertView;
    }

}
