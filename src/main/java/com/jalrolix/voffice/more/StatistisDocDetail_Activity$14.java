/*
 * Animator update listener that sets reviewContainer's height to each animated value, expanding or
 * collapsing that section over the animation's duration.
 */
package com.jalrolix.voffice.more;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class StatistisDocDetail_Activity$14
  implements ValueAnimator.AnimatorUpdateListener
{
  final StatistisDocDetail_Activity activity;
  
  StatistisDocDetail_Activity$14(StatistisDocDetail_Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onAnimationUpdate(ValueAnimator animator)
  {
    int i = ((Integer)animator.getAnimatedValue()).intValue();
    ViewGroup.LayoutParams layoutParams = activity.reviewContainer.getLayoutParams();
    layoutParams.height = i;
    // Setting the params again is what makes the view re-lay itself out with the new height.
    activity.reviewContainer.setLayoutParams(layoutParams);
  }
}
