/*
 * Posted by the refresh listener when no network is available: shows the shared error message on
 * the host activity and ends the list's pull-to-refresh animation.
 */
package com.jalrolix.voffice.calendar;

import com.jalrolix.voffice.utils.FunctionCommon;

class CalendarBGDFragment$1$1 implements Runnable {
   final CalendarBGDFragment$1 refreshListener;

   CalendarBGDFragment$1$1(CalendarBGDFragment$1 refreshListener) {
      this.refreshListener = refreshListener;
   }

   @Override
   public void run() {
      FunctionCommon.showErrorMessage(-1, "", this.refreshListener.fragment.activity);
      this.refreshListener.fragment.meetingList.onRefreshComplete();
   }
}
