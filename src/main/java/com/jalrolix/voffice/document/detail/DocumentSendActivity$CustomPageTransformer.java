/*
 * ViewPager page transformer that counters each page's horizontal slide by translating it by
 * pageWidth times -position. Pages therefore stay in place and crossfade through the alpha of
 * their landing_img_slide image.
 */
package com.jalrolix.voffice.document.detail;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalrolix.hoaphat.R;

public class DocumentSendActivity$CustomPageTransformer
  implements ViewPager.PageTransformer
{
  final DocumentSendActivity activity;

  public DocumentSendActivity$CustomPageTransformer(DocumentSendActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void transformPage(View page, float position)
  {
    int pageWidth = page.getWidth();
    View slideImage = page.findViewById(R.id.landing_img_slide);
    // Pages more than one width to the left are left unchanged.
    if (position < -1.0F) {
      return;
    }
    // For example, position -0.25 on a 400 px page gives a translation of 100 and an image alpha
    // of 0.75. Position 0.25 gives -100 and 0.75, and positions above 1 get no change.
    if (position <= 0.0F)
    {
      this.activity.setViewTranslationX(page, pageWidth * -position);
      if (slideImage != null) {
        this.activity.setViewAlpha(slideImage, position + 1.0F);
      }
    }
    else if (position <= 1.0F)
    {
      this.activity.setViewTranslationX(page, pageWidth * -position);
      if (slideImage != null) {
        this.activity.setViewAlpha(slideImage, 1.0F - position);
      }
    }
  }
}
