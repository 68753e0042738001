package com.prirenex.videodownload.main

import com.prirenex.videodownload.main.model.AppSetting
import com.prirenex.videodownload.main.model.Bookmark
import com.prirenex.videodownload.main.model.History
import com.prirenex.videodownload.main.model.Tabs
import com.prirenex.videodownload.main.model.Video
import com.prirenex.videodownload.main.realm.AppSettingRealm
import com.prirenex.videodownload.main.realm.DBHelpers
import com.prirenex.videodownload.main.until.Constant
import com.prirenex.videodownload.main.until.TimeHelpers
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** The app's database through DBHelpers, on the Realm stand-in. */
@RunWith(RobolectricTestRunner::class)
class DbTest {

    private fun ts(i: Int) = TimeHelpers.formatDate(Date(1_500_000_000_000L + i * 60_000L), TimeHelpers.DATE_TIME_FORMAT)

    private fun video(i: Int, pass: String = "") = Video("v$i", "f$i.mp4", "/d", "http://h/$i", Constant.DOWNLOAD_BEGIN, "1", ts(i), pass)

    private fun setting(flag: Boolean) = AppSetting().apply {
        encryptPass = ""; isRestoreTabs = flag; isSaveHistory = !flag; isAutoDetectVideo = flag; urlDowloaded = "/dl"
    }

    @Test
    fun historySkipsRepeatOfLastUrlAndPagesByTwenty() {
        for (i in 0 until 25) DBHelpers.insertUrl(History("h$i", "t$i", "http://a.com/$i", ts(i)))
        DBHelpers.insertUrl(History("again", "t", "HTTP://A.COM/24", ts(30)))
        assertEquals(2, DBHelpers.getMaxPage())
        val first = DBHelpers.getUrlHistory(1, Constant.MAX_LIMITED_OFFSET)
        assertEquals(20, first.size)
        assertEquals("h24", first[0].id)
        assertEquals(listOf("h4", "h3", "h2", "h1", "h0"), DBHelpers.getUrlHistory(2, 20).map { it.id })
        assertTrue(DBHelpers.getUrlHistory(3, 20).isEmpty())

        DBHelpers.insertUrl(History("h0b", "t", "http://a.com/0", ts(31)))
        assertEquals("h0b", DBHelpers.getUrlHistory(1, 20)[0].id)
    }

    @Test
    fun videosSplitByPasswordPageAndUpdateInPlace() {
        for (i in 0 until 25) DBHelpers.insertOrUpdateUriFromDownload(video(i))
        DBHelpers.insertOrUpdateUriFromDownload(video(90, "secret"))
        DBHelpers.insertOrUpdateUriFromDownload(video(91, "secret"))
        DBHelpers.insertOrUpdateUriFromDownload(video(90, "secret").apply { status = Constant.DOWNLOAD_DONE })

        assertEquals(20, DBHelpers.getVideoDownload(1, 20, Constant.VIDEO_PUBLIC).size)
        assertEquals(listOf("v4", "v3", "v2", "v1", "v0"), DBHelpers.getVideoDownload(2, 20, Constant.VIDEO_PUBLIC).map { it.id })
        assertTrue(DBHelpers.getVideoDownload(3, 20, Constant.VIDEO_PUBLIC).isEmpty())
        val private = DBHelpers.getVideoDownload(1, 20, Constant.VIDEO_PRIVATE)
        assertEquals(listOf("v91", "v90"), private.map { it.id })
        assertEquals(Constant.DOWNLOAD_DONE, private[1].status)

        DBHelpers.removeVideoDownload(video(91))
        assertEquals(1, DBHelpers.getVideoDownload(1, 20, Constant.VIDEO_PRIVATE).size)
    }

    @Test
    fun oneBlankTabAtATimeAndSelectingClearsOthers() {
        DBHelpers.insertOrUpdateTabs(Tabs("t1", "A", "http://a", ts(1), true))
        DBHelpers.insertOrUpdateTabs(Tabs("t2", "", "", ts(2), true))
        DBHelpers.insertOrUpdateTabs(Tabs("t3", "", "", ts(3), false))
        var tabs = DBHelpers.getTabs()
        assertEquals(listOf("t2", "t1"), tabs.map { it.id })
        assertEquals(listOf(true, false), tabs.map { it.isSelected })

        DBHelpers.insertOrUpdateTabs(Tabs("t1", "A", "http://a", ts(4), true))
        DBHelpers.insertOrUpdateTabs(Tabs("t2", "B", "http://b", ts(2), false))
        DBHelpers.insertOrUpdateTabs(Tabs("t3", "", "", ts(3), false))
        tabs = DBHelpers.getTabs()
        assertEquals(listOf("t1", "t3", "t2"), tabs.map { it.id })
        assertEquals(listOf(true, false, false), tabs.map { it.isSelected })
    }

    @Test
    fun bookmarkIntoNewFolderThenByFolderId() {
        DBHelpers.insertBookmark(Bookmark(null, "A", null, "http://a", null, ts(1)), "News")
        val folder = DBHelpers.getFolderBookmark("News")!!
        assertEquals(folder.id, DBHelpers.getFolderBookmarkByUrl("http://a")!!.id)

        assertTrue(DBHelpers.insertBookmarkByIdFolder(Bookmark(null, "B", null, "http://b", null, ts(2)), folder.id))
        assertFalse(DBHelpers.insertBookmarkByIdFolder(Bookmark(null, "C", null, "http://c", null, ts(3)), "no-such-id"))
        DBHelpers.insertBookmark(Bookmark(null, "D", null, "http://d", null, ts(4)), "News")

        val all = DBHelpers.getAllBookmarks()
        assertEquals(listOf("News"), all.map { it.name })
        assertEquals(setOf("http://a", "http://b", "http://d"), all[0].listBookMarks!!.map { it.url }.toSet())
        assertEquals(null, DBHelpers.getFolderBookmarkByUrl("http://c"))
    }

    @Test
    fun settingFlagsRoundTripStoredInverted() {
        assertEquals("", DBHelpers.getPasswordVideoPrivate())
        DBHelpers.insertSettingApp(setting(true))
        var read = DBHelpers.getSettingApp()!!
        assertEquals(listOf(true, false, true), listOf(read.isRestoreTabs, read.isSaveHistory, read.isAutoDetectVideo))
        val row = Realm.getDefaultInstance().where(AppSettingRealm::class.java).findFirst()!!
        assertEquals(listOf(0, 1, 0), listOf(row.restoreTabs, row.saveHistory, row.autoDetectVideo))

        DBHelpers.insertSettingApp(setting(false))
        DBHelpers.setPasswordVideoPrivate(AppSetting("other-id", "hash"))
        read = DBHelpers.getSettingApp()!!
        assertEquals(listOf(false, true, false), listOf(read.isRestoreTabs, read.isSaveHistory, read.isAutoDetectVideo))
        assertEquals("/dl", read.urlDowloaded)
        assertEquals("hash", DBHelpers.getPasswordVideoPrivate())
    }

    @Test
    fun dataWrittenBeforeRestartIsReadAfter() {
        DBHelpers.insertSettingApp(setting(true))
        DBHelpers.insertUrl(History("h1", "t", "http://a.com", ts(1)))
        DBHelpers.insertOrUpdateTabs(Tabs("t1", "A", "http://a", ts(1), true))
        DBHelpers.insertBookmark(Bookmark(null, "A", null, "http://a", null, ts(1)), "News")
        DBHelpers.insertOrUpdateUriFromDownload(video(1, "secret"))
        val before = Realm.getDefaultInstance()

        RuntimeEnvironment.getApplication().onCreate()

        assertNotSame(before, Realm.getDefaultInstance())
        assertEquals(true, DBHelpers.getSettingApp()!!.isRestoreTabs)
        assertEquals("http://a.com", DBHelpers.getUrlHistory(1, 20).single().url)
        assertEquals(true, DBHelpers.getTabs().single().isSelected)
        assertEquals("http://a", DBHelpers.getAllBookmarks().single().listBookMarks!!.single().url)
        assertEquals("secret", DBHelpers.getVideoDownload(1, 20, Constant.VIDEO_PRIVATE).single().encryptPass)
    }
}
