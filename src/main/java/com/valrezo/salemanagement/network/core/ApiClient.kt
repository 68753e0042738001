package com.valrezo.salemanagement.network.core

import com.valrezo.salemanagement.network.AppApi

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's one API client. init() builds Retrofit with Gson on the config's base URL, which must
 * end in "/"; appApi is usable only after init().
 */
class ApiClient private constructor() {

    var baseUrl: String? = null
        private set

    lateinit var appApi: AppApi
        private set

    fun init(config: ApiConfig) {
        val retrofit = Retrofit.Builder()
                .baseUrl(config.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        appApi = retrofit.create(AppApi::class.java)
        baseUrl = config.baseUrl
    }

    companion object {
        private val instance = ApiClient()

        @JvmStatic
        fun getInstance(): ApiClient? = instance
    }
}
