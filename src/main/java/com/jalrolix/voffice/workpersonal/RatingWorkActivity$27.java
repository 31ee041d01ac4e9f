package com.jalrolix.voffice.workpersonal;

import android.content.DialogInterface;

import com.jalrolix.voffice.utils.FunctionCommon;
import com.jalrolix.voffice.utils.Utils;

class RatingWorkActivity$27
  implements DialogInterface.OnDismissListener
{
  final RatingWorkActivity activity;
  
  RatingWorkActivity$27(RatingWorkActivity activity)
  {
    this.activity = activity;
  }
  
  public void onDismiss(DialogInterface dialogInterface)
  {
    // Clears isSigning so a later confirm in RatingWorkActivity$30 can sign again, then hides
    // the keyboard.
    activity.isSigning = false;
    FunctionCommon.hideKeyboard(activity, false);
  }
}
