package com.galletia.app.widget

/**
 * Widget storage key constants.
 */
object WidgetConstants {
    /**
     * The module writes and the provider reads this file and key, so both must match.
     */
    const val PREFS_NAME = "com.galletia.app.widget"
    const val WIDGET_DATA_KEY = "widget_data"
}
