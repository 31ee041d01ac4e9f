/*
 * Pager transformer that cancels each page's sideways slide and fades its landing_img_slide image,
 * so neighbouring pages cross-fade in place.
 */
package com.jalrolix.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalrolix.hoaphat.R;

public class VOfficeActivity$CustomPageTransformer implements ViewPager.PageTransformer {
   final VOfficeActivity activity;

   public VOfficeActivity$CustomPageTransformer(VOfficeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void transformPage(View page, float position) {
      int width = page.getWidth();
      View slideImage = page.findViewById(R.id.landing_img_slide);
      if(position < -1.0F) {
         // page is off-screen to the left: nothing to do
      } else if(position <= 0.0F) {
         // Shifting by minus position times width keeps the page fixed: at position -0.5 on a 400
         // px page it moves 200 px right.
         this.activity.setViewTranslationX(page, position * (float)width * -1.0F);
         if(slideImage != null) {
            // Alpha rises from 0 to 1 as position goes from -1 to 0, and the branch below lowers
            // it from 1 to 0 between 0 and 1.
            this.activity.setViewAlpha(slideImage, position + 1.0F);
         }
      } else if(position <= 1.0F) {
         this.activity.setViewTranslationX(page, position * (float)width * -1.0F);
         if(slideImage != null) {
            this.activity.setViewAlpha(slideImage, 1.0F - position);
         }
      }

   }
}
