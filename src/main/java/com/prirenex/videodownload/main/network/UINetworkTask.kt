/*
 * Runs one HTTP GET off the main thread and passes the parsed JSON to an iNetWorkCallBack. The
 * caller builds the task (optionally showing a dialog), registers the callback with
 * setCallBackListener, then calls execute with a path that is appended to Utils.URL_HOME.
 * onPreExecute notifies the callback, doInBackground fetches and parses, and onPostExecute closes
 * the dialog and reports the result.
 */
package com.prirenex.videodownload.main.network

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.util.Log
import android.widget.ProgressBar

import com.prirenex.videodownload.main.listener.iNetWorkCallBack
import com.prirenex.videodownload.main.until.Utils
import com.prirenex.videodownload.main.until.UtilsNetWork

import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

class UINetworkTask : AsyncTask<String, Void, JSONObject?> {
    private var mNetWorkCallBack: iNetWorkCallBack? = null
    private var mPro: ProgressBar? = null
    private var pro: ProgressDialog? = null

    constructor() {}
    constructor(context: Context) {}
    /**
     * When isShow is set, the dialog is shown here, on construction, before execute() is called.
     */
    constructor(context: Context, isShow: Boolean) {
        if (isShow) showProgress(context)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        // Runs on the UI thread inside execute(), so a callback registered after execute() misses
        // this notice.
        mNetWorkCallBack?.onStartLoadNetWork()
    }

    override fun doInBackground(vararg params: String): JSONObject? {
        var input: InputStream? = null
        return try {
            // Only the first param is used; with no params the index error is caught below and the
            // result is null.
            val link = URL(Utils.URL_HOME + params[0])
            Log.d("url", "" + Utils.URL_HOME + params[0])

            // URL's method : public URLConnection openConnection() throws
            // IOException. Get URLConnection from URL
            val connection = link.openConnection() as HttpURLConnection

            // Read timeout in milliseconds
            connection.readTimeout = 30000
            // Connection timeout in milliseconds
            connection.connectTimeout = 60000
            // Connection request method
            connection.requestMethod = "GET"
            // Connect to the communication link
            connection.connect()
            // Get the response code
            connection.responseCode
            input = connection.inputStream
            UtilsNetWork.getJSonObject(input)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            try {
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun onPostExecute(result: JSONObject?) {
        // With no callback registered, nothing here runs, not even the dialog dismissal.
        if (mNetWorkCallBack != null) {
            dismisProgress()
            if (result == null) mNetWorkCallBack!!.onFailed() else mNetWorkCallBack!!.onCompleted(result)
        }
    }

    fun setCallBackListener(callBack: iNetWorkCallBack) {
        mNetWorkCallBack = callBack
    }

    fun showProgress(context: Context) {
        // An earlier dialog is closed first, so pro never holds more than one; the user can cancel
        // it while the request goes on.
        if (pro != null) {
            pro!!.dismiss()
            pro = null
        }
        pro = ProgressDialog(context)
        pro!!.setMessage("Waiting...")
        pro!!.setCancelable(true)
        pro!!.show()
    }

    fun dismisProgress() {
        if (pro != null) {
            pro!!.dismiss()
            pro = null
        }
    }

}
