/*
 * Service class whose getTimeStamp method takes a context and a BaseResponse callback and returns
 * a nullable call.
 */
package com.valrezo.salemanagement.network.service

import android.content.Context

import com.valrezo.salemanagement.network.core.BaseResponse
import com.valrezo.salemanagement.network.core.CallBackApi

import retrofit2.Call

class AppService {
    fun getTimeStamp(context: Context?, callback: CallBackApi<in BaseResponse>): Call<BaseResponse>? {
        return null
    }
}
