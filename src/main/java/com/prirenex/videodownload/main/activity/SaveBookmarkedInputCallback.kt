/*
 * Copies each change of the input into the shared Ref, so the positive handler reads the current
 * text.
 */
package com.prirenex.videodownload.main.activity

import com.afollestad.materialdialogs.MaterialDialog

import kotlin.jvm.internal.Ref

internal class SaveBookmarkedInputCallback(private val inputFolder: Ref.ObjectRef<CharSequence?>) : MaterialDialog.InputCallback {

    override fun onInput(dialog: MaterialDialog, element: CharSequence?) {
        inputFolder.element = element
    }
}
