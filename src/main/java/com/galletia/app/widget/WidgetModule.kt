package com.galletia.app.widget

import android.content.Context
import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * React Native bridge module for widget integration.
 * Provides methods to update widget data from the React Native app.
 */
class WidgetModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val NAME = "WidgetModule"
        private const val TAG = "WidgetModule"
    }

    /**
     * JavaScript looks this module up by NAME.
     */
    override fun getName(): String = NAME

    /**
     * Set widget data and trigger a widget update.
     * @param jsonData JSON string containing widget data (promises, totalAtStake, updatedAt)
     * @param promise Promise to resolve when done
     */
    @ReactMethod
    fun setWidgetData(jsonData: String, promise: Promise) {
        // The string is stored as is. It is parsed only when the provider renders, where malformed
        // content yields the empty layout.
        try {
            Log.d(TAG, "setWidgetData called with ${jsonData.length} chars")

            // Save to SharedPreferences
            val prefs = reactApplicationContext.getSharedPreferences(
                WidgetConstants.PREFS_NAME,
                Context.MODE_PRIVATE
            )
            // apply() updates the in-memory copy at once and writes to disk later, so a read in
            // this process already sees the new value.
            prefs.edit()
                .putString(WidgetConstants.WIDGET_DATA_KEY, jsonData)
                .apply()

            Log.d(TAG, "Widget data saved to SharedPreferences")

            // Trigger widget update
            GalleTiaWidgetProvider.requestUpdate(reactApplicationContext)

            // Resolves once the update broadcast is sent, not when widgets have redrawn.
            promise.resolve(true)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to set widget data: ${e.message}")
            promise.reject("WIDGET_ERROR", "Failed to set widget data", e)
        }
    }

    /**
     * Trigger a widget timeline reload.
     * On Android, this triggers the provider's onUpdate method.
     */
    @ReactMethod
    fun reloadAllTimelines() {
        // This method takes no promise, so JavaScript gets no completion or error signal.
        Log.d(TAG, "reloadAllTimelines called")
        GalleTiaWidgetProvider.requestUpdate(reactApplicationContext)
    }

    /**
     * Clear widget data and show empty state.
     * @param promise Promise to resolve when done
     */
    @ReactMethod
    fun clearWidgetData(promise: Promise) {
        try {
            Log.d(TAG, "clearWidgetData called")

            val prefs = reactApplicationContext.getSharedPreferences(
                WidgetConstants.PREFS_NAME,
                Context.MODE_PRIVATE
            )
            // Without the key the provider reads null and renders the empty layout.
            prefs.edit()
                .remove(WidgetConstants.WIDGET_DATA_KEY)
                .apply()

            GalleTiaWidgetProvider.requestUpdate(reactApplicationContext)

            promise.resolve(true)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to clear widget data: ${e.message}")
            promise.reject("WIDGET_ERROR", "Failed to clear widget data", e)
        }
    }
}
