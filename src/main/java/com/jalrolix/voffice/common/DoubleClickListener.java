package com.jalrolix.voffice.common;

import android.os.Handler;
import android.view.View;

/**
 * A click listener that tells single clicks from double clicks.
 */
public abstract class DoubleClickListener implements View.OnClickListener {
    Handler handler;
    long doubleClickInterval = 300;
    long lastClickTime = 0;

    /**
     * Only the first click posts a check; clicks before it runs just move lastClickTime. After 300
     * ms, clicks at 0 and 200 ms give 100 < 300, a double click, while a lone click gives 300, a
     * single click.
     */
    @Override
    public void onClick(final View view) {
        // Remember the time of this click
        lastClickTime = System.currentTimeMillis();
        if (handler == null) {
            // Create a new handler
            handler = new Handler();
            // Post a callback to the handler that will be executed after the double-click interval has elapsed
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Check if the user clicked again during the double-click interval
                    if (System.currentTimeMillis() - lastClickTime < doubleClickInterval) {
                        // Double-click event
                        onDoubleClick(view);
                    } else {
                        // Single-click event
                        onSingleClick(view);
                    }
                    // Reset the handler
                    handler = null;
                }
            }, 300);

        }
    }

    public abstract void onSingleClick(View v) ;

    public abstract void onDoubleClick(View v) ;
}
