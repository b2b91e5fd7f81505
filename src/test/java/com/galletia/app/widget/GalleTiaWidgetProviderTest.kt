/*
 * Checks how the widget provider turns saved promise data and the widget's width into a layout.
 * Each test writes JSON straight into the shared preferences the widget reads, places a widget
 * through Robolectric's widget manager and inspects the views it renders. Every test saves before
 * placing or resizing, because the view is read right after that step with no other update. Widths
 * set only the minimum width option, in dp: 120 and 150 give the small layout and 200 and 250 the
 * medium one, so the switch falls somewhere from 151 to 200.
 */
package com.galletia.app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galletia.app.MainActivity
import com.galletia.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GalleTiaWidgetProviderTest {

  private val app = RuntimeEnvironment.getApplication()
  private val widgetManager = AppWidgetManager.getInstance(app)
  // A little over a round figure, as countdowns truncate to whole minutes.
  private val inFiveHours = System.currentTimeMillis() + 5 * 3_600_000 + 30_000
  /**
   * These products are Int arithmetic before they are added to the Long. Three days is 259,200,000
   * ms, but 25 days or more would overflow.
   */
  private val inThreeDays = System.currentTimeMillis() + 3 * 86_400_000 + 30_000

  /**
   * The text is always "Promise <id>", which the assertions read back.
   */
  private fun promise(id: String, stake: Int, deadline: Long, urgency: String) =
      """{"id":"$id","text":"Promise $id","stake":$stake,"deadlineAt":$deadline,"urgency":"$urgency"}"""

  /**
   * Promise a is listed first, critical and due sooner, so it fills the small layout and the first
   * medium row. totalAtStake is their sum, 50, and both layouts show it as $50.
   */
  private val twoPromises = """{"promises":[${promise("a", 20, inFiveHours, "critical")},""" +
      """${promise("b", 30, inThreeDays, "low")}],"totalAtStake":50,"updatedAt":1}"""

  /**
   * commit writes synchronously, so the next widget placed already reads the new data.
   */
  private fun save(json: String) {
    app.getSharedPreferences(WidgetConstants.PREFS_NAME, Context.MODE_PRIVATE).edit()
        .putString(WidgetConstants.WIDGET_DATA_KEY, json).commit()
  }

  /**
   * A new widget starts on the empty layout, and the resize then gives the provider a width to
   * choose a layout from.
   */
  private fun place(width: Int): Int {
    val id = shadowOf(widgetManager).createWidget(GalleTiaWidgetProvider::class.java, R.layout.widget_empty)
    resize(id, width)
    return id
  }

  private fun resize(id: Int, width: Int) = widgetManager.updateAppWidgetOptions(
      id, Bundle().apply { putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width) })

  private fun view(id: Int) = shadowOf(widgetManager).getViewFor(id)

  private fun layoutOf(id: Int) =
      view(id).getTag(Resources.getSystem().getIdentifier("widget_frame", "id", "android"))

  /**
   * The !! fails the test at once if the current layout lacks the view, so only ids the shown
   * layout has can be used here.
   */
  private fun <T : View> find(id: Int, viewId: Int): T = view(id).findViewById<T>(viewId)!!

  private fun text(id: Int, viewId: Int) = find<TextView>(id, viewId).text.toString()

  /**
   * The cast fails the test when the image has no PorterDuff filter.
   */
  private fun filter(id: Int, viewId: Int) =
      (find<ImageView>(id, viewId).colorFilter as PorterDuffColorFilter).color

  @Test
  fun noDataShowsEmpty() {
    // Nothing has been saved, so even a medium width stays empty.
    assertEquals(R.layout.widget_empty, layoutOf(place(250)))
  }

  @Test
  fun badOrEmptyDataShowsEmptyAtAnyWidth() {
    // An empty list counts as no data, and so does the unterminated JSON saved below, at both
    // medium and small width.
    save("""{"promises":[],"totalAtStake":0,"updatedAt":1}""")
    assertEquals(R.layout.widget_empty, layoutOf(place(250)))
    save("""{"promises":[${promise("a", 20, inFiveHours, "low")}]""")
    assertEquals(R.layout.widget_empty, layoutOf(place(150)))
  }

  @Test
  fun narrowShowsFirstPromiseSmall() {
    save(twoPromises)
    val id = place(150)
    assertEquals(R.layout.widget_small, layoutOf(id))
    assertEquals("5h 0m", text(id, R.id.countdown_text))
    assertEquals(WidgetTheme.urgencyCritical, find<TextView>(id, R.id.countdown_text).currentTextColor)
    assertEquals(WidgetTheme.urgencyCritical, filter(id, R.id.urgency_indicator))
    assertEquals("Promise a", text(id, R.id.promise_text))
    // The small layout shows the total stake, $50, not the first promise's $20.
    assertEquals("$50", text(id, R.id.stake_amount))
  }

  @Test
  fun wideShowsTwoRowsMedium() {
    save(twoPromises)
    val id = place(200)
    assertEquals(R.layout.widget_medium, layoutOf(id))
    assertEquals("$50", text(id, R.id.total_stake))
    // The count covers every promise in the list, two here.
    assertEquals("2 active", text(id, R.id.active_count))
    assertEquals("Promise a", text(id, R.id.promise_text_1))
    assertEquals("$20", text(id, R.id.stake_1))
    assertEquals(WidgetTheme.urgencyCritical, filter(id, R.id.urgency_bar_1))
    assertEquals("Promise b", text(id, R.id.promise_text_2))
    // Past a day the countdown switches to days and hours: 259,230,000 ms left reads 3d 0h.
    assertEquals("3d 0h", text(id, R.id.countdown_2))
    assertEquals("$30", text(id, R.id.stake_2))
    assertEquals(WidgetTheme.urgencyLow, filter(id, R.id.urgency_bar_2))
    assertEquals(View.VISIBLE, find<View>(id, R.id.promise_row_2).visibility)
  }

  @Test
  fun onePromiseHidesSecondRow() {
    // Width 250 takes the medium layout, which is the one that has a second row to hide.
    save("""{"promises":[${promise("a", 20, inFiveHours, "low")}],"totalAtStake":20,"updatedAt":1}""")
    val id = place(250)
    assertEquals("1 active", text(id, R.id.active_count))
    assertEquals(View.GONE, find<View>(id, R.id.promise_row_2).visibility)
  }

  @Test
  fun resizeFollowsNewWidth() {
    save(twoPromises)
    val id = place(150)
    // Each options change redraws from the saved data: 150 gives small, 250 gives medium and 120
    // gives small again.
    resize(id, 250)
    assertEquals(R.layout.widget_medium, layoutOf(id))
    resize(id, 120)
    assertEquals(R.layout.widget_small, layoutOf(id))
  }

  @Test
  fun tapInEveryLayoutOpensApp() {
    // This widget is placed before any data is saved, so the loop covers the empty, small and
    // medium layouts.
    val emptyId = place(150)
    save(twoPromises)
    for (id in listOf(emptyId, place(150), place(250))) {
      find<View>(id, R.id.widget_root).performClick()
      // nextStartedActivity removes the intent it returns, so each pass checks the intent its own
      // click started.
      val started = shadowOf(app).nextStartedActivity
      assertEquals(MainActivity::class.java.name, started.component!!.className)
      // The flags must match exactly: these two and nothing else.
      assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, started.flags)
    }
  }
}
