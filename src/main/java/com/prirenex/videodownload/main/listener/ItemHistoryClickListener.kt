/*
 * Reports a tap on a history entry by its list position.
 */
package com.prirenex.videodownload.main.listener

interface ItemHistoryClickListener {
    /**
     * @param position position
     */
    fun onItemHistoryClick(position: Int)

}
