/*
 * Switches the user-send popup between the favourite-user list and group search each time its
 * header row is tapped. The activity's popupShowing flag records the current mode, and each branch
 * flips it. Going to favourites refills the list from favoriteUsers and reapplies the typed search
 * text. Going to group search starts an employee search instead.
 */
package com.jalrolix.voffice.document.detail;

import android.os.Handler;
import android.view.View;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;

class DocumentSendActivity$30$3
  implements View.OnClickListener
{
  final DocumentSendActivity$30 parent;

  DocumentSendActivity$30$3(DocumentSendActivity$30 parent)
  {
    this.parent = parent;
  }

  @Override
  public void onClick(View view)
  {
    int headerVisibility;
    // headerVisibility ends up as the header image visibility: 0 (View.VISIBLE) after switching to
    // the favourites list, 8 (View.GONE) after switching to group search.
    if (this.parent.activity.popupShowing)
    {
      // Clearing and notifying first empties the visible list, so the copy below restores the full
      // favourites set rather than adding to an earlier filtered subset.
      this.parent.activity.selectedFavoriteUsers.clear();
      this.parent.activity.favoriteUserAdapter.notifyDataSetChanged();
      this.parent.activity.selectedFavoriteUsers.addAll(this.parent.activity.favoriteUsers);
      this.parent.activity.favoriteUserAdapter.getFilter().filter(this.parent.activity.userSearchField.getText().toString());
      this.parent.activity.popupShowing = false;
      if (GlobalInfo.alternateLabels != null) {
        this.parent.activity.secondaryText.setText(this.parent.activity.getResources().getString(R.string.find_in_group_2));
      } else {
        this.parent.activity.secondaryText.setText(this.parent.activity.getResources().getString(R.string.find_in_group));
      }
      // Schedules the $30$3$1 runnable 100 ms later on the current thread's looper instead of
      // running it now.
      new Handler().postDelayed(new DocumentSendActivity$30$3$1(this), 100L);
      headerVisibility = View.VISIBLE;
    }
    else
    {
      this.parent.activity.selectedFavoriteUsers.clear();
      this.parent.activity.favoriteUserAdapter.notifyDataSetChanged();
      // Setting popupShowing before searchEmployees puts the popup in group-search mode for that
      // call and for the empty-label check in $30$4.
      this.parent.activity.popupShowing = true;
      this.parent.activity.searchEmployees();
      this.parent.activity.secondaryText.setText(this.parent.activity.getResources().getString(R.string.find_in_favorite));
      headerVisibility = View.GONE;
    }
    this.parent.activity.headerImage.setVisibility(headerVisibility);
  }
}
