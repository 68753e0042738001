/*
 * Drives the home screen's tab controls under Robolectric and checks two things: the address the
 * page view last loaded, and the tabs stored through DBHelpers. Each test seeds tabs or types an
 * address, opens the screen with startHome, and plays page loads with visit. It then clicks the
 * plus, next, back, drawer-row, remove and home views. urls() and selected() read the stored tabs
 * back in getTabs order, which these expectations show as newest timestamp first.
 */
package com.prirenex.videodownload.main

import android.view.View
import android.widget.TextView
import com.prirenex.videodownload.main.model.Tabs
import com.prirenex.videodownload.main.realm.DBHelpers
import io.realm.Realm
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
        // The one seeded tab is selected, so the screen must load its address as soon as it opens.
        DBHelpers.insertOrUpdateTabs(Tabs("a", "A", A, "2020-01-01T00:00:01", true))
        val home = startHome()
        assertEquals(A, shadowOf(web(home)).lastLoadedUrl)
        visit(home, A)
        home.findViewById<View>(R.id.imgTabsPlus).performClick()
        // A check that always holds runs the main looper once, so the first click's posted work is
        // done before the second click.
        waitFor { true }
        home.findViewById<View>(R.id.imgTabsPlus).performClick()
        waitFor { true }
        // Two clicks on plus leave a single blank tab ahead of A and a count of 2, so a second
        // plus adds nothing while a blank tab exists.
        assertEquals(listOf("", A), urls())
        assertEquals("2", home.findViewById<TextView>(R.id.tvNumberTabs).text.toString())
        assertEquals(home.getString(R.string.tabs_title_new_tab), drawerRow(home, 0).findViewById<TextView>(R.id.tvTitle).text.toString())

        // The typed address fills the blank tab rather than adding a third, giving [B, A].
        type(home, B)
        visit(home, B)
        assertEquals(listOf(B, A), urls())
    }

    @Test
    fun switchingClosingAndPreviousNextSelectTheRightTab() {
        // The timestamps order the drawer rows A, B, C (newest first), and B starts selected.
        DBHelpers.insertOrUpdateTabs(Tabs("a", "A", A, "2020-01-01T00:00:03", false))
        DBHelpers.insertOrUpdateTabs(Tabs("b", "B", B, "2020-01-01T00:00:02", true))
        DBHelpers.insertOrUpdateTabs(Tabs("c", "C", C, "2020-01-01T00:00:01", false))
        val home = startHome()
        assertEquals(B, shadowOf(web(home)).lastLoadedUrl)
        visit(home, B)
        home.findViewById<View>(R.id.imgTabsNext).performClick()
        visit(home, C)
        // Next on the last row stays on C.
        home.findViewById<View>(R.id.imgTabsNext).performClick()
        assertEquals(C, shadowOf(web(home)).lastLoadedUrl)
        home.findViewById<View>(R.id.imgTabsBack).performClick()
        visit(home, B)
        home.findViewById<View>(R.id.imgTabsBack).performClick()
        visit(home, A)
        assertEquals(A, selected())

        // Row 2 is C, since the rows follow the stored order A, B, C.
        drawerRow(home, 2).performClick()
        visit(home, C)
        assertEquals(C, selected())
        // closing the selected last tab selects and shows its left neighbour
        drawerRow(home, 2).findViewById<View>(R.id.imgRemove).performClick()
        assertEquals(B, shadowOf(web(home)).lastLoadedUrl)
        visit(home, B)
        assertEquals(listOf(A, B), urls())
        assertEquals(B, selected())
        // closing the selected first tab selects and shows the next one
        drawerRow(home, 0).performClick()
        visit(home, A)
        drawerRow(home, 0).findViewById<View>(R.id.imgRemove).performClick()
        visit(home, B)
        assertEquals(listOf(B), urls())
        assertEquals(B, selected())
        // Home loads the fixed start address even with a tab open.
        home.findViewById<View>(R.id.imgTabsHome).performClick()
        waitFor { true }
        assertEquals("https://google.com.vn", shadowOf(web(home)).lastLoadedUrl)
    }

    @Test
    fun tabsComeBackOnTheNextStartOnlyWithTheSettingOn() {
        // No tabs are seeded, so typing A creates the only tab.
        val first = startHome()
        type(first, A)
        visit(first, A)
        Realm.init(RuntimeEnvironment.getApplication()) // a new process reads the stored data
        var home = startHome()
        assertEquals(A, shadowOf(web(home)).lastLoadedUrl)
        assertEquals("1", home.findViewById<TextView>(R.id.tvNumberTabs).text.toString())

        // With restoring turned off, the next start loads no address, shows 0 tabs and leaves no
        // stored tabs.
        DBHelpers.insertSettingApp(DBHelpers.getSettingApp()!!.apply { isRestoreTabs = false })
        Realm.init(RuntimeEnvironment.getApplication())
        home = startHome()
        assertNull(shadowOf(web(home)).lastLoadedUrl)
        assertEquals("0", home.findViewById<TextView>(R.id.tvNumberTabs).text.toString())
        assertEquals(listOf<String>(), urls())
    }
}

/**
 * Nothing serves these addresses, so the page view never really loads them; visit plays the load
 * events instead.
 */
private const val A = "http://127.0.0.1/a.html"
private const val B = "http://127.0.0.1/b.html"
private const val C = "http://127.0.0.1/c.html"

private fun urls() = DBHelpers.getTabs().map { it.url }

/**
 * single throws unless exactly one stored tab is selected, so each call also checks that only one
 * is.
 */
private fun selected() = DBHelpers.getTabs().single { it.isSelected == true }.url
