/*
 * Runs the download flow end to end against a LocalServer that serves two byte arrays as MP4
 * files. openList fills HomeFragment's found set and shows its list dialog, clickDownload presses
 * download, and runServices hands every service intent started so far to one DownloadService.
 * Results are checked in the files written, in the statuses DBHelpers holds by title, in the
 * notifications posted, and in the rows of a ManagerVideoActivity opened from a notification's
 * intent. setFolder writes the download folder into the app settings, and tearDown closes the
 * server after each test.
 */
package com.prirenex.videodownload.main

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.prirenex.videodownload.main.activity.HomeActivity
import com.prirenex.videodownload.main.activity.ManagerVideoActivity
import com.prirenex.videodownload.main.fragment.HomeFragment
import com.prirenex.videodownload.main.model.ItemUrl
import com.prirenex.videodownload.main.realm.DBHelpers
import com.prirenex.videodownload.main.service.DownloadService
import com.prirenex.videodownload.main.until.Constant
import net.rdrei.android.dirchooser.DirectoryChooserActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Checked videos of the found list go through DownloadService into the download folder. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    @get:Rule val tmp = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The two contents differ in both pattern and length, so a file written from the wrong URL or
     * cut short fails the byte comparison.
     */
    private val videoA = ByteArray(400 * 1024) { it.toByte() }
    private val videoB = ByteArray(350 * 1024) { (it / 7).toByte() }
    private val server = LocalServer(mapOf("/web.dl/a.mp4" to ("video/mp4" to videoA), "/web.dl/b.mp4" to ("video/mp4" to videoB)))
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        home = startHome()
        // The storage permission request of the start is not what these tests look at.
        while (shadowOf(home).nextStartedActivityForResult != null) continue
    }

    @After
    fun tearDown() = server.close()

    private fun item(name: String, checked: Boolean = true) =
        ItemUrl(server.url("/web.dl/$name"), checked).apply { size = 400 * 1024 }

    private fun setFolder(path: String) =
        DBHelpers.insertSettingApp(DBHelpers.getSettingApp()!!.apply { urlDowloaded = path })

    /** The list dialog as finishFindingVideo shows it, with [items] found. */
    private fun openList(vararg items: ItemUrl): AlertDialog {
        // isAdded is asserted first, so a fragment that is not attached fails here rather than
        // inside showDialog.
        HomeFragment.instance()!!.apply { assertTrue(isAdded) }.mListHashSetVideo.addAll(items)
        HomeFragment.instance()!!.showDialog()
        // Idling the main looper lets posted UI work run before the newest dialog is taken.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun clickDownload(dialog: AlertDialog) {
        dialog.findViewById<TextView>(R.id.btnDownload)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Delivers the started service intents to one DownloadService, as the system would. */
    private fun runServices(): Int {
        val service = Robolectric.buildService(DownloadService::class.java).create()
        var n = 0
        // Each start gets the next startId from 1 up, and when no started service intent is left,
        // the loop returns n, the number delivered.
        while (true) service.withIntent(shadowOf(app).nextStartedService ?: return n).startCommand(0, ++n)
    }

    /**
     * Keyed by title, so two videos with the same title would collapse into one entry.
     */
    private fun statuses() = DBHelpers.getVideoDownload(1, 20).associate { it.title to it.status }

    /** Title and status text of each row of the video manager opened with [intent]. */
    private fun managerRows(intent: Intent): Map<String, String> {
        // setup takes the activity to resumed, and the idle then lets queued work run before rows
        // are read.
        val manager = Robolectric.buildActivity(ManagerVideoActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = manager.findViewById<RecyclerView>(R.id.recyclerViewListVideoDownload)
        // Rows are read by holder position, so each row must already be laid out; the !! fails for
        // one that is not.
        return (0 until list.adapter!!.itemCount).associate {
            val row = list.findViewHolderForAdapterPosition(it)!!.itemView
            row.findViewById<TextView>(R.id.tvTitle).text.toString() to row.findViewById<TextView>(R.id.tvStatusDownload).text.toString()
        }
    }

    @Test
    fun downloadSavesCheckedVideosAndNotificationOpensManager() {
        val folder = tmp.newFolder("videos")
        setFolder(folder.path)
        // c.mp4 is unchecked, so only two services start and only two files appear.
        val dialog = openList(item("a.mp4"), item("b.mp4"), item("c.mp4", checked = false))
        clickDownload(dialog)
        assertFalse(dialog.isShowing)
        assertEquals(2, runServices())

        // The test waits until both titles reach DOWNLOAD_DONE before reading the files.
        waitFor { statuses() == mapOf("a.mp4" to Constant.DOWNLOAD_DONE, "b.mp4" to Constant.DOWNLOAD_DONE) }
        assertArrayEquals(videoA, File(folder, "a.mp4").readBytes())
        assertArrayEquals(videoB, File(folder, "b.mp4").readBytes())
        assertEquals(setOf("a.mp4", "b.mp4"), folder.list()!!.toSet())

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // There is one notification per video, and the first one's content intent opens the
        // manager with the notification action.
        assertEquals(2, notifications.size)
        val open = shadowOf(notifications[0].contentIntent).savedIntent
        assertEquals(ManagerVideoActivity::class.java.name, open.component!!.className)
        assertEquals(Constant.INTENT_OPEN_NOTIFICATION_ANDROID, open.action)
        val done = app.getString(R.string.manager_video_status_download_done)
        assertEquals(mapOf("a.mp4" to done, "b.mp4" to done), managerRows(open))
    }

    @Test
    fun urlAnswering404EndsFailed() {
        val folder = tmp.newFolder("videos")
        HomeFragment.instance()!!.mListHashSetVideo.add(item("gone.mp4"))
        // Posting CODE_START_DOWNLOAD with a folder on the EventBus starts downloading the found
        // set without going through the dialog.
        EventBus.getDefault().post(HomeActivity.Companion.CodeMessageEventAsString(Constant.CODE_START_DOWNLOAD, folder.path))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, runServices())

        // The server has no gone.mp4, so the download ends as DOWNLOAD_FAIL and leaves no file
        // behind.
        waitFor { statuses() == mapOf("gone.mp4" to Constant.DOWNLOAD_FAIL) }
        assertFalse(File(folder, "gone.mp4").exists())
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals(mapOf("gone.mp4" to app.getString(R.string.manager_video_status_download_fail)),
            managerRows(shadowOf(notification.contentIntent).savedIntent))
    }

    @Test
    fun downloadRefusesNoneOrMoreThanSevenChecked() {
        setFolder(tmp.root.path)
        val dialog = openList(item("a.mp4", checked = false), item("b.mp4", checked = false))
        clickDownload(dialog)
        // With both items unchecked, a toast refuses the download.
        assertEquals("B\u1ea1n ch\u01b0a ch\u1ecdn video \u0111\u1ec3 t\u1ea3i v\u1ec1 !", ShadowToast.getTextOfLatestToast())

        HomeFragment.instance()!!.mListHashSetVideo.apply { forEach { it.isCheck = true } }
            .addAll((1..6).map { item("v$it.mp4") })
        clickDownload(dialog)
        assertEquals("Kh\u00f4ng ch\u1ecdn qu\u00e1 7 Video \u0111\u1ec3  t\u1ea3i v\u1ec1 . ", ShadowToast.getTextOfLatestToast())

        // Both refusals keep the dialog open and start no service, no folder chooser and no
        // download row.
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(app).nextStartedService)
        assertNull(shadowOf(home).nextStartedActivityForResult)
        assertTrue(statuses().isEmpty())
    }

    @Test
    fun withoutFolderChooserIsAskedAndItsFolderUsed() {
        // An empty folder setting makes download ask for a folder first.
        setFolder("")
        clickDownload(openList(item("a.mp4")))
        val chooser = shadowOf(home).nextStartedActivityForResult
        assertEquals(DirectoryChooserActivity::class.java.name, chooser.intent.component!!.className)
        assertNull(shadowOf(app).nextStartedService)

        val chosen = File(tmp.root, "chosen")
        // The chooser's answer is fed back as if the user picked chosen, a folder that does not
        // exist yet and that the download creates.
        shadowOf(home).receiveResult(chooser.intent, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
            Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, chosen.path))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, runServices())

        waitFor { statuses() == mapOf("a.mp4" to Constant.DOWNLOAD_DONE) }
        assertArrayEquals(videoA, File(chosen, "a.mp4").readBytes())
        // The chosen path is also written into the settings.
        assertEquals(chosen.path, DBHelpers.getSettingApp()!!.urlDowloaded)
    }
}
