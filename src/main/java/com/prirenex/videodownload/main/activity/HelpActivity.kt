/*
 * Shows the help layout with a banner from the base class's ads manager placed in frameAdmod. The
 * back image closes the screen with a fade.
 */
package com.prirenex.videodownload.main.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.prirenex.videodownload.main.R

class HelpActivity : BaseActivity(), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_help)
        findViewById<ImageView>(R.id.imgMenuBack).setOnClickListener(this)
        // This must follow super.onCreate, which creates the ads manager that AdsManagerConnected
        // unwraps.
        AdsManagerConnected().showBanner(this@HelpActivity, findViewById<LinearLayout>(R.id.frameAdmod))
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.imgMenuBack -> {
                overridePendingTransition(
                    R.anim.abc_fade_in, R.anim.abc_fade_out
                )
                finish()
            }

        }
    }
}
