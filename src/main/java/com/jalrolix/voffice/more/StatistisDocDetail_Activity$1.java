/*
 * Click listener for the attached-documents list. A tap opens SourceWorkFromDocumentActivity for
 * the tapped entry, passing its sender name as dataID and setting the docAttach flag.
 */
package com.jalrolix.voffice.more;

import android.content.Intent;
import android.view.View;

import com.linearlistview.LinearListView;
import com.linearlistview.LinearListView;
import com.jalrolix.voffice.document.detail.DocumentAttackObject;
import com.jalrolix.voffice.work.SourceWorkFromDocumentActivity;

class StatistisDocDetail_Activity$1
  implements LinearListView.OnItemClickListener
{
  final StatistisDocDetail_Activity activity;
  
  StatistisDocDetail_Activity$1(StatistisDocDetail_Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(LinearListView listView, View view, int position, long id)
  {
    // With no attached documents there is nothing to open, so the click is ignored.
    if (activity.attackObjects.size() <= 0) {
      return;
    }
    Intent intent = new Intent(activity, SourceWorkFromDocumentActivity.class);
    intent.putExtra("dataID", ((DocumentAttackObject)activity.attackObjects.get(position)).getSenderName());
    intent.putExtra("docAttach", true);
    intent.putExtra("dataMapID", "9999999999");
    activity.startActivity(intent);
  }
}
