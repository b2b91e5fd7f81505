// Stand-in for Expo's ReactActivityDelegateWrapper: hands each call to the delegate it wraps.
package expo.modules;

import android.os.Bundle;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class ReactActivityDelegateWrapper extends ReactActivityDelegate {
  private final ReactActivityDelegate delegate;

  public ReactActivityDelegateWrapper(
      ReactActivity activity, boolean isNewArchitectureEnabled, ReactActivityDelegate delegate) {
    super(activity, delegate.getMainComponentName());
    this.delegate = delegate;
  }

  @Override
  public boolean isFabricEnabled() {
    return delegate.isFabricEnabled();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This stub only forwards onCreate, unlike Expo's wrapper, which also notifies its modules'
    // activity lifecycle listeners.
    delegate.onCreate(savedInstanceState);
  }
}
