/*
 * Supplies the work screen's pager with fragments and tab titles. The constructor fixes the tab
 * set by whether GlobalInfo.specializedOrgs has entries, and createFragment, refreshFragment and
 * updateTabTitle repeat the same check to map positions to fragments. Each fragment is created
 * once, cached in a field and given this adapter as its listener. Its count callbacks reach
 * updateTabTitle, which rewrites the title and pushes it to the tab strip set by setTabStrip.
 */
package com.jalrolix.voffice.work;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.datefilter.SpecializedWorkFragment;
import com.jalrolix.voffice.lib.common.PagerSlidingTabStrip;
import com.jalrolix.voffice.listnener.AdapterListener;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.HashMap;

/**
 * Pager for the work tabs. With a non-empty GlobalInfo.specializedOrgs the tabs are 0 work, 1
 * specialized and 2 conclusion; otherwise they are 0 work and 1 conclusion.
 */
public class TabWorkPagerAdapter extends FragmentStatePagerAdapter implements
		AdapterListener, IconPagerAdapter {

	private String[] titles;
	private Context context;
	private PagerSlidingTabStrip tabStrip;
    FragmentWork workFragment;
    ConclusionFragment conclusionFragment;
	SpecializedWorkFragment specializedFragment;
	/**
	 * Last counts by key. Tab 0 writes under "0"; the other tabs all write under the same key,
	 * because type is set only for tab 0.
	 */
	private HashMap tabPositions;
    int selectedTab = 0;

	public TabWorkPagerAdapter(FragmentManager fm, Context ctx) {
		super(fm);

		context = ctx;
		if(GlobalInfo.specializedOrgs.size() > 0){
			titles = ctx.getResources().getStringArray(R.array.tab_work_specialized);
		}else{
			titles = ctx.getResources().getStringArray(R.array.tab_work);
		}
		tabPositions = new HashMap();
	}
    
	@Override
	public int getIconResId(int position) {
		return 0;
	}
	
	/**
	 * Replaces any existing "(n)" suffix on the matching title with the new count. For example,
	 * "Work" with count 5 becomes "Work (5)"; a later count of 3 splits at "(" back to "Work" and
	 * gives "Work (3)". tabStrip must be set before the first callback, since it is used without a
	 * null check.
	 */
	void updateTabTitle(int count, int screentype) {
		int tabIndex = 0;
		String type = "";
		if(GlobalInfo.specializedOrgs.size() > 0){
			switch (screentype) {
			case 0:
				tabIndex = 0;
				type = "0";
				if (titles[0].contains("(")) {
					titles[0] = titles[0].split("\\(")[0].trim() + " ("
							+ count + ")";
				} else {
					titles[0] += " (" + count + ")";
				}
				break;
			case 1:
				tabIndex = 1;
				if (titles[1].contains("(")) {
					titles[1] = titles[1].split("\\(")[0].trim() + " ("
							+ count + ")";
				} else {
					titles[1] += " (" + count + ")";
				}
				break;
			case 2:
				tabIndex = 2;
				if (titles[2].contains("(")) {
					titles[2] = titles[2].split("\\(")[0].trim() + " ("
							+ count + ")";
				} else {
					titles[2] += " (" + count + ")";
				}
				break;
			default:
				break;
			}
		}else{
			// Without the specialized tab, screentype 2 lands on tab 1. Screentype 1 changes no
			// title and only resets tab 0 to its current title.
			if (screentype == 0) {
				tabIndex = 0;
				type = "0";
				if (titles[0].contains("(")) {
					titles[0] = titles[0].split("\\(")[0].trim() + " ("
							+ count + ")";
				} else {
					titles[0] += " (" + count + ")";
				}

			} else if (screentype == 2) {
				tabIndex = 1;
				if (titles[1].contains("(")) {
					titles[1] = titles[1].split("\\(")[0].trim() + " ("
							+ count + ")";
				} else {
					titles[1] += " (" + count + ")";
				}
			}
		}
		
		tabPositions.put(type, count);
		tabStrip.setTabTitle(tabIndex, titles[tabIndex]);
	}
	
	@Override
	public void onResult(int requestId, String aJsonResponse){
		
	}

	public void setTabStrip(PagerSlidingTabStrip tabStrip) {
		this.tabStrip = tabStrip;
	}

	public void setTabPositions(HashMap aTabPositions) {
		tabPositions = aTabPositions;
		for(int i = 0; i <= 7; i++){
		}
	}

	public void setTitles(String[] aTitles) {
		titles = aTitles;
	}

	public String[] getTitles() {
		return titles;
	}

	/**
	 * Refreshes only the fragment behind the given page, using the same position layout as
	 * createFragment; a fragment not yet created is skipped.
	 */
	public void refreshFragment(int aCurrentPage) {
        if (GlobalInfo.specializedOrgs.size() > 0) {
			switch (aCurrentPage) {
				case 0:
					if(workFragment != null){
						workFragment.refresh();
					}
					break;
				case 1:
					if(specializedFragment != null){
						specializedFragment.refresh();
					}
					break;
				case 2:
					if(conclusionFragment != null){
						conclusionFragment.reloadList();
					}
					break;
			}
        } else {
			switch (aCurrentPage) {
				case 0:
					if (workFragment != null) {
						workFragment.refresh();
					}
					break;
				case 1:
					if (conclusionFragment != null) {
						conclusionFragment.reloadList();
					}
					break;
			}
        }
    }

	@Override
	public void onCountChanged(int count, int position) {
		updateTabTitle(count, position);
	}

	@Override
	public void onPositionChanged(int count, int position) {
		updateTabTitle(count, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
	
	@Override
	public int getCount() {
		// The tab count follows the title array chosen in the constructor or set by setTitles.
		return titles.length;
	}

	/**
	 * Returns the cached fragment for a position and creates it on first use. Its tab number and
	 * listener are set again on each call, so a reused instance still reports to this adapter. A
	 * position outside the current layout returns null.
	 */
	private Fragment createFragment(int position) {
		Fragment fragment = null;
		if(GlobalInfo.specializedOrgs.size() > 0){
			switch (position) {
			case 0:
                if (workFragment == null) {
                    workFragment = FragmentWork.newInstance();
                }

                workFragment.setTab(1);
                workFragment.setAdapterListener(this);

                fragment = workFragment;

                break;
			case 1:
				if(specializedFragment == null){
					specializedFragment = SpecializedWorkFragment.newInstance();
				}
				specializedFragment.setTab(6);
				specializedFragment.setAdapterListener(this);
				fragment = specializedFragment;
				break;
			case 2:
				if(conclusionFragment == null){
					conclusionFragment = new ConclusionFragment(this);
				}else{
					conclusionFragment.setListener(this);
				}
				fragment = conclusionFragment;
				break;
			default:
				break;
			}
		}else{
			switch (position) {
			case 0:
                if (workFragment == null) {
                    workFragment = FragmentWork.newInstance();
                }

                workFragment.setTab(1);
                workFragment.setAdapterListener(this);

                fragment = workFragment;

                break;
			case 1:
					if(conclusionFragment == null){
						conclusionFragment = new ConclusionFragment(this);
					}else{
						conclusionFragment.setListener(this);
					}
				fragment = conclusionFragment;
				break;
			default:
				break;
			}
		}
		return fragment;
	}

	@Override
	public Parcelable saveState() {
		// Returning null stores no fragment state, so the pager has nothing to restore its
		// fragments from.
		return null;
	}
	
	@Override
	public Fragment getItem(int position) {
		return createFragment(position);
	}

	@Override
	public int getItemPosition(Object object){  
	    // POSITION_NONE makes the ViewPager drop every page and request it again on
	    // notifyDataSetChanged, so new titles and refreshed fragments take effect.
	    return POSITION_NONE;  
	} 
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
