/*
 * Handles OK in the folder-name dialog. It checks the name and the URL, saves a bookmark under
 * that folder, and refreshes the activity's bookmark and tab views.
 */
package com.prirenex.videodownload.main.activity

import android.widget.ImageView
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.model.Bookmark
import com.prirenex.videodownload.main.realm.DBHelpers
import com.prirenex.videodownload.main.until.AppHelpers
import com.prirenex.videodownload.main.until.TimeHelpers

import java.util.Date

import kotlin.jvm.internal.Ref

internal class SaveBookmarkedPositiveCallback(private val owner: SaveBookmarkedFolderDialogCallback,
                                     private val inputFolder: Ref.ObjectRef<CharSequence?>) : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {

        val activity = owner.activity

        // The Ref stays null until the first input change, so OK with nothing typed, or with
        // cleared text, shows the no-folder-name toast.
        if (inputFolder.element != null && inputFolder.element.toString() != "") {
            // A name that already matches a folder is refused, and the dialog stays open so the
            // user can type another.
            if (DBHelpers.getFolderBookmark(inputFolder.element.toString())!=null) {

                Toast.makeText(activity, activity.getString(R.string.exits_input_folder_name), Toast.LENGTH_LONG).show()
            } else if (owner.url != null && owner.url != "") {
                val date = TimeHelpers.formatDate(Date(), TimeHelpers.DATE_TIME_FORMAT)

                val bookmark = Bookmark()
                bookmark.url = owner.url
                bookmark.title = activity.mTitle
                bookmark.icon = AppHelpers.getBaseUrl(owner.url!!) + "/favicon.ico"
                bookmark.timeStamp = date
                bookmark.folderId = null

                // The folder is passed by the typed name, not by folderId, which is left null.
                DBHelpers.insertBookmark(bookmark, inputFolder.element.toString())

                // The dialog is dismissed only on this success path, because autoDismiss is off.
                // Every error branch keeps it open.
                dialog.dismiss()
                activity.findViewById<ImageView>(R.id.imgBooked).setImageResource(R.mipmap.ic_bookmark_save)

                activity.initDataBookmark()

                // isClickTabs selects which views are refreshed after the save.
                if (owner.isClickTabs) {
                    activity.initDataTabs()
                } else {
                    activity.initDataBookmark()
                    activity.refreshBookmarkButton()
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.empty_url), Toast.LENGTH_LONG).show()
            }

        } else {
            Toast.makeText(activity, activity.getString(R.string.no_input_folder_name), Toast.LENGTH_LONG).show()

        }
    }
}
