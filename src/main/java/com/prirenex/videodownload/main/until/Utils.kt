package com.prirenex.videodownload.main.until

import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import android.preference.PreferenceManager

import com.valrezo.salemanagement.network.core.ApiClient

import java.io.File

object Utils {

    const val key_Video = "key_Video"

    /**
     * The backend base URL. Unless set, it is the R.string.url_base that App handed to ApiClient at
     * start; setting it points UINetworkTask elsewhere, and setting null goes back to ApiClient's.
     */
    var URL_HOME: String? = null
        get() = field ?: ApiClient.getInstance()?.baseUrl

    /**
     * Count of download presses, kept in memory only.
     */
    private var countVideo = 0

    fun getNumberVideo(): Int = countVideo

    fun setNumberVideo(number: Int) {
        countVideo = number
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * Reads the app's default shared preferences; null when the key is unset.
     */
    fun getBrowserString(context: Context, key: String): String? {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null)
    }

    /**
     * The "Video Download" folder in the public Downloads directory, made when missing. Null when
     * it cannot be made.
     */
    fun getPathRealDownload(): String? {
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Video Download")
        if (!folder.isDirectory && !folder.mkdirs()) {
            return null
        }
        return folder.absolutePath
    }
}
