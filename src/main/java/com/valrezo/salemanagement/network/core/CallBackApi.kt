/*
 * Callback contract with the same success and failure hooks as CallBack, independent of Retrofit.
 */
package com.valrezo.salemanagement.network.core

interface CallBackApi<T> {
    fun success(baseResponse: T?)
    fun failure(responseError: MyError)
}
