package com.jalrolix.voffice.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.lib.common.PagerSlidingTabStrip;

/**
 * The calendar tab: the week's meetings for me, the board, the leaders, the board's work
 * (ElectronicCalendarPagerAdapter). The pages share the chosen day of the week (selectedDay,
 * Calendar.MONDAY..; 0 = none yet), the unit filter, whether the work view is on, and a refresh
 * flag.
 */
public class FragmentTabCalendar extends Fragment {
    public static int selectedDay = 0;
    public static int selectedDepartmentId = 0;
    public static boolean needRefresh = false;
    public static boolean isWorkTab = false;
    static boolean hideTopBar;
    ElectronicCalendarPagerAdapter pagerAdapter;

    public static FragmentTabCalendar newInstance(boolean hideTopBar) {
        FragmentTabCalendar.hideTopBar = hideTopBar;
        return new FragmentTabCalendar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_calendar, container, false);
        v.findViewById(R.id.rl_top_bar_calendar).setVisibility(hideTopBar ? View.GONE : View.VISIBLE);
        ViewPager pager = (ViewPager) v.findViewById(R.id.viewpager_calendar);
        pagerAdapter = new ElectronicCalendarPagerAdapter(getChildFragmentManager(), getActivity());
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(1);
        ((PagerSlidingTabStrip) v.findViewById(R.id.indicator_calendar)).setViewPager(pager);
        return v;
    }
}
