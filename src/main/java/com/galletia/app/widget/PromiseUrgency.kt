/*
 * Ranks urgency in four levels and maps strings to them case-insensitively, with MEDIUM for any
 * unrecognised value.
 */
package com.galletia.app.widget

/**
 * Urgency levels.
 */
enum class PromiseUrgency {
    LOW,
    MEDIUM,
    HIGH,
    CRITICAL;

    companion object {
        fun fromString(value: String): PromiseUrgency {
            return when (value.lowercase()) {
                "low" -> LOW
                "medium" -> MEDIUM
                "high" -> HIGH
                "critical" -> CRITICAL
                else -> MEDIUM
            }
        }
    }
}
