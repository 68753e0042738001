package com.prirenex.videodownload.main.listener

import com.prirenex.videodownload.main.model.AppHot

/**
 * Receives the AppHot item that was tapped.
 */
interface AppHotClickListtener {
    /**
     * @param hot app hot
     */
    fun ClickAppHot(hot: AppHot)

}
