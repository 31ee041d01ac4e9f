// Stand-in for the tooltips manager of the tooltips library the app used (tomergoldst "tooltips",
// obfuscated com.h.a.k, not served): a(tip) shows a built tooltip in its root layout beside its
// anchor (a tap on it dismisses it), a(anchor) / a(anchorViewId) dismiss the anchor's tooltip;
// each dismissal is told to the listener.
package com.h.a;

import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class k {

    private final o listener;
    private final SparseArray<View> shown = new SparseArray<>();

    public k(o listener) {
        this.listener = listener;
    }

    /**
     * In this stub the tooltip is a plain padded TextView placed right away, not the library's
     * styled bubble with an arrow toward the anchor.
     */
    public View a(f tip) {
        final int anchorId = tip.anchor.getId();
        a(anchorId);
        TextView view = new TextView(tip.context);
        view.setText(tip.text);
        view.setTextColor(tip.textColor);
        view.setBackgroundColor(tip.backgroundColor);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                tip.context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(anchorId, true);
            }
        });
        int[] rootAt = new int[2];
        int[] anchorAt = new int[2];
        tip.root.getLocationOnScreen(rootAt);
        tip.anchor.getLocationOnScreen(anchorAt);
        int left = anchorAt[0] - rootAt[0];
        int top = anchorAt[1] - rootAt[1];
        view.measure(View.MeasureSpec.makeMeasureSpec(tip.root.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.UNSPECIFIED);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int x;
        int y;
        switch (tip.position) {
            case 0:
            case 1:
                y = tip.position == 0 ? top - height : top + tip.anchor.getHeight();
                x = tip.align == 1 ? left
                        : tip.align == 2 ? left + tip.anchor.getWidth() - width
                        : left + (tip.anchor.getWidth() - width) / 2;
                break;
            case 3:
                x = left - width;
                y = top + (tip.anchor.getHeight() - height) / 2;
                break;
            default:
                x = left + tip.anchor.getWidth();
                y = top + (tip.anchor.getHeight() - height) / 2;
                break;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Math.max(0, Math.min(x, tip.root.getWidth() - width));
        params.topMargin = Math.max(0, y);
        tip.root.addView(view, params);
        shown.put(anchorId, view);
        return view;
    }

    public boolean a(View anchor) {
        return anchor != null && dismiss(anchor.getId(), false);
    }

    public boolean a(int anchorViewId) {
        return dismiss(anchorViewId, false);
    }

    private boolean dismiss(int anchorViewId, boolean byUser) {
        View view = shown.get(anchorViewId);
        if (view == null) {
            return false;
        }
        shown.remove(anchorViewId);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (listener != null) {
            listener.a(view, anchorViewId, byUser);
        }
        return true;
    }
}
