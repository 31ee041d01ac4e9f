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

/**
 * Adapter over a raw List. Every element must be a VoteObj, or getView throws ClassCastException.
 */
public class ListVoteAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private LayoutInflater inflater;
    private List items;

    public ListVoteAdapter(List items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    /**
     * Every row has id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int i) {
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ListVoteAdapter.ViewHolder holder;
        View view1 = view;
        this.inflater = LayoutInflater.from(this.activity);
        // Inflates only when there is no recycled view. A recycled view brings its holder back
        // through its tag.
        if (view1 == null) {
            view1 = this.inflater.inflate(R.layout.item_vote, viewgroup, false);
            holder = new ViewHolder(this);
            holder.infoLayout = (LinearLayout) view1.findViewById(R.id.ll_info_vote);
            holder.attachIcon = (ImageView) view1.findViewById(R.id.img_att);
            holder.nameText = (TextView) view1.findViewById(R.id.tv_name_vote);
            holder.jobTitleText = (TextView) view1.findViewById(R.id.tv_job_title);
            holder.statusText = (TextView) view1.findViewById(R.id.tv_status);
            holder.opinionText = (TextView) view1.findViewById(R.id.tv_oponion);
            view1.setTag(holder);
        } else {
            holder = (ListVoteAdapter.ViewHolder) view1.getTag();
        }

        // Shows the one-based position and the name. The other texts are cleared so a recycled row
        // shows nothing from an earlier item.
        holder.nameText.setText(this.activity.getResources()
                .getString(R.string.recipient_name, i + 1, ((VoteObj) this.items.get(i)).getName()));
        holder.nameText.setTypeface(Typeface.DEFAULT);
        holder.jobTitleText.setText("");
        holder.statusText.setText("");
        holder.opinionText.setText("");
        // Clicks on the info area and the attachment icon both go to this adapter's onClick.
        holder.infoLayout.setOnClickListener(this);
        holder.attachIcon.setOnClickListener(this);

        return view1;
    }

    public void onClick(View v) {
        v.getId();
    }

    /**
     * Cached child views of one row, plus the adapter that made them.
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
