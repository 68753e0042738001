/*
 * Request lifecycle: a start notice, then either a JSON result or a failure without details.
 */
package com.prirenex.videodownload.main.listener

import org.json.JSONObject

interface iNetWorkCallBack {
    fun onStartLoadNetWork()
    fun onCompleted(result: JSONObject)
    fun onFailed()
}
