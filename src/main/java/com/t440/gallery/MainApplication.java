/*
 * Keeps the running Application in a static field once onCreate runs, and initializes
 * PreferenceStore and PRDownloader there, so getInstance and getBroadcastManager only return
 * usable values after that point.
 */
package com.t440.gallery;

import android.app.Application;
import android.support.v4.content.LocalBroadcastManager;

import com.downloader.PRDownloader;
import com.t440.gallery.task.PreferenceStore;

/**
 * Application Class
 */
public class MainApplication extends Application {

  private static MainApplication instance;

  @Override
  public void onCreate() {
    super.onCreate();

    instance = this;
    PreferenceStore.init(this);
    PRDownloader.initialize(this);
  }

  public static MainApplication getInstance() {
    return instance;
  }

  public static LocalBroadcastManager getBroadcastManager(){
    return LocalBroadcastManager.getInstance(instance);
  }
}
