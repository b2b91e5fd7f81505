/*
 * Models one promise shown on the widget. It is parsed from a JSON object in which every field is
 * required, and it formats the stake and the time left until the millisecond deadline. The
 * remaining time reads the clock on each access.
 */
package com.galletia.app.widget

import org.json.JSONException
import org.json.JSONObject

/**
 * Promise data model for widget display.
 */
data class WidgetPromise(
    val id: String,
    val text: String,
    val stake: Int,
    val deadlineAt: Long, // Unix timestamp in milliseconds
    val urgency: PromiseUrgency
) {
    val formattedStake: String
        get() = "$$stake"

    val timeRemaining: Long
        get() = deadlineAt - System.currentTimeMillis()

    val formattedTimeRemaining: String
        get() {
            val remaining = timeRemaining
            if (remaining <= 0) return "EXPIRED"

            // Partial minutes are dropped: 90,061,000 ms gives 1501 minutes, which is 25 hours and
            // 1 minute and shows as "1d 1h"; 5,400,000 ms shows "1h 30m", and anything under a
            // minute shows "0m".
            val totalMinutes = (remaining / 60_000).toInt()
            val hours = totalMinutes / 60
            val minutes = totalMinutes % 60

            return when {
                hours < 1 -> "${minutes}m"
                hours < 24 -> "${hours}h ${minutes}m"
                else -> "${hours / 24}d ${hours % 24}h"
            }
        }

    companion object {
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): WidgetPromise {
            return WidgetPromise(
                id = json.getString("id"),
                text = json.getString("text"),
                stake = json.getInt("stake"),
                deadlineAt = json.getLong("deadlineAt"),
                urgency = PromiseUrgency.fromString(json.getString("urgency"))
            )
        }
    }
}
