/*
 * Retrofit interface whose single POST call sends a device id as a query parameter and yields a
 * BaseResponse.
 */
package com.valrezo.salemanagement.network

import com.valrezo.salemanagement.network.core.BaseResponse

import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

interface AppApi {

    @POST("/api/Device/TurnOffDevice")
    fun unRegisterPush(@Query("deviceId") deviceId: String): Call<BaseResponse>
}
