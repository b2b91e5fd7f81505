// Stand-in for React Native's ReactNativeHost: makes one context and keeps the packages' native
// modules by name, as the bridge looks them up for JavaScript.
package com.facebook.react;

import android.app.Application;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ReactNativeHost {
  private final Application application;
  private Map<String, NativeModule> modules;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  protected abstract List<ReactPackage> getPackages();

  public void start() {
    if (modules != null) return;
    ReactApplicationContext context = new ReactApplicationContext(application);
    modules = new HashMap<>();
    for (ReactPackage reactPackage : getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        modules.put(module.getName(), module);
      }
    }
  }

  /**
   * Only this stub has start and this lookup, while React Native's host reaches modules through
   * its React context. It gives null before start.
   */
  public NativeModule getNativeModule(String name) {
    return modules == null ? null : modules.get(name);
  }
}
