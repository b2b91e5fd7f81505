/*
 * Gives the React Native host a single WidgetModule built on the context the host passes in.
 */
package com.galletia.app.widget

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/**
 * Registers [WidgetModule] with React Native.
 */
class WidgetPackage : ReactPackage {
    /**
     * Each call builds a new module, and the host is what keeps it.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(WidgetModule(reactContext))
}
