/*
 * Updates the popup's empty-result label once its list has had time to fill. popupShowing chooses
 * between the group-search and favourites messages, and GlobalInfo.alternateLabels chooses between
 * the two wordings of each.
 */
package com.jalrolix.voffice.document.detail;

import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;

class DocumentSendActivity$30$4
  implements Runnable
{
  final DocumentSendActivity$30 parent;

  DocumentSendActivity$30$4(DocumentSendActivity$30 parent)
  {
    this.parent = parent;
  }

  @Override
  public void run()
  {
    if (this.parent.activity.popupShowing)
    {
      // A count of zero in either mode shows the label and returns early.
      if (this.parent.activity.favoriteUserAdapter.getCount() <= 0)
      {
        this.parent.activity.noResultText.setVisibility(View.VISIBLE);
        if (GlobalInfo.alternateLabels != null) {
          this.parent.activity.noResultText.setText(this.parent.activity.getResources().getString(R.string.text_no_find_in_group2));
        } else {
          this.parent.activity.noResultText.setText(this.parent.activity.getResources().getString(R.string.text_no_find_in_group));
        }
        return;
      }
    }
    else if (this.parent.activity.favoriteUserAdapter.getCount() <= 0)
    {
      this.parent.activity.noResultText.setVisibility(View.VISIBLE);
      if (GlobalInfo.alternateLabels != null) {
        this.parent.activity.noResultText.setText(this.parent.activity.getResources().getString(R.string.text_no_favotite_user2));
      } else {
        this.parent.activity.noResultText.setText(this.parent.activity.getResources().getString(R.string.text_no_favotite_user));
      }
      return;
    }
    // Reached only when the adapter has at least one row in the current mode.
    this.parent.activity.noResultText.setVisibility(View.GONE);
  }
}
