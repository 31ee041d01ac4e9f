/*
 * Builds a popup menu that grows one row per added item, in the order the items are added. The
 * rows sit in a LinearLayout inside a ScrollView, which is the content of a focusable PopupWindow
 * with a white background. Each row's click handler holds the index the item had when it was
 * added; it looks the item up again at that index, closes the popup and only then calls the
 * listener. show() places the popup under the anchor, or above it after measuring the content.
 */
package com.jalrolix.voffice.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down option menu shown under (or above) an anchor view: one row per Menu_ActionItem (its
 * icon, usually the check mark, then its title). Tapping a row reports (menu, row, actionId) to the
 * listener and closes the menu.
 */
public class Menu_QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(Menu_QuickAction source, int pos, int actionId);
    }

    private final Context context;
    private final List<Menu_ActionItem> items = new ArrayList<Menu_ActionItem>();
    private final LinearLayout rows;
    private final PopupWindow window;
    private OnActionItemClickListener listener;

    /** orientation 1 = vertical rows (the only layout the app uses). */
    public Menu_QuickAction(Context context, int orientation, boolean dismissOnTouchOutside) {
        this.context = context;
        rows = new LinearLayout(context);
        // Only the value 1 gives vertical rows; every other value lays the items side by side.
        rows.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        // The last argument makes the window focusable.
        window = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        window.setOutsideTouchable(dismissOnTouchOutside);
    }

    public void addActionItem(Menu_ActionItem item, boolean showDivider) {
        // The list size before the add is this item's index, so the first item gets 0 and the
        // third gets 2.
        final int pos = items.size();
        items.add(item);
        TextView row = new Menu_TextView(context);
        row.setText(item.getTitle());
        row.setPadding(24, 16, 24, 16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        if (item.getIcon() != null) {
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setCompoundDrawablePadding(12);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Menu_ActionItem clicked = items.get(pos);
                // The menu closes before the listener runs, so the listener may open this menu or
                // another one without it closing again.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(Menu_QuickAction.this, pos, clicked.getActionId());
                }
            }
        });
        rows.addView(row);
        if (showDivider) {
            View divider = new View(context);
            divider.setBackgroundColor(0xFFDDDDDD);
            // A divider is a 1-pixel line across the full width, added after its row.
            rows.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    public Menu_ActionItem getActionItem(int pos) {
        return items.get(pos);
    }

    public void clearActionItems() {
        items.clear();
        rows.removeAllViews();
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, boolean below) {
        show(anchor, below, 0);
    }

    public void show(View anchor, boolean below, int yOffset) {
        if (below) {
            window.showAsDropDown(anchor, 0, yOffset);
        } else {
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);
            View content = window.getContentView();
            // An unspecified spec measures the rows at their natural size, because the popup has
            // not been laid out yet.
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            content.measure(unspecified, unspecified);
            // The popup's top goes one menu height above the anchor's top on screen, so its bottom
            // meets the anchor; for an anchor at y 800 and a 300-pixel menu with yOffset 0, the
            // top is at 500.
            window.showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0], loc[1] - content.getMeasuredHeight() + yOffset);
        }
    }

    /** The rows container (one Menu_TextView per item, dividers between). */
    public ViewGroup getView() {
        return rows;
    }

    /** Lays an open menu out again, e.g. after a rotation. */
    public void resize() {
        // update() is only called while the popup is open.
        if (window.isShowing()) {
            window.update();
        }
    }

    public void dismiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
