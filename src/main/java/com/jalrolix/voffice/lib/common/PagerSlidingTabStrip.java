package com.jalrolix.voffice.lib.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's tab strip: astuetz PagerSlidingTabStrip (served) plus a way to retitle one tab (the
 * counters in the titles change after each load) and a listener told of each selected tab.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public interface OnTabSelectionListener {
        void onTabSelectionListener(int position);
    }

    private OnTabSelectionListener tabSelectionListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
                if (tabSelectionListener != null) {
                    tabSelectionListener.onTabSelectionListener(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabSelectionListener(OnTabSelectionListener listener) {
        tabSelectionListener = listener;
    }

    /** Shows this title on the tab at this position (the tabs are the strip's first child's). */
    public void setTabTitle(int position, String title) {
        if (getChildCount() == 0) {
            return;
        }
        View tab = ((ViewGroup) getChildAt(0)).getChildAt(position);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(title);
        }
    }
}
