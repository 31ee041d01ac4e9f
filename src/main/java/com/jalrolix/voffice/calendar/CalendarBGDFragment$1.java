/*
 * Pull-to-refresh listener for the week calendar list. Without network it posts a Runnable that,
 * 200 ms later, shows the error and ends the refresh. With network, nothing starts while a load is
 * pending (dataLoaded false); in meeting mode it reloads meetings and commanders, and in work mode
 * it only ends the refresh.
 */
package com.jalrolix.voffice.calendar;

import android.os.Handler;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalrolix.voffice.utils.Utils;

class CalendarBGDFragment$1 implements PullToRefreshBase.OnRefreshListener {
   final CalendarBGDFragment fragment;

   CalendarBGDFragment$1(CalendarBGDFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onRefresh(PullToRefreshBase refreshView) {
      if(!Utils.isNetworkAvailable(this.fragment.hostContext)) {
         (new Handler()).postDelayed(new CalendarBGDFragment$1$1(this), 200L);
      } else {
         this.fragment.isLoading = true;
         if(this.fragment.dataLoaded) {
            if(this.fragment.viewMode == 1) {
               this.fragment.dataLoaded = false;
               CalendarBGDFragment.startMeetingWeekLoad(this.fragment, this.fragment.selectedType);
               this.fragment.loadCommanders();
            } else {
               refreshView.onRefreshComplete();
            }
         }

      }
   }
}
