/*
 * Launches the app on Robolectric through its launcher intent and checks what MainActivity sets
 * up: the delegate's component name and fabric flag, the widget module reaching the host, and how
 * the back key behaves on either side of Android S. launch first asserts that the launcher intent
 * resolves to MainActivity, then drives the activity through setup, so every test starts from a
 * resumed activity.
 */
package com.galletia.app

import android.os.Build
import com.facebook.react.ReactApplication
import com.galletia.app.widget.WidgetModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

  private val app = RuntimeEnvironment.getApplication()

  private fun launch(): MainActivity {
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    assertEquals(MainActivity::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
  }

  @Test
  fun launcherStartsMainWithWidgetModuleRegistered() {
    val delegate = launch().reactActivityDelegate
    assertEquals("main", delegate.mainComponentName)
    assertTrue(delegate.isFabricEnabled)
    // The lookup has to come after launch, because the host builds its modules only when the
    // activity's delegate starts it, and before that it gives null.
    assertTrue((app as ReactApplication).reactNativeHost.getNativeModule(WidgetModule.NAME) is WidgetModule)
  }

  @Test
  fun backOnRAndLowerMovesTaskToBack() {
    val activity = launch()
    val sdk = Build.VERSION.SDK_INT
    // Rewriting the static SDK_INT makes the activity's version check see R (API 30) for this one
    // call; finally puts the old value back even if onBackPressed throws, so later tests see the
    // real level.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    try {
      activity.onBackPressed()
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
    assertTrue(shadowOf(activity).isTaskMovedToBack)
    assertFalse(activity.isFinishing)
  }

  @Test
  fun backOnSAndLaterFinishes() {
    val activity = launch()
    // There is no SDK override here, so this test relies on the run's configured SDK being S (API
    // 31) or later.
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
    assertFalse(shadowOf(activity).isTaskMovedToBack)
  }
}
