/*
 * Handlers for a MaterialDialog's negative and positive buttons, each given the dialog and the
 * pressed action.
 */
package com.prirenex.videodownload.main.listener

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

interface DialogListener {
    fun onNegative(dialog: MaterialDialog, which: DialogAction)
    fun onPositive(dialog: MaterialDialog, which: DialogAction)
}
