/*
 * Gson-mapped response envelope with a numeric code, a status flag, a message and optional meta
 * data, which subclasses reuse.
 */
package com.valrezo.salemanagement.network.core

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class BaseResponse : Serializable {
    @SerializedName("code") @Expose
    var code: Int = 0

    /**
     * Mapped from the JSON key "status".
     */
    @SerializedName("status") @Expose
    var isStatus: Boolean = false

    @SerializedName("message") @Expose
    var message: String? = null

    @SerializedName("meta") @Expose
    var meta: Meta? = null
}
