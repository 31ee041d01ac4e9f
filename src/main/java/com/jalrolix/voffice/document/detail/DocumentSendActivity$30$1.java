package com.jalrolix.voffice.document.detail;

import com.jalrolix.voffice.lib.common.ChooseFavoriteUserListener;
import com.jalrolix.voffice.obj.FavoriteUserObjV2;

/**
 * A favourite user tapped in the search popup becomes a receiver: type "1" TO, "2" CC.
 */
class DocumentSendActivity$30$1
  implements ChooseFavoriteUserListener
{
  final DocumentSendActivity$30 parent;
  DocumentSendActivity$30$1(DocumentSendActivity$30 parent)
  {
    this.parent = parent;
  }
  @Override
  public void onUserChosen(FavoriteUserObjV2 user, String type)
  {
    this.parent.activity.addFavoriteUser(user, type);
  }
}
