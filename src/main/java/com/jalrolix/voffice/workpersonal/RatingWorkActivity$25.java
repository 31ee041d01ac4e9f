/*
 * Cancel listener tied to exportRequest; when no request is pending, cancelling does nothing.
 */
package com.jalrolix.voffice.workpersonal;

import android.content.DialogInterface;

class RatingWorkActivity$25
  implements DialogInterface.OnCancelListener
{
  final RatingWorkActivity activity;
  
  RatingWorkActivity$25(RatingWorkActivity activity)
  {
    this.activity = activity;
  }
  
  public void onCancel(DialogInterface dialogInterface)
  {
    // The export in flight is muted and cleared.
    if (activity.exportRequest != null)
    {
      activity.exportRequest.setCallbackSuppressed(true);
      // Clearing the field means a later cancel finds no export pending.
      activity.exportRequest = null;
    }
  }
}
