// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the app runs on the new
// architecture, as MainActivity tells its Expo wrapper.
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
  /**
   * Fixed at true here, while React Native's starts false until load() sets it.
   */
  public static boolean fabricEnabled = true;

  private DefaultNewArchitectureEntryPoint() {}
}
