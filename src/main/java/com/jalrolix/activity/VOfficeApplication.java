/*
 * Application class whose one added step installs MultiDex while attaching the base context, after
 * the superclass call.
 */
package com.jalrolix.activity;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class VOfficeApplication extends Application {
   @Override
   protected void attachBaseContext(Context base) {
      super.attachBaseContext(base);
      MultiDex.install(this);
   }

   @Override
   public void onCreate() {
      super.onCreate();
   }
}
