/*
 * Shows calendar entries grouped per person as collapsible list rows, each row bound from an
 * ItemCalenderLeader whose getItems() holds CalendarDTOView entries. getView writes a header with
 * the first entry's user name and the entry count, then inflates one child view per entry into a
 * container whose height is 0 when collapsed or WRAP_CONTENT when expanded. Tapping the header
 * calls animateSection, which animates that height and flips the leader's selected flag; the next
 * bind reads that flag back. Tapping an entry opens Calendar_Detail_ActivityNew with that entry in
 * the intent extras.
 */
package com.jalrolix.voffice.calendar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

public class CalendarBGDWorkAdapter extends ArrayAdapter {
    /**
     * Used both to get the LayoutInflater and to start the detail activity from entry clicks.
     */
    FragmentActivity activity = null;
    /**
     * The list getCount and getView read from; updateItems swaps it, while the superclass keeps
     * the list given to the constructor.
     */
    List items = null;
    /**
     * Filled once in the constructor with the starting entries; updateItems does not touch it.
     */
    ArrayList allItems = null;
    ArrayList pendingItems = null;
    /**
     * Controls the commander label, which is only ever shown on the row at position 0.
     */
    boolean showCommander = true;

    public CalendarBGDWorkAdapter(FragmentActivity pActivity, int pResource,
                                  List pItems, boolean viewCommander) {
        super(pActivity, pResource, pItems);

        this.activity = pActivity;
        this.items = pItems;
        allItems = new ArrayList();
        // addAll copies the element references, so adding to or removing from pItems later does
        // not change allItems.
        allItems.addAll(items);
        showCommander = viewCommander;
    }

    /**
     * Toggles a section: when the leader is not selected it grows from 0 to the measured content
     * height, otherwise it shrinks from the current height to 0. For example, a collapsed section
     * whose content measures 240 px animates 0 to 240. The selected flag flips as soon as the
     * animation starts, not when it ends, so the header listener can read the new state right
     * after this call.
     */
    final void animateSection(final LinearLayout ll, ItemCalenderLeader il) {
        if (!il.isSelected()) {
            // to get height of your view.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(ll.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Measuring at the current width with no height limit gives the content's full
            // natural height, long texts wrapped, even while the layout params hold the container
            // at 0. That height is the expand target.
            ll.measure(widthSpec, heightSpec);

            int desiredHeight = ll.getMeasuredHeight();


            // Each frame writes the animated value into the layout params, so after expanding the
            // section keeps a fixed pixel height until getView rebinds it with WRAP_CONTENT.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, desiredHeight);

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
                    layoutParams.height = val;
                    ll.setLayoutParams(layoutParams);

                }
            });
            valueAnimator.start();


            il.setSelected(true);
        } else {
            // Starting from getHeight() means a collapse that interrupts an expand starts from
            // whatever height was reached.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(ll.getHeight(), 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
                    layoutParams.height = val;
                    ll.setLayoutParams(layoutParams);

                }
            });
            valueAnimator.start();
            il.setSelected(false);
        }

    }


    /**
     * Only the reference used by getCount and getView changes; notifyDataSetChanged then makes the
     * list rebind every visible row.
     */
    public void updateItems(List datas) {
        this.items = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from items, so it follows updateItems rather than the superclass's own
        // list.
        return items.size();
    }

    @Override
    public View getView(final int position, View pConvertView, ViewGroup pParent) {

        LayoutInflater vi =
                (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = pConvertView;
        // A recycled row still holds the previous leader's child views; removeAllViews below
        // clears them before new ones are added.
        if (pConvertView == null) {
            v = vi.inflate(R.layout.layout_item_calendar_bgd, pParent,
                    false);
        }
        // Every element of items must be an ItemCalenderLeader, or this cast throws
        // ClassCastException.
        ItemCalenderLeader obj = (ItemCalenderLeader) items.get(position);

        // A null leader or one with no entries is returned unbound, so a recycled view keeps what
        // it showed before.
        if ((obj != null) && (obj.getItems().size() > 0)) {
            TextView commander = (TextView) v.findViewById(R.id.tv_show_comander);
            // Other positions hide the label explicitly because a recycled view from position 0
            // may still have it visible.
            if (position == 0) {
                if (showCommander == true) {
                    commander.setVisibility(View.VISIBLE);
                } else
                    commander.setVisibility(View.GONE);
            } else {
                if (commander.getVisibility() == View.VISIBLE)
                    commander.setVisibility(View.GONE);
            }

            ((TextView) v.findViewById(R.id.title_item_calendar_bgd))
                    .setText(((CalendarDTOView) obj.getItems().get(0)).getUserFullName() + " " + "(" + obj.getItems().size() + ")");
            // The header is the click target; the title set just above is the first entry's
            // userFullName plus the entry count, so three entries give "Name (3)".
            RelativeLayout title = (RelativeLayout) v.findViewById(R.id.layout_title_item_calendar_bgd);
            final ImageView img = (ImageView) v.findViewById(R.id.img_show_hide_item);
            // The icon is recomputed from the selected flag on every bind so it agrees with the
            // height set at the end of this method.
            img.setImageResource(obj.isSelected() ? R.drawable.ic_tru_black_06 : R.drawable.ic_cong_black_03);
            final LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_add_item_calendar_bgd);
            layout.removeAllViews();
            final ItemCalenderLeader item = obj;
            // animateSection runs first and flips isSelected, so the icon chosen next already
            // matches the new expanded or collapsed state.
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    animateSection(layout, item);
                    img.setImageResource(item.isSelected() ? R.drawable.ic_tru_black_06 : R.drawable.ic_cong_black_03);
                }
            });


            for (int j = 0; j < obj.getItems().size(); j++) {
                final CalendarDTOView o = (CalendarDTOView) obj.getItems().get(j);
                LayoutInflater ln =
                        (LayoutInflater) activity
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a null root the item layout's own layout_ attributes are not applied;
                // addView later gives it the container's default params.
                View l = ln.inflate(R.layout.layout_item_lich_hop, null);
                final LinearLayout chilrent = (LinearLayout) l.findViewById(R.id.layout_chilrent_calendar);

                TextView view_commander = (TextView) l.findViewById(R.id.tv_show_comander_in_list);
                // The per-entry commander label is always hidden; only the row-level label is ever
                // shown.
                view_commander.setVisibility(View.GONE);

                TextView title_lich = (TextView) l
                        .findViewById(R.id.tv_lich_title);

                TextView tv_lich_begin_time = (TextView) l
                        .findViewById(R.id.tv_lich_begin_time);
                TextView tv_lich_end_time = (TextView) l
                        .findViewById(R.id.tv_lich_end_time);
                String startTime = "";
                String endTime = "";
                // Without explicit work times, the duration holds "start-end".
                if (o.getStartWorkTime().equals("") && o.getEndWorkTime().equals("")) {
                    // For a duration of "08:00-10:00" the start is "08:00" and the end "10:00". A
                    // duration without "-" has no index 1, so the next line throws
                    // ArrayIndexOutOfBoundsException.
                    startTime = o.getDuration().split("-")[0];
                    endTime = o.getDuration().split("-")[1];
                } else {
                    // If either explicit time is set both are used as they are, so one of them may
                    // show as empty.
                    startTime = o.getStartWorkTime();
                    endTime = o.getEndWorkTime();
                }
                tv_lich_begin_time.setText(startTime);
                tv_lich_end_time.setText(endTime);


                TextView lich_address = (TextView) l
                        .findViewById(R.id.tv_lich_address);

                title_lich.setText(o.getSubject());
                lich_address.setText(o.getRoomName());
                // The entry is passed as Serializable under the key "oject", which the detail
                // activity must read with the same key.
                chilrent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundleObject = new Bundle();
                        bundleObject.putSerializable("oject", o);
                        Intent intent = new Intent(activity, Calendar_Detail_ActivityNew.class);
                        intent.putExtras(bundleObject);
                        activity.startActivity(intent);

                    }
                });
                layout.addView(l);
            }
            // Rebinding sets the height straight from the flag with no animation, and replaces any
            // fixed pixel height left by an earlier animation with WRAP_CONTENT.
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            if (obj.isSelected())
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            else
                layoutParams.height = 0;
            layout.setLayoutParams(layoutParams);
        }
        return v;
    }

}
