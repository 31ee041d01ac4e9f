/*
 * Adapter that shows a list of VoteObj entries as rows inflated from item_vote. Each new row's
 * child views are cached in a ViewHolder stored as the row's tag, so recycled rows skip the
 * lookups. Binding writes a numbered recipient name and blanks the other text fields.
 */
package com.jalrolix.voffice.documentsign;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

import java.util.List;

public class ListVoteAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Raw list; every element must be a VoteObj, or the cast in getView throws ClassCastException.
     */
    private List items;

    public ListVoteAdapter(List items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListVoteAdapter.ViewHolder holder;
        View rowView = convertView;
        // The inflater is fetched again from the activity on each call, not once in the
        // constructor.
        this.inflater = LayoutInflater.from(this.activity);
        // A null convertView means no row to recycle, so a new one is inflated and its holder is
        // stored as the tag.
        if (rowView == null) {
            rowView = this.inflater.inflate(R.layout.item_vote, parent, false);
            holder = new ViewHolder(this);
            holder.infoLayout = (LinearLayout) rowView.findViewById(R.id.ll_info_vote);
            holder.attachIcon = (ImageView) rowView.findViewById(R.id.img_att);
            holder.nameText = (TextView) rowView.findViewById(R.id.tv_name_vote);
            holder.jobTitleText = (TextView) rowView.findViewById(R.id.tv_job_title);
            holder.statusText = (TextView) rowView.findViewById(R.id.tv_status);
            holder.opinionText = (TextView) rowView.findViewById(R.id.tv_oponion);
            rowView.setTag(holder);
        } else {
            holder = (ListVoteAdapter.ViewHolder) rowView.getTag();
        }

        // The recipient_name format gets the 1-based position and the name; position 2 shows as
        // number 3.
        holder.nameText.setText(this.activity.getResources()
                .getString(R.string.recipient_name, position + 1, ((VoteObj) this.items.get(position)).getName()));
        holder.nameText.setTypeface(Typeface.DEFAULT);
        // Job title, status and opinion are blanked on every bind, so a recycled row never keeps
        // text from an earlier item.
        holder.jobTitleText.setText("");
        holder.statusText.setText("");
        holder.opinionText.setText("");
        holder.infoLayout.setOnClickListener(this);
        holder.attachIcon.setOnClickListener(this);

        return rowView;
    }

    public void onClick(View v) {
        v.getId();
    }

    /**
     * Holds one row's child views, found once when the row is inflated, plus a reference to the
     * owning adapter.
     */
    class ViewHolder {
        final ListVoteAdapter adapter;
        LinearLayout infoLayout;
        TextView nameText;
        TextView jobTitleText;
        ImageView attachIcon;
        TextView statusText;
        TextView opinionText;

        ViewHolder(ListVoteAdapter listVoteAdapter) {
            this.adapter = listVoteAdapter;
        }
    }
}
