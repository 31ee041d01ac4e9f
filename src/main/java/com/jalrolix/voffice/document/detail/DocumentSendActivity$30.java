/*
 * Builds the drop-down popup of favourite users under the user search field and shows it. Any
 * earlier popup is dismissed first and the mode flags are reset. The adapter is then rebuilt over
 * an ArrayList clone of favoriteUsers, so filtering and the mode switches in $30$3 change the copy
 * and not the master list. The popup's views are stored in activity fields so that $30$3, $30$4
 * and the activity can reach them. Last, the typed text is applied as a filter and $30$4 is posted
 * to set the empty label.
 */
package com.jalrolix.voffice.document.detail;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.lib.common.FavoriteUserAdapter;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;

class DocumentSendActivity$30
  implements Runnable
{
  final DocumentSendActivity activity;

  DocumentSendActivity$30(DocumentSendActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    // Dismissing an open popup first keeps a second PopupWindow from stacking on the first when
    // this runs again.
    if (this.activity.userSendPopup != null)
    {
      this.activity.userSendPopup.dismiss();
      this.activity.popupShowing = false;
      this.activity.userSearchEnabled = false;
    }
    this.activity.userSearchEnabled = true;
    this.activity.refreshScheduled = false;
    this.activity.selectedFavoriteUsers = ((ArrayList)this.activity.favoriteUsers.clone());
    this.activity.favoriteUserAdapter = new FavoriteUserAdapter(this.activity, R.layout.layout_item_group_user_send_to_cc, this.activity.selectedFavoriteUsers, new DocumentSendActivity$30$1(this));
    LayoutInflater inflater = (LayoutInflater)this.activity.getBaseContext().getSystemService("layout_inflater");
    View popupView = inflater.inflate(R.layout.view_toolbar_search, null);
    // Width follows the search field so the drop-down lines up beneath it, and the height is
    // Utils.dpToPx(180, activity).
    this.activity.userSendPopup = new PopupWindow(popupView, this.activity.userSearchField.getWidth(), Utils.dpToPx(180, this.activity));
    this.activity.userSendPopup.showAsDropDown(this.activity.userSearchField, 0, 0);
    this.activity.searchProgressWheel = ((ProgressWheel)popupView.findViewById(R.id.pr_load_contact));
    this.activity.noResultText = ((TextView)popupView.findViewById(R.id.tvNodata));
    this.activity.secondaryText = ((TextView)popupView.findViewById(R.id.title_find_in_gruop));
    if (GlobalInfo.alternateLabels != null) {
      this.activity.secondaryText.setText(this.activity.getResources().getString(R.string.find_in_group_2));
    } else {
      this.activity.secondaryText.setText(this.activity.getResources().getString(R.string.find_in_group));
    }
    this.activity.headerImage = ((ImageView)popupView.findViewById(R.id.find_in_group_info));
    this.activity.headerImage.setOnClickListener(new DocumentSendActivity$30$2(this));
    ((LinearLayout)popupView.findViewById(R.id.ln_find_in_group)).setOnClickListener(new DocumentSendActivity$30$3(this));
    ListView listView = (ListView)popupView.findViewById(R.id.list_search);
    listView.setVisibility(View.VISIBLE);
    listView.setAdapter(this.activity.favoriteUserAdapter);
    // Applies the text already typed, so the list opens already filtered.
    this.activity.favoriteUserAdapter.getFilter().filter(this.activity.userSearchField.getText().toString());
    // Filter.filter runs asynchronously, so the count check in $30$4 waits 150 ms instead of
    // running now.
    new Handler().postDelayed(new DocumentSendActivity$30$4(this), 150L);
  }
}
