/*
 * Adapts Retrofit callbacks into two abstract hooks. success receives the body of a successful
 * response, and every other outcome becomes a MyError passed to failure. HTTP errors and empty
 * bodies carry the response status code, while transport failures use code 501.
 */
package com.valrezo.salemanagement.network.core

import android.content.Context

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class CallBack<T>(context: Context?) : Callback<T> {

    private var mContext: Context?  = null
    private val CODE_LOGOUT = 401

    init{
        mContext = context
    }

    override fun onResponse(call: Call<T>?, response: Response<T>?) {
        // A null response throws NullPointerException instead of reaching failure.
        val isSuccessful = response?.isSuccessful ?: throw NullPointerException()

        if (isSuccessful && response?.body() != null) {
            success(response?.body())
        } else {
            val myError = MyError()
            myError.isStatus = false
            myError.message = "Xin vui lòng thử lại!"
            myError.code = response!!.code()
            failure(myError)
        }
    }

    override fun onFailure(call: Call<T>?, t: Throwable?) {
        val myError = MyError()
        myError.isStatus = false
        myError.message = "Không kết nối được với hệ thống!\nVui lòng kiểm tra lại kết nối mạng!"
        myError.code = 501
        failure(myError)
    }

    abstract fun success(baseResponse: T?)

    abstract fun failure(responseError: MyError)
}
