package com.jalrolix.voffice.workpersonal;

class RatingWorkActivity$33
  implements Runnable
{
  final RatingWorkActivity activity;
  final String password;
  
  RatingWorkActivity$33(RatingWorkActivity activity, String password)
  {
    this.activity = activity;
    this.password = password;
  }
  
  public void run()
  {
    // Passes the captured password to signSoftFor when this runnable runs.
    RatingWorkActivity.signSoftFor(activity, password);
  }
}
