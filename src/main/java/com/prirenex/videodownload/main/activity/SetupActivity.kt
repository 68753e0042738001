/*
 * Runs the settings screen: restoring tabs, saving history, auto-detecting videos, the download
 * folder, and a password for private videos. onCreate reads the stored setting record through
 * DBHelpers, fills the views from it, and wires up the switches and clickable views. Each switch
 * change reloads the record and writes it back with one field changed. onClick sends taps to a
 * set-or-change password dialog, a history deletion confirmation, or a directory chooser started
 * for a result. onActivityResult takes the chosen folder, saves it in the setting record and shows
 * it.
 */
package com.prirenex.videodownload.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.listener.DialogListener
import com.prirenex.videodownload.main.listener.RewardVideoConnectedListerner
import com.prirenex.videodownload.main.model.AppSetting
import com.prirenex.videodownload.main.realm.DBHelpers
import com.prirenex.videodownload.main.until.AppHelpers
import com.prirenex.videodownload.main.until.Constant
import com.prirenex.videodownload.main.until.DialogHelpers
import com.prirenex.videodownload.main.until.Utils

import net.rdrei.android.dirchooser.DirectoryChooserActivity
import net.rdrei.android.dirchooser.DirectoryChooserConfig

import java.util.UUID

class SetupActivity : BaseActivity(), View.OnClickListener {

    var mContext: Context? = null
    /**
     * Request code for the directory chooser; onActivityResult compares against it to recognise
     * the returned folder.
     */
    private val REQUEST_DIRECTORY = 3000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard closed when the screen opens, even though the layout holds an
        // editable text field.
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.activity_setup)
        mContext = this@SetupActivity
        AppHelpers.hideSoftKeyboard(this)
        val appSetting = DBHelpers.getSettingApp()
        // When no browser string is stored, the field only shows a hint; otherwise it shows the
        // stored text.
        val browser = Utils.getBrowserString(mContext!!, Constant.KEY_BROWSER_DATA)
        if (browser == null) {
            findViewById<AppCompatEditText>(R.id.edit_bower).hint = getString(R.string.custom_dialog_input_title_text_topbar_setup_bower_edit)
        } else {
            findViewById<AppCompatEditText>(R.id.edit_bower).setText(browser)
        }
        // With no setting record at all, all three switches start switched on.
        findViewById<SwitchCompat>(R.id.switch_tab).isChecked = appSetting?.isRestoreTabs ?: true
        findViewById<SwitchCompat>(R.id.switch_history).isChecked = appSetting?.isSaveHistory ?: true
        findViewById<SwitchCompat>(R.id.switch_download).isChecked = appSetting?.isAutoDetectVideo ?: true
        findViewById<AppCompatEditText>(R.id.edit_bower).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.delete_history).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.edit_folder_path).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgMenuBackSetup).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.setupPassword).setOnClickListener(this)
        // The listeners are attached after the initial isChecked values are set, so filling the
        // switches does not cause writes. Each listener reads the record again instead of reusing
        // appSetting, so a toggle is saved on top of the latest stored values, such as a folder
        // chosen earlier on this screen.
        findViewById<SwitchCompat>(R.id.switch_tab).setOnCheckedChangeListener { compoundButton, b ->
            val settingTemp = DBHelpers.getSettingApp()
            settingTemp?.isRestoreTabs = b
            DBHelpers.insertSettingApp(settingTemp)
        }
        findViewById<SwitchCompat>(R.id.switch_download).setOnCheckedChangeListener { compoundButton, b ->
            val settingApp = DBHelpers.getSettingApp()
            settingApp?.isAutoDetectVideo = b
            DBHelpers.insertSettingApp(settingApp)
        }
        findViewById<SwitchCompat>(R.id.switch_history).setOnCheckedChangeListener { compoundButton, b ->
            val settingApp = DBHelpers.getSettingApp()
            settingApp?.isSaveHistory = b
            DBHelpers.insertSettingApp(settingApp)
        }

        if (appSetting != null) {
            // Turns a stored empty folder into null so the elvis fallback below applies: a stored
            // "" is saved back as null, and the label then shows the not_setup_folder text.
            if (appSetting.urlDowloaded == null || appSetting.urlDowloaded == "" ) {
                appSetting.urlDowloaded = null
                DBHelpers.insertSettingApp(appSetting)
            }
        }

        // The label shows the stored folder only when a record exists and its folder is non-null;
        // both other cases fall back to the not_setup_folder text.
        val pathFolderDownload = when (appSetting) {
            null -> getString(R.string.not_setup_folder)
            else -> appSetting.urlDowloaded ?: getString(R.string.not_setup_folder)
        }

        findViewById<AppCompatTextView>(R.id.edit_folder_path).text = pathFolderDownload

        // The version name from the package info is appended to the about text prefix.
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        val version = pInfo.versionName
        findViewById<AppCompatTextView>(R.id.about_version).text = getString(R.string.custom_dialog_input_title_text_topbar_setup_about_text) + version
        // Loads a banner into the frameAdmod container, then logs an event for entering this
        // screen.
        AdsManagerConnected().showBanner(mContext!!, findViewById<LinearLayout>(R.id.frameAdmod))
        LogEventFirebase("SETUP", "VAO SETUP ")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgMenuBackSetup -> {
                // Sets a fade transition before finishing, which returns to the previous screen.
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
                finish()
            }
            R.id.setupPassword -> {
                val password = DBHelpers.getPasswordVideoPrivate()
                // The dialog depends on the stored password. Null or empty gives the set dialog,
                // which checks two fields. Any other value gives the change dialog, which first
                // checks the old password. Both use the same layout; the old-password views are
                // made visible further down.
                var dialog = when (password) {
                    null, "" -> DialogHelpers.createDialogCustomLayout(mContext!!, object : DialogListener {
                        override fun onNegative(dialog: MaterialDialog, which: DialogAction) {
                            dialog.dismiss()
                        }

                        override fun onPositive(dialog: MaterialDialog, which: DialogAction) {
                            val edtPassword = dialog.view.findViewById<EditText>(R.id.edtPassword).text.toString()
                            val edtRePassword = dialog.view.findViewById<EditText>(R.id.edtRePassword).text.toString()
                            // Checks run in this order: length, then match. "abcd" typed twice is
                            // refused with the minimum-five message. "abcde" and "abcdf" pass the
                            // length check but fail the match check. A failed check leaves the
                            // dialog open.
                            if (edtPassword.length < 5) {
                                Toast.makeText(mContext, mContext?.resources?.getString(R.string.password_min_five), Toast.LENGTH_SHORT).show()
                            } else {
                                if (edtPassword != edtRePassword) {
                                    Toast.makeText(mContext, mContext?.resources?.getString(R.string.password_deffirent), Toast.LENGTH_SHORT).show()
                                } else {
                                    // In this branch the dialog closes before the ad is shown; in
                                    // the change branch it closes inside the ad callbacks.
                                    dialog.dismiss()
                                    // The md5 hash of the new password is saved in each of the
                                    // three ad outcomes (reward earned, ad closed, load failed),
                                    // so the result does not depend on how the ad ends. Each save
                                    // builds a new AppSetting with a random UUID as its first
                                    // argument.
                                    AdsManagerConnected().showVideoAdsReward(this@SetupActivity, object : RewardVideoConnectedListerner {
                                        override fun OnCompletedVideoReaward() {
                                            val passwordLocal = AppHelpers.md5(edtPassword)
                                            DBHelpers.setPasswordVideoPrivate(AppSetting(UUID.randomUUID().toString(), passwordLocal))
                                            Toast.makeText(mContext, mContext?.resources?.getString(R.string.change_password_success), Toast.LENGTH_SHORT).show()
                                        }

                                        override fun OncompletedVideoClose() {
                                            val passwordLocal = AppHelpers.md5(edtPassword)
                                            DBHelpers.setPasswordVideoPrivate(AppSetting(UUID.randomUUID().toString(), passwordLocal))
                                            Toast.makeText(mContext, mContext?.resources?.getString(R.string.change_password_success), Toast.LENGTH_SHORT).show()
                                        }

                                        override fun OnLoaderViddeoRewardFailed() {
                                            val passwordLocal = AppHelpers.md5(edtPassword)
                                            DBHelpers.setPasswordVideoPrivate(AppSetting(UUID.randomUUID().toString(), passwordLocal))
                                            Toast.makeText(mContext, mContext?.resources?.getString(R.string.change_password_success), Toast.LENGTH_SHORT).show()
                                        }

                                    })
                                }
                            }
                        }

                    }, R.layout.custom_dialog_input_password_private_video)
                    else -> DialogHelpers.createDialogCustomLayout(this, object : DialogListener {
                        override fun onNegative(dialog: MaterialDialog, which: DialogAction) {
                            dialog.dismiss()
                        }

                        // The change flow reads the old, new and repeated password fields from the
                        // dialog's custom view.
                        override fun onPositive(dialog: MaterialDialog, which: DialogAction) {
                            val edtOldPassword = dialog.view.findViewById<EditText>(R.id.edtOldPassword).text.toString()
                            val edtPassword = dialog.view.findViewById<EditText>(R.id.edtPassword).text.toString()
                            val edtRePassword = dialog.view.findViewById<EditText>(R.id.edtRePassword).text.toString()

                            // The stored value is read again and compared with the md5 of the
                            // typed old password. On a mismatch, only the old-password error toast
                            // appears and the dialog stays open.
                            val passwordOld = DBHelpers.getPasswordVideoPrivate()
                            val passwordLocal = AppHelpers.md5(edtOldPassword)
                            val isSuccess = passwordLocal == passwordOld
                            if (isSuccess) {
                                if (edtPassword.length < 5) {
                                    Toast.makeText(mContext, mContext?.resources?.getString(R.string.password_min_five), Toast.LENGTH_SHORT).show()
                                } else {
                                    if (edtPassword != edtRePassword) {
                                        Toast.makeText(mContext, mContext?.resources?.getString(R.string.password_deffirent), Toast.LENGTH_SHORT).show()
                                    } else {
                                        // The dialog stays open until an ad callback fires. Each
                                        // callback then closes it and saves the new hash, the same
                                        // way as the set branch.
                                        AdsManagerConnected().showVideoAdsReward(this@SetupActivity, object : RewardVideoConnectedListerner {
                                            override fun OnCompletedVideoReaward() {
                                                dialog.dismiss()
                                                val passwordLocal = AppHelpers.md5(edtPassword)
                                                DBHelpers.setPasswordVideoPrivate(AppSetting(UUID.randomUUID().toString(), passwordLocal))
                                                Toast.makeText(mContext, mContext?.resources?.getString(R.string.change_password_success), Toast.LENGTH_SHORT).show()
                                            }

                                            override fun OncompletedVideoClose() {
                                                dialog.dismiss()
                                                val passwordLocal = AppHelpers.md5(edtPassword)
                                                DBHelpers.setPasswordVideoPrivate(AppSetting(UUID.randomUUID().toString(), passwordLocal))
                                                Toast.makeText(mContext, mContext?.resources?.getString(R.string.change_password_success), Toast.LENGTH_SHORT).show()
                                            }

                                            override fun OnLoaderViddeoRewardFailed() {
                                                dialog.dismiss()
                                                val passwordLocal = AppHelpers.md5(edtPassword)
                                                DBHelpers.setPasswordVideoPrivate(AppSetting(UUID.randomUUID().toString(), passwordLocal))
                                                Toast.makeText(mContext, mContext?.resources?.getString(R.string.change_password_success), Toast.LENGTH_SHORT).show()
                                            }

                                        })

                                    }
                                }
                            } else {
                                Toast.makeText(mContext, mContext?.resources?.getString(R.string.password_old_error), Toast.LENGTH_SHORT).show()
                            }
                        }

                    }, R.layout.custom_dialog_input_password_private_video)
                }
                // The old password fields are only shown when a password already exists
                if (password != null && password != "") {
                    // Safe calls are used because the dialog value comes from DialogHelpers and is
                    // treated as nullable here.
                    dialog?.findViewById<TextInputLayout>(R.id.textInputLayoutOldPassword)?.visibility = View.VISIBLE
                    dialog?.findViewById<EditText>(R.id.edtOldPassword)?.visibility = View.VISIBLE
                    dialog?.findViewById<TextView>(R.id.tvOldPassword)?.visibility = View.VISIBLE
                }
                dialog?.show()
            }
            R.id.edit_bower -> {
            }
            R.id.delete_history -> {
                // autoDismiss(false) keeps the dialog open after a button tap, so each handler
                // closes it explicitly.
                MaterialDialog.Builder(this)
                        .title(getString(R.string.custom_dialog_input_title_delete))
                        .content(getString(R.string.custom_dialog_input_content_delete))
                        .theme(Theme.LIGHT)
                        .autoDismiss(false)
                        .positiveText(R.string.custom_dialog_input_title_delete_btn_delete)
                        .negativeText(R.string.custom_dialog_input_title_delete_btn_cannel)
                        .onPositive { dialog, _ ->
                            DBHelpers.deleteAllHistory()
                            // All history is deleted before the dialog is closed.
                            dialog.dismiss()
                        }
                        .onNegative { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()
            }
            // Opens a directory chooser configured with a starting folder; the result arrives in
            // onActivityResult under REQUEST_DIRECTORY.
            R.id.edit_folder_path -> {
                val intent = Intent(this, DirectoryChooserActivity::class.java)
                val settingApp = DBHelpers.getSettingApp()
                var path: String?

                path = if (settingApp != null) {
                    settingApp.urlDowloaded ?: ""
                } else {
                    Utils.getPathRealDownload() ?: ""
                }

                // The chooser suggests "Video Download" as a new folder name, lets the user change
                // that name, and accepts read-only directories.
                val chooserConfig = DirectoryChooserConfig.builder()
                        .newDirectoryName("Video Download")
                        .initialDirectory(path)
                        .allowReadOnlyDirectory(true)
                        .allowNewDirectoryNameModification(true)
                        .build()
                // The config travels inside the intent under the chooser's EXTRA_CONFIG key.
                intent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, chooserConfig)
                startActivityForResult(intent, REQUEST_DIRECTORY)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The folder is read from the returned intent's RESULT_SELECTED_DIR extra. A missing
        // intent or a missing extra leaves the stored setting and the label unchanged.
        if (requestCode == REQUEST_DIRECTORY) {
            if (data != null) {
                val folder = data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR)
                if (folder != null) {
                    val settingApp = DBHelpers.getSettingApp()
                    // A chosen folder is saved and shown only when a setting record exists.
                    // Without a record, nothing is stored and the label shows the
                    // error_choice_path text.
                    if (settingApp != null) {
                        settingApp.urlDowloaded = folder
                        DBHelpers.insertSettingApp(settingApp)
                        findViewById<AppCompatTextView>(R.id.edit_folder_path).text = folder
                    } else {
                        findViewById<AppCompatTextView>(R.id.edit_folder_path).text = getString(R.string.error_choice_path)
                    }
                }
            }
        }
    }
}
