/*
 * Binds rating groups to a ListView: each row has a header with the group label and child count, a
 * check-all icon, and one inflated sub-row per RatingObj child. getView rebuilds the sub-rows on
 * every bind from the group and child flags, so tick and expansion state lives in the model
 * objects; click handlers change those flags and call notifyDataSetChanged to redraw. Tapping a
 * sub-row opens TaskPersionDetaiActivity with that child in the extras. Tapping the header
 * animates the container open or shut through toggleLayout, which also flips the group's expanded
 * flag.
 */
package com.jalrolix.voffice.workpersonal;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetaiActivity;

import java.util.List;

public class RatingListAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Raw list whose elements must be RatingExpanObj, since getView casts each one; it must be
     * non-null, as getCount calls size() on it.
     */
    private List items;
    private LayoutInflater inflater;
    private int position;

    /**
     * Only its employee id is used, passed to Utils.isSignFileId in getView to decide whether
     * ticks are hidden.
     */
    private EmployeePersonalObject employee;

    public RatingListAdapter(Activity _activity, List items, PullToRefreshListView listView, EmployeePersonalObject employee) {
        this.items = items;
        this.activity = _activity;
        this.employee = employee;
        // The inflater is built once from the activity, so every row is inflated with the
        // activity's context and theme.
        inflater = LayoutInflater.from(activity);
    }

    public List getItems() {
        return items;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Swaps the backing list without notifying; callers must call notifyDataSetChanged afterwards
     * for the ListView to redraw.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A null view means the ListView has no recycled row, so a new one is inflated and its
        // child views are looked up once into a ViewHolder kept as the tag.
        if (view == null) {

            view = inflater.inflate(R.layout.layout_item_rating, viewGroup, false);

            holder = new ViewHolder();
            holder.commander = (TextView) view.findViewById(R.id.tv_show_comander);
            holder.titleLayout = (RelativeLayout) view.findViewById(R.id.layout_title_item_calendar_bgd);
            holder.title = (TextView) view.findViewById(R.id.title_item_calendar_bgd);
            holder.toggleIcon = (ImageView) view.findViewById(R.id.img_show_hide_item);
            holder.childContainer = (LinearLayout) view.findViewById(R.id.layout_add_item_calendar_bgd);
            holder.checkAll = (ImageView) view.findViewById(R.id.img_check_all);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        final RatingExpanObj item = (RatingExpanObj) items.get(i);

        // Ticks are hidden when Utils.isSignFileId returns true for this employee; otherwise the
        // loop below also hides them once any child has its selected flag set, e.g. children
        // selected false, true, false gives isHideTick true at the second child.
        boolean isHideTick = Utils.isSignFileId(activity, employee.getEmployeeId());

        if(!isHideTick) {
            for(int j =0; j<item.getItems().size(); j++){
                if(item.getItems().get(j).isSelected()){
                    isHideTick= true;
                    break;
                }
            }
        }

        // Label plus child count, e.g. a label "Monthly" with 3 children shows "Monthly (3)".
        holder.title.setText(item.getLabel() + " (" + item.getItems().size() +")");
        // A recycled row still holds the sub-rows of the group it showed before, so they are
        // cleared before this group's children are added below.
        holder.childContainer.removeAllViews();
        holder.toggleIcon.setImageResource(item.isExpanded() ? R.drawable.ic_tru_black : R.drawable.ic_cong_black);

        // The check-all icon is shown only for a non-empty group whose ticks aren't hidden;
        // INVISIBLE rather than GONE keeps its space in the header.
        if(item.getItems().size() >0 && !isHideTick) {
            holder.checkAll.setVisibility(View.VISIBLE);
            holder.checkAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Group selected means all children are checked: a tap while it is false
                    // checks every child and marks the group selected, a tap while it is true
                    // unchecks them all; the final notifyDataSetChanged redraws each sub-row icon
                    // from the new flags.
                    if(!item.isSelected()){
                        for(int j=0; j<item.getItems().size(); j++){
                            item.getItems().get(j).setChecked(true);
                            notifyDataSetChanged();
                        }
                        item.setSelected(true);
                        holder.checkAll.setImageResource(R.drawable.ic_check);
                    }else {
                        for(int j=0; j<item.getItems().size(); j++){
                            item.getItems().get(j).setChecked(false);
                            notifyDataSetChanged();
                        }
                        item.setSelected(false);
                        holder.checkAll.setImageResource(R.drawable.ic_uncheck);
                    }

                    notifyDataSetChanged();
                }
            });
        }else{
            holder.checkAll.setVisibility(View.INVISIBLE);
        }

        // The icon is set from the group flag on every bind, even when hidden, so a recycled row
        // does not keep the previous group's image.
        if(!item.isSelected()){
            holder.checkAll.setImageResource(R.drawable.ic_uncheck);
        }else{
            holder.checkAll.setImageResource(R.drawable.ic_check);
        }

        // An empty group gets no header click listener, so it can't be expanded.
        if (((RatingExpanObj) items.get(i)).getItems().size() > 0) {

            holder.titleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // toggleLayout flips the expanded flag before returning, so the icon set next
                    // already reflects the new state.
                    toggleLayout(holder.childContainer, item);
                    holder.toggleIcon.setImageResource(item.isExpanded() ? R.drawable.ic_tru_black : R.drawable.ic_cong_black);
                }
            });
        }

        for (int j = 0; j < item.getItems().size(); j++) {
            final RatingObj obj = item.getItems().get(j);
            // Inflated without a parent, so the root layout attributes of the sub-row's XML are
            // not applied; addView gives it the container's default params.
            View layoutItem= inflater.inflate(R.layout.layout_item_rating_work, null);

            TextView nameView = (TextView) layoutItem.findViewById(R.id.tv_item_work1);

            // The format receives the 1-based position, so the first child is numbered 1, together
            // with the recipient name.
            nameView.setText(activity.getResources().getString(R.string.recipient_name, j + 1, obj.getRecipientName()));

            TextView pointView = (TextView) layoutItem.findViewById(R.id.tv_item_work2);
            // Point and percent are formatted into string resources and then parsed as HTML, so
            // markup in those resources is rendered as styled text.
            pointView.setText(Html.fromHtml(activity.getResources().getString(R.string.rating_point, obj.getPoint())));

            TextView percentView = (TextView) layoutItem.findViewById(R.id.tv_item_work3);
            percentView.setText(Html.fromHtml(activity.getResources().getString(R.string.rating_percent, obj.getPercent())));

            final ImageView checkIcon = (ImageView) layoutItem.findViewById(R.id.img_check_item_rating);

            // A child's own tick is offered only when that child isn't selected and ticks aren't
            // hidden; since isHideTick is already true when any child is selected, either every
            // sub-row of the group shows a tick or none does.
            if(!obj.isSelected() && !isHideTick) {
                checkIcon.setVisibility(View.VISIBLE);

                checkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles this child's checked flag and swaps its icon at once, then
                        // recomputes the group flag.
                        boolean state = obj.isChecked();

                        if (state) {
                            obj.setChecked(false);
                            checkIcon.setImageResource(R.drawable.ic_uncheck);
                        } else {
                            obj.setChecked(true);
                            checkIcon.setImageResource(R.drawable.ic_check);
                        }

                        // The group counts as selected only when every child is checked, e.g. with
                        // 3 children of which 2 are checked, ticking the third sets selected true
                        // and the redraw shows check-all ticked; unticking any child sets it false
                        // again.
                        boolean isAllchecked = true;
                        for(int i=0; i<item.getItems().size(); i++){
                            if(!item.getItems().get(i).isChecked()){
                                isAllchecked = false;
                                break;
                            }
                        }

                        item.setSelected(isAllchecked);

                        notifyDataSetChanged();
                    }
                });
            }else{
                checkIcon.setVisibility(View.INVISIBLE);
            }

            // The icon follows the checked flag on every bind, so changes made through check-all
            // show after notifyDataSetChanged.
            if(!obj.isChecked()){
                checkIcon.setImageResource(R.drawable.ic_uncheck);
            }else{
                checkIcon.setImageResource(R.drawable.ic_check);
            }

            // Opens the detail screen with the child serialized under ITEM_RATE, its task id under
            // KEY_TASK_ID and the fixed int 2 for both TYPE_BUNDLE and KEY_FROM; putSerializable
            // needs RatingObj to stay Serializable.
            layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, TaskPersionDetaiActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ITEM_RATE", obj);
                    bundle.putString("KEY_TASK_ID", obj.getTaskId());
                    bundle.putInt("TYPE_BUNDLE", 2);
                    bundle.putInt("KEY_FROM", 2);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });

            holder.childContainer.addView(layoutItem);
        }
        ViewGroup.LayoutParams layoutParams = holder.childContainer.getLayoutParams();
        // Height comes from the model on every bind, WRAP_CONTENT when expanded and 0 when
        // collapsed, so the state survives recycling and notifyDataSetChanged.
        layoutParams.height = item.isExpanded() ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
        holder.childContainer.setLayoutParams(layoutParams);

        return view;
    }

    /**
     * Caches the views found once per inflated row, so later binds of a recycled row skip the
     * lookups.
     */
    private class ViewHolder {
        TextView commander, title;

        RelativeLayout titleLayout;

        ImageView toggleIcon, checkAll;

        LinearLayout childContainer;
    }

    /**
     * Expanding measures the container, animates its height from 0 up to that size and sets
     * expanded; collapsing animates from the current height down to 0 and clears it. The flag
     * flips when the animation starts, not when it ends.
     */
    final void toggleLayout(final LinearLayout layout, RatingExpanObj object) {

        if (!object.isExpanded()) {
            // The current width with an UNSPECIFIED height measures the natural height even while
            // the container is currently 0 high.
            layout.measure(View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            // Each frame writes the animated value as an explicit pixel height, e.g. a measured
            // 240 runs from 0 to 240, so the container ends at a fixed height rather than
            // WRAP_CONTENT until the next bind restores that.
            ValueAnimator mAnimator = ValueAnimator.ofInt(0, layout.getMeasuredHeight());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animator) {
                    int value = (Integer) animator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                    layoutParams.height = value;
                    layout.setLayoutParams(layoutParams);
                }
            });
            mAnimator.start();

            object.setExpanded(true);
        } else {

            // Starts from the height currently on screen, so collapsing during an expansion
            // shrinks from wherever it has reached.
            ValueAnimator mAnimator = ValueAnimator.ofInt(layout.getHeight(), 0);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Integer value = (Integer) animator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                    layoutParams.height = value.intValue();
                    layout.setLayoutParams(layoutParams);
                }
            });
            mAnimator.start();

            object.setExpanded(false);
        }

        // The Handler is bound to the calling thread's looper, the UI thread for click handlers;
        // ValueAnimator's default duration is 300 ms, so the parent is asked to lay out again
        // about when the animation ends.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                (layout.getParent()).requestLayout();
            }
        }, 300);
    }
}
