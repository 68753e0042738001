/*
 * Declares one companion helper taking a nullable Context and returning nothing.
 */
package com.prirenex.videodownload.main.until

import android.content.Context

class FileHelpers {

    companion object {
        fun openFileDialogActivity(context: Context?) {
        }

    }
}
