/*
 * Shows meeting entries grouped by person: each row is an ItemCalenderLeader whose CalendarDTOView
 * entries fill a collapsible child container. Expanded or collapsed state is kept on the item
 * through isSelected, not on the view. Each bind then restores the container height and icon from
 * that state, and toggleLeader animates between the two heights when the header is tapped. Row 0
 * may carry a commander line joined from static lists on CalendarBGDFragment or
 * CalendarTGDFragment, chosen by showCommander. setItems swaps in a new list and getCount reads it
 * instead of ArrayAdapter's own list.
 */
package com.jalrolix.voffice.calendar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarBGDAdapter extends ArrayAdapter {

    FragmentActivity activity = null;
    List items = null;
    ArrayList allItems = null;
    ArrayList extraList = null;
    boolean showCommander;

    public CalendarBGDAdapter(FragmentActivity activity, int resource, List items, boolean showCommander) {
        super(activity, resource, items);
        this.activity = activity;
        this.items = items;
        allItems = new ArrayList<Object>(items);
        this.showCommander = showCommander;
    }

    /**
     * Flips the item's selected state and animates the container height: expanding goes from 0 to
     * the measured natural height, collapsing from the current height to 0. The state flips as the
     * animation starts, so callers see the new value at once.
     */
    final void toggleLeader(final LinearLayout layoutchildren, ItemCalenderLeader item) {

        if (!item.isSelected()) {
            // The block's current width lets long texts wrap, and an UNSPECIFIED height measures the
            // natural height of all children, even while the block's current height is 0.
            layoutchildren.measure(View.MeasureSpec.makeMeasureSpec(layoutchildren.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int specificationHeight = layoutchildren.getMeasuredHeight();
            // E.g. a natural height of 300 px moves from 0 to 300 frame by frame; the container
            // ends at a fixed 300, and the next getView sets it back to WRAP_CONTENT.
            ValueAnimator animator = ValueAnimator.ofInt(0, specificationHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int heightAnim = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams params = layoutchildren.getLayoutParams();
                    // Setting the params again triggers a new layout, so each animation frame
                    // actually resizes the container.
                    params.height = heightAnim;
                    layoutchildren.setLayoutParams(params);
                }
            });
            animator.start();
            // Marked selected right away, not at animation end, so the header click handler can
            // pick the icon immediately.
            item.setSelected(true);
        } else {
            // Starts from the container's present on-screen height, e.g. 300 px down to 0.
            ValueAnimator animator = ValueAnimator.ofInt(layoutchildren.getHeight(), 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int heightAnim = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams params = layoutchildren.getLayoutParams();
                    params.height = heightAnim;
                    layoutchildren.setLayoutParams(params);
                }
            });

            animator.start();
            item.setSelected(false);
        }
    }

    /**
     * Only this field is replaced, so getCount and getView read the new list while ArrayAdapter
     * still keeps the list passed to the constructor.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counting from the field lets setItems change the number of rows.
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on every call because child rows below are inflated with it too.
        LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertView;
        if (convertView == null) {
            rowView = vi.inflate(R.layout.layout_item_calendar_bgd, parent, false);
        }

        final ItemCalenderLeader item = (ItemCalenderLeader) items.get(position);
        // Only a non-null leader with at least one entry is drawn; the title below reads entry 0,
        // which this check makes present.
        if (item != null && item.getItems().size() > 0) {
            TextView tvComander = (TextView) rowView.findViewById(R.id.tv_show_comander);

            // Only row 0 carries the commander line; other rows hide it because a recycled view
            // may come from row 0.
            if (position == 0) {
                if (showCommander) {
                    // commanders whose group level is not "0"
                    if (CalendarBGDFragment.commanderItems != null && CalendarBGDFragment.commanderItems.size() > 0) {
                        // Names are joined with ", ", e.g. "A, B". When no name matches, the line
                        // is hidden. If the list is null or empty, the line is hidden as well.
                        StringBuffer stb = new StringBuffer();
                        for (int i = 0; i < CalendarBGDFragment.commanderItems.size(); i++) {
                            if (((ItemCalendarComander) CalendarBGDFragment.commanderItems.get(i)).getGroupLevel() != null
                                    && !((ItemCalendarComander) CalendarBGDFragment.commanderItems.get(i)).getGroupLevel().equals("0")) {
                                if (stb.length() != 0) {
                                    stb.append(", ");
                                }
                                stb.append(((ItemCalendarComander) CalendarBGDFragment.commanderItems.get(i)).getStaffName());
                            }
                        }
                        // The text is set even when no name matched; the length check below then
                        // hides the line.
                        tvComander.setText(
                                Html.fromHtml(activity.getResources().getString(R.string.str_commander, stb.toString()))
                        );
                        if (stb.toString().length() <= 0) {
                            tvComander.setVisibility(View.GONE);
                        } else {
                            tvComander.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvComander.setVisibility(View.GONE);
                    }
                } else {
                    // commanders whose group level is "0"
                    if (CalendarTGDFragment.commanders != null && CalendarTGDFragment.commanders.size() > 0) {
                        StringBuffer stb = new StringBuffer();
                        for (int i = 0; i < CalendarTGDFragment.commanders.size(); i++) {
                            if (((ItemCalendarComander) CalendarTGDFragment.commanders.get(i)).getGroupLevel() != null
                                    && ((ItemCalendarComander) CalendarTGDFragment.commanders.get(i)).getGroupLevel().equals("0")) {
                                if (stb.length() != 0) {
                                    stb.append(", ");
                                }
                                stb.append(((ItemCalendarComander) CalendarTGDFragment.commanders.get(i)).getStaffName());
                            }
                        }
                        tvComander.setText(
                                Html.fromHtml(activity.getResources().getString(R.string.str_commander, stb.toString()))
                        );
                        if (stb.toString().length() <= 0) {
                            tvComander.setVisibility(View.GONE);
                        } else {
                            tvComander.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvComander.setVisibility(View.GONE);
                    }
                }
            } else {
                // Hides a line left visible by a recycled row-0 view.
                if (tvComander.getVisibility() == View.VISIBLE) {
                    tvComander.setVisibility(View.GONE);
                }
            }

            TextView tvTitleGroup = (TextView) rowView.findViewById(R.id.title_item_calendar_bgd);
            // E.g. three entries for one person give "<full name of entry 0> (3)".
            tvTitleGroup.setText(((CalendarDTOView) item.getItems().get(0)).getUserFullName() + " (" + item.getItems().size() + ")");

            final RelativeLayout layoutHeader = (RelativeLayout) rowView
                    .findViewById(R.id.layout_title_item_calendar_bgd);

            final ImageView imgShowHide = (ImageView) rowView.findViewById(R.id.img_show_hide_item);

            // The icon follows the stored state so a recycled view shows the right symbol for this
            // item.
            if (item.isSelected()) {
                imgShowHide.setImageResource(R.drawable.ic_tru_black_06);
            } else {
                imgShowHide.setImageResource(R.drawable.ic_cong_black_03);
            }

            final LinearLayout layoutchildren = (LinearLayout) rowView
                    .findViewById(R.id.layout_add_item_calendar_bgd);
            // Child rows are rebuilt on every bind; without this a recycled view would pile up
            // rows from earlier items.
            layoutchildren.removeAllViews();
            // Captures this bind's container, item and icon, and replaces any listener left by an
            // earlier bind of a recycled view.
            layoutHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggleLeader has already flipped isSelected when it returns, so the check
                    // below reads the new state.
                    toggleLeader(layoutchildren, item);
                    if (item.isSelected()) {
                        imgShowHide.setImageResource(R.drawable.ic_tru_black_06);
                    } else {
                        imgShowHide.setImageResource(R.drawable.ic_cong_black_03);
                    }
                }
            });

            for (int j = 0; j < item.getItems().size(); j++) {

                final CalendarDTOView listItemChildren = (CalendarDTOView) item.getItems().get(j);

                View rowChildView = vi.inflate(R.layout.layout_item_lich_hop, null);
                final LinearLayout layoutChilren = (LinearLayout) rowChildView
                        .findViewById(R.id.layout_chilrent_calendar);
                TextView tvComanderInList = (TextView) rowChildView.findViewById(R.id.tv_show_comander_in_list);
                tvComanderInList.setVisibility(View.GONE);

                TextView tvTitle = (TextView) rowChildView.findViewById(R.id.tv_lich_title);
                TextView tvStartTime = (TextView) rowChildView.findViewById(R.id.tv_lich_begin_time);
                TextView tvEndTime = (TextView) rowChildView.findViewById(R.id.tv_lich_end_time);
                TextView tvAddress = (TextView) rowChildView.findViewById(R.id.tv_lich_address);

                String content = "";
                // When both work times are empty the duration "start-end" is split instead, e.g.
                // "08:00-09:30"; otherwise the two work times are shown as they are. Both getters
                // must return non-null.
                if (listItemChildren.getStartWorkTime().equals("") && listItemChildren.getEndWorkTime().equals("")) {
                    content = listItemChildren.getDuration();
                    tvStartTime.setText(content.split("-")[0]);
                    content = content.split("-")[1];
                } else {
                    tvStartTime.setText(listItemChildren.getStartWorkTime());
                    content = listItemChildren.getEndWorkTime();
                }

                tvEndTime.setText(content);

                tvTitle.setText(listItemChildren.getSubject());

                tvAddress.setText(listItemChildren.getRoomName());

                layoutChilren.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("oject", listItemChildren);
                        Intent intent = new Intent(activity, Calendar_Detail_ActivityNew.class);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });

                layoutchildren.addView(rowChildView);
            }
            // Sets the height from the stored state: WRAP_CONTENT fits the rows just added, and 0
            // hides them. This also replaces any fixed pixel height left by an earlier animation
            // on this recycled view.
            ViewGroup.LayoutParams params = layoutchildren.getLayoutParams();
            if (item.isSelected()) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = 0;
            }
            layoutchildren.setLayoutParams(params);
        } else if (convertView != null) {
            rowView = vi.inflate(R.layout.layout_item_calendar_bgd, parent, false);
        }
        return rowView;
    }
}
