/*
 * Broadcast receiver that reloads favourite departments and favourite group users through Utils
 * and copies them into the activity's lists. It marks the preset groups as selected, then requests
 * the document groups and the staff of groups for documentId. Each list and adapter it refills is
 * null-checked first, so a missing one is skipped rather than failing the whole reload.
 */
package com.jalrolix.voffice.document.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrolix.voffice.document.ItemGroupUserSendDocToCC;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class DocumentSendActivity$BroasCastReloadData
  extends BroadcastReceiver
{
  final DocumentSendActivity activity;

  DocumentSendActivity$BroasCastReloadData(DocumentSendActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    this.activity.savedDepartGroups = Utils.loadFavoriteDeparts(this.activity);
    if (this.activity.favoriteDeparts != null)
    {
      // Clearing before addAll replaces the contents instead of appending, so repeated broadcasts
      // do not duplicate entries.
      this.activity.favoriteDeparts.clear();
      this.activity.favoriteDeparts.addAll(this.activity.savedDepartGroups);
    }
    if (this.activity.favoriteDepartAdapter != null)
    {
      this.activity.favoriteDepartAdapter.setItems((java.util.ArrayList) this.activity.favoriteDeparts);
      this.activity.favoriteDepartAdapter.notifyDataSetChanged();
    }
    this.activity.savedGroupUsers = Utils.loadFavoriteGroupUsers(this.activity);
    if (this.activity.groupUserSendList != null)
    {
      this.activity.groupUserSendList.clear();
      this.activity.groupUserSendList.addAll(this.activity.savedGroupUsers);
    }
    // With no presets, the group adapter is not given the reloaded list by this block.
    if (this.activity.presetGroupUsers.size() > 0)
    {
      // mark the already chosen groups as selected
      for (int i = 0; i < this.activity.presetGroupUsers.size(); i++)
      {
        // Marks every reloaded entry whose user code equals any preset's code. For example,
        // presets [A] and a list [A, B] mark only A.
        for (int j = 0; j < this.activity.groupUserSendList.size(); j++)
        {
          if (((ItemGroupUserSendDocToCC)this.activity.presetGroupUsers.get(i)).getUserCode().equals(((ItemGroupUserSendDocToCC)this.activity.groupUserSendList.get(j)).getUserCode())) {
            ((ItemGroupUserSendDocToCC)this.activity.groupUserSendList.get(j)).setSelected(true);
          }
        }
      }
      if (this.activity.favoriteGroupUserAdapter != null)
      {
        this.activity.favoriteGroupUserAdapter.setItems((java.util.ArrayList) this.activity.groupUserSendList);
        this.activity.favoriteGroupUserAdapter.notifyDataSetChanged();
      }
    }
    // Uses the same rule as elsewhere: selectedUserId when it is non-empty, otherwise userId.
    // Paging comes from GlobalInfo.pageStart and pageSize, converted to strings.
    if ((GlobalInfo.selectedUserId != null) && (GlobalInfo.selectedUserId.length() > 0)) {
      this.activity.loadDocumentGroups(this.activity.documentId, GlobalInfo.selectedUserId, Integer.toString(GlobalInfo.pageStart), Integer.toString(GlobalInfo.pageSize));
    } else {
      this.activity.loadDocumentGroups(this.activity.documentId, GlobalInfo.userId, Integer.toString(GlobalInfo.pageStart), Integer.toString(GlobalInfo.pageSize));
    }
    this.activity.loadStaffOfGroup(this.activity.documentId);
  }
}
