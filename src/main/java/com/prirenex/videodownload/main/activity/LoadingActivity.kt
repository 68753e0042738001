/*
 * Shows a splash screen whose progress bar is filled by a background timer thread, and then opens
 * HomeActivity. When a network is available, it also starts a UINetworkTask that reports back to
 * this activity. onCompleted copies the returned ad settings into AdsEmpty._AdsMangager, which
 * onCreate has just replaced with a fresh AdsEmpty. The timer and the request do not wait for each
 * other, so the home screen can open before any response arrives.
 */
package com.prirenex.videodownload.main.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.ProgressBar

import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.listener.iNetWorkCallBack
import com.prirenex.videodownload.main.model.AdsEmpty
import com.prirenex.videodownload.main.network.UINetworkTask
import com.prirenex.videodownload.main.until.Utils

import java.util.Random

import org.json.JSONObject

class LoadingActivity() : AppCompatActivity(), iNetWorkCallBack {

    /**
     * Only the timer thread writes this count. onFailed reads it from outside that thread, which
     * is why it is volatile. It can pass 100: for example, 96 plus 15 gives 111.
     */
    @Volatile
    private var loading: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)


        // CALL AD DEFAULT

        AdsEmpty._AdsMangager = AdsEmpty()

        var mProgress = findViewById<ProgressBar>(R.id.progressBar)
        mProgress.setMax(100);
        mProgress.setProgress(0);// Main Progress

        var mProgressBarThread: Thread? = null // Initialize Thread
        // With no network, no request is made, and the timer alone decides when to leave this
        // screen. Both branches run the same loop.
        if (!Utils.isNetworkAvailable(this@LoadingActivity)) {
            mProgressBarThread = Thread(Runnable {
                var running = true

                // Leaving or rotating the screen ends the timer, so only the screen shown opens
                // HomeActivity.
                while (running && !isFinishing && !isDestroyed) {
                    // Each tick adds 4 to 15, because nextInt(12) returns 0 to 11. Reaching 100
                    // takes from 7 ticks (7 × 15 = 105) up to 25 ticks (25 × 4 = 100), which is
                    // about 3.5 to 12.5 seconds at 500 ms per tick.
                    loading += 4 + Random().nextInt(12)

                    findViewById<ProgressBar>(R.id.progressBar).setProgress(loading);
                    Log.d("LOG", "EEEE : " + loading)
                    Thread.sleep(500)
                    // The finishing checks are repeated after the sleep because the screen may
                    // have closed during it. After finish(), isFinishing is true, so the loop
                    // stops as well.
                    if (loading >= 100 && !isFinishing && !isDestroyed) {
                        running = false
                        val iHome = Intent(this@LoadingActivity, HomeActivity::class.java)
                        startActivity(iHome)
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
                        finish()
                    }
                }

            })
            mProgressBarThread.start()
        } else {
            val networkTask = UINetworkTask()
            // The listener is set before execute, so the task has this activity to report back to.
            networkTask.setCallBackListener(this)
            val url = "changads/team?idgame=2&platform=android&app=2"
            networkTask.execute(url)

            mProgressBarThread = Thread(Runnable {
                var running = true

                while (running && !isFinishing && !isDestroyed) {
                    loading += 4 + Random().nextInt(12)

                    findViewById<ProgressBar>(R.id.progressBar).setProgress(loading);
                    Log.d("LOG", "EEEE : " + loading)
                    Thread.sleep(500)
                    if (loading >= 100 && !isFinishing && !isDestroyed) {
                        running = false
                        val iHome = Intent(this@LoadingActivity, HomeActivity::class.java)
                        startActivity(iHome)
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
                        finish()
                    }
                }

            })
            mProgressBarThread.start()
        }


    }

    /**
     * Nothing happens when the request starts; only the timer thread moves the progress bar.
     */
    override fun onStartLoadNetWork() {

    }

    override fun onCompleted(result: JSONObject) {

        // Without a "data" object nothing changes, and the manager keeps whatever AdsEmpty() set
        // in onCreate.
        val jData = result.optJSONObject("data")
        if (jData != null) {
            // typeAds is read from the top level of the response, not from "data". A missing key
            // gives 0, which, like any value other than 2, leaves SENQUE_ADS.
            var idTypeAds =
                result.optInt("typeAds")
            AdsEmpty._AdsMangager.typeAds = AdsEmpty.TYPE_ADS.SENQUE_ADS

            if (idTypeAds == 2) {
                AdsEmpty._AdsMangager.typeAds = AdsEmpty.TYPE_ADS.LOOP_ADS
            }

            // An absent provider block leaves that provider's fields unchanged. A present block
            // with missing keys sets them to blank strings.
            val jAdMob = jData.optJSONObject("admod")
            if (jAdMob != null) {
                AdsEmpty._AdsMangager._AdMobAds.id = 0
                AdsEmpty._AdsMangager._AdMobAds.keyApp = jAdMob.optString("keyapp").trim()
                AdsEmpty._AdsMangager._AdMobAds.keyBanner = jAdMob.optString("keybanner").trim()
                // Key names differ from field names: "keyinter" goes to keyVideo and "keyvideo"
                // goes to keyVideoReward. AdColony below uses the same pairing.
                AdsEmpty._AdsMangager._AdMobAds.keyVideo = jAdMob.optString("keyinter").trim()
                AdsEmpty._AdsMangager._AdMobAds.keyVideoReward = jAdMob.optString("keyvideo").trim()
            }
            val jUnity = jData.optJSONObject("unity")
            if (jUnity != null) {
                AdsEmpty._AdsMangager._UnityAds.id = 1
                AdsEmpty._AdsMangager._UnityAds.keyApp = jUnity.optString("id_unity").trim()
                AdsEmpty._AdsMangager._UnityAds.keyVideo = jUnity.optString("VideoUnityAds").trim()
            }

            val jColony = jData.optJSONObject("Adcolony")
            if (jColony != null) {
                AdsEmpty._AdsMangager._AdcolonyAds.id = 2
                AdsEmpty._AdsMangager._AdcolonyAds.keyApp = jColony.optString("keyapp").trim()
                AdsEmpty._AdsMangager._AdcolonyAds.keyVideo = jColony.optString("keyinter").trim()
                AdsEmpty._AdsMangager._AdcolonyAds.keyVideoReward = jColony.optString("keyvideo").trim()
            }

        }
        Log.e("LOG", "OK " + Utils.key_Video)
    }

    override fun onFailed() {
        // Opens HomeActivity only once the count has reached 100 and the timer thread has not
        // already left this screen. Before that, the timer thread is the one that leaves it.
        if (loading >= 100 && !isFinishing) {
            val iHome = Intent(this@LoadingActivity, HomeActivity::class.java)
            startActivity(iHome)
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
            finish()
        }
    }
}
