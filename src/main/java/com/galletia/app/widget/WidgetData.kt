/*
 * Holds the widget's snapshot of promises and total stake and builds it from the stored JSON,
 * returning EMPTY for a missing, empty or unparsable string so callers never get null.
 */
package com.galletia.app.widget

import android.util.Log
import org.json.JSONObject

/**
 * Widget data container.
 */
data class WidgetData(
    val promises: List<WidgetPromise>,
    val totalAtStake: Int,
    val updatedAt: Long
) {
    /**
     * The first $ is literal, so 150 renders as "$150".
     */
    val formattedTotalAtStake: String
        get() = "$$totalAtStake"

    companion object {
        val EMPTY = WidgetData(
            promises = emptyList(),
            totalAtStake = 0,
            updatedAt = 0
        )

        fun fromJson(jsonString: String?): WidgetData {
            if (jsonString.isNullOrEmpty()) return EMPTY

            // Any failure discards the whole snapshot, for example one promise lacking "urgency"
            // or a missing "totalAtStake", rather than keeping the promises that did parse.
            return try {
                val json = JSONObject(jsonString)
                val promisesArray = json.getJSONArray("promises")
                val promises = mutableListOf<WidgetPromise>()

                for (i in 0 until promisesArray.length()) {
                    promises.add(WidgetPromise.fromJson(promisesArray.getJSONObject(i)))
                }

                WidgetData(
                    promises = promises,
                    totalAtStake = json.getInt("totalAtStake"),
                    updatedAt = json.getLong("updatedAt")
                )
            } catch (e: Exception) {
                Log.e("WidgetModels", "Failed to parse widget data: ${e.message}")
                EMPTY
            }
        }
    }
}
