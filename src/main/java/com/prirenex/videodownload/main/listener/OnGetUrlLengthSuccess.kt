/*
 * Receives a URL's size as a nullable Int, so null can arrive.
 */
package com.prirenex.videodownload.main.listener

interface OnGetUrlLengthSuccess {
    fun onGetUrlLengthSuccess(size: Int?)
}
