package com.prirenex.videodownload.main.listener

import android.graphics.Bitmap
import android.webkit.WebView

/**
 * Page start and page finish arrive through one listener.
 */
interface OnPageFinishWebView {

    /**
     * @param view    Webview
     * @param url     Url thuc hien ham
     * @param favicon Icon
     */
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

    /**
     * @param view WebView
     * @param url  Url end
     */
    fun onPageFinished(view: WebView?, url: String?)
}
