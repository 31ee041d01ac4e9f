/*
 * Shows one list row per meeting entry, built from the layout_item_lich_hop layout. The list
 * handed to the constructor is also ArrayAdapter's backing list, so filter changes which rows the
 * adapter shows by clearing and refilling that list in place from a snapshot taken at
 * construction. getView fills each row's time, title and room. Only when showCommander is set, row
 * 0 also shows the summary text held in CalendarWeekCurentFragment's static field. Tapping a row
 * opens Calendar_Detail_ActivityNew with that entry passed as a Serializable extra under "oject".
 */
package com.jalrolix.voffice.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends ArrayAdapter {

    FragmentActivity activity = null;
    List items = null;
    /**
     * Copy of the entries at construction time; filter always rebuilds from this, so entries added
     * to the list afterwards are dropped by the next filter call.
     */
    ArrayList allItems = null;
    ArrayList extraList = null;
    boolean showCommander;

    public CalendarAdapter(FragmentActivity activity, int resource, List items, boolean showCommander) {
        super(activity, resource, items);
        this.activity = activity;
        this.items = items;
        allItems = new ArrayList<Object>(items);
        this.showCommander = showCommander;
    }

    /**
     * Matches case-insensitively against the day-of-week text, e.g. "mon" keeps entries whose day
     * text contains "Mon"; an empty query restores every entry. The backing list must be mutable
     * because it is cleared and refilled here.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        items.clear();
        if (text.length() == 0) {
            items.addAll(allItems);
        } else {
            Iterator<Object> iterator = allItems.iterator();
            while (iterator.hasNext()) {
                final CalendarDTOView item = (CalendarDTOView) iterator.next();
                // Every element is cast to CalendarDTOView, so the list must hold only that type.
                if (item.getDayOfWeek().toLowerCase(Locale.getDefault()).contains(text)) {
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row keeps whatever it last showed, so each view below is reset or overwritten
        // for the current position.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.layout_item_lich_hop, parent, false);
        }
        final CalendarDTOView item = (CalendarDTOView) items.get(position);
        if (item != null) {
            TextView tvComander = (TextView) convertView.findViewById(R.id.tv_show_comander_in_list);
            // Hidden first so a recycled view that once was row 0 does not keep the summary line
            // on another row.
            tvComander.setVisibility(View.GONE);
            if (position == 0 && showCommander) {
                if (CalendarWeekCurentFragment.commanderSummary != null
                        && CalendarWeekCurentFragment.commanderSummary.length() > 0) {
                    tvComander.setText(Html.fromHtml(activity.getResources().getString(R.string.str_commander,
                            CalendarWeekCurentFragment.commanderSummary)));
                    tvComander.setVisibility(View.VISIBLE);
                } else {
                    tvComander.setText("");
                    tvComander.setVisibility(View.GONE);
                }
            }

            final LinearLayout layoutchildren = (LinearLayout) convertView
                    .findViewById(R.id.layout_chilrent_calendar);

            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_lich_title);
            TextView tvStartTime = (TextView) convertView.findViewById(R.id.tv_lich_begin_time);
            TextView tvEndTime = (TextView) convertView.findViewById(R.id.tv_lich_end_time);
            TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_lich_address);

            // Duration is expected as "start-end": "08:00-09:30" gives "08:00" as start and
            // "09:30" as end; the text must contain a "-" or reading index 1 throws.
            String content = item.getDuration();
            tvStartTime.setText(content.split("-")[0]);
            tvTitle.setText(item.getSubject());
            tvEndTime.setText(content.split("-")[1]);
            tvAddress.setText(item.getRoomName());

            // The listener is replaced on every bind so a recycled row opens the entry it now
            // shows, not an earlier one.
            layoutchildren.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("oject", item);
                    Intent intent = new Intent(activity, Calendar_Detail_ActivityNew.class);
                    // Adds the new-task flag to the start request.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
