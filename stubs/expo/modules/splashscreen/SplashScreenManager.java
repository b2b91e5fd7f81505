// Stand-in for Expo's SplashScreenManager: the splash screen is the host's, so nothing shows here.
package expo.modules.splashscreen;

import android.app.Activity;

public final class SplashScreenManager {
  private SplashScreenManager() {}

  /**
   * Empty here, while Expo's installs the splash screen on the activity.
   */
  public static void registerOnActivity(Activity activity) {}
}
