/*
 * Holds the widget palette as ARGB ints, parsed once when the object is first used, and maps each
 * PromiseUrgency level to its accent colour.
 */
package com.galletia.app.widget

import android.graphics.Color

/**
 * GalleTia widget colour palette as ARGB ints.
 */
object WidgetTheme {
    // ── Backgrounds ──
    val bg: Int = Color.parseColor("#000000")
    val bgElevated: Int = Color.parseColor("#0A0A0C")
    val bgCard: Int = Color.parseColor("#0A0A0A")

    // ── Text ──
    val text: Int = Color.WHITE
    /**
     * Eight-digit hex is read as alpha first, so B3 gives about 70% opacity over white.
     */
    val textSecondary: Int = Color.parseColor("#B3FFFFFF")  // 70% white
    val textTertiary: Int = Color.parseColor("#73FFFFFF")   // 45% white
    val textMuted: Int = Color.parseColor("#4DFFFFFF")      // 30% white

    // ── Accents ──
    val accent: Int = Color.parseColor("#0B93F6")
    val urgencyLow: Int = Color.parseColor("#34C759")
    val urgencyMedium: Int = Color.parseColor("#FF9F0A")
    val urgencyHigh: Int = Color.parseColor("#FF6B35")
    val urgencyCritical: Int = Color.parseColor("#FF453A")
    val money: Int = Color.parseColor("#00D632")
    val danger: Int = Color.parseColor("#FF453A")

    /**
     * Without an else branch, this when compiles only while it covers every PromiseUrgency value,
     * so adding a level requires adding a colour here.
     */
    fun colorForUrgency(urgency: PromiseUrgency): Int = when (urgency) {
        PromiseUrgency.LOW -> urgencyLow
        PromiseUrgency.MEDIUM -> urgencyMedium
        PromiseUrgency.HIGH -> urgencyHigh
        PromiseUrgency.CRITICAL -> urgencyCritical
    }
}
