/*
 * Checks three items in the home drawer: Share, Information and Help. Share is judged by the
 * intent it starts for a result, a FacebookActivity whose arguments carry the Play Store link
 * built from the app's own package. Information shows both a toast and an AlertDialog with the
 * version. Help starts HelpActivity, which the test builds from that intent and closes with its
 * back image.
 */
package com.prirenex.videodownload.main

import android.Manifest
import android.content.DialogInterface
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.facebook.internal.FacebookInitProvider
import com.prirenex.videodownload.main.activity.HelpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareHelpTest {

    @Test
    fun shareOpensTheShareDialogForTheStoreLink() {
        // As on a phone, INTERNET is granted and the SDK's init provider runs at start (its
        // background fetches are dropped).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        FacebookSdk.setExecutor { }
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        val home = startHome()

        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.navShare, 0)
        // The share dialog is started for a result, so it shows up in
        // nextStartedActivityForResult, not in nextStartedActivity.
        val share = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(FacebookActivity::class.java.name, share.component!!.className)
        assertEquals("FacebookDialogFragment", share.action)
        val args = share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS")!!
        // Since the link is built from home.packageName, the expected value follows whatever
        // package id the app has.
        assertEquals("https://play.google.com/store/apps/details?id=${home.packageName}",
                args.getBundle("params")!!.getString("link"))
    }

    @Test
    fun informationShowsTheVersion() {
        val home = startHome()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.navInformation, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The version text appears twice, as the toast and as the dialog title, and the negative
        // button closes the dialog.
        assertEquals("Version: 1.0", ShadowToast.getTextOfLatestToast())
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(d.isShowing)
        assertEquals("Version: 1.0", d.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text.toString())
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(d.isShowing)
    }

    @Test
    fun helpShowsAndBackCloses() {
        val home = startHome()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.navHelp, 0)
        val started = shadowOf(home).nextStartedActivity
        assertEquals(HelpActivity::class.java.name, started.component!!.className)
        val help = Robolectric.buildActivity(HelpActivity::class.java, started).setup().get()
        val text = help.getString(R.string.layout_help_text)
        val found = ArrayList<View>()
        // Collects the views whose text matches the help string. Exactly one must match, and it
        // must be on screen.
        help.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        assertTrue(found.size == 1 && found[0].isShown)
        // The back image finishes HelpActivity.
        help.findViewById<View>(R.id.imgMenuBack).performClick()
        assertTrue(help.isFinishing)
    }
}
