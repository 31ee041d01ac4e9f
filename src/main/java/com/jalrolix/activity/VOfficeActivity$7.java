/*
 * Runnable that sends a pending deep link to the document, electronic-sign or review screen,
 * chosen by matching deepLinkTarget through Utils.equalsIgnoreCase2. If the activity holds that
 * tab (for review, an existing review fragment), a fragment created with true is shown directly
 * under its tab key. Otherwise the more tab is shown first, and a fragment created with false is
 * pushed on top of it. Only the review branch resets the LoginActivity deep-link fields.
 */
package com.jalrolix.activity;

import com.jalrolix.voffice.document.FragmentTabDocument;
import com.jalrolix.voffice.document.review.FragmentTabDocumentReview;
import com.jalrolix.voffice.documentsign.FragmentTabElectronicSign;
import com.jalrolix.voffice.more.FragmentTabShowMore;
import com.jalrolix.voffice.utils.Utils;

import org.mobiledeeplinking.android.LoginActivity;

/**
 * When LoginActivity.hasDeepLink is set, opens the tab that matches LoginActivity.deepLinkTarget. Values not matching any
 * branch do nothing.
 */
class VOfficeActivity$7 implements Runnable {
   final VOfficeActivity activity;

   VOfficeActivity$7(VOfficeActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      if(LoginActivity.hasDeepLink) {
         if(Utils.equalsIgnoreCase2(LoginActivity.deepLinkTarget, "vb")) {
            // With documentTab present, the new fragment becomes the shown tab_document, and the
            // return skips the fallback through the more tab.
            if(this.activity.documentTab != null) {
               this.activity.documentFragment = FragmentTabDocument.newInstance(true);
               this.activity.showTabFragment("tab_document", this.activity.documentFragment);
               return;
            }

            // The more fragment is created only once and reused by later runs and branches.
            if(this.activity.moreFragment == null) {
               this.activity.moreFragment = FragmentTabShowMore.newInstance();
            }

            this.activity.showTabFragment("tab_more", this.activity.moreFragment);
            this.activity.documentFragment = FragmentTabDocument.newInstance(false);
            // Pushed over the more tab instead of shown as a root, with false passed to
            // newInstance, unlike the direct path above.
            this.activity.pushFragment("tab_document", this.activity.documentFragment);
         } else if(Utils.equalsIgnoreCase2(LoginActivity.deepLinkTarget, "ky") || Utils.equalsIgnoreCase2(LoginActivity.deepLinkTarget, "bh_c") || Utils.equalsIgnoreCase2(LoginActivity.deepLinkTarget, "bh_d") || Utils.equalsIgnoreCase2(LoginActivity.deepLinkTarget, "kyct") || Utils.equalsIgnoreCase2(LoginActivity.deepLinkTarget, "ctbh_c") || Utils.equalsIgnoreCase2(LoginActivity.deepLinkTarget, "ctbh_d")) {
            if(this.activity.signTab != null) {
               this.activity.signTabFragment = FragmentTabElectronicSign.newInstance(true);
               this.activity.showTabFragment("tab_sign", this.activity.signTabFragment);
               return;
            }

            if(this.activity.moreFragment == null) {
               this.activity.moreFragment = FragmentTabShowMore.newInstance();
            }

            this.activity.showTabFragment("tab_more", this.activity.moreFragment);
            this.activity.signTabFragment = FragmentTabElectronicSign.newInstance(false);
            // Pushed under the tab_document key, the same key the other two fallbacks use.
            this.activity.pushFragment("tab_document", this.activity.signTabFragment);
         } else if(Utils.equalsIgnoreCase2(LoginActivity.deepLinkTarget, "xd") || Utils.equalsIgnoreCase2(LoginActivity.deepLinkTarget, "xdbh_c") || Utils.equalsIgnoreCase2(LoginActivity.deepLinkTarget, "xdbh_d")) {
            // the review tab is the whole route: nothing later takes the link, so its filter ends here
            LoginActivity.hasDeepLink = false;
            // The fields are cleared before any fragment is created, so the reset holds on both
            // the direct and the fallback path.
            LoginActivity.deepLinkItem = "";
            LoginActivity.deepLinkTarget = "";
            if(this.activity.reviewFragment != null) {
               this.activity.reviewFragment = FragmentTabDocumentReview.newInstance(true);
               this.activity.showTabFragment("tab_review", this.activity.reviewFragment);
               return;
            }

            if(this.activity.moreFragment == null) {
               this.activity.moreFragment = FragmentTabShowMore.newInstance();
            }

            this.activity.showTabFragment("tab_more", this.activity.moreFragment);
            this.activity.reviewFragment = FragmentTabDocumentReview.newInstance(false);
            this.activity.pushFragment("tab_document", this.activity.reviewFragment);
         }
      }

   }
}
