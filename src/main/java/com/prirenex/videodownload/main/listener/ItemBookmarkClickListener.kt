package com.prirenex.videodownload.main.listener

interface ItemBookmarkClickListener {
    /**
     * @param groupIndex group bookmark position
     * @param childIndex child bookmark position
     */
    fun onClickItemBookmark(groupIndex: Int, childIndex: Int)

    /**
     * @param groupIndex  group bookmark position
     * @param childIndex  child bookmark position
     */
    fun onClickRemoveBookmark(groupIndex: Int, childIndex: Int)


    /**
     * @param groupIndex group bookmark position
     */
    fun onLongItemBookmark(groupIndex: Int)


}
