// Stand-in for React Native's ReactActivityDelegate: starts the host and shows a plain root view
// where JavaScript would render the component.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
  private final Activity activity;
  private final String mainComponentName;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mainComponentName;
  }

  public boolean isFabricEnabled() {
    return false;
  }

  public void onCreate(Bundle savedInstanceState) {
    ((ReactApplication) activity.getApplication()).getReactNativeHost().start();
    activity.setContentView(new FrameLayout(activity));
  }
}
