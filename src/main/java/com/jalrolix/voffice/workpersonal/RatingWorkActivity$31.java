/*
 * Toggles the per-user SAVEPASS_ preference and its check icon. Turning it on stores true and
 * shows ic_check. Turning it off also empties GlobalInfo.savedPass and sets savedPassTime to 0,
 * then shows ic_uncheck.
 */
package com.jalrolix.voffice.workpersonal;

import android.view.View;
import android.widget.ImageView;

import com.jalrolix.hoaphat.R;
import com.jalrolix.voffice.utils.GlobalInfo;
import com.jalrolix.voffice.utils.Utils;

class RatingWorkActivity$31
  implements View.OnClickListener
{
  final RatingWorkActivity activity;
  final ImageView checkIcon;
  
  RatingWorkActivity$31(RatingWorkActivity activity, ImageView checkIcon)
  {
    this.activity = activity;
    this.checkIcon = checkIcon;
  }
  
  public void onClick(View view)
  {
    // The stored preference, not the icon, decides the branch, and it defaults to false when no
    // value exists.
    if (!Utils.getBooleanPref(activity, "SAVEPASS_" + GlobalInfo.userId, false))
    {
      Utils.putBooleanPref(activity, "SAVEPASS_" + GlobalInfo.userId, true);
      checkIcon.setImageResource(R.drawable.ic_check);
    }
    else
    {
      GlobalInfo.savedPassTime = 0L;
      GlobalInfo.savedPass = "";
      Utils.putBooleanPref(activity, "SAVEPASS_" + GlobalInfo.userId, false);
      checkIcon.setImageResource(R.drawable.ic_uncheck);
    }
  }
}
