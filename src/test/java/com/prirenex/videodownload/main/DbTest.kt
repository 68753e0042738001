/*
 * Exercises DBHelpers directly, with no screen, on history, downloaded videos, tabs and bookmark
 * folders. The helper ts turns an index into a formatted timestamp, one minute per step from a
 * fixed base, so a higher index is a later time. The helper video builds a Video whose id, file
 * name and URL all derive from that index. The assertions rely on lists coming back newest first
 * and on an insert with an existing id replacing that row.
 */
package com.prirenex.videodownload.main

import com.prirenex.videodownload.main.model.Bookmark
import com.prirenex.videodownload.main.model.History
import com.prirenex.videodownload.main.model.Tabs
import com.prirenex.videodownload.main.model.Video
import com.prirenex.videodownload.main.realm.DBHelpers
import com.prirenex.videodownload.main.until.Constant
import com.prirenex.videodownload.main.until.TimeHelpers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The app's database through DBHelpers, on the Realm stand-in. */
@RunWith(RobolectricTestRunner::class)
class DbTest {

    /**
     * ts(0) and ts(1) are 60_000 ms apart; Int times Long gives a Long, so the multiply cannot
     * overflow Int.
     */
    private fun ts(i: Int) = TimeHelpers.formatDate(Date(1_500_000_000_000L + i * 60_000L), TimeHelpers.DATE_TIME_FORMAT)

    /**
     * An empty password makes a public video and a non-empty one a private video, as the
     * VIDEO_PUBLIC and VIDEO_PRIVATE queries below show.
     */
    private fun video(i: Int, pass: String = "") = Video("v$i", "f$i.mp4", "/d", "http://h/$i", Constant.DOWNLOAD_BEGIN, "1", ts(i), pass)

    @Test
    fun historySkipsRepeatOfLastUrl() {
        for (i in 0 until 2) DBHelpers.insertUrl(History("h$i", "t$i", "http://a.com/$i", ts(i)))
        DBHelpers.insertUrl(History("again", "t", "HTTP://A.COM/1", ts(30)))
        assertEquals(listOf("h1", "h0"), DBHelpers.getUrlHistory(1, 20).map { it.id })

        // The URL of h0 is not a repeat of the last one, so it is stored, and with the latest time
        // it comes first.
        DBHelpers.insertUrl(History("h0b", "t", "http://a.com/0", ts(31)))
        assertEquals("h0b", DBHelpers.getUrlHistory(1, 20)[0].id)
    }

    @Test
    fun videosSplitByPasswordPageAndUpdateInPlace() {
        // 25 public videos, v0 to v24, with times rising by index.
        for (i in 0 until 25) DBHelpers.insertOrUpdateUriFromDownload(video(i))
        DBHelpers.insertOrUpdateUriFromDownload(video(90, "secret"))
        DBHelpers.insertOrUpdateUriFromDownload(video(91, "secret"))
        // Inserting id v90 again updates that row in place to DOWNLOAD_DONE instead of adding a
        // row.
        DBHelpers.insertOrUpdateUriFromDownload(video(90, "secret").apply { status = Constant.DOWNLOAD_DONE })

        assertEquals(20, DBHelpers.getVideoDownload(1, 20, Constant.VIDEO_PUBLIC).size)
        // Page 2, at 20 per page, holds the 5 oldest videos newest first, and page 3 is empty.
        assertEquals(listOf("v4", "v3", "v2", "v1", "v0"), DBHelpers.getVideoDownload(2, 20, Constant.VIDEO_PUBLIC).map { it.id })
        assertTrue(DBHelpers.getVideoDownload(3, 20, Constant.VIDEO_PUBLIC).isEmpty())
        val private = DBHelpers.getVideoDownload(1, 20, Constant.VIDEO_PRIVATE)
        // v91 is newer, so it comes first, and v90 kept its place and took the new status.
        assertEquals(listOf("v91", "v90"), private.map { it.id })
        assertEquals(Constant.DOWNLOAD_DONE, private[1].status)

        // video(91) has an empty password yet still removes the private v91, so removal does not
        // go by password.
        DBHelpers.removeVideoDownload(video(91))
        assertEquals(1, DBHelpers.getVideoDownload(1, 20, Constant.VIDEO_PRIVATE).size)
    }

    @Test
    fun oneBlankTabAtATimeAndSelectingClearsOthers() {
        DBHelpers.insertOrUpdateTabs(Tabs("t1", "A", "http://a", ts(1), true))
        DBHelpers.insertOrUpdateTabs(Tabs("t2", "", "", ts(2), true))
        DBHelpers.insertOrUpdateTabs(Tabs("t3", "", "", ts(3), false))
        var tabs = DBHelpers.getTabs()
        // t3, a second blank tab, was not stored while blank t2 was there, so only t2 and t1 come
        // back, newest first.
        assertEquals(listOf("t2", "t1"), tabs.map { it.id })
        // Selecting t2 cleared t1's selection.
        assertEquals(listOf(true, false), tabs.map { it.isSelected })

        // Saving t1 again with a later time and selected moves it to the front and deselects t2;
        // t3 is accepted now that t2 has a title and address.
        DBHelpers.insertOrUpdateTabs(Tabs("t1", "A", "http://a", ts(4), true))
        DBHelpers.insertOrUpdateTabs(Tabs("t2", "B", "http://b", ts(2), false))
        DBHelpers.insertOrUpdateTabs(Tabs("t3", "", "", ts(3), false))
        tabs = DBHelpers.getTabs()
        assertEquals(listOf("t1", "t3", "t2"), tabs.map { it.id })
        assertEquals(listOf(true, false, false), tabs.map { it.isSelected })
    }

    @Test
    fun bookmarkIntoNewFolderThenByFolderId() {
        // insertBookmark given a folder name creates News and puts A in it.
        DBHelpers.insertBookmark(Bookmark(null, "A", null, "http://a", null, ts(1)), "News")
        val folder = DBHelpers.getFolderBookmark("News")!!
        assertEquals(folder.id, DBHelpers.getFolderBookmarkByUrl("http://a")!!.id)

        assertTrue(DBHelpers.insertBookmarkByIdFolder(Bookmark(null, "B", null, "http://b", null, ts(2)), folder.id))
        // By id, an unknown folder returns false and stores nothing.
        assertFalse(DBHelpers.insertBookmarkByIdFolder(Bookmark(null, "C", null, "http://c", null, ts(3)), "no-such-id"))
        // An existing folder name is reused, so all three pages share one folder.
        DBHelpers.insertBookmark(Bookmark(null, "D", null, "http://d", null, ts(4)), "News")

        val all = DBHelpers.getAllBookmarks()
        assertEquals(listOf("News"), all.map { it.name })
        assertEquals(setOf("http://a", "http://b", "http://d"), all[0].listBookMarks!!.map { it.url }.toSet())
        assertEquals(null, DBHelpers.getFolderBookmarkByUrl("http://c"))
    }
}
