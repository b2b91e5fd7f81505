// Stand-in for React Native's ReactActivity: the host activity that hands its start to a delegate.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {
  private ReactActivityDelegate delegate;

  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  public final ReactActivityDelegate getReactActivityDelegate() {
    return delegate;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The delegate is made in onCreate here, so it is null before onCreate, whereas React Native's
    // ReactActivity builds it in its constructor.
    delegate = createReactActivityDelegate();
    delegate.onCreate(savedInstanceState);
  }

  // No JavaScript runs here to take the back key first, so it goes straight to the default.
  @Override
  public void onBackPressed() {
    invokeDefaultOnBackPressed();
  }

  public void invokeDefaultOnBackPressed() {
    super.onBackPressed();
  }
}
