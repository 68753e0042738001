/*
 * Positive-button handler that closes the first dialog and opens a second one asking for a new
 * folder name. A shared Ref links the callbacks: SaveBookmarkedInputCallback writes the typed text
 * into it, and SaveBookmarkedPositiveCallback reads it. The positive callback also gets this
 * object for the activity, the url and isClickTabs.
 */
package com.prirenex.videodownload.main.activity

import android.text.InputType

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.prirenex.videodownload.main.R

import kotlin.jvm.internal.Ref

internal class SaveBookmarkedFolderDialogCallback(val activity: HomeActivity, val url: String?, val isClickTabs: Boolean) : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()

        val inputFolder = Ref.ObjectRef<CharSequence?>()
        inputFolder.element = null

        // With autoDismiss(false), the positive callback can reject a name and leave the dialog
        // open. alwaysCallInputCallback updates the Ref on every text change.
        MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.input_other_folder))
                .inputType(InputType.TYPE_CLASS_TEXT)
                .autoDismiss(false)
                .cancelable(false)
                .negativeText(activity.getString(R.string.dialog_cancel))
                .input(activity.getString(R.string.hint_input_folder), null, SaveBookmarkedInputCallback(inputFolder))
                .alwaysCallInputCallback()
                .onPositive(SaveBookmarkedPositiveCallback(this, inputFolder))
                .onNegative(SaveBookmarkedNegativeCallback)
                .show()
    }
}
