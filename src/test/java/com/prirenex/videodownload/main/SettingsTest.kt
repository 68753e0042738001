/*
 * Checks the settings screen, SetupActivity: its three switches, deleting history, and choosing
 * the download folder. openSettings goes through the home drawer and checks that the started
 * intent names SetupActivity before building it. reopen builds a new SetupActivity each time, so a
 * test confirms a stored value by reading a fresh activity, not the one it changed. Values are
 * also read back through DBHelpers.getSettingApp, which the tests expect to return a row once the
 * home screen or settings have run.
 */
package com.prirenex.videodownload.main

import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v7.widget.SwitchCompat
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.prirenex.videodownload.main.activity.SetupActivity
import com.prirenex.videodownload.main.model.History
import com.prirenex.videodownload.main.realm.DBHelpers
import com.prirenex.videodownload.main.until.TimeHelpers
import net.rdrei.android.dirchooser.DirectoryChooserActivity
import net.rdrei.android.dirchooser.DirectoryChooserConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /** Opens Settings from the home drawer, as the user does (the home screen makes the settings row). */
    private fun openSettings(): SetupActivity {
        val home = startHome()
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.navSetting, 0)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(SetupActivity::class.java.name, intent.component!!.className)
        return reopen(intent)
    }

    private fun reopen(intent: Intent = Intent()) =
            Robolectric.buildActivity(SetupActivity::class.java, intent).setup().get()

    /**
     * The config is compared through its toString, so tests look for its initialDirectory=...,
     * text.
     */
    private fun config(i: Intent) = i.getParcelableExtra<DirectoryChooserConfig>("config").toString()
    private fun SetupActivity.switch(id: Int) = findViewById<SwitchCompat>(id)
    private fun SetupActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun opensOnTheDefaultsBeforeAnySettingsAreStored() {
        // Built straight from a bare intent without the home screen, and all three switches still
        // show on.
        val a = reopen()
        assertTrue(listOf(R.id.switch_tab, R.id.switch_history, R.id.switch_download).all { a.switch(it).isChecked })
    }

    @Test
    fun switchesAreStoredAndReadBackAndVersionShown() {
        val a = openSettings()
        assertEquals("Version 1.0", a.text(R.id.about_version))
        val ids = listOf(R.id.switch_tab, R.id.switch_history, R.id.switch_download)
        assertTrue(ids.all { a.switch(it).isChecked })

        // Each switch writes at once. After the tab switch only isRestoreTabs is false; after the
        // history switch, isSaveHistory is false as well.
        a.switch(R.id.switch_tab).performClick()
        var s = DBHelpers.getSettingApp()!!
        assertEquals(listOf(false, true, true), listOf(s.isRestoreTabs, s.isSaveHistory, s.isAutoDetectVideo))
        a.switch(R.id.switch_history).performClick()
        s = DBHelpers.getSettingApp()!!
        assertEquals(listOf(false, false, true), listOf(s.isRestoreTabs, s.isSaveHistory, s.isAutoDetectVideo))
        a.switch(R.id.switch_download).performClick()
        assertEquals(false, DBHelpers.getSettingApp()!!.isAutoDetectVideo)

        // The fresh activity shows all three switches off, read from storage. Turning history back
        // on then gives off, on, off, where each switch is read from yet another fresh activity.
        val b = reopen()
        assertTrue(ids.none { b.switch(it).isChecked })
        b.switch(R.id.switch_history).performClick()
        assertEquals(listOf(false, true, false), ids.map { reopen().switch(it).isChecked })
    }

    @Test
    fun deleteHistoryAfterItsDialog() {
        val a = openSettings()
        val now = TimeHelpers.formatDate(Date(), TimeHelpers.DATE_TIME_FORMAT)
        DBHelpers.insertUrl(History("1", "One", "http://127.0.0.1/1", now))
        DBHelpers.insertUrl(History("2", "Two", "http://127.0.0.1/2", now))

        // Negative closes the dialog and keeps both rows; positive closes it and empties the
        // history.
        a.findViewById<TextView>(R.id.delete_history).performClick()
        var d = ShadowDialog.getLatestDialog() as MaterialDialog
        d.getActionButton(DialogAction.NEGATIVE).performClick()
        assertFalse(d.isShowing)
        assertEquals(2, DBHelpers.getUrlHistory(1, 20).size)

        a.findViewById<TextView>(R.id.delete_history).performClick()
        d = ShadowDialog.getLatestDialog() as MaterialDialog
        d.getActionButton(DialogAction.POSITIVE).performClick()
        assertFalse(d.isShowing)
        assertEquals(0, DBHelpers.getUrlHistory(1, 20).size)
    }

    @Test
    fun downloadFolderFromTheChooserIsStoredAndShown() {
        // Opening settings once through home leaves a stored settings row, which is then edited.
        openSettings().finish()
        // A settings row without a folder (the Downloads folder could not be made at the first start).
        val none = DBHelpers.getSettingApp()!!.apply { urlDowloaded = null; encryptPass = "pw" }
        // encryptPass is set alongside the folder, and getPasswordVideoPrivate returns it as
        // stored, pw.
        DBHelpers.insertSettingApp(none)
        val a = reopen()
        assertEquals(a.getString(R.string.not_setup_folder), a.text(R.id.edit_folder_path))
        assertEquals("pw", DBHelpers.getPasswordVideoPrivate())

        // With no folder stored, the chooser starts with an empty initialDirectory.
        a.findViewById<TextView>(R.id.edit_folder_path).performClick()
        val chooser = shadowOf(a).nextStartedActivityForResult
        assertEquals(DirectoryChooserActivity::class.java.name, chooser.intent.component!!.className)
        assertTrue(config(chooser.intent).contains("initialDirectory=,"))

        val folder = a.filesDir.resolve("Movies").path
        // The result is fed back as though the chooser returned RESULT_CODE_DIR_SELECTED with
        // folder. After idling, the path shows in the row and is stored in urlDowloaded.
        shadowOf(a).receiveResult(chooser.intent, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, folder))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(folder, a.text(R.id.edit_folder_path))
        assertEquals(folder, DBHelpers.getSettingApp()!!.urlDowloaded)
        // A fresh activity shows the stored folder and hands it to the chooser as
        // initialDirectory.
        val b = reopen()
        assertEquals(folder, b.text(R.id.edit_folder_path))
        b.findViewById<TextView>(R.id.edit_folder_path).performClick()
        val again = shadowOf(b).nextStartedActivityForResult.intent
        assertTrue(config(again).contains("initialDirectory=$folder,"))
    }
}
