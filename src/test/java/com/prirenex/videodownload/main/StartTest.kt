/*
 * Starts LoadingActivity from the package's launcher intent and follows the intent it starts into
 * HomeActivity. It then checks that both drawers, the history menu item and the address field
 * exist, and prints every visible non-blank text. A second test builds two splash activities, one
 * left with back and one recreated. It checks that their progress bars stop moving and that
 * neither starts the next screen.
 */
package com.prirenex.videodownload.main

import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.prirenex.videodownload.main.activity.HomeActivity
import com.prirenex.videodownload.main.activity.LoadingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as a phone does, from its launcher intent, and prints the screen it reaches. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherOpensHomeWithAddressBoxAndDrawers() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, launch).setup().get()

        // No intent is queued straight after setup, so the test waits for one before taking it.
        waitFor { shadowOf(loading).peekNextStartedActivity() != null }
        val next = shadowOf(loading).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)

        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        // Idling lets work posted during setup run before the views are read.
        shadowOf(Looper.getMainLooper()).idle()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        assertNotNull(home.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.navHistory))
        assertNotNull(home.findViewById<NavigationView>(R.id.nav_view_right))
        assertNotNull(drawer)
        assertNotNull(home.findViewById<EditText>(R.id.edtSearch))

        println("Screen: " + home.javaClass.simpleName)
        printTexts(home.window.decorView)
    }

    @Test
    fun leavingOrRotatingTheSplashStopsItsTimer() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val left = Robolectric.buildActivity(LoadingActivity::class.java, launch).setup().get()
        // left has back pressed. The controller is recreated, and before keeps the instance that
        // recreate replaced.
        left.onBackPressed()
        val rotated = Robolectric.buildActivity(LoadingActivity::class.java, launch).setup()
        val before = rotated.get()
        rotated.recreate()

        Thread.sleep(600) // a tick under way ends
        val bars = listOf(left, before).map { it.findViewById<ProgressBar>(R.id.progressBar) }
        // Progress is sampled now and again 1100 ms later. Equal values mean neither old
        // instance's bar moved, and the two null checks show that neither queued the next screen.
        val stopped = bars.map { it.progress }
        Thread.sleep(1100)
        assertEquals(stopped, bars.map { it.progress })
        assertNull(shadowOf(left).peekNextStartedActivity())
        assertNull(shadowOf(before).peekNextStartedActivity())
        // The recreated instance is taken through pause, stop and destroy, so it is closed when
        // the test ends.
        rotated.pause().stop().destroy()
    }

    private fun printTexts(view: View) {
        // Hidden views are skipped along with their subtrees. Groups are walked child by child, so
        // texts print in view order, indented two spaces.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
