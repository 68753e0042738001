/*
 * Fetches a list of promoted apps from "app/push/ads?key=ok" with a UINetworkTask, using this
 * activity as its callback, and shows them in a vertical list. The task's start, success and
 * failure callbacks drive the loading indicator. A successful response is parsed into AppHot
 * objects in appHotList, which then goes to the adapter. The activity is also the
 * AppHotClickListtener that the adapter receives, so a tap reaches ClickAppHot and opens the app's
 * store page. The back image closes the screen with a fade.
 */
package com.prirenex.videodownload.main.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.adapter.AppHotApdater
import com.prirenex.videodownload.main.listener.AppHotClickListtener
import com.prirenex.videodownload.main.listener.iNetWorkCallBack
import com.prirenex.videodownload.main.model.AppHot
import com.prirenex.videodownload.main.network.UINetworkTask
import com.wang.avi.AVLoadingIndicatorView

import org.json.JSONArray
import org.json.JSONObject

class AppHotActvity : BaseActivity(), iNetWorkCallBack, View.OnClickListener, AppHotClickListtener {
    override fun onClick(view: View?) {
        // Only the back image is registered with this listener in onCreate, so clicks from any
        // other view do nothing.
        if(view?.id == R.id.imgMenuBackSetup) {
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
            finish()
        }
    }


    /**
     * onCompleted appends to this list and passes the same instance to the adapter.
     */
    val appHotList = ArrayList<AppHot>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_hot_activity)
        // The listener is set before execute so that the task's start and result callbacks can
        // find this activity.
        var uiNetworkTask: UINetworkTask = UINetworkTask()
        uiNetworkTask.setCallBackListener(this)
        uiNetworkTask.execute("app/push/ads?key=ok")
        findViewById<ImageView>(R.id.imgMenuBackSetup).setOnClickListener(this)
    }

    override fun onStartLoadNetWork() {
        findViewById<AVLoadingIndicatorView>(R.id.loading_AV).show()
    }

    override fun onCompleted(jsonObject: JSONObject) {
        findViewById<AVLoadingIndicatorView>(R.id.loading_AV).hide()
        Log.e("TAG", " Messn : " + jsonObject.toString())
        // optInt gives 0 when "status" is missing, so such a response only hides the loader and
        // shows no list.
        if (jsonObject.optInt("status") == 200) {
            var jsonArray: JSONArray? = jsonObject.optJSONArray("data")
            // If "data" is missing or is not an array, no adapter is attached and the list stays
            // empty.
            if (jsonArray != null) {

                for (i in 0 until jsonArray.length()) {

                    // This shadows the response parameter. Entries that are not objects give null
                    // and are skipped, so data [{...}, 5, {...}] yields two items.
                    var jsonObject: JSONObject? = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        var appHot = AppHot()
                        // optString returns "" for missing keys, so these fields are filled with
                        // empty text rather than null.
                        appHot.idApp = jsonObject.optString("idApp")
                        appHot.urlApp = jsonObject.optString("link")
                        appHot.avatarApp = jsonObject.optString("icon")
                        appHot.bannerApp = jsonObject.optString("banner")
                        appHot.nameApp = jsonObject.optString("nameapp")
                        appHot.description = jsonObject.optString("description")
                        appHotList.add(appHot)
                    }
                }

                // The layout manager and adapter are set once, after the whole array has been
                // parsed.
                findViewById<RecyclerView>(R.id.recyvleview).layoutManager = LinearLayoutManager(this@AppHotActvity)
                findViewById<RecyclerView>(R.id.recyvleview).adapter = AppHotApdater(this@AppHotActvity, appHotList)
            }
        }

    }

    override fun onFailed() {
        findViewById<AVLoadingIndicatorView>(R.id.loading_AV).hide()
    }

    override fun ClickAppHot(appHot: AppHot) {
        // The same value serves as the package id in the market URI and, when it is a full URI,
        // in the fallback.
        val appDownloadLink = appHot.urlApp
        // Prefer the Play Store app, fall back to opening the link, or a bare package id's store
        // page, in the browser
        try {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appDownloadLink")))
        } catch (error: ActivityNotFoundException) {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(if (appDownloadLink?.contains("://") == true) appDownloadLink else "http://play.google.com/store/apps/details?id=$appDownloadLink")))
        }
        // This runs after either launch. If the browser fallback also finds no activity, the
        // exception propagates and the event is not logged.
        LogEventFirebase("APPHOT", "CLICK APP HOT")
    }
}
