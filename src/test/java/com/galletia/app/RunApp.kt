/*
 * Runs the app end to end on Robolectric and prints what it finds instead of asserting anything.
 * It launches MainActivity, places a widget and optionally sets its width, sends the promises file
 * through the widget module the way JavaScript would, drains the main looper, and then walks the
 * widget's view tree. The activity must start first, because the host builds the module that is
 * looked up later only when the activity's delegate starts it. Reading the view before the looper
 * is drained could show the widget as it was before the call.
 */
package com.galletia.app

import android.appwidget.AppWidgetManager
import android.content.res.Resources
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Promise
import com.galletia.app.widget.GalleTiaWidgetProvider
import com.galletia.app.widget.WidgetModule
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: the launcher, the home screen and JavaScript's part, on Robolectric. The README's
 * start command runs it with -Dpromises=<file> and -Dwidth=<dp>; the plain test command leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {

  @Test
  fun run() {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val delegate = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        .reactActivityDelegate
    println("${launch.component!!.shortClassName} is up, loading component " +
        "\"${delegate.mainComponentName}\" (fabric ${delegate.isFabricEnabled})")

    val widgetManager = AppWidgetManager.getInstance(app)
    val widgetId = shadowOf(widgetManager)
        .createWidget(GalleTiaWidgetProvider::class.java, R.layout.widget_empty)
    // Without -Dwidth the widget keeps whatever size options it already has. The value is in dp
    // and has to parse as an Int, or toInt throws.
    System.getProperty("width")?.let {
      widgetManager.updateAppWidgetOptions(widgetId, Bundle().apply {
        putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, it.toInt())
      })
    }

    // A relative path resolves against the working directory, and a missing file throws here
    // before anything reaches the module.
    val json = File(System.getProperty("promises") ?: "sample-promises.json").readText()
    val module = (app as ReactApplication).reactNativeHost.getNativeModule(WidgetModule.NAME)
        as WidgetModule
    // Both answers only print, so a rejected call still lets the run go on and show the widget.
    module.setWidgetData(json, object : Promise {
      override fun resolve(value: Any?) = println("setWidgetData resolved with $value")
      override fun reject(code: String?, message: String?, throwable: Throwable?) =
          println("setWidgetData rejected with $code: $message")
    })
    // Runs everything queued on the main thread so that any redraw the call posted has happened
    // before the view is read.
    shadowOf(Looper.getMainLooper()).idle()

    val root = shadowOf(widgetManager).getViewFor(widgetId)
    // The layout's resource id is stored on the root view as a tag, keyed by the platform's
    // widget_frame id, which is looked up by name at run time.
    val layoutTag = Resources.getSystem().getIdentifier("widget_frame", "id", "android")
    println("Widget shows layout ${app.resources.getResourceEntryName(root.getTag(layoutTag) as Int)}")
    printVisible(root)
  }

  /**
   * Walks the tree depth first and prints one line for each visible view that has an id: text
   * views with their text and colour, image views with their filter colour (null when there is no
   * PorterDuff filter), and other views by name only. A view that is not VISIBLE cuts off its
   * whole branch, so nothing inside a GONE row prints, while views without an id still pass the
   * walk on to their children.
   */
  private fun printVisible(view: View) {
    if (view.visibility != View.VISIBLE) return
    if (view.id != View.NO_ID) {
      val name = view.resources.getResourceEntryName(view.id)
      when (view) {
        is TextView -> println("  $name: \"${view.text}\" ${hex(view.currentTextColor)}")
        is ImageView -> println("  $name: filter ${(view.colorFilter as? PorterDuffColorFilter)?.color?.let(::hex)}")
        else -> println("  $name")
      }
    }
    if (view is ViewGroup) (0 until view.childCount).forEach { printVisible(view.getChildAt(it)) }
  }

  /**
   * Prints eight hex digits with alpha first, so opaque red comes out as #FFFF0000.
   */
  private fun hex(color: Int) = "#%08X".format(color)
}
