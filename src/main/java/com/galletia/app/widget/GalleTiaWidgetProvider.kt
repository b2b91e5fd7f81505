/*
 * Renders the home-screen widget from a JSON snapshot the app stores in SharedPreferences. Every
 * render, whether from requestUpdate's broadcast, the system's onUpdate or a resize, goes through
 * updateAppWidget. That method rereads the snapshot, picks the empty, small or medium layout,
 * fills it, attaches a tap action that opens MainActivity and hands the views to AppWidgetManager.
 * Nothing is cached between renders, so the stored JSON must be written before an update is
 * requested.
 */
package com.galletia.app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import com.galletia.app.MainActivity
import com.galletia.app.R

/**
 * Android App Widget Provider for GalleTia Promise Tracker.
 * Handles widget updates and rendering for different sizes.
 */
class GalleTiaWidgetProvider : AppWidgetProvider() {

    companion object {
        private const val TAG = "GalleTiaWidget"

        /**
         * Request a widget update from anywhere in the app
         */
        fun requestUpdate(context: Context) {
            // Sends an explicit ACTION_APPWIDGET_UPDATE to this provider with the ids of every
            // placed instance, and AppWidgetProvider routes it to onUpdate; with no instances
            // placed the id array is empty and nothing is redrawn.
            val intent = Intent(context, GalleTiaWidgetProvider::class.java).apply {
                action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            }
            val widgetManager = AppWidgetManager.getInstance(context)
            val widgetIds = widgetManager.getAppWidgetIds(
                ComponentName(context, GalleTiaWidgetProvider::class.java)
            )
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
            context.sendBroadcast(intent)
            Log.d(TAG, "Requested update for ${widgetIds.size} widgets")
        }
    }

    /**
     * Each instance is drawn separately, but every call rereads the same stored JSON, so all
     * instances show the same data.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        Log.d(TAG, "onUpdate called for ${appWidgetIds.size} widgets")

        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Rerendering after a resize lets the layout choice in updateAppWidget follow the new minimum
     * width.
     */
    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        updateAppWidget(context, appWidgetManager, appWidgetId)
    }

    private fun updateAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // Load widget data from SharedPreferences
        val data = loadWidgetData(context)
        Log.d(TAG, "Loaded ${data.promises.size} promises, total: $${data.totalAtStake}")

        // Get widget dimensions from options
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        val minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        // The width is in dp and reads as 0 if the host gives none, which counts as small; for
        // example, 180 picks the small layout and 250 the medium one.
        val isSmall = minWidth < 200 // Rough threshold for small widget

        // Create RemoteViews based on widget size
        val views = when {
            // The empty check comes first, so the small and medium builders always receive at
            // least one promise.
            data.promises.isEmpty() -> createEmptyView(context)
            isSmall -> createSmallView(context, data)
            else -> createMediumView(context, data)
        }

        // Set up click intent to open the app
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every instance reuse one PendingIntent;
        // FLAG_IMMUTABLE is required on Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        views.setOnClickPendingIntent(R.id.widget_root, pendingIntent)

        // Update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    private fun loadWidgetData(context: Context): WidgetData {
        val prefs = context.getSharedPreferences(
            WidgetConstants.PREFS_NAME,
            Context.MODE_PRIVATE
        )
        // A missing key, for instance after clearWidgetData removes it, yields null, which
        // fromJson turns into EMPTY and so the empty layout.
        val jsonString = prefs.getString(WidgetConstants.WIDGET_DATA_KEY, null)
        return WidgetData.fromJson(jsonString)
    }

    private fun createEmptyView(context: Context): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_empty)
    }

    private fun createSmallView(context: Context, data: WidgetData): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_small)

        // first() throws on an empty list, so this builder depends on updateAppWidget routing
        // empty lists to createEmptyView.
        val promise = data.promises.first()

        // Urgency indicator
        views.setInt(
            R.id.urgency_indicator,
            "setColorFilter",
            WidgetTheme.colorForUrgency(promise.urgency)
        )

        // Countdown
        views.setTextViewText(R.id.countdown_text, promise.formattedTimeRemaining)
        views.setTextColor(
            R.id.countdown_text,
            WidgetTheme.colorForUrgency(promise.urgency)
        )

        // Promise text
        views.setTextViewText(R.id.promise_text, promise.text)

        // Stake
        views.setTextViewText(R.id.stake_amount, data.formattedTotalAtStake)

        return views
    }

    private fun createMediumView(context: Context, data: WidgetData): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_medium)

        // Header
        views.setTextViewText(R.id.total_stake, data.formattedTotalAtStake)
        // Counts every stored promise while only two rows exist; with five promises the header
        // reads "5 active" but two are listed.
        views.setTextViewText(R.id.active_count, "${data.promises.size} active")

        // First promise
        if (data.promises.isNotEmpty()) {
            // The else branch uses GONE rather than INVISIBLE, so a hidden row takes no space.
            val promise1 = data.promises[0]
            views.setViewVisibility(R.id.promise_row_1, View.VISIBLE)
            views.setInt(
                R.id.urgency_bar_1,
                "setColorFilter",
                WidgetTheme.colorForUrgency(promise1.urgency)
            )
            views.setTextViewText(R.id.promise_text_1, promise1.text)
            views.setTextViewText(R.id.countdown_1, promise1.formattedTimeRemaining)
            views.setTextColor(
                R.id.countdown_1,
                WidgetTheme.colorForUrgency(promise1.urgency)
            )
            views.setTextViewText(R.id.stake_1, promise1.formattedStake)
        } else {
            views.setViewVisibility(R.id.promise_row_1, View.GONE)
        }

        // Second promise
        if (data.promises.size > 1) {
            // Row 2 appears only with at least two promises; with exactly one it is set to GONE.
            val promise2 = data.promises[1]
            views.setViewVisibility(R.id.promise_row_2, View.VISIBLE)
            views.setInt(
                R.id.urgency_bar_2,
                "setColorFilter",
                WidgetTheme.colorForUrgency(promise2.urgency)
            )
            views.setTextViewText(R.id.promise_text_2, promise2.text)
            views.setTextViewText(R.id.countdown_2, promise2.formattedTimeRemaining)
            views.setTextColor(
                R.id.countdown_2,
                WidgetTheme.colorForUrgency(promise2.urgency)
            )
            views.setTextViewText(R.id.stake_2, promise2.formattedStake)
        } else {
            views.setViewVisibility(R.id.promise_row_2, View.GONE)
        }

        return views
    }

    /**
     * Both hooks only log; they run when the first instance is added and when the last is removed.
     */
    override fun onEnabled(context: Context) {
        Log.d(TAG, "Widget enabled")
    }

    override fun onDisabled(context: Context) {
        Log.d(TAG, "Widget disabled")
    }
}
