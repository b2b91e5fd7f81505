/*
 * Tests the widget's data classes: how a promise formats its time left, how urgency strings are
 * read, and when parsing gives up and returns the empty data.
 */
package com.galletia.app.widget

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetModelsTest {

  /**
   * The deadline is set relative to now, and the stake and text do not affect the result.
   */
  private fun remaining(millis: Long) =
      WidgetPromise("a", "t", 1, System.currentTimeMillis() + millis, PromiseUrgency.LOW).formattedTimeRemaining

  @Test
  fun formattedTimeRemainingBranches() {
    assertEquals("EXPIRED", remaining(-1_000))
    // 59 minutes 30 seconds truncates to 59m, and below an hour only minutes show.
    assertEquals("59m", remaining(59 * 60_000L + 30_000))
    // Just under a day stays in hours and minutes and truncates to 23h 59m.
    assertEquals("23h 59m", remaining(24 * 3_600_000L - 30_000))
    // 90,061,000 ms is 1 d 1 h 1 m 1 s, and from a day up only days and hours show.
    assertEquals("1d 1h", remaining(90_061_000))
  }

  @Test
  fun urgencyIgnoresCaseAndFallsBackToMedium() {
    assertEquals(PromiseUrgency.CRITICAL, PromiseUrgency.fromString("CriTical"))
    assertEquals(PromiseUrgency.MEDIUM, PromiseUrgency.fromString("urgent"))
  }

  @Test
  fun fromJsonGivesEmptyOnMissingOrBadInput() {
    assertEquals(WidgetData.EMPTY, WidgetData.fromJson(null))
    assertEquals(WidgetData.EMPTY, WidgetData.fromJson("{not json"))
    // One promise with no stake turns the whole payload into EMPTY, not just that entry.
    assertEquals(WidgetData.EMPTY, WidgetData.fromJson(
        """{"promises":[{"id":"a","text":"t","deadlineAt":1,"urgency":"low"}],"totalAtStake":1,"updatedAt":1}"""))
  }
}
