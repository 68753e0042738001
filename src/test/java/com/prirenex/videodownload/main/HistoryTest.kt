/*
 * Checks the history screen opened from the navigation drawer. Recorded pages appear as
 * RecyclerView rows, twenty per page, under a window of five page labels that tvNext and tvPreview
 * slide. showHistory fires the drawer item and idles the main looper before it reads
 * HistoryFragment's view. click idles after every press, so the assertions that follow see the
 * updated labels and rows. record writes rows straight through DBHelpers with a timestamp that
 * grows with i, and the tests expect the highest i to come first.
 */
package com.prirenex.videodownload.main

import android.graphics.Color
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import com.prirenex.videodownload.main.activity.HomeActivity
import com.prirenex.videodownload.main.fragment.HistoryFragment
import com.prirenex.videodownload.main.model.History
import com.prirenex.videodownload.main.realm.DBHelpers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** History: pages recorded with the setting on, and the history screen from the drawer. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private lateinit var home: HomeActivity
    /**
     * The labels in screen order; window and underlined both read them in this order.
     */
    private val labels = listOf(R.id.tvPageOne, R.id.tvPageTwo, R.id.tvPageThree, R.id.tvPageFour, R.id.tvPageFive)

    @Before
    fun open() {
        home = startHome()
    }

    private fun showHistory(): View {
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.navHistory, 0)
        shadowOf(Looper.getMainLooper()).idle()
        return HistoryFragment.instance()!!.view!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.list() = findViewById<RecyclerView>(R.id.recyclerViewHistory)
    private fun View.firstUrl() = list().getChildAt(0).findViewById<TextView>(R.id.tvUrl).text.toString()
    /**
     * Idling after each click lets the fragment's posted updates land before the caller reads the
     * labels.
     */
    private fun View.click(id: Int) = findViewById<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }
    private fun View.window() = labels.map { text(it) }
    /** The labels marked as the loaded page: underlined, or left in the marking's red. */
    private fun View.underlined() = labels.map { findViewById<TextView>(it) }.filter { label ->
        val text = label.text
        label.currentTextColor == Color.RED || text is Spanned && text.getSpans(0, text.length, UnderlineSpan::class.java).isNotEmpty()
    }.map { it.text.toString() }

    @Test
    fun pagesAreRecordedOnlyWithTheSettingOnAndARowOpensItsPage() {
        // The first visit is made with saving as startHome leaves it. The second comes after
        // isSaveHistory is stored as false, so only one.example is expected.
        type(home, "http://one.example/a"); visit(home, "http://one.example/a")
        DBHelpers.insertSettingApp(DBHelpers.getSettingApp()!!.apply { isSaveHistory = false })
        type(home, "http://two.example/b"); visit(home, "http://two.example/b")

        val history = showHistory()
        assertEquals(1, history.list().adapter!!.itemCount)
        assertEquals("http://one.example/a", history.firstUrl())
        assertEquals("1/1", history.text(R.id.numberTotalPage))
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE),
            labels.map { history.findViewById<View>(it).visibility })

        // Clicking a row loads its URL in the home WebView and removes the history fragment.
        history.list().getChildAt(0).findViewById<View>(R.id.llHistoryClick).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("http://one.example/a", shadowOf(web(home)).lastLoadedUrl)
        assertFalse(HistoryFragment.instance()!!.isAdded)
    }

    /**
     * i / 1440 picks the day, i / 60 % 24 the hour and i % 60 the minute. For example, i = 129
     * gives day 1, hour 02, minute 09, so a later i always sorts later.
     */
    private fun record(i: Int) = DBHelpers.insertUrl(History("id$i", "Page $i", "http://h.example/$i",
        String.format("2020-01-%02dT%02d:%02d:00", 1 + i / 1440, i / 60 % 24, i % 60)))

    @Test
    fun pagesTwentyRowsWithAFiveLabelWindowAndRefreshReloadsTheSelectedPage() {
        // 130 rows at 20 per page make 7 pages: six full pages plus 10 rows. The counter therefore
        // reads 1/7, and the window starts at labels 1 to 5.
        for (i in 0 until 130) record(i)
        val history = showHistory()
        assertEquals(20, history.list().adapter!!.itemCount)
        assertEquals("http://h.example/129", history.firstUrl())
        assertEquals("1/7", history.text(R.id.numberTotalPage))
        assertEquals(listOf("1", "2", "3", "4", "5"), history.window())

        // Page 2 begins at the 21st newest row: 129 − 20 = 109.
        history.click(R.id.tvPageTwo)
        assertEquals("2/7", history.text(R.id.numberTotalPage))
        assertEquals("http://h.example/109", history.firstUrl())

        // tvNext slides the window by one without changing the loaded page, so 2 stays marked. Two
        // more presses stop at 3..7, because the window does not pass the last page.
        history.click(R.id.tvNext)
        assertEquals(listOf("2", "3", "4", "5", "6"), history.window())
        assertEquals(listOf("2"), history.underlined())
        history.click(R.id.tvNext)
        history.click(R.id.tvNext)
        assertEquals(listOf("3", "4", "5", "6", "7"), history.window())
        // tvPreview slides the window back. The loaded page is still 2, so its label is marked
        // again.
        history.click(R.id.tvPreview)
        assertEquals(listOf("2", "3", "4", "5", "6"), history.window())
        assertEquals(listOf("2"), history.underlined())

        // A 131st row shifts every page by one. Page 2 now starts at 130 − 20 = 110, and 131 rows
        // still make 7 pages.
        record(130)
        // There is no swipe here. The private mListener field is read by reflection, and the
        // listener is called directly.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(history.findViewById(R.id.swipeToRefresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2/7", history.text(R.id.numberTotalPage))
        assertEquals("http://h.example/110", history.firstUrl())
        assertEquals(listOf("2"), history.underlined())

        // the loaded page shifted out of the window, at either edge, leaves no label marked
        history.click(R.id.tvNext)
        assertEquals(listOf("3", "4", "5", "6", "7"), history.window())
        assertEquals(listOf<String>(), history.underlined())
        // Loading page 7 from the fifth label and then sliding back to 2..6 puts the loaded page
        // past the right edge.
        history.click(R.id.tvPageFive)
        history.click(R.id.tvPreview)
        assertEquals(listOf("2", "3", "4", "5", "6"), history.window())
        assertEquals(listOf<String>(), history.underlined())
    }
}
