/*
 * Presses the home screen's download button against a local server and reads the dialog that
 * results. page and video fill routes, where each path maps to a content type and a body. search
 * loads a page into the WebView and calls the client's page-start, resource and page-finish
 * callbacks by hand, then clicks download and returns the newest dialog. The tests read that
 * dialog in one of two ways: as the cannot-find MaterialDialog, or as a list whose rows hold
 * tvLink and cbCheck. Routes must be in place before search runs, and the server is closed after
 * each test.
 */
package com.prirenex.videodownload.main

import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.prirenex.videodownload.main.activity.HomeActivity
import com.prirenex.videodownload.main.fragment.HomeFragment
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The download button: finds the page's videos (and one level down), and the list dialog's Open. */
@RunWith(RobolectricTestRunner::class)
class FindVideosTest {
    /**
     * Routes are added after LocalServer is built, so the tests rely on it reading this same map.
     * Each value is a content type and the body bytes.
     */
    private val routes = HashMap<String, Pair<String, ByteArray>>()
    private val server = LocalServer(routes)
    private lateinit var home: HomeActivity

    @Before
    fun open() {
        home = startHome()
    }

    @After
    fun close() = server.close()

    /**
     * Builds one anchor per link, with the href made absolute through server.url. For example,
     * page("/a.html", "/b.mp4") serves a single anchor pointing at the server's URL for /b.mp4.
     */
    private fun page(path: String, vararg links: String) {
        routes[path] = "text/html" to links.joinToString("") { "<a href=\"${server.url(it)}\">v</a>" }.toByteArray()
    }

    private fun video(path: String, kb: Int) {
        // The body is zero-filled and kb × 1024 bytes long, so 300 gives 307200 bytes. The tests
        // put sizes on either side of 300: 300 is listed, 299 is not.
        routes[path] = "video/mp4" to ByteArray(kb * 1024)
    }

    /** Shows [path] in the WebView as a page load would, loading [resources], then presses download. */
    private fun search(path: String, vararg resources: String): Dialog {
        // Dismisses a dialog left by an earlier search in the same test, so the wait below cannot
        // match a stale one.
        ShadowDialog.getLatestDialog()?.dismiss()
        val url = server.url(path)
        home.loadUrl(url)
        val web = home.findViewById<WebView>(R.id.webViewLoadPage)
        val client = shadowOf(web).webViewClient
        // The callbacks run in page-load order. Resources stand for media the page loads itself,
        // as opposed to links in its HTML.
        client.onPageStarted(web, url, null)
        resources.forEach { client.onLoadResource(web, server.url(it)) }
        client.onPageFinished(web, url)
        // Waits until the fragment's video set has at least as many entries as resources fed in,
        // so download is not pressed before they are recorded. With no resources, the condition
        // holds at once.
        waitFor { HomeFragment.instance()!!.mListHashSetVideo.size >= resources.size }
        home.findViewById<TextView>(R.id.btnDownLoadVideo).performClick()
        // Waits until the newest dialog is showing and is one of two things: a MaterialDialog,
        // which is the form the cannot-find notice takes, or a dialog holding btnOpen, which is
        // the list.
        waitFor(60_000) { ShadowDialog.getLatestDialog().let { it.isShowing && (it is MaterialDialog || it.findViewById<View>(R.id.btnOpen) != null) } }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Reads only the RecyclerView's attached children, so the result covers just the rows the list
     * has laid out.
     */
    private fun rows(dialog: Dialog) = dialog.findViewById<RecyclerView>(R.id.recyclerViewListVideo).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun links(dialog: Dialog) = rows(dialog).map { it.findViewById<TextView>(R.id.tvLink).text.toString() }.toSet()

    /**
     * Gives false for the list dialog, for any dialog that is not a MaterialDialog, and for any
     * other content text.
     */
    private fun isCannotFind(dialog: Dialog) = (dialog as? MaterialDialog)?.contentView?.text?.toString() ==
        home.getString(R.string.cannot_find_video_notification)

    @Test
    fun listsVideosOfThePageAndOneLevelDownOf300KbAndMore() {
        // index links to two videos, to one page a level down, to a path with no route, and to a
        // page on another host.
        page("/site.com/index.html", "/site.com/big.mp4", "/site.com/small.mp4", "/site.com/sub.html",
            "/site.com/gone.html", "/other.org/page.html")
        page("/site.com/sub.html", "/site.com/deep.mp4", "/site.com/two.html")
        page("/site.com/two.html", "/site.com/far.mp4")
        page("/other.org/page.html", "/other.org/off.mp4")
        video("/site.com/big.mp4", 300)
        video("/site.com/small.mp4", 299)
        video("/site.com/deep.mp4", 500)
        video("/site.com/far.mp4", 500)
        video("/other.org/off.mp4", 500)

        val list = search("/site.com/index.html")

        // big is exactly 300 KB and deep is 500 KB on a page index links to. small is 299 KB, far
        // sits two levels down, off is under another host, and gone has no route.
        assertEquals(setOf(server.url("/site.com/big.mp4"), server.url("/site.com/deep.mp4")), links(list))
    }

    @Test
    fun pageWithoutVideosShowsCannotFindUnlessItLoadsOneAsAResource() {
        page("/site.com/empty.html")
        page("/site.com/small.html", "/site.com/small.mp4")
        video("/site.com/small.mp4", 100)
        video("/site.com/played.mp4", 400)

        // Only the third search finds a video. The 100 KB link on small.html is too small, and
        // played.mp4 is found only because it is fed as a loaded resource of the empty page.
        assertTrue(isCannotFind(search("/site.com/empty.html")))
        assertTrue(isCannotFind(search("/site.com/small.html")))
        assertEquals(setOf(server.url("/site.com/played.mp4")), links(search("/site.com/empty.html", "/site.com/played.mp4")))
    }

    @Test
    fun openPlaysTheOneCheckedVideoOnly() {
        page("/site.com/index.html", "/site.com/a.mp4", "/site.com/b.mp4")
        video("/site.com/a.mp4", 400)
        video("/site.com/b.mp4", 400)
        val list = search("/site.com/index.html")
        val checks = rows(list).map { it.findViewById<TextView>(R.id.cbCheck) }
        val open = list.findViewById<TextView>(R.id.btnOpen)

        // Drops earlier started intents, so nextStartedActivity below reflects only the Open
        // clicks.
        shadowOf(home).clearNextStartedActivities()
        // Open is pressed with nothing checked, then again with both rows checked. Neither press
        // may start anything, and the dialog must stay up.
        open.performClick()
        checks.forEach { it.performClick() }
        open.performClick()
        assertNull(shadowOf(home).nextStartedActivity)
        assertTrue(list.isShowing)

        // Unchecking the second row leaves just the first checked, so Open plays the first row's
        // link and closes the dialog.
        checks[1].performClick()
        open.performClick()
        val play = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("video/*", play.type)
        assertEquals(rows(list)[0].findViewById<TextView>(R.id.tvLink).text.toString(), play.dataString)
        assertFalse(list.isShowing)
    }
}
