package com.prirenex.videodownload.main.listener

/**
 * All three actions identify the tab only by its list position.
 */
interface ItemTabsClickListener {
    /**
     * @param position position
     */
    fun onClickTapTabs(position: Int)

    /**
     * @param position position
     */
    fun onClickRemoveTabs(position: Int)


    /**
     * @param position position
     */
    fun onClickBookmarks(position: Int)


}
