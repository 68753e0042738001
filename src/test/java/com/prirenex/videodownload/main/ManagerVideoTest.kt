/*
 * Exercises the downloaded-videos screen. Each test writes 100-byte files into the download folder
 * and registers them through DBHelpers as finished downloads, then starts ManagerVideoActivity and
 * acts on its rows. A video with a non-empty password field is kept out of the public list. It
 * appears only in the private list, which selectPrivate opens through the spinner and which asks
 * for a password, or sets one, first. rows idles the main looper and lays the RecyclerView out so
 * that its children exist. click and ok press a view or the dialog's positive button and then
 * idle, so the dialog, toast and list read afterwards reflect that press.
 */
package com.prirenex.videodownload.main

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.prirenex.videodownload.main.activity.ManagerVideoActivity
import com.prirenex.videodownload.main.model.AdsEmpty
import com.prirenex.videodownload.main.model.AppSetting
import com.prirenex.videodownload.main.model.Video
import com.prirenex.videodownload.main.realm.DBHelpers
import com.prirenex.videodownload.main.until.AppHelpers
import com.prirenex.videodownload.main.until.Constant
import com.prirenex.videodownload.main.until.TimeHelpers
import com.prirenex.videodownload.main.until.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ManagerVideoTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The download folder the app reports; every file the tests make goes here, and rows point at
     * it.
     */
    private val dir = File(Utils.getPathRealDownload())

    /**
     * pass is the stored password field. An empty value makes the video public. The tests pass an
     * md5 value, or just any non-empty string, to make it private.
     */
    private fun video(name: String, pass: String = ""): File {
        val file = File(dir, name).apply { writeBytes(ByteArray(100)) }
        DBHelpers.insertOrUpdateUriFromDownload(Video(name, name, dir.path, file.path, Constant.DOWNLOAD_DONE,
                "100 B", TimeHelpers.formatDate(Date(), TimeHelpers.DATE_TIME_FORMAT), pass))
        return file
    }

    private fun start(): ManagerVideoActivity {
        // The ads manager is replaced with AdsEmpty before the activity is built.
        AdsEmpty._AdsMangager = AdsEmpty()
        return Robolectric.buildActivity(ManagerVideoActivity::class.java).setup().get()
    }

    private fun rows(a: ManagerVideoActivity): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerViewListVideoDownload)
        // An explicit measure and layout at 480×800 makes the RecyclerView attach the rows that
        // fit, and those are the rows returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun titles(a: ManagerVideoActivity) = rows(a).map { it.findViewById<TextView>(R.id.tvTitle).text.toString() }

    private fun click(a: ManagerVideoActivity, row: Int, id: Int): MaterialDialog? {
        rows(a)[row].findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Null when the newest dialog is not a MaterialDialog; callers use !! wherever a dialog
        // must appear.
        return ShadowDialog.getLatestDialog() as? MaterialDialog
    }

    /** Fills the dialog's fields (id to text), presses OK and returns the toast it gave, if any. */
    private fun ok(d: MaterialDialog, vararg fields: Pair<Int, String>): String? {
        // The reset comes first, so a toast from an earlier press cannot be taken for this one.
        // Null means this press showed none.
        ShadowToast.reset()
        fields.forEach { d.view.findViewById<EditText>(it.first).setText(it.second) }
        d.getActionButton(DialogAction.POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()
    }

    private fun selectPrivate(a: ManagerVideoActivity): MaterialDialog {
        // Choosing the VIDEO_PRIVATE entry opens a password dialog; the list changes only after
        // that dialog's OK.
        a.findViewById<AppCompatSpinner>(R.id.spinnerMenu).setSelection(Constant.VIDEO_PRIVATE)
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as MaterialDialog
    }

    private fun s(id: Int) = app.getString(id)

    @Test
    fun publicListPlaysRenamesAndDeletes() {
        val file = video("clip.mp4")
        // hidden.mp4 carries a password hash, so only clip.mp4 is listed.
        video("hidden.mp4", AppHelpers.md5("secret"))
        val a = start()
        assertEquals(listOf("clip.mp4"), titles(a))

        rows(a)[0].findViewById<View>(R.id.llItemVideoManager).performClick()
        val play = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("video/*", play.type)
        assertEquals("content", play.data!!.scheme)
        assertEquals("com.prirenex.videodownload.main.provider", play.data!!.authority)
        assertTrue(play.data!!.path!!.endsWith("/clip.mp4"))
        assertEquals(100, app.contentResolver.openInputStream(play.data!!)!!.use { it.readBytes().size })
        assertTrue(play.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        // The rename dialog prefills the name without its extension. An empty name gives the
        // not-empty toast and keeps both the dialog and the file. "party" renames the file on disk
        // to party.mp4, keeping the extension, and updates the stored title.
        val rename = click(a, 0, R.id.imgEditNameVideo)!!
        assertEquals("clip", rename.view.findViewById<EditText>(R.id.edtFileName).text.toString())
        assertEquals(s(R.string.file_name_not_empty), ok(rename, R.id.edtFileName to ""))
        assertTrue(rename.isShowing && file.exists())
        assertEquals(s(R.string.file_change_name_success), ok(rename, R.id.edtFileName to "party"))
        assertFalse(rename.isShowing || file.exists())
        assertTrue(File(dir, "party.mp4").exists())
        assertEquals(listOf("party.mp4"), titles(a))
        assertEquals("party.mp4", DBHelpers.getVideoDownload(1, 20)[0].title)

        // Delete is confirmed with the positive button, and it removes both the file and its
        // record.
        ok(click(a, 0, R.id.imgRemoveVideo)!!)
        assertFalse(File(dir, "party.mp4").exists())
        assertEquals(emptyList<String>(), titles(a))
        assertEquals(0, DBHelpers.getVideoDownload(1, 20).size)
    }

    @Test
    fun playingAMissingFileDropsItsRow() {
        // The record exists but its file is gone before start. Playing therefore starts nothing,
        // shows the not-exist toast and drops the row.
        video("gone.mp4").delete()
        val a = start()
        rows(a)[0].findViewById<View>(R.id.llItemVideoManager).performClick()
        assertEquals(null, shadowOf(a).nextStartedActivity)
        assertEquals(s(R.string.manager_video_activity_text_alert_video_not_exist), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), titles(a))
    }

    @Test
    fun lockSetsPasswordFirstThenPrivateListAsksForItAndUnlocks() {
        video("a.mp4")
        video("b.mp4")
        val a = start()
        // With no password stored, the lock button first asks for one. A password under five
        // characters, or a mismatched repeat, gives its toast and keeps the dialog open. A match
        // stores the md5 and closes the dialog.
        val set = click(a, 0, R.id.imgLock)!!
        assertEquals(s(R.string.password_min_five), ok(set, R.id.edtPassword to "abcd", R.id.edtRePassword to "abcd"))
        assertEquals(s(R.string.password_deffirent), ok(set, R.id.edtPassword to "abcde", R.id.edtRePassword to "abcdf"))
        assertTrue(set.isShowing)
        ok(set, R.id.edtPassword to "abcde", R.id.edtRePassword to "abcde")
        assertFalse(set.isShowing)
        assertEquals(AppHelpers.md5("abcde"), DBHelpers.getPasswordVideoPrivate())
        // Setting the password also locked that row, leaving one public video.
        assertEquals(1, titles(a).size)

        // With a password stored, locking only asks for confirmation.
        val confirm = click(a, 0, R.id.imgLock)!!
        assertEquals(s(R.string.manager_video_activity_text_alert_private_video), confirm.contentView!!.text.toString())
        ok(confirm)
        // Both videos are private now, so the public list is empty.
        assertEquals(emptyList<String>(), titles(a))

        val ask = selectPrivate(a)
        // Once a password is stored, the private dialog hides the repeat field and checks only the
        // entered password. A wrong entry gives password_error and leaves the list unchanged.
        assertEquals(View.GONE, ask.view.findViewById<View>(R.id.textInputLayoutRepassword).visibility)
        assertEquals(s(R.string.password_error), ok(ask, R.id.edtPassword to "wrong"))
        assertTrue(ask.isShowing)
        assertEquals(emptyList<String>(), titles(a))
        ok(ask, R.id.edtPassword to "abcde")
        // Sorted, because the order of the private rows is not asserted.
        assertEquals(listOf("a.mp4", "b.mp4"), titles(a).sorted())

        // In the private list the lock button unlocks instead. After confirming, one video stays
        // private and the other goes back to the public records.
        val unlock = click(a, 0, R.id.imgLock)!!
        assertEquals(s(R.string.manager_video_activity_text_alert_public_video), unlock.contentView!!.text.toString())
        ok(unlock)
        assertEquals(1, titles(a).size)
        assertEquals(1, DBHelpers.getVideoDownload(1, 20).size)
    }

    @Test
    fun privateListFirstSetsAPassword() {
        // A private video exists but no password is stored yet. The private dialog therefore shows
        // the repeat field, and a matching pair both sets the password and lists the video.
        video("p.mp4", "x")
        val a = start()
        assertEquals(emptyList<String>(), titles(a))
        val set = selectPrivate(a)
        assertEquals(View.VISIBLE, set.view.findViewById<View>(R.id.textInputLayoutRepassword).visibility)
        assertEquals(s(R.string.password_min_five), ok(set, R.id.edtPassword to "1234", R.id.edtRePassword to "1234"))
        assertEquals(s(R.string.password_deffirent), ok(set, R.id.edtPassword to "12345", R.id.edtRePassword to "54321"))
        ok(set, R.id.edtPassword to "12345", R.id.edtRePassword to "12345")
        waitFor { !set.isShowing }
        assertEquals(AppHelpers.md5("12345"), DBHelpers.getPasswordVideoPrivate())
        assertEquals(listOf("p.mp4"), titles(a))
    }

    @Test
    fun changePasswordNeedsTheOldOne() {
        // Only the md5 of old-pw is stored, the same form the lock flow writes.
        DBHelpers.setPasswordVideoPrivate(AppSetting("s", AppHelpers.md5("old-pw")))
        val a = start()
        a.findViewById<View>(R.id.imgSettingMenu).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llMenuSetting).visibility)
        a.findViewById<View>(R.id.llChangePassword).performClick()
        val d = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(View.VISIBLE, d.view.findViewById<View>(R.id.edtOldPassword).visibility)
        // The checks run in order: wrong old password first, then length under five, then
        // mismatch. The stored hash stays that of old-pw until all three pass.
        assertEquals(s(R.string.password_old_error),
                ok(d, R.id.edtOldPassword to "bad-pw", R.id.edtPassword to "new-pw", R.id.edtRePassword to "new-pw"))
        assertEquals(s(R.string.password_min_five),
                ok(d, R.id.edtOldPassword to "old-pw", R.id.edtPassword to "new", R.id.edtRePassword to "new"))
        // ok sets only the fields it is given, so edtOldPassword still holds old-pw from the
        // previous press.
        assertEquals(s(R.string.password_deffirent),
                ok(d, R.id.edtPassword to "new-pw", R.id.edtRePassword to "new-px"))
        assertEquals(AppHelpers.md5("old-pw"), DBHelpers.getPasswordVideoPrivate())
        // Only the repeat changes; the other two fields still hold old-pw and new-pw.
        assertEquals(s(R.string.change_password_success), ok(d, R.id.edtRePassword to "new-pw"))
        assertFalse(d.isShowing)
        assertEquals(AppHelpers.md5("new-pw"), DBHelpers.getPasswordVideoPrivate())
    }
}
