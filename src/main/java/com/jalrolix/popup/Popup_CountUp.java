/*
 * Shows a modal dialog with a message and a running seconds and hundredths counter, and tells a
 * listener when the counter reaches a target second. start builds the dialog, records the start
 * time and posts a CountUpTicker, which reads and writes this object's timing fields and views on
 * the handler's thread. setStopped keeps that listener call from happening, and close dismisses
 * the dialog and cancels any queued tick.
 */
package com.jalrolix.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.listnener.CountUpListener;
import com.jalrolix.voffice.utils.Utils;

public class Popup_CountUp {
    Context context;
    Dialog dialog;
    TextView messageView;
    TextView okView;
    TextView secondView;
    TextView millisecondView;
    CountUpListener listener;
    /**
     * When true, the ticker still halts at the target second but does not call the listener.
     */
    boolean stopped;
    long startTime = 0L;
    long elapsed = 0L, previousElapsed = 0L;
    long totalElapsed = 0L;
    /**
     * Compared with the ticker's seconds value, which the modulo keeps in 0 to 59.
     */
    int targetSecond = 50;
    Handler handler;
    Runnable ticker = new CountUpTicker(this);

    public Popup_CountUp() {

    }

    /**
     * Acts only after start has created the dialog, and start also creates the handler, so the
     * handler is non-null here.
     */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            handler.removeCallbacks(ticker);
        }
    }

    public void start(Context context, final CountUpListener listener) {
        this.context = context;
        this.listener = listener;
        View popUpView = LayoutInflater.from(context).inflate(R.layout.popup_count_up, null);
        dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(popUpView);
        dialog.show();
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        messageView = (TextView) popUpView.findViewById(R.id.tv_message);
        secondView = (TextView) popUpView.findViewById(R.id.tv_timer_second);
        millisecondView = (TextView) popUpView.findViewById(R.id.tv_timer_minisecond);
        messageView.setText(Html.fromHtml(context.getResources().getString(R.string.document_cf_sign_doc)));
        okView = (TextView) popUpView.findViewById(R.id.tv_OK);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the dialog is dismissed and the ticker keeps running, so the listener can
                // still fire; show can bring the same dialog back.
                dialog.dismiss();
                Utils.writeActionLog(Popup_CountUp.this.context, Utils.lastText,
                        Popup_CountUp.this.context.getResources().getString(R.string.action_click_hide_by_sign_sim),
                        "","","", Utils.nowFormatted());
            }
        });
        // Bound to the calling thread's Looper, so every tick runs on that thread and may touch
        // the views.
        handler = new Handler();
        // Each tick subtracts this base from the current uptime to get elapsed.
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(ticker, 0);
        // The posted tick cannot run until this method returns to the looper, so the flag is
        // already reset when the tick first reads it.
        stopped = false;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
