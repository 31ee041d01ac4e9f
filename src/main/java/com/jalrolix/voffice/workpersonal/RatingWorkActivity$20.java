/*
 * Opens CommentTemplateActivity with TYPE set to sign and asks for a result under request code
 * 1112, which the activity must match in onActivityResult to receive the reply.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.Intent;
import android.view.View;

import com.jalrolix.templatecomment.CommentTemplateActivity;

class RatingWorkActivity$20
  implements View.OnClickListener
{
  final RatingWorkActivity activity;
  
  RatingWorkActivity$20(RatingWorkActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    Intent intent = new Intent(activity, CommentTemplateActivity.class);
    intent.putExtra("TYPE", "sign");
    activity.startActivityForResult(intent, 1112);
  }
}
