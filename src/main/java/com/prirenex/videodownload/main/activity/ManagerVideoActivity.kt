/*
 * Shows the downloaded videos stored through DBHelpers on a public page and a password-guarded
 * private page, picked from a spinner, and lets the user play, rename, delete, lock, unlock or
 * send a video for Drive upload. mListVideoDownload is one list shared with ManagerVideoAdapter:
 * every load clears and refills it in place and then notifies the adapter. mPageSelected decides
 * which page loadCurrentPage fills, and it only moves to the private page after a password is
 * created or matched. Passwords are stored and compared only as AppHelpers.md5 hashes.
 */
package com.prirenex.videodownload.main.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.content.FileProvider
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.adapter.ManagerVideoAdapter
import com.prirenex.videodownload.main.listener.DialogListener
import com.prirenex.videodownload.main.listener.OnClickManagerVideo
import com.prirenex.videodownload.main.listener.RewardVideoConnectedListerner
import com.prirenex.videodownload.main.model.AppSetting
import com.prirenex.videodownload.main.model.Video
import com.prirenex.videodownload.main.realm.DBHelpers
import com.prirenex.videodownload.main.until.AppHelpers
import com.prirenex.videodownload.main.until.Constant
import com.prirenex.videodownload.main.until.DialogHelpers
import kotlinx.android.synthetic.main.activity_manager_video.*

import java.io.File
import java.util.UUID

/**
 * Acts as the adapter's OnClickManagerVideo, so each callback gets a row position and indexes
 * mListVideoDownload with it; the list must therefore hold exactly the rows the adapter is
 * showing.
 */
class ManagerVideoActivity : BaseActivity(), OnClickManagerVideo {
    /**
     * The order matters: views must exist before initView and listener attach to them, and
     * mContext must be set before any listener can fire. No page is loaded directly here; the list
     * starts empty and is filled by loadCurrentPage, which the spinner's selection listener calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manager_video)
        // The anonymous dialog and spinner listeners below reach resources and Toast through this
        // field.
        mContext = this
        // When this call finishes the activity, onCreate still goes on to run the remaining setup
        // lines, because finish does not return early.
        getIntentNotification()
        initView()
        listener()
        initRecyclerView()
        AdsManagerConnected().showBanner(this, frameAdmod)
        LogEventFirebase("VIDEODOWNLOAD", "")
    }

    /**
     * Handles a launch from a notification when the home screen is not running, as tracked by
     * Constant.IS_HOME_ACTIVITY_RUNNING. In that case it starts HomeActivity with an action that
     * names this screen and closes this instance. In every other case, including a null intent, it
     * does nothing.
     */
    private fun getIntentNotification() {
        if (intent == null)
            return
        if (intent.action == Constant.INTENT_OPEN_NOTIFICATION_ANDROID) {
            if (!Constant.IS_HOME_ACTIVITY_RUNNING) {
                val intentAction = Intent(this, HomeActivity::class.java)
                intentAction.action = Constant.INTENT_OPEN_VIDEO_MANAGER_ACTIVITY
                // NEW_TASK lets HomeActivity start in its own task even though this launch came
                // from a notification.
                intentAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intentAction)
                finish()
            }
        }
    }

    /**
     * Set in onCreate and read by the anonymous listeners for resources and Toast; stays null
     * until then.
     */
    var mContext: Context? = null
    private var mVideoDownloadAdapter: ManagerVideoAdapter? = null
    /**
     * This exact instance is handed to ManagerVideoAdapter, so it is only mutated in place and
     * never reassigned.
     */
    private var mListVideoDownload = arrayListOf<Video>()
    /**
     * Holds a spinner index. The branches in initView only match if VIDEO_PUBLIC and VIDEO_PRIVATE
     * equal the positions of the public and private entries in the spinner, 0 and 1.
     */
    var mPageSelected = Constant.VIDEO_PUBLIC

    /**
     * The file is located as directory uri plus title. A missing file is not an error dialog: its
     * DB row is removed and the page reloads, so stale entries vanish from the list.
     */
    override fun onClickEditFileNameVideoDownload(position: Int) {
        val file = File(mListVideoDownload[position].uri, mListVideoDownload[position].title)
        val exist = file.exists()
        if (exist) {
            val builder = DialogHelpers.createDialogCustomLayout(this, object : DialogListener {
                override fun onPositive(dialog: MaterialDialog, which: DialogAction) {
                    SuccessfullChangeName(dialog, position, file)
                    AdsManagerConnected().showFullScreen(this@ManagerVideoActivity)
                }

                override fun onNegative(dialog: MaterialDialog, which: DialogAction) {
                    dialog.dismiss()
                }

            }, R.layout.custom_dialog_input_file_name)
            // Only the base name is prefilled, and SuccessfullChangeName adds the old extension
            // back. For example, "clip.mp4" shows "clip", and entering "trip" gives "trip.mp4".
            val edtFileName = builder?.findViewById<EditText>(R.id.edtFileName)
            edtFileName!!.setText(file.nameWithoutExtension)
            builder?.show()
        } else {
            val strTitle = resources.getString(R.string.manager_video_activity_text_alert_video_not_exist)
            Toast.makeText(mContext, strTitle, Toast.LENGTH_LONG).show()
            DBHelpers.removeVideoDownload(mListVideoDownload[position])
            loadCurrentPage()
        }
    }

    /**
     * Runs on the dialog's positive button. An empty name only shows a toast and leaves the dialog
     * open, because dismiss is in the non-empty branch. Success is judged by whether the target
     * path exists after renameTo. On success it updates title and fullUri, persists the row, and
     * redraws without reloading from the DB. The logging call at the end runs on every press,
     * including an empty name.
     */
    fun SuccessfullChangeName(dialog: MaterialDialog, position: Int, file: File) {
        val edtFileName = dialog?.view?.findViewById<EditText>(R.id.edtFileName)
        val strFileName = edtFileName!!.text.toString()
        if (strFileName.isEmpty()) {
            Toast.makeText(mContext, R.string.file_name_not_empty, Toast.LENGTH_LONG).show()
        } else {
            val uri = mListVideoDownload[position].uri
            // The new file stays in the same directory as the old one, and only the base name
            // changes.
            val newFile = File(uri, "${strFileName}.${file.extension}")
            file.renameTo(newFile)
            if (newFile.exists()) {
                mListVideoDownload[position].title = "${strFileName}.${file.extension}"
                // fullUri must stay directory plus "/" plus title, because play and delete build
                // their File from fullUri alone.
                mListVideoDownload[position].fullUri = "$uri/${strFileName}.${file.extension}"
                DBHelpers.insertOrUpdateUriFromDownload(mListVideoDownload[position])
                // A full reload isn't needed, because the object already held in the shared list
                // was edited in place.
                mVideoDownloadAdapter?.notifyDataSetChanged()
                Toast.makeText(mContext, R.string.file_change_name_success, Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(mContext, R.string.file_change_name_fail, Toast.LENGTH_LONG).show()
            }
            dialog.dismiss()
        }

        LogEventFirebase("CHANGNAME", "THAY DOI THONG TIN")
    }

    /**
     * Fills the spinner with the public entry first and the private entry second. The listener
     * then maps the chosen index to a page, and that order must match the VIDEO_PUBLIC and
     * VIDEO_PRIVATE values.
     */
    private fun initView() {
        val data = arrayListOf<String>()
        data.add(resources.getString(R.string.manager_video_spinner_public))
        data.add(resources.getString(R.string.manager_video_spinner_private))

        val dataAdapter = ArrayAdapter<String>(this, R.layout.spinner_item, data)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerMenu.adapter = dataAdapter
        spinnerMenu.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

            // The public page opens at once. The private page is gated: with no stored password
            // the user must create one, and otherwise the entered password must match.
            // mPageSelected only changes on success, so a cancel can put the spinner back on the
            // previous page.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == Constant.VIDEO_PUBLIC) {
                    mPageSelected = position
                    loadCurrentPage()

                } else if (position == Constant.VIDEO_PRIVATE) {

                    // The private page asks for the stored password, or lets the user create one first
                    val strPassword: String? = DBHelpers.getPasswordVideoPrivate()
                    // A null stored value and an empty one are both treated as "no password yet".
                    if (strPassword == null || strPassword == "") {

                        val builder = DialogHelpers.createDialogCustomLayout(mContext, object : DialogListener {
                            override fun onPositive(dialog: MaterialDialog, which: DialogAction) {
                                val edtPassword = dialog?.view?.findViewById<EditText>(R.id.edtPassword)
                                val edtRePassword = dialog?.view?.findViewById<EditText>(R.id.edtRePassword)
                                val strPassword = edtPassword!!.text.toString()
                                val strRePassword = edtRePassword!!.text.toString()

                                // Rules for a new password: at least 5 characters and both entries
                                // equal. For example, "abcd" fails on length, and "abcde" against
                                // "abcdf" fails on mismatch. Either failure keeps the dialog open.
                                if (strPassword.length < 5) {
                                    val strErrorPassword = mContext?.resources?.getString(R.string.password_min_five)
                                    Toast.makeText(mContext, strErrorPassword, Toast.LENGTH_SHORT).show()
                                } else if (strPassword != strRePassword) {
                                    val strErrorMessagePassword = mContext?.resources?.getString(R.string.password_deffirent)
                                    Toast.makeText(mContext, strErrorMessagePassword, Toast.LENGTH_SHORT).show()
                                } else {
                                    // All three ad callbacks (completed, closed, failed to load)
                                    // run the same steps, so the private page opens and the
                                    // password is saved whatever the ad outcome.
                                    AdsManagerConnected().showVideoAdsReward(this@ManagerVideoActivity, object : RewardVideoConnectedListerner {
                                        override fun OnCompletedVideoReaward() {
                                            dialog.dismiss()
                                            mPageSelected = position
                                            loadCurrentPage()
                                            val strPasswordMD5 = AppHelpers.md5(strPassword)
                                            // The hash is what gets stored, so every later check
                                            // must hash the user's input before comparing.
                                            DBHelpers.setPasswordVideoPrivate(AppSetting(UUID.randomUUID().toString(), strPasswordMD5))
                                        }

                                        override fun OncompletedVideoClose() {
                                            dialog.dismiss()
                                            mPageSelected = position
                                            loadCurrentPage()
                                            val strPasswordMD5 = AppHelpers.md5(strPassword)
                                            DBHelpers.setPasswordVideoPrivate(AppSetting(UUID.randomUUID().toString(), strPasswordMD5))
                                        }

                                        override fun OnLoaderViddeoRewardFailed() {
                                            dialog.dismiss()
                                            mPageSelected = position
                                            loadCurrentPage()
                                            val strPasswordMD5 = AppHelpers.md5(strPassword)
                                            DBHelpers.setPasswordVideoPrivate(AppSetting(UUID.randomUUID().toString(), strPasswordMD5))
                                        }

                                    })

                                }
                            }

                            override fun onNegative(dialog: MaterialDialog, which: DialogAction) {
                                dialog.dismiss()
                                // mPageSelected still holds the earlier page here, so this puts
                                // the spinner back to where it was before the private choice.
                                findViewById<AppCompatSpinner>(R.id.spinnerMenu).setSelection(mPageSelected)
                            }

                        }, R.layout.custom_dialog_input_password_private_video)
                        builder?.show()

                    } else {
                        val builder = DialogHelpers.createDialogCustomLayout(mContext, object : DialogListener {
                            override fun onPositive(dialog: MaterialDialog, which: DialogAction) {
                                val edtPassword = dialog?.view?.findViewById<EditText>(R.id.edtPassword)
                                val strPasswordInput = edtPassword!!.text.toString()
                                val strPasswordInputMD5 = AppHelpers.md5(strPasswordInput)
                                // The stored value is already a hash written by this class, so the
                                // input is hashed and the two hashes are compared.
                                if (strPasswordInputMD5 == strPassword) {
                                    dialog.dismiss()
                                    mPageSelected = position
                                    loadCurrentPage()

                                } else {
                                    Toast.makeText(mContext, mContext?.resources?.getString(R.string.password_error), Toast.LENGTH_SHORT).show()
                                }


                            }

                            override fun onNegative(dialog: MaterialDialog, which: DialogAction) {
                                dialog.dismiss()
                                // Same rollback as in the create flow: the spinner returns to the
                                // page that was active before, and that page is reloaded.
                                findViewById<AppCompatSpinner>(R.id.spinnerMenu).setSelection(mPageSelected)
                                loadCurrentPage()
                            }

                        }, R.layout.custom_dialog_input_password_private_video)
                        // The same layout serves password creation, so the repeat-password field
                        // and its label are hidden when only a check is needed.
                        builder?.findViewById<TextInputLayout>(R.id.textInputLayoutRepassword)!!.visibility = View.GONE
                        builder?.findViewById<TextView>(R.id.tvInputAgainPassword)!!.visibility = View.GONE

                        builder?.show()
                    }

                } else if (position == Constant.VIDEO_DOWNLOADING) {

                }

            }
        }
    }

    /**
     * Wires the toolbar and settings menu buttons, the change-password dialog and pull-to-refresh.
     */
    private fun listener() {
        imgMenuBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }

        })

        imgSettingMenu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Toggles the settings panel. Playing a video also hides it.
                if (llMenuSetting.visibility == View.VISIBLE) llMenuSetting.visibility = View.GONE
                else llMenuSetting.visibility = View.VISIBLE
            }

        })

        // Reuses the password layout with its old-password views shown. The new password passes
        // only if the old one hashes to the stored value, is at least 5 characters, and matches
        // its repeat. When no password is stored, the saved value is null and never equals a hash,
        // so the old-password error is shown.
        llChangePassword.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                llMenuSetting.visibility = View.GONE
                val builder = DialogHelpers.createDialogCustomLayout(this@ManagerVideoActivity, object : DialogListener {
                    override fun onPositive(dialog: MaterialDialog, which: DialogAction) {
                        val edtOldPassword = dialog?.view?.findViewById<EditText>(R.id.edtOldPassword)
                        val edtNewPassword = dialog?.view?.findViewById<EditText>(R.id.edtPassword)
                        val edtRePassword = dialog?.view?.findViewById<EditText>(R.id.edtRePassword)
                        val strOldPassword = edtOldPassword!!.text.toString()
                        val strNewPassword = edtNewPassword!!.text.toString()
                        val strRePassword = edtRePassword!!.text.toString()
                        val passwordSaved: String? = DBHelpers.getPasswordVideoPrivate()
                        val strOldPasswordMD5 = AppHelpers.md5(strOldPassword)
                        if (strOldPasswordMD5 == passwordSaved) {
                            if (strNewPassword.length < 5) {
                                val strMin = this@ManagerVideoActivity.mContext?.resources?.getString(R.string.password_min_five)
                                Toast.makeText(this@ManagerVideoActivity.mContext, strMin, Toast.LENGTH_SHORT).show()
                            } else if (strNewPassword != strRePassword) {
                                val strError = this@ManagerVideoActivity.mContext?.resources?.getString(R.string.password_deffirent)
                                Toast.makeText(this@ManagerVideoActivity.mContext, strError, Toast.LENGTH_SHORT).show()
                            } else {
                                dialog.dismiss()
                                val strNewPasswordMD5 = AppHelpers.md5(strNewPassword)
                                // Saves a new AppSetting with a fresh random id that holds the new
                                // hash.
                                DBHelpers.setPasswordVideoPrivate(AppSetting(UUID.randomUUID().toString(), strNewPasswordMD5))
                                val strStatus = this@ManagerVideoActivity?.mContext?.resources?.getString(R.string.change_password_success)
                                Toast.makeText(this@ManagerVideoActivity.mContext, strStatus, Toast.LENGTH_SHORT).show()
                                // After a successful change this hides the change-password entry
                                // in the settings panel.
                                llChangePassword.visibility = View.GONE
                            }

                        } else {
                            val strOldError = this@ManagerVideoActivity?.mContext?.resources?.getString(R.string.password_old_error)
                            Toast.makeText(this@ManagerVideoActivity.mContext, strOldError, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onNegative(dialog: MaterialDialog, which: DialogAction) {
                        dialog.dismiss()
                    }

                }, R.layout.custom_dialog_input_password_private_video)
                builder?.findViewById<TextInputLayout>(R.id.textInputLayoutOldPassword)?.visibility = View.VISIBLE
                builder?.findViewById<EditText>(R.id.edtOldPassword)?.visibility = View.VISIBLE
                builder?.findViewById<TextView>(R.id.tvOldPassword)?.visibility = View.VISIBLE
                builder?.show()
            }

        })

        // A refresh reloads the first page of the current tab synchronously and then clears the
        // refreshing indicator itself.
        swipeToRefresh?.setColorSchemeResources(R.color.colorAccent)
        swipeToRefresh?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadCurrentPage()
                if (swipeToRefresh?.isRefreshing!!) swipeToRefresh?.isRefreshing = false
            }

        })
    }

    /**
     * Asks DBHelpers for one page of at most MAX_LIMITED_DOWNLOAD_VIDEO_OFFSET rows. The shared
     * list is emptied with removeAll on itself, so the instance the adapter holds stays the same.
     * Every caller in this class uses the default page 1.
     */
    private fun initDataVideoPublic(page: Int = 1) {
        val listVideo = DBHelpers.getVideoDownload(page, Constant.MAX_LIMITED_DOWNLOAD_VIDEO_OFFSET)
        mListVideoDownload.removeAll(mListVideoDownload)
        mListVideoDownload.addAll(listVideo)
    }

    /**
     * Same as the public loader, but with the VIDEO_PRIVATE argument passed to the query.
     */
    private fun initDataVideoPrivate(page: Int = 1) {
        val listVideo = DBHelpers.getVideoDownload(page, Constant.MAX_LIMITED_DOWNLOAD_VIDEO_OFFSET, Constant.VIDEO_PRIVATE)
        mListVideoDownload.removeAll(mListVideoDownload)
        mListVideoDownload.addAll(listVideo)
    }

    /**
     * The adapter gets this activity as its click listener and the shared list as its data, and
     * divider lines follow the layout's orientation.
     */
    private fun initRecyclerView() {
        recyclerViewListVideoDownload?.setHasFixedSize(true)
        val context = this
        val layoutManager = LinearLayoutManager(context)
        recyclerViewListVideoDownload?.layoutManager = layoutManager
        mVideoDownloadAdapter = ManagerVideoAdapter(context, mListVideoDownload, this)
        val itemDecoration = DividerItemDecoration(context, layoutManager.orientation)
        recyclerViewListVideoDownload.addItemDecoration(itemDecoration)
        recyclerViewListVideoDownload?.adapter = mVideoDownloadAdapter
    }

    /**
     * A video counts as private when its encryptPass holds the stored password hash, and as public
     * when that field is null or empty. With no password stored, the user first creates one, which
     * both saves it and locks this video. Otherwise one confirm dialog either copies the stored
     * hash into the video or clears it.
     */
    override fun onClickLockUnlockVideo(position: Int) {
        val strPasswordMD5: String? = DBHelpers.getPasswordVideoPrivate()
        if (strPasswordMD5 == null || strPasswordMD5 == "") {

            val builder = DialogHelpers.createDialogCustomLayout(this, object : DialogListener {
                override fun onNegative(dialog: MaterialDialog, which: DialogAction) {
                    dialog.dismiss()
                }

                override fun onPositive(dialog: MaterialDialog, which: DialogAction) {
                    val passwordView = dialog?.view?.findViewById<EditText>(R.id.edtPassword)
                    val passwordRePasswordView = dialog?.view?.findViewById<EditText>(R.id.edtRePassword)

                    val strPassword = passwordView!!.text.toString()
                    val strRePAssword = passwordRePasswordView!!.text.toString()

                    if (strPassword.length < 5) {
                        val strError = mContext?.resources?.getString(R.string.password_min_five)
                        Toast.makeText(mContext, strError, Toast.LENGTH_SHORT).show()
                    } else if (strPassword != strRePAssword) {
                        val errorPassword = mContext?.resources?.getString(R.string.password_deffirent)
                        Toast.makeText(mContext, errorPassword, Toast.LENGTH_SHORT).show()
                    } else {
                        dialog.dismiss()
                        // The same hash goes into the settings row and the video's encryptPass, so
                        // both stay equal until the password is changed.
                        val strPasswordMD5: String = AppHelpers.md5(strPassword)
                        val appSetting = AppSetting(UUID.randomUUID().toString(), strPasswordMD5)
                        DBHelpers.setPasswordVideoPrivate(appSetting)
                        mListVideoDownload[position].encryptPass = strPasswordMD5
                        DBHelpers.insertOrUpdateUriFromDownload(mListVideoDownload[position])
                        loadCurrentPage()
                    }

                }

            }, R.layout.custom_dialog_input_password_private_video)

            builder?.show()

        } else {

            // Chooses lock or unlock from the current state of this row: empty means it is public
            // now, so the lock dialog is shown.
            if (mListVideoDownload[position].encryptPass == null || mListVideoDownload[position].encryptPass == "") {
                val builder = DialogHelpers.createDialogWithIcon(this,
                        title = null,
                        content = resources.getString(R.string.manager_video_activity_text_alert_private_video),
                        icon = null,
                        dialogListener = object : DialogListener {
                            override fun onNegative(dialog: MaterialDialog, which: DialogAction) {
                                dialog.dismiss()
                            }

                            override fun onPositive(dialog: MaterialDialog, which: DialogAction) {
                                // The stored hash is copied as is, and the user is not asked to
                                // type the password again.
                                mListVideoDownload[position].encryptPass = strPasswordMD5
                                DBHelpers.insertOrUpdateUriFromDownload(mListVideoDownload[position])
                                loadCurrentPage()
                                dialog.dismiss()
                            }

                        })
                builder?.show()
            } else {
                val builder = DialogHelpers.createDialogWithIcon(this,
                        title = null,
                        content = resources.getString(R.string.manager_video_activity_text_alert_public_video),
                        icon = null,
                        dialogListener = object : DialogListener {
                            override fun onNegative(dialog: MaterialDialog, which: DialogAction) {
                                dialog.dismiss()
                            }

                            override fun onPositive(dialog: MaterialDialog, which: DialogAction) {
                                // Unlocking writes an empty string, which the check above treats
                                // the same as null.
                                mListVideoDownload[position].encryptPass = ""
                                DBHelpers.insertOrUpdateUriFromDownload(mListVideoDownload[position])
                                loadCurrentPage()

                                dialog.dismiss()
                            }

                        })
                builder?.show()
            }
        }
    }

    /**
     * After confirmation the file at fullUri is deleted. The DB row is removed whether or not the
     * deletion worked, and only the toast text reflects the outcome.
     */
    override fun onClickRemoveVideo(position: Int) {
        val builder = DialogHelpers.createDialogWithIcon(this, null,
                resources.getString(R.string.manager_video_activity_text_alert_confirm_delete_video),
                null, object : DialogListener {
            override fun onNegative(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
            }

            override fun onPositive(dialog: MaterialDialog, which: DialogAction) {
                dialog.dismiss()
                val strAlertDelete: String?
                val file = File(mListVideoDownload[position].fullUri)
                if (file.delete()) {
                    strAlertDelete = resources.getString(R.string.manager_video_activity_text_alert_delete_video)
                } else {
                    strAlertDelete = resources.getString(R.string.manager_video_activity_text_alert_error_delete_video)

                }
                Toast.makeText(mContext, strAlertDelete, Toast.LENGTH_LONG).show()
                // Runs after either toast, so a file that couldn't be deleted still drops out of
                // the list.
                DBHelpers.removeVideoDownload(mListVideoDownload[position])
                loadCurrentPage()
                dialog.dismiss()
                LogEventFirebase("REMOVEVIDEO", "Click Remove Video")
            }

        })
        builder?.show()
    }

    /**
     * Hands the path and title to whatever LocalBroadcastManager receiver in this process listens
     * for SEND_URL_TO_UPLOAD_GOOGLE_DRIVE, then closes this screen.
     */
    override fun onClickUploadVideoDownload(position: Int) {
        val intent = Intent()
        intent.action = Constant.SEND_URL_TO_UPLOAD_GOOGLE_DRIVE
        intent.putExtra(Constant.DATA_URL_GOOGLE_DRIVE, mListVideoDownload[position].fullUri)
        intent.putExtra(Constant.DATA_TITLE_GOOGLE_DRIVE, mListVideoDownload[position].title)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        finish()
    }

    override fun onClickItemVideoDownload(position: Int) {
        val file: File = File(mListVideoDownload[position].fullUri)
        llMenuSetting.visibility = View.GONE
        if (file.exists()) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val uri = FileProvider.getUriForFile(this, "com.prirenex.videodownload.main.provider", file)
                intent.setDataAndType(uri, "video/*")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(intent)
            } else {
                val uri = Uri.fromFile(file)
                intent.setDataAndType(uri, "video/*")
                startActivity(intent)
            }
        } else {
            val strTitle = resources.getString(R.string.manager_video_activity_text_alert_video_not_exist)
            Toast.makeText(mContext, strTitle, Toast.LENGTH_LONG).show()
            DBHelpers.removeVideoDownload(mListVideoDownload[position])
            loadCurrentPage()
        }


    }

    /**
     * A type other than public or private leaves the list unchanged but still notifies the
     * adapter.
     */
    private fun initAndReloadVideoPage(type: Int = Constant.VIDEO_PUBLIC, page: Int = 1) {
        if (type == Constant.VIDEO_PUBLIC) initDataVideoPublic(page) else if (type == Constant.VIDEO_PRIVATE) initDataVideoPrivate(page)
        mVideoDownloadAdapter?.notifyDataSetChanged()
    }

    /**
     * Reloads whichever page mPageSelected names. Every data-changing action above calls this so
     * that the list matches the DB again.
     */
    private fun loadCurrentPage(page: Int = 1) {
        if (mPageSelected == Constant.VIDEO_PUBLIC) {
            initAndReloadVideoPage(Constant.VIDEO_PUBLIC, page)
        } else if (mPageSelected == Constant.VIDEO_PRIVATE) {
            initAndReloadVideoPage(Constant.VIDEO_PRIVATE, page)
        }
    }
}
