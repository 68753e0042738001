/*
 * Receives fetched HTML text once retrieval completes; the text may be null.
 */
package com.prirenex.videodownload.main.listener

interface OnGetHtmlComplete {
    fun onGetHtmlComplete(html: String?)
}
