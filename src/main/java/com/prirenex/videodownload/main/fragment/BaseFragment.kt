package com.prirenex.videodownload.main.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.google.firebase.analytics.FirebaseAnalytics
import com.prirenex.videodownload.main.view.AdsManagerV2

open class BaseFragment : Fragment() {
    protected var mFirebaseAnalytics: FirebaseAnalytics? = null
    protected var adsManager: AdsManagerV2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /** The support library 28 Fragment has no requireView(): the view onCreateView returned. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    fun setAnalyticADS(ads: AdsManagerV2, mFirebase: FirebaseAnalytics) {
        adsManager = ads
        mFirebaseAnalytics = mFirebase
    }

    /**
     * @param event event Type name
     * @param content event content str
     */
    fun LogEventFirebase(event: String, content: String) {
        // The content string is always sent under the single key "content".
        val bundle = Bundle()
        bundle.putString("content", content)
        // Throws if setAnalyticADS has not been called first, because mFirebaseAnalytics starts
        // null.
        mFirebaseAnalytics!!.logEvent(event, bundle)

    }
}
