/*
 * Gson-mapped meta block of a response, carrying optional error text and a token.
 */
package com.valrezo.salemanagement.network.core

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class Meta : Serializable{

    @SerializedName("error")
    @Expose
    var error: String? = null

    @SerializedName("token")
    @Expose
    var token: String? = null
}
