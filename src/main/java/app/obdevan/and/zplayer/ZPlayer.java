package app.obdevan.and.zplayer;

import androidx.multidex.MultiDexApplication;

/**
 * ZPlayer Application
 */
public final class ZPlayer extends MultiDexApplication {

  /**
   * Called when the application is starting, before any activity, service, or receiver objects (excluding
   * ContentProvider) have been created.
   */
  @Override
  public void onCreate() {
    // Only the base class startup runs here; nothing app-specific is initialised.
    super.onCreate();
  }

}
