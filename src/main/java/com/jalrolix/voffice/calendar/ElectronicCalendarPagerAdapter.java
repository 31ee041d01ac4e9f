/*
 * Supplies the calendar pages of a tabbed pager; the tab titles and the page-to-fragment mapping
 * depend on GlobalInfo.orgId. With "681", the tab_electronic_calendar_tgd titles are used and
 * pages 0 to 2 map to the week, TGD and work fragments; otherwise pages 0 to 4 map to week, BGD,
 * TGD and two CalendarWorkBGDFragment pages. Each fragment is created on first request and kept in
 * a field, so later getItem calls return the same instance. getCount is the length of the title
 * array, so each array must match its switch.
 */
package com.jalrolix.voffice.calendar;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.viewpagerindicator.IconPagerAdapter;

public class ElectronicCalendarPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
	private Context context;
	private String[] tabTitles;
	CalendarWeekCurentFragment weekFragment;
	CalendarBGDFragment bgdFragment;
	CalendarTGDFragment tgdFragment;
	CalendarWorkBGDFragment workBgdFragment;
	CalendarWorkBGDFragment worksTgdFragment;

	/**
	 * orgId is read here to choose the titles and read again on every getItem call, so the two
	 * stay in step only while orgId is unchanged.
	 */
	public ElectronicCalendarPagerAdapter(FragmentManager fm, Context context){
		super(fm);
		this.context = context;
		if(GlobalInfo.orgId.equals("681")){
			tabTitles = this.context.getResources().getStringArray(
					R.array.tab_electronic_calendar_tgd);
		}else
			tabTitles = this.context.getResources().getStringArray(
					R.array.tab_electronic_calendar);
	}

	@Override
	public int getIconResId(int position){
		// Tabs have no icons; 0 is returned for every position.
		return 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		super.destroyItem(container, position, object);

	}

	@Override
	public int getCount(){
		return tabTitles.length;
	}

	@Override
	public Fragment getItem(int index){
		if(GlobalInfo.orgId.equals("681")){
			switch(index){
				case 0:
					if(weekFragment == null)
						weekFragment = CalendarWeekCurentFragment.newInstance(index);
					return weekFragment;
				case 1:
					if(tgdFragment == null)
						tgdFragment = CalendarTGDFragment.newInstance(index);
					return tgdFragment;
				case 2:
					// With "681", page 2 creates the work fragment with argument 4, the same
					// argument that page 4 passes in the other layout, while the other fragments
					// receive their own index.
					if(worksTgdFragment == null)
						worksTgdFragment = CalendarWorkBGDFragment.newInstance(4);
					return worksTgdFragment;
			}
		}else{
			switch(index){
				case 0:
					if(weekFragment == null)
						weekFragment = CalendarWeekCurentFragment.newInstance(index);
					return weekFragment;
				case 1:
					if(bgdFragment == null)
						bgdFragment = CalendarBGDFragment.newInstance(index);
					return bgdFragment;
				case 2:
					if(tgdFragment == null)
						tgdFragment = CalendarTGDFragment.newInstance(index);
					return tgdFragment;
				case 3:
					if(workBgdFragment == null)
						workBgdFragment = CalendarWorkBGDFragment.newInstance(3);
					return workBgdFragment;
				case 4:
					if(worksTgdFragment == null)
						worksTgdFragment = CalendarWorkBGDFragment.newInstance(4);
					return worksTgdFragment;
			}
		}
		// Reached only for an index outside the active switch, e.g. 3 when orgId is "681".
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position){
		return tabTitles[position];
	}

}
