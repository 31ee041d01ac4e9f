/*
 * Expansion callback for the attached-documents section. It swaps the arrow icon between two
 * drawables as the section opens and closes.
 */
package com.jalrolix.voffice.more;

import android.widget.ImageView;

import com.andexert.expandablelayout.library.m;
import com.jalrolix.hoaphat.R;

class StatistisDocDetail_Activity$2
  implements m
{
  final StatistisDocDetail_Activity activity;
  
  StatistisDocDetail_Activity$2(StatistisDocDetail_Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void a(boolean expanded)
  {
    // With no attached documents, the arrow is left as it is.
    if (activity.attackObjects.size() <= 0) {
      return;
    }
    if (expanded)
    {
      activity.attackArrow.setImageResource(R.drawable.ic_tru_black_06);
      return;
    }
    activity.attackArrow.setImageResource(R.drawable.ic_cong_black_03);
  }
}
