/*
 * Stateless Android helpers, all on the companion object, used from activities, views and web
 * views. They cover logging, soft-keyboard control, storage permission checks, URL and file-name
 * parsing, size and MD5 formatting, TextView highlighting, WebView desktop mode and broadcasts.
 * Two functions return their result through a listener instead of a value: the Ion HTML fetch
 * completes asynchronously, while the content-length lookup calls back on the calling thread
 * before it returns. Nothing is shared between calls, so they can be used in any order.
 */
package com.prirenex.videodownload.main.until

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.res.ResourcesCompat
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.koushikdutta.ion.builder.LoadBuilder
import com.prirenex.videodownload.main.listener.OnGetHtmlComplete
import com.prirenex.videodownload.main.listener.OnGetUrlLengthSuccess

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.util.regex.Pattern

class AppHelpers() {

    companion object {

        fun LOGD(tag: String, value: String?) {
            Log.d(tag, value)
        }

        fun LOGE(tag: String, value: String?) {
            Log.e(tag, value)
        }

        fun showSoftKeyboard(context: Context?, view: View?) {
            // The keyboard is requested only if the view actually takes focus; a null view makes
            // the `!!` throw before anything else runs.
            if (view?.requestFocus()!!) {
                // The `as` cast is on a nullable result, so a null context fails here with an
                // exception rather than skipping the call.
                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        fun hideSoftKeyboard(activity: Activity?) {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // A null context fails the same way as in showSoftKeyboard. With no focused view the
            // token passed is null.
            imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
        }

        /**
         * Starts an Ion GET of the URL as a string and returns the Ion builder it used. With a
         * null context or URL, the listener is called synchronously with null and the function
         * returns null.
         */
        fun getContents(context: Context?, url: String?, onGetHtmlComplete: OnGetHtmlComplete): LoadBuilder<Builders.Any.B>? {
            if (context != null && url != null) {
                val ion = Ion.with(context)
                ion.load(url)
                        .asString()
                        .setCallback(object : FutureCallback<String?> {
                            override fun onCompleted(e: java.lang.Exception?, result: String?) {
                                // The exception argument is dropped, so the listener only ever
                                // sees the result value and cannot tell a failure apart.
                                onGetHtmlComplete.onGetHtmlComplete(result)
                            }

                        })

                return ion

            } else {
                onGetHtmlComplete.onGetHtmlComplete(null)
            }
            return null
        }

        /**
         * On API 23 and above, true needs both storage permissions. If only read is granted, it
         * requests write; in every other case it requests read alone, and the request code tells
         * the caller which one was asked. Below API 23 it is always true.
         */
        fun isStoragePermissionGranted(context: Activity?): Boolean {
            if (Build.VERSION.SDK_INT >= 23) {
                return if (context?.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Called only for its side effect; its return value is discarded.
                    Utils.getPathRealDownload()
                    true
                } else if (context?.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(context, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), Constant.REQUEST_PERMISSION_WRITE_STORAGE)
                    false
                } else {
                    // A null activity makes both earlier comparisons false, so it always ends up
                    // here and throws.
                    if (context == null) {
                        throw NullPointerException();
                    }
                    ActivityCompat.requestPermissions(context, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), Constant.REQUEST_PERMISSION_READ_STORAGE)
                    false
                }
            } else { //permission is automatically granted on sdk<23 upon installation
                return true
            }
        }

        /**
         * Blocking network I/O on the caller's thread. URL and connect errors are not caught and
         * propagate after the finally block disconnects HTTP connections. contentLength is -1 when
         * the server gives no usable length.
         */
        fun getContentFileLength(url: String?, onGetUrlLengthSuccess: OnGetUrlLengthSuccess?) {
            var connection: URLConnection? = null
            try {
                val url = URL(url)
                connection = url.openConnection()
                connection.connect()
                val fileLength = connection.contentLength
                if (onGetUrlLengthSuccess != null) {
                    onGetUrlLengthSuccess.onGetUrlLengthSuccess(fileLength)
                }
            } finally {
                (connection as? HttpURLConnection)?.disconnect()
            }
        }

        fun getFileSize(size: Long): String {
            if (size <= 0) return "0"
            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            // The log ratio picks the 1024-power group. For example, 1536 gives 1.06 and so group
            // 1, then 1536 / 1024 = 1.5, shown as "1.5 KB". For 1023 it gives group 0 and "1,023
            // B".
            val digitGroups = Math.floor(Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
            return DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
        }

        // Takes the last path segment, preferring the one of an embedded video link
        fun getFileNameFromUrl(url: String?): String {
            val p = Pattern.compile("(?:[^/]+)$(?<=)")
            val m = p.matcher(url)
            var result = ""
            while (m.find()) {
                result = m.group()
            }

            var regex = "http[-a-zA-Z0-9@:%_\\+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b(\\/[-a-zA-Z0-9@:%_\\+.~#?&//=]*)?(\\.mp4|\\.mkv|\\.3gp|\\.flv|\\.mpg|\\.mov|\\.webm|\\.vob|\\.avi|\\.wmv|\\.mpeg)"
            val videoPattern = Pattern.compile(regex)
            // Taken when the whole string is an http link ending in one of the listed video
            // extensions; the last segment is then the file name.
            if (videoPattern.matcher(url).matches()) {
                return result
            } else {
                // Otherwise it looks for such links embedded anywhere in the string, for example
                // inside a query parameter, and uses the first one found.
                val m = videoPattern.matcher(url)
                val matchList: ArrayList<String> = arrayListOf()
                while (m.find()) {
                    matchList.add(m.group())
                }

                if (matchList.size > 0) {
                    val m = p.matcher(matchList[0])

                    var resultString = ""
                    while (m.find()) {
                        resultString = m.group()
                    }
                    if (resultString != "") {
                        return resultString
                    } else {
                        return result + ".mp4"
                    }
                } else {
                    return result + ".mp4"
                }
            }
        }

        /**
         * Compares ConstantState references between the view's current drawable and a freshly
         * loaded copy of the resource. Null inputs or an empty ImageView give false. The lint
         * suppression covers the themed getDrawable call, which is guarded by the version check.
         */
        @SuppressLint("NewApi")
        fun checkImageResource(ctx: Context?, imageView: ImageView?, imageResource: Int): Boolean {
            var result = false

            if (ctx == null || imageView == null || imageView.drawable == null) {
                return result
            }
            var constant: Drawable.ConstantState? = null
            if (Build.VERSION.SDK_INT >= 21) {
                constant = ctx.resources.getDrawable(imageResource, ctx.theme).constantState
            } else {
                constant = ResourcesCompat.getDrawable(ctx.resources, imageResource, null)?.constantState
            }

            val drawable = imageView.drawable
            result = drawable.constantState == constant

            return result
        }

        /**
         * Paired with removeUnderLineTextSelect as a selected/unselected toggle. The underline
         * span covers the whole text, and null content becomes empty.
         */
        fun underLineTextSelect(tv: TextView, content: String?) {
            val content = if (content != null) content else ""
            val text = SpannableString(content)
            text.setSpan(UnderlineSpan(), 0, text.length, 0)
            tv.text = text
            tv.setTextColor(Color.RED)
            tv.setTypeface(tv.typeface, Typeface.BOLD)
        }

        fun removeUnderLineTextSelect(tv: TextView, content: String?) {
            val content = if (content != null) content else ""
            val text = SpannableString(content)
            tv.text = text
            // ARGB string: alpha 0x90 over black, a semi-transparent black.
            tv.setTextColor(Color.parseColor("#90000000"))
            tv.setTypeface(tv.typeface, Typeface.NORMAL)
        }

        /**
         * Produces 32 lowercase hex characters from the string's bytes in Kotlin's default UTF-8.
         * Returns "" if the MD5 algorithm is unavailable.
         */
        fun md5(str: String): String {
            // Static getInstance method is called with hashing MD5
            try {
                val md = MessageDigest.getInstance("MD5")

                val messageDigest = md.digest(str.toByteArray())

                val sb = StringBuffer()
                for (b in messageDigest) {

                    // Masks to 0..255 so that a negative byte is not sign-extended, and pads to
                    // two digits. For example, byte -1 gives "ff" and byte 5 gives "05".
                    sb.append(String.format("%02x", b.toInt() and (0xFF)))
                }
                return sb.toString()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                return ""
            }

        }

        // Cuts the url right before its third slash (scheme and host only)
        fun getBaseUrl(url: String?): String? {
            url?.let {
                var count: Int = 0;
                var index: Int = -1;
                for (i in 0..it.length - 1) {
                    if (it.get(i).toString() == "/") {
                        count++;
                        if (count == 3) {
                            index = i;
                            break;
                        }
                    }
                }

                var baseUrl = it
                if (index != -1) {
                    baseUrl = it.substring(0, index);
                }
                return baseUrl
            } ?: run {
                return ""
            }
        }

        /**
         * When enabled, the first parenthesised platform section of the user agent is replaced
         * with a Linux desktop one. When disabled, null restores the WebView's default user agent.
         * Wide viewport and overview mode follow the flag, and the page is then reloaded.
         */
        fun setDesktopMode(webView: WebView, enabled: Boolean) {
            var newUserAgent = webView.settings.userAgentString
            if (enabled) {
                try {
                    val newUASubString = "X11; Linux x86_64";
                    val start: Int = webView.settings.userAgentString.indexOf("(", 0);
                    // Both indexes come from the first "(" and the first ")". If there is no "(",
                    // substring throws, the catch logs it, and the user agent stays unchanged.
                    val end = webView.settings.userAgentString.indexOf(")", 0) + 1;
                    val uaSubString = webView.settings.userAgentString.substring(start, end);


                    newUserAgent = webView.settings.userAgentString.replace(uaSubString, "($newUASubString)");

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                newUserAgent = null;
            }
            webView.settings.userAgentString = newUserAgent;
            webView.settings.useWideViewPort = enabled;
            webView.settings.loadWithOverviewMode = enabled;

            if (webView.url != null && enabled) {
                if (!webView.url.contains("http://m.") && !webView.url.contains("https://m.") && !webView.url.contains("www.m.")) {
                    webView.reload()
                } else {
                    webView.loadUrl(webView.url.replaceFirst(Regex("(://|www\\.)m\\."), "$1"))
                }
            } else {
                webView.reload()
            }
        }

        /**
         * The extra is added only when both key and value differ from the empty default, so
         * calling with just an action sends a bare broadcast. A null context sends nothing, and
         * any exception is logged instead of thrown.
         */
        fun sendBroadCastReceiver(context: Context?, action: String?, key: String? = "", value: String? = "") {
            try {
                val broadcastIntent = Intent().apply {
                    this.action = action
                    if (key != "" && value != "") {
                        this.putExtra(key, value)
                    }
                }
                context?.sendBroadcast(broadcastIntent)
            } catch (e: Exception) {
                LOGE("eeeee", "error" + e.toString())
            }
        }

    }
}
