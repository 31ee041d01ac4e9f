/*
 * Binds a list of CardAssignWorkObj cards to expandable list rows: each row shows the card title
 * with its task count, an optional sign label, and a container holding one child view per
 * PerformTaskObj. Tapping the title calls animateCard, which animates the container height between
 * 0 and its content height and flips the card's expanded flag. getView reads that flag to restore
 * the height and toggle icon whenever a row is rebound, so expand state lives in the card objects
 * rather than in the recycled views. Tapping a child row opens TaskPersionDetaiActivity for that
 * task.
 */
package com.jalrolix.voffice.workpersonal;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.Utils;
import com.jalrolix.voffice.workpersonal.detail.TaskPersionDetaiActivity;

import java.util.List;

public class CardAssignWorkAdapter extends BaseAdapter {

    /**
     * Every element must be a CardAssignWorkObj, because getView casts without checking; a null
     * list makes getCount throw.
     */
    List items;
    private LayoutInflater inflater;
    /**
     * Only stored and returned through setPosition/getPosition; getView uses its own position
     * parameter, which shadows this field.
     */
    private int position;
    Activity activity;

    public CardAssignWorkAdapter(List items, Activity activity) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }


    /**
     * Direction comes from the card's current flag, and the flag is flipped as soon as the
     * animation starts rather than when it ends, so the title click handler can pick the new icon
     * right after this call returns.
     */
    private void animateCard(final LinearLayout contentLayout, final CardAssignWorkObj result) {
        if (!result.isExpanded()) {// Card will be expanded
            // The exact current width lets long texts wrap, and an UNSPECIFIED height gives the
            // full content height even while the layout height is 0.
            contentLayout.measure(View.MeasureSpec.makeMeasureSpec(contentLayout.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int targetHeight = contentLayout.getMeasuredHeight();
            // Expanding runs from 0 to the measured content height, e.g. 0 to 240 px; each frame
            // writes the value into the layout params so the row is laid out again at that height.
            ValueAnimator mAnimator = ValueAnimator.ofInt(0, targetHeight);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    layoutParams.height = value;
                    contentLayout.setLayoutParams(layoutParams);
                }
            });
            mAnimator.start();
            result.setExpanded(true);
        } else { // Card will be collapsed
            // Collapsing starts from the height currently on screen, e.g. 240 px down to 0, and
            // leaves a fixed height of 0 in the params.
            int finalHeight = contentLayout.getHeight();
            ValueAnimator mAnimator = ValueAnimator.ofInt(finalHeight, 0);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    layoutParams.height = value;
                    contentLayout.setLayoutParams(layoutParams);
                }
            });
            mAnimator.start();
            result.setExpanded(false);
        }
        // The new Handler belongs to the calling thread's looper, here the UI thread of the click.
        // The 300 ms delay matches ValueAnimator's default duration, so the parent is laid out
        // again once the card has reached its final size.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentLayout.getParent().requestLayout();
            }
        }, 300);
    }

    public List getItems() {
        return items;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * position and status are ignored. An empty list is refreshed as well.
     */
    public void refreshList(int position, String status) {
        notifyDataSetChanged();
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

    /**
     * Every row reports id 0, so item ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // On the first bind the child views are looked up once and kept in a ViewHolder stored as
        // the view's tag; recycled views reuse it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_card_assign, parent, false);
            holder = new ViewHolder();
            holder.commanderText = convertView.findViewById(R.id.tv_show_comander);
            holder.titleLayout = convertView.findViewById(R.id.layout_title_item_calendar_bgd);
            holder.titleText = convertView.findViewById(R.id.title_item_calendar_bgd);
            holder.toggleIcon = convertView.findViewById(R.id.img_show_hide_item);
            holder.signText = convertView.findViewById(R.id.tv_sign_card);
            holder.childContainer = convertView.findViewById(R.id.layout_add_item_calendar_bgd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CardAssignWorkObj obj = (CardAssignWorkObj) items.get(position);

        // The lookup key is the task id plus "card", e.g. "42" becomes "42card". A positive result
        // sets signHidden on the card object itself, and nothing here clears it again.
        if (Utils.isSignFileId(activity, obj.getTaskId() + "card"))
            obj.setSignHidden(true);
        // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift.
        if (obj.isSignHidden())
            holder.signText.setVisibility(View.INVISIBLE);
        else {
            holder.signText.setVisibility(View.VISIBLE);
            holder.signText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        CardAssignWorkObj obj = (CardAssignWorkObj) items.get(position);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        // For example, the title "Plan" with three tasks shows "Plan (3)"; getTasks must not be
        // null.
        holder.titleText.setText(obj.getTitle()
                + " (" + obj.getTasks().size() + ")");

        // A recycled view still holds the previous card's child rows, so they are cleared before
        // the rows are rebuilt; otherwise they would pile up.
        holder.childContainer.removeAllViews();

        if (obj.isExpanded())
            holder.toggleIcon.setImageResource(R.drawable.ic_tru_black);
        else holder.toggleIcon.setImageResource(R.drawable.ic_cong_black);

        // The listener is attached again on every bind so it captures this row's card and holder;
        // the icon is chosen after animateCard because that call has already flipped the flag.
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateCard(holder.childContainer, obj);
                if (obj.isExpanded())
                    holder.toggleIcon.setImageResource(R.drawable.ic_tru_black);
                else holder.toggleIcon.setImageResource(R.drawable.ic_cong_black);
            }
        });

        for (int i = 0; i < obj.getTasks().size(); i++) {
            final PerformTaskObj task = (PerformTaskObj) obj.getTasks().get(i);
            // Inflated without a parent, so the layout_ attributes on the child layout's root are
            // not applied; the container's own parameters govern it.
            View view = inflater.inflate(R.layout.layout_item_card_assign_child, null);
            TextView nameView = view.findViewById(R.id.tv_item_work1);
            // Tasks are numbered from 1 in the text, e.g. the first task is formatted with 1.
            nameView.setText(activity.getResources()
                    .getString(R.string.recipient_name, (i + 1), task.getTaskName()));
            TextView timeView = view.findViewById(R.id.tv_item_work2);
            timeView.setText(activity.getResources()
                    .getString(R.string.task_time, task.getContent(), task.getStartDate()));

            TextView actionView = view.findViewById(R.id.tv_item_work3);
            // The approve text is shown when the task is active or its comment is exactly "1";
            // otherwise the reject text is shown. getComment must not be null.
            actionView.setText(
                    task.isActive() || task.getComment().equals("1") ? activity.getResources().getString(R.string.text_approve_2)
                            : activity.getResources().getString(R.string.str_btn_reject_task2));

            // With a non-empty comment the label turns blue, and because it has its own click
            // listener, taps on it do not reach the row listener that opens the detail screen.
            if (task.getComment().length() > 0) {
                actionView.setTextColor(
                        activity.getResources().getColor(R.color.BLUE));
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else {
                actionView.setTextColor(
                        activity.getResources().getColor(R.color.TextColorCommon));
            }

            // Opens the detail screen with the task id and two fixed ints, 1 for TYPE_BUNDLE and 2
            // for KEY_FROM.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, TaskPersionDetaiActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_TASK_ID", task.getTaskId());
                    bundle.putInt("TYPE_BUNDLE", 1);
                    bundle.putInt("KEY_FROM", 2);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
            holder.childContainer.addView(view);
        }
        // The height is reset on every bind (WRAP_CONTENT when expanded, 0 when collapsed) because
        // animateCard leaves a fixed pixel height in the params, and a recycled view may carry
        // another card's height.
        ViewGroup.LayoutParams layoutParams = holder.childContainer.getLayoutParams();
        layoutParams.height = obj.isExpanded() ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        holder.childContainer.setLayoutParams(layoutParams);

        return convertView;
    }

    /**
     * Holds the row's looked-up child views so rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        RelativeLayout titleLayout;
        TextView titleText;
        ImageView  toggleIcon;
        LinearLayout childContainer;
        TextView signText;
        TextView commanderText;
    }
}
