/*
 * Dismiss listener whose onDismiss does nothing, so closing the dialog it is attached to triggers
 * no extra work.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.DialogInterface;

class RatingWorkActivity$11
  implements DialogInterface.OnDismissListener
{
  final RatingWorkActivity activity;
  
  RatingWorkActivity$11(RatingWorkActivity activity)
  {
    this.activity = activity;
  }
  
  public void onDismiss(DialogInterface dialogInterface) {}
}
