/*
 * Every activity gets its own ads manager and Firebase Analytics instance in onCreate. Subclasses
 * must call super.onCreate before AdsManagerConnected, Analytics or LogEventFirebase. Those
 * methods force-unwrap fields that stay null until onCreate runs, so calling them earlier throws.
 */
package com.prirenex.videodownload.main.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.prirenex.videodownload.main.view.AdsManagerV2

open class BaseActivity : AppCompatActivity() {


    var adsManager: AdsManagerV2? = null

    var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.adsManager = AdsManagerV2()
        adsManager!!.initAds(this)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    fun AdsManagerConnected(): AdsManagerV2 {
        return adsManager!!
    }

    fun Analytics(): FirebaseAnalytics {
        return mFirebaseAnalytics!!
    }

    fun LogEventFirebase(event: String, content: String) {
        val bundle = Bundle()
        bundle.putString("content", content)
        // The event name is the Firebase event, and the text goes under the single "content"
        // parameter.
        mFirebaseAnalytics!!.logEvent(event, bundle)
    }
}
