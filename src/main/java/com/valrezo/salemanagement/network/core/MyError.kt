/*
 * Error type created by CallBack, reusing every BaseResponse field unchanged.
 */
package com.valrezo.salemanagement.network.core

class MyError : BaseResponse()
