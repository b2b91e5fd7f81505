/*
 * Builds the one React Native host for the whole app and gives it WidgetPackage as its only
 * package.
 */
package com.galletia.app

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.galletia.app.widget.WidgetPackage

class MainApplication : Application(), ReactApplication {

  /**
   * Made once with the application, so every caller of getReactNativeHost gets this same host and
   * its modules.
   */
  private val host = object : ReactNativeHost(this) {
    override fun getPackages(): List<ReactPackage> = listOf(WidgetPackage())
  }

  override fun getReactNativeHost(): ReactNativeHost = host
}
