package com.prirenex.videodownload.main

import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.prirenex.videodownload.main.activity.HomeActivity
import com.prirenex.videodownload.main.fragment.HomeFragment
import com.prirenex.videodownload.main.model.Tabs
import com.prirenex.videodownload.main.realm.DBHelpers
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The tabs of the right drawer: new, switch, close, previous/next, and their restore on the next start. */
@RunWith(RobolectricTestRunner::class)
class TabsTest {

    @Test
    fun plusAddsOneBlankTabThatTheNextAddressFills() {
        DBHelpers.insertOrUpdateTabs(Tabs("a", "A", A, "2020-01-01T00:00:01", true))
        val home = newStart()
        assertEquals(A, shadowOf(web(home)).lastLoadedUrl)
        visit(home, A)
        home.findViewById<View>(R.id.imgTabsPlus).performClick()
        waitFor { true }
        home.findViewById<View>(R.id.imgTabsPlus).performClick()
        waitFor { true }
        assertEquals(listOf("", A), urls())
        assertEquals("2", home.findViewById<TextView>(R.id.tvNumberTabs).text.toString())
        assertEquals(home.getString(R.string.tabs_title_new_tab), row(home, 0).findViewById<TextView>(R.id.tvTitle).text.toString())

        type(home, B)
        visit(home, B)
        assertEquals(listOf(B, A), urls())
    }

    @Test
    fun switchingClosingAndPreviousNextSelectTheRightTab() {
        DBHelpers.insertOrUpdateTabs(Tabs("a", "A", A, "2020-01-01T00:00:03", false))
        DBHelpers.insertOrUpdateTabs(Tabs("b", "B", B, "2020-01-01T00:00:02", true))
        DBHelpers.insertOrUpdateTabs(Tabs("c", "C", C, "2020-01-01T00:00:01", false))
        val home = newStart()
        assertEquals(B, shadowOf(web(home)).lastLoadedUrl)
        visit(home, B)
        home.findViewById<View>(R.id.imgTabsNext).performClick()
        visit(home, C)
        home.findViewById<View>(R.id.imgTabsNext).performClick()
        assertEquals(C, shadowOf(web(home)).lastLoadedUrl)
        home.findViewById<View>(R.id.imgTabsBack).performClick()
        visit(home, B)
        home.findViewById<View>(R.id.imgTabsBack).performClick()
        visit(home, A)
        assertEquals(A, selected())

        row(home, 2).performClick()
        visit(home, C)
        assertEquals(C, selected())
        // closing the selected last tab selects and shows its left neighbour
        row(home, 2).findViewById<View>(R.id.imgRemove).performClick()
        assertEquals(B, shadowOf(web(home)).lastLoadedUrl)
        visit(home, B)
        assertEquals(listOf(A, B), urls())
        assertEquals(B, selected())
        // closing the selected first tab selects and shows the next one
        row(home, 0).performClick()
        visit(home, A)
        row(home, 0).findViewById<View>(R.id.imgRemove).performClick()
        visit(home, B)
        assertEquals(listOf(B), urls())
        assertEquals(B, selected())
        home.findViewById<View>(R.id.imgTabsHome).performClick()
        waitFor { true }
        assertEquals("https://google.com.vn", shadowOf(web(home)).lastLoadedUrl)
    }

    @Test
    fun tabsComeBackOnTheNextStartOnlyWithTheSettingOn() {
        val first = newStart()
        type(first, A)
        visit(first, A)
        Realm.init(RuntimeEnvironment.getApplication()) // a new process reads the stored data
        var home = newStart()
        assertEquals(A, shadowOf(web(home)).lastLoadedUrl)
        assertEquals("1", home.findViewById<TextView>(R.id.tvNumberTabs).text.toString())

        DBHelpers.insertSettingApp(DBHelpers.getSettingApp()!!.apply { isRestoreTabs = false })
        Realm.init(RuntimeEnvironment.getApplication())
        home = newStart()
        assertNull(shadowOf(web(home)).lastLoadedUrl)
        assertEquals("0", home.findViewById<TextView>(R.id.tvNumberTabs).text.toString())
        assertEquals(listOf<String>(), urls())
    }
}

private const val A = "http://127.0.0.1/a.html"
private const val B = "http://127.0.0.1/b.html"
private const val C = "http://127.0.0.1/c.html"

private fun urls() = DBHelpers.getTabs().map { it.url }

private fun selected() = DBHelpers.getTabs().single { it.isSelected == true }.url

/** The tab list's row [i], laid out as the open drawer shows it. */
private fun row(home: HomeActivity, i: Int): View {
    val list = home.findViewById<RecyclerView>(R.id.recyclerViewBookedMarkTabs)
    list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 600, 1200)
    return list.findViewHolderForAdapterPosition(i)!!.itemView
}

/** The home screen of a new app process: the shared HomeFragment of an earlier start is let go. */
private fun newStart(): HomeActivity {
    HomeFragment.instance()?.let { if (EventBus.getDefault().isRegistered(it)) EventBus.getDefault().unregister(it) }
    HomeFragment::class.java.getDeclaredField("mHomeFragment").run { isAccessible = true; set(null, null) }
    return startHome()
}

/** Types [text] into the address box and presses enter. */
private fun type(home: HomeActivity, text: String) {
    val box = home.findViewById<EditText>(R.id.edtSearch)
    box.setText(text)
    box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
}

private fun web(home: HomeActivity) = home.findViewById<WebView>(R.id.webViewLoadPage)

/** Plays the page engine showing [url]: a history entry, then the client's start and finish. */
private fun visit(home: HomeActivity, url: String) {
    waitFor { true }
    val shadow = shadowOf(web(home))
    shadow.pushEntryToHistory(url)
    shadow.webViewClient.onPageStarted(web(home), url, null)
    shadow.webViewClient.onPageFinished(web(home), url)
    waitFor { true }
}
