package app.obdevan.and.zplayer;

import r0.b_2;

/**
 * ZPlayer Application
 */
public final class ZPlayer extends b_2 {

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
