/*
 * Holds API client settings built through a nested builder. ApiConfig.builder(context) takes the
 * context, baseUrl sets the URL, and build copies both values into an ApiConfig.
 */
package com.valrezo.salemanagement.network.core

import android.content.Context

class ApiConfig(builder: Builder) {
    internal var baseUrl: String
    internal var mContext: Context

    /**
     * Values are copied at construction, so later builder changes do not alter a config that is
     * already built.
     */
    init {
        mContext = builder.mContext
        baseUrl = builder.baseUrl
    }

    class Builder constructor(mContext: Context) {
        internal var mContext: Context
        internal var baseUrl: String = ""

        init {
            this.mContext = mContext
        }

        fun baseUrl(baseUrl: String): Builder {
            this.baseUrl = baseUrl
            return this
        }

        fun build(): ApiConfig {
            return ApiConfig(this)
        }

    }


    companion object {
        fun builder(context: Context): Builder {
            return Builder(context)
        }
    }
}
