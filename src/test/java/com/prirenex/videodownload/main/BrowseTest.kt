/*
 * Checks the browser controls of HomeActivity under Robolectric by typing into the address box,
 * clicking icons, and calling the WebView's client callbacks by hand to play page starts and
 * finishes. Results are read back from the ShadowWebView (the last loaded URL and the back
 * invocations), from the WebView settings, from the icons' source resources and from the newest
 * MaterialDialog. In one test, StopCountingWebView replaces the plain shadow so that stopLoading
 * calls can be counted.
 */
package com.prirenex.videodownload.main

import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.prirenex.videodownload.main.activity.HomeActivity
import com.prirenex.videodownload.main.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import java.time.Duration

/** The address box, reload and stop, desktop mode, and back through HomeActivity and HomeFragment. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {

    @Test
    fun addressBoxLoadsAnAddressAHostOrASearchAndRefusesYouTube() {
        val home = startHome()
        type(home, "http://127.0.0.1/a.html")
        // A full address is loaded unchanged.
        assertEquals("http://127.0.0.1/a.html", shadowOf(web(home)).lastLoadedUrl)
        visit(home, "http://127.0.0.1/a.html")
        // After the page is visited, the box shows its address.
        assertEquals("http://127.0.0.1/a.html", home.findViewById<EditText>(R.id.edtSearch).text.toString())

        type(home, "example.com/Clip.html")
        assertEquals("http://example.com/Clip.html", shadowOf(web(home)).lastLoadedUrl)
        type(home, "cute cats")
        val search = shadowOf(web(home)).lastLoadedUrl
        // Text that is not an address becomes a Google search, with the space encoded as %20 in
        // the q parameter at the end.
        assertTrue(search, search.startsWith("https://www.google.com/search?") && search.endsWith("&q=cute%20cats"))

        type(home, "https://m.youtube.com/watch?v=1")
        // A YouTube address loads nothing: the last loaded URL is still the search, and a dialog
        // is shown instead.
        assertEquals(search, shadowOf(web(home)).lastLoadedUrl)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(home.getString(R.string.cannot_find_video_notification02), dialog.contentView!!.text.toString())
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    @Config(shadows = [StopCountingWebView::class])
    fun reloadLoadsTheCurrentPageAndStopsALoadingOne() {
        val home = startHome()
        type(home, "http://127.0.0.1/a.html")
        visit(home, "http://127.0.0.1/a.html")
        visit(home, "http://127.0.0.1/b.html") // a link followed in the page
        val reload = home.findViewById<ImageView>(R.id.imgReloadPage)
        // While the browser is idle, the button shows the refresh icon and reloads the current
        // page, b.html, the last one visited.
        assertEquals(R.mipmap.ic_refresh, shadowOf(reload.drawable).createdFromResId)
        reload.performClick()
        waitFor { true }
        assertEquals("http://127.0.0.1/b.html", shadowOf(web(home)).lastLoadedUrl)

        val shadow = Shadow.extract<StopCountingWebView>(web(home))
        // Calling onPageStarted directly puts a load in progress, and the button turns into the
        // stop icon.
        shadow.webViewClient.onPageStarted(web(home), "http://127.0.0.1/b.html", null)
        assertEquals(R.mipmap.ic_refresh_delete, shadowOf(reload.drawable).createdFromResId)
        val stops = shadow.stops
        reload.performClick()
        waitFor { true }
        // Clicked during a load, the button calls stopLoading once and goes back to the refresh
        // icon.
        assertEquals(stops + 1, shadow.stops)
        assertEquals(R.mipmap.ic_refresh, shadowOf(reload.drawable).createdFromResId)
    }

    @Test
    fun desktopModeSwitchesTheUserAgentAndBack() {
        val home = startHome()
        val settings = web(home).settings
        val mobile = settings.userAgentString
        home.findViewById<ImageView>(R.id.imgWebMobile).performClick()
        waitFor { true }
        // Desktop mode swaps in a Linux desktop user agent without Android and turns on the wide
        // viewport; a second click restores the mobile string and turns the viewport off.
        assertTrue(settings.userAgentString, settings.userAgentString.contains("(X11; Linux x86_64)"))
        assertFalse(settings.userAgentString.contains("Android"))
        assertTrue(settings.useWideViewPort)
        home.findViewById<ImageView>(R.id.imgWebMobile).performClick()
        waitFor { true }
        assertEquals(mobile, settings.userAgentString)
        assertFalse(settings.useWideViewPort)

        // a mobile site's desktop page drops only its host's mobile prefix
        type(home, "https://m.example.com/team.html")
        home.findViewById<ImageView>(R.id.imgWebMobile).performClick()
        waitFor { true }
        // The leading m. is dropped from the host, and the path is kept.
        assertEquals("https://example.com/team.html", shadowOf(web(home)).lastLoadedUrl)
    }

    @Test
    fun closingTheScreenWhileAPageLoadsEndsItsTimeout() {
        val home = startHome()
        type(home, "http://127.0.0.1/a.html")
        // A load is begun and the activity is then torn down; idling the main looper for 31
        // seconds runs whatever was posted for after the load began, and the test only needs this
        // to finish without error.
        shadowOf(web(home)).webViewClient.onPageStarted(web(home), "http://127.0.0.1/a.html", null)
        homeController.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
    }

    @Test
    fun backGoesBackInThePageAndOnTheFirstPageAsksToExit() {
        val home = startHome()
        type(home, "http://127.0.0.1/a.html")
        visit(home, "http://127.0.0.1/a.html")
        visit(home, "http://127.0.0.1/b.html")
        // With a page behind it, back goes back in the WebView once instead of leaving.
        home.onBackPressed()
        waitFor { true }
        assertEquals(1, shadowOf(web(home)).goBackInvocations)
        val client = shadowOf(web(home)).webViewClient
        // Playing the start and finish of a.html shows that the box follows the page that back
        // returned to.
        client.onPageStarted(web(home), "http://127.0.0.1/a.html", null)
        client.onPageFinished(web(home), "http://127.0.0.1/a.html")
        assertEquals("http://127.0.0.1/a.html", home.findViewById<EditText>(R.id.edtSearch).text.toString())
        assertFalse(home.isFinishing)

        home.onBackPressed()
        waitFor { true }
        // The back counter is still 1 after the second press, so no further goBack happened;
        // instead the exit dialog appears, and its neutral button finishes the activity.
        assertEquals(1, shadowOf(web(home)).goBackInvocations)
        val exit = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(home.getString(R.string.file_name_mess_content_rate), exit.contentView!!.text.toString())
        exit.getActionButton(DialogAction.NEUTRAL).performClick()
        assertTrue(home.isFinishing)
    }

    /** Counts WebView.stopLoading, which the plain shadow does not record (public, for Robolectric). */
    @Implements(WebView::class)
    class StopCountingWebView : ShadowWebView() {
        /**
         * Number of stopLoading calls on this WebView since the shadow was made.
         */
        var stops = 0

        @Implementation
        protected fun stopLoading() {
            stops++
        }
    }
}
