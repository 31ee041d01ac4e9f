/*
 * Click listener bound to one SignFileObj when it is built; each click passes that same object to
 * the activity's downloadSignFile.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.View;

class RatingWorkActivity$12
  implements View.OnClickListener
{
  final RatingWorkActivity activity;
  final SignFileObj signFile;
  
  RatingWorkActivity$12(RatingWorkActivity activity, SignFileObj signFile)
  {
    this.activity = activity;
    this.signFile = signFile;
  }
  
  public void onClick(View view)
  {
    activity.downloadSignFile(signFile);
  }
}
