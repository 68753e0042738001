/*
 * Sets up a WebView with JavaScript enabled and installs a WebViewClient and a WebChromeClient
 * that pass resource loads, page start and finish, and load progress on to the given listeners. It
 * then starts loading the URL. The clients are set before loadUrl so that the first page's
 * callbacks reach the listeners.
 */
package com.prirenex.videodownload.main.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.prirenex.videodownload.main.listener.OnLoadResourceWebView
import com.prirenex.videodownload.main.listener.OnPageFinishWebView
import com.prirenex.videodownload.main.listener.OnProgressChanged

@SuppressLint("JavascriptInterface")
fun WebView.loadPageFromUrl(
    onProgressChanged: OnProgressChanged,
    url: String?,
    onPageFinishWebView: OnPageFinishWebView?,
    onLoadResourceWebView: OnLoadResourceWebView?
) {
    settings.javaScriptEnabled = true

    webViewClient = object : WebViewClient() {
        override fun onLoadResource(view: WebView?, url: String?) {
            // The listener is told before the default handling runs, and a null listener is
            // skipped.
            onLoadResourceWebView?.onLoadResource(view, url)
            super.onLoadResource(view, url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Here the default handling runs first and then the listener, which is the reverse of
            // onLoadResource.
            super.onPageFinished(view, url)
            onPageFinishWebView?.onPageFinished(view, url)

        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Page starts go to the same listener object as page finishes, so one listener sees
            // both ends of each load.
            onPageFinishWebView?.onPageStarted(view, url, favicon)
        }
    }

    webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // Progress goes straight to the listener, which is required here and not nullable.
            onProgressChanged.onProgressChanged(newProgress)
        }

        override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
            super.onReceivedIcon(view, icon)
        }
    }
    // A null url is passed on as an empty string instead of being skipped.
    loadUrl(url ?: "")
}
