/*
 * Cancel handler for the folder-name dialog. It closes the dialog itself, because autoDismiss is
 * off.
 */
package com.prirenex.videodownload.main.activity

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal object SaveBookmarkedNegativeCallback : MaterialDialog.SingleButtonCallback {

    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}
