/*
 * Reports a check-toggle tap on an item by its list position.
 */
package com.prirenex.videodownload.main.listener

interface ItemCheckClickListener {
    fun onItemCheckClick(position: Int)
}
