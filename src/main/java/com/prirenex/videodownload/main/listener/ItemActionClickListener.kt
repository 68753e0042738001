/*
 * Callbacks for retry, download and open actions, none taking arguments.
 */
package com.prirenex.videodownload.main.listener

interface ItemActionClickListener {
    fun onClickRetry()

    fun onDownloadClick()

    fun onOpenClick()
}
