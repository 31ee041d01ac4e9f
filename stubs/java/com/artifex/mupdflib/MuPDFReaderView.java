// Stand-in for the MuPDF fork's reader view (com.artifex.mupdflib, not served): shows one page view
// of its adapter at a time, centred; a horizontal fling turns the page, a single tap and a double
// tap go to their listeners, a double tap also zooms the page to 2x and back (zoom listener).
// onMoveToChild(i) is called whenever page i is put on screen by a fling or setDisplayedViewIndex.
package com.artifex.mupdflib;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MuPDFReaderView extends FrameLayout {

    private MuPDFPageAdapter adapter;
    private int current;
    private float mScale = 1f;
    private SingleTabListener singleTabListener;
    private DoubleTabListener doubleTabListener;
    private ZoomPageListener zoomPageListener;
    private final GestureDetector detector;

    public MuPDFReaderView(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTabListener != null) {
                    singleTabListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mScale = mScale > 1f ? 1f : 2f;
                applyScale();
                if (zoomPageListener != null) {
                    zoomPageListener.onZoomPage(mScale > 1f);
                }
                if (doubleTabListener != null) {
                    doubleTabListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (mScale > 1f || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                int next = current + (velocityX < 0 ? 1 : -1);
                if (adapter != null && next >= 0 && next < adapter.getCount()) {
                    setDisplayedViewIndex(next);
                }
                return true;
            }
        });
    }

    public void setAdapter(MuPDFPageAdapter adapter) {
        this.adapter = adapter;
        current = 0;
        showPage();
    }

    public void setOnSingleTabListener(SingleTabListener listener) {
        singleTabListener = listener;
    }

    public void setOnDoubleTabListener(DoubleTabListener listener) {
        doubleTabListener = listener;
    }

    public void setZoomPageListener(ZoomPageListener listener) {
        zoomPageListener = listener;
    }

    public void setDisplayedViewIndex(int index) {
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            return;
        }
        current = index;
        onMoveToChild(index);
        showPage();
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    public float getmScale() {
        return mScale;
    }

    /** Puts the current page back in place after an interrupted swipe. */
    public void refreshFling(boolean fling) {
        showPage();
    }

    /** Takes fresh page views from the adapter (the notes may have changed). */
    public void setmResetLayout(boolean reset) {
        if (reset) {
            showPage();
        }
    }

    protected void onMoveToChild(int i) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    private void showPage() {
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        View page = adapter.getView(current, null, this);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        applyScale();
    }

    private void applyScale() {
        if (getChildCount() > 0) {
            getChildAt(0).setScaleX(mScale);
            getChildAt(0).setScaleY(mScale);
        }
    }
}
