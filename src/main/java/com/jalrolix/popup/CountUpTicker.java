/*
 * Runs one tick of a count-up timer: it updates the popup's shared timing fields and text views,
 * then queues itself again until the target second is reached.
 */
package com.jalrolix.popup;

import android.os.SystemClock;

class CountUpTicker implements Runnable {
    final Popup_CountUp popup;

    CountUpTicker(Popup_CountUp popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.elapsed = SystemClock.uptimeMillis() - popup.startTime;
        popup.totalElapsed = popup.previousElapsed + popup.elapsed;
        // Example: 63457 ms in total gives 63 % 60 = 3 seconds and 457 / 10 = 45 hundredths, shown
        // as "03." and "45".
        int seconds = (int) (popup.totalElapsed / 1000) % 60;
        int milliSeconds = (int) (popup.totalElapsed % 1000) / 10;
        popup.secondView.setText(String.format("%02d", seconds) + ".");
        popup.millisecondView.setText(String.format("%02d", milliSeconds));
        popup.handler.postDelayed(this, 0);
        // The removal also drops the repost queued just above when this runner is the popup's
        // ticker.
        if (seconds == popup.targetSecond) {
            popup.handler.removeCallbacks(popup.ticker);
            if (!popup.stopped) {
                popup.listener.onCountUp();
            }
        }
    }
}
