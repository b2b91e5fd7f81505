/*
 * Tests the widget module's three calls against a widget on the home screen. Before each test
 * MainActivity is started so that the host builds the module, and a widget is placed on the empty
 * layout. After each call the main looper is drained and the widget's promise_text is read. The
 * shared promise records every answer in order in answers, a resolve as its value and a reject as
 * its code, so one list shows how each call ended.
 */
package com.galletia.app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Promise
import com.galletia.app.MainActivity
import com.galletia.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetModuleTest {

  private val app = RuntimeEnvironment.getApplication()
  private val widgetManager = AppWidgetManager.getInstance(app)
  private val answers = mutableListOf<Any?>()
  private val promise = object : Promise {
    override fun resolve(value: Any?) { answers.add(value) }
    override fun reject(code: String?, message: String?, throwable: Throwable?) { answers.add(code) }
  }
  private lateinit var module: WidgetModule
  private var widgetId = 0

  /**
   * Builds one low-urgency promise due in an hour, and only its text changes between calls.
   */
  private fun data(text: String) = """{"promises":[{"id":"a","text":"$text","stake":5,""" +
      """"deadlineAt":${System.currentTimeMillis() + 3_600_000},"urgency":"low"}],"totalAtStake":5,"updatedAt":1}"""

  /**
   * Gives null when the current layout has no promise_text view, which is how the empty layout
   * shows up here.
   */
  private fun shownText(): String? {
    shadowOf(Looper.getMainLooper()).idle()
    return shadowOf(widgetManager).getViewFor(widgetId).findViewById<TextView>(R.id.promise_text)?.text?.toString()
  }

  @Before
  fun startAppAndPlaceWidget() {
    // The activity is started only so that the host builds its modules, which happens when the
    // activity's delegate starts it.
    Robolectric.buildActivity(MainActivity::class.java).setup()
    module = (app as ReactApplication).reactNativeHost.getNativeModule(WidgetModule.NAME) as WidgetModule
    widgetId = shadowOf(widgetManager).createWidget(GalleTiaWidgetProvider::class.java, R.layout.widget_empty)
  }

  @Test
  fun setWidgetDataSavesAndRedraws() {
    module.setWidgetData(data("Call mum"), promise)
    assertEquals(listOf<Any?>(true), answers)
    assertEquals("Call mum", shownText())
  }

  @Test
  fun reloadAllTimelinesRedraws() {
    module.setWidgetData(data("Call mum"), promise)
    // The data is written behind the module's back, so the new text has to come from
    // reloadAllTimelines reading storage again.
    app.getSharedPreferences(WidgetConstants.PREFS_NAME, Context.MODE_PRIVATE).edit()
        .putString(WidgetConstants.WIDGET_DATA_KEY, data("Walk the dog")).commit()
    module.reloadAllTimelines()
    assertEquals("Walk the dog", shownText())
  }

  @Test
  fun clearWidgetDataShowsEmpty() {
    module.setWidgetData(data("Call mum"), promise)
    module.clearWidgetData(promise)
    // clearWidgetData resolves with true as well, and reloadAllTimelines takes no promise.
    assertEquals(listOf<Any?>(true, true), answers)
    // After clearing, the widget shows the empty layout, which has no promise_text.
    assertNull(shownText())
  }
}
