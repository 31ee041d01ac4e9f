/*
 * Handles a group chosen from the favourites list. The group is added to ccGroupUsers unless an
 * entry with the same user code is already there. In both cases the group search field is cleared,
 * the adapters are refreshed and an action log entry is written.
 */
package com.jalrolix.voffice.document.detail;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;
import com.jalrolix.voffice.lib.common.ChooseFavoriteGroupUserListener;
import com.jalrolix.voffice.utils.Utils;

class DocumentSendActivity$4
  implements ChooseFavoriteGroupUserListener
{
  final DocumentSendActivity activity;

  DocumentSendActivity$4(DocumentSendActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onGroupUserChosen(ItemGroupUserSendDocToCC chosenGroup)
  {
    // An empty list skips the duplicate scan and adds the group directly.
    if (this.activity.ccGroupUsers.size() != 0)
    {
      // add only when no group with the same code is already chosen
      int notFound = 0;
      int i = 0;
      for (;;)
      {
        // Reaching the end with no match sets notFound, which allows the add.
        if (i >= this.activity.ccGroupUsers.size())
        {
          notFound = 1;
          break;
        }
        // Matches by getUserCode. For example, choosing code G1 when the list already holds G1
        // leaves the list unchanged, but the steps below still run.
        if (this.activity.ccGroupUsers.get(i).getUserCode().equals(chosenGroup.getUserCode())) {
          break;
        }
        i += 1;
      }
      if (notFound != 0) {
        this.activity.ccGroupUsers.add(chosenGroup);
      }
    }
    else
    {
      this.activity.ccGroupUsers.add(chosenGroup);
    }
    this.activity.groupUserSearchField.setText("");
    this.activity.ccGroupUserAdapter.notifyDataSetChanged();
    this.activity.refreshAdapters();
    // The log text appends the select-from-favourite string to Utils.lastDetailText and takes the
    // group's code and a timestamp from Utils.nowFormatted.
    Utils.writeActionLog(this.activity, Utils.lastText, Utils.lastDetailText + " - " + this.activity.getResources().getString(R.string.action_select_group_on_favorite), chosenGroup.getUserCode(), "", "", Utils.nowFormatted());
  }
}
