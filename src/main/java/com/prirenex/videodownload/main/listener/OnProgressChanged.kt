/*
 * Reports a progress value as a plain Int, with no range enforced.
 */
package com.prirenex.videodownload.main.listener

interface OnProgressChanged {
    fun onProgressChanged(progress: Int)
}
