package com.prirenex.videodownload.main.listener

import android.webkit.WebView

interface OnLoadResourceWebView {
    /**
     * @param view Webview
     * @param url  Url thuc hien ham
     */
    fun onLoadResource(view: WebView?, url: String?)
}
