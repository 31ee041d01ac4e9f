// Stand-in for SwipeableLayout (serhatsurguvec SwipableLayout, not served): a FrameLayout that
// reports a horizontal fling across it to its listener (a(b_2), obfuscated name) unless locked
// with lockSwipe(); unlockSwipe() turns it back on. Touches still reach the children.
package com.serhatsurguvec.swipablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeableLayout extends FrameLayout {

    private b_2 listener;
    private boolean locked;
    private final GestureDetector detector;

    public SwipeableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (down == null || locked || listener == null) {
                    return false;
                }
                float dx = up.getX() - down.getX();
                float dy = up.getY() - down.getY();
                if (Math.abs(dx) > Math.abs(dy) * 2 && Math.abs(dx) > getWidth() / 3f) {
                    listener.a(dx < 0);
                    return true;
                }
                return false;
            }
        });
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void lockSwipe() {
        locked = true;
    }

    public void unlockSwipe() {
        locked = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
