/*
 * Tests the Google Drive features reached from the drawer header of HomeActivity. signIn clicks
 * the login icon, fills in the SignInActivity that starts, and hands its result back to
 * HomeActivity. pick returns a MediaFile from FilePickerActivity, and sendFromManager sends the
 * upload intent through LocalBroadcastManager with a path and a title. Uploads are checked as
 * copies under filesDir/drive, and outcomes through the toasts shown. The @Before step runs before
 * each test, since the helpers write into the download folder.
 */
package com.prirenex.videodownload.main

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.support.v4.content.FileProvider
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.auth.api.signin.SignInActivity
import com.jaiselrahman.filepicker.activity.FilePickerActivity
import com.jaiselrahman.filepicker.model.MediaFile
import com.prirenex.videodownload.main.activity.HomeActivity
import com.prirenex.videodownload.main.until.Constant
import com.prirenex.videodownload.main.until.Utils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Google Drive from the home screen: sign-in and sign-out in the drawer header, uploads. */
@RunWith(RobolectricTestRunner::class)
class DriveTest {

    /**
     * As on a phone, the public folders (Download) lie in external storage, which GenericFileProvider
     * shares; Robolectric keeps them apart. FileProvider caches its roots, made in an earlier test's folders.
     */
    @Before
    fun externalStorageHoldsDownloads() {
        // Reflection is needed because sCache is a private static field, and clearing it makes
        // FileProvider rebuild its roots for this test's folders.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun loginFromHeaderShowsAccountAndLogoutHidesIt() {
        val home = startHome()
        signIn(home, "ann@example.com", "Ann Lee")
        assertEquals(View.VISIBLE, header(home, R.id.llLogined).visibility)
        assertEquals(View.GONE, header(home, R.id.rlDefaultNotLogin).visibility)
        assertEquals("Ann Lee", (header(home, R.id.tvFullName) as TextView).text.toString())
        assertEquals("ann@example.com", (header(home, R.id.tvEmail) as TextView).text.toString())
        // A newly started HomeActivity also shows the account, so the sign-in outlives the screen.
        assertEquals(View.VISIBLE, header(startHome(), R.id.llLogined).visibility)

        header(home, R.id.imgLogout).performClick()
        val confirm = ShadowDialog.getLatestDialog() as MaterialDialog
        confirm.getActionButton(DialogAction.POSITIVE).performClick()
        waitFor { true }
        assertEquals(View.GONE, header(home, R.id.llLogined).visibility)
        assertEquals(View.VISIBLE, header(home, R.id.rlDefaultNotLogin).visibility)
        // After logout, a new screen starts logged out as well.
        assertEquals(View.GONE, header(startHome(), R.id.llLogined).visibility)
    }

    @Test
    fun backingOutOfSignInLeavesHeaderLoggedOut() {
        val home = startHome()
        header(home, R.id.imgLoginGoogle).performClick()
        val started = shadowOf(home).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(SignInActivity::class.java, started.intent).setup().get()
        // Backing out of the sign-in screen yields RESULT_CANCELED, which is passed on to home
        // with no data.
        screen.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        waitFor { true }
        assertEquals(View.GONE, header(home, R.id.llLogined).visibility)
        assertEquals(View.VISIBLE, header(home, R.id.rlDefaultNotLogin).visibility)
        // A cancelled sign-in shows no toast.
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun pickedAndManagerSentFilesLandInDrive() {
        val home = startHome()
        signIn(home, "ann@example.com", "Ann Lee")

        val picked = video("picked.mp4", byteArrayOf(1, 2, 3, 4))
        pick(home, MediaFile(picked.path, "holiday", "video/mp4"))
        waitFor { ShadowToast.getTextOfLatestToast() == home.getString(R.string.upload_success) }
        // The picked file is stored under its MediaFile title, as holiday.mp4.
        assertArrayEquals(picked.readBytes(), File(home.filesDir, "drive/holiday.mp4").readBytes())

        ShadowToast.reset()
        val sent = video("sent.mp4", byteArrayOf(9, 8, 7))
        sendFromManager(home, sent.path, "Party")
        waitFor { ShadowToast.getTextOfLatestToast() == home.getString(R.string.upload_success) }
        // A manager send stores the file under its title exactly as given, Party.
        assertArrayEquals(sent.readBytes(), File(home.filesDir, "drive/Party").readBytes())
    }

    @Test
    fun missingFileAndOtherAppsBroadcastAreNotUploadedAndUnreadableOneFails() {
        val home = startHome()
        signIn(home, "ann@example.com", "Ann Lee")
        val gone = video("gone.mp4", byteArrayOf(5))
        // The file is deleted before use, so neither the picker nor the manager route has anything
        // to upload.
        gone.delete()
        pick(home, MediaFile(gone.path, "gone", "video/mp4"))
        sendFromManager(home, gone.path, "gone.mp4")
        // A local broadcast without a path, and a global one sent with sendBroadcast, start no
        // upload either.
        LocalBroadcastManager.getInstance(home).sendBroadcast(Intent(Constant.SEND_URL_TO_UPLOAD_GOOGLE_DRIVE))
        home.sendBroadcast(Intent(Constant.SEND_URL_TO_UPLOAD_GOOGLE_DRIVE)
                .putExtra(Constant.DATA_URL_GOOGLE_DRIVE, video("other.mp4", byteArrayOf(6)).path))
        waitFor { true }
        // No dialog and no toast means no upload was attempted.
        assertNull("no upload started", ShadowDialog.getLatestDialog())
        assertNull(ShadowToast.getLatestToast())

        // mkdirs makes folder.mp4 a directory, which exists but cannot be read as a file, so the
        // upload fails and drive stays empty.
        val folder = File(Utils.getPathRealDownload(), "folder.mp4").apply { mkdirs() }
        sendFromManager(home, folder.path, "folder.mp4")
        waitFor { ShadowToast.getTextOfLatestToast() == home.getString(R.string.upload_fail) }
        // list() is null when drive was never made, and that case counts as zero.
        assertEquals(0, File(home.filesDir, "drive").list()?.size ?: 0)
    }

    @Test
    fun managerSendWhileLoggedOutStartsSignIn() {
        val home = startHome()
        val file = video("clip.mp4", byteArrayOf(1))
        sendFromManager(home, file.path, "clip.mp4")
        val started = shadowOf(home).nextStartedActivityForResult
        // While logged out, a manager send starts the Google sign-in screen instead of uploading.
        assertEquals(SignInActivity::class.java.name, started.intent.component!!.className)
    }

    private fun header(home: HomeActivity, id: Int): View =
            home.findViewById<android.support.design.widget.NavigationView>(R.id.nav_view).getHeaderView(0).findViewById(id)

    private fun signIn(home: HomeActivity, email: String, name: String) {
        header(home, R.id.imgLoginGoogle).performClick()
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(SignInActivity::class.java.name, started.intent.component!!.className)
        val screen = Robolectric.buildActivity(SignInActivity::class.java, started.intent).setup().get()
        // The sign-in form is read by position: email at 0, name at 1, and the button at 2, inside
        // the content view's first child.
        val form = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (form.getChildAt(0) as EditText).setText(email)
        (form.getChildAt(1) as EditText).setText(name)
        form.getChildAt(2).performClick()
        // The screen's result code and intent are handed back to HomeActivity as the system would.
        shadowOf(home).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        waitFor { true }
    }

    private fun pick(home: HomeActivity, file: MediaFile) {
        header(home, R.id.btn_upload).performClick()
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(FilePickerActivity::class.java.name, started.intent.component!!.className)
        // FilePickerActivity returns its choice as a parcelable list under MEDIA_FILES.
        val data = Intent().putParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES, arrayListOf(file))
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, data)
    }

    /** What the video manager's Drive button sends. */
    private fun sendFromManager(home: HomeActivity, path: String, title: String) {
        LocalBroadcastManager.getInstance(home).sendBroadcast(Intent(Constant.SEND_URL_TO_UPLOAD_GOOGLE_DRIVE)
                .putExtra(Constant.DATA_URL_GOOGLE_DRIVE, path)
                .putExtra(Constant.DATA_TITLE_GOOGLE_DRIVE, title))
        waitFor { true }
    }

    /** A video in the app's download folder. */
    private fun video(name: String, bytes: ByteArray) = File(Utils.getPathRealDownload(), name).apply { writeBytes(bytes) }
}
