/*
 * Runs once to show the comment tooltip over the see-more view and then records that it has been
 * shown for this user. It passes the see-more view to loadingDialog, builds an f from that view,
 * the root layout, the tooltip title string and 1, sets its colors from calendar_menu and
 * BLACK_COLOR, and passes toolTip.a() to loadingDialog.
 */
package com.jalrolix.voffice.document.detail;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.h.a.f;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class SeeMoreTooltipRunnable implements Runnable {
    final DocumentDetailActivity activity;

    SeeMoreTooltipRunnable(DocumentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingDialog.a(activity.findViewById(R.id.ll_see_more));
        f toolTip = new f(
                activity, activity
                .findViewById(R.id.ll_see_more),
                (RelativeLayout) activity.findViewById(R.id.root),
                activity.getResources()
                        .getString(R.string.title_tooltip_comment), 1);
        toolTip.b(2);
        toolTip.e(activity.getResources().getColor(
                R.color.calendar_menu)).f(
                activity.getResources().getColor(
                        R.color.BLACK_COLOR));
        activity.loadingDialog.a(toolTip.a());
        // The touch listener on the mark view calls loadingDialog with the see-more id and returns
        // false, so the touch is not consumed and still reaches other handlers.
        activity.findViewById(R.id.mark).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                activity.loadingDialog
                        .a(R.id.ll_see_more);
                return false;
            }
        });
        // the tooltip is shown only once per user
        Utils.putBooleanPref(activity, "tooltip_comments"
                + GlobalInfo.userId, false);
    }
}
