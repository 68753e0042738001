/*
 * Gson model for a JSON object with version codes, a status flag, and names and URLs for an app
 * file and a database file. Gson fills the fields by reflection, so only the @SerializedName keys
 * must match the JSON.
 */
package com.prirenex.videodownload.main.network.core

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Base {
    @SerializedName("version_code_one")
    @Expose
    val versionCodeOne: Int? = null

    @SerializedName("version_code_two")
    @Expose
    val versionCodeTwo: Int? = null

    @SerializedName("version_code_three")
    @Expose
    val versionCodeThree: Int? = null

    @SerializedName("url_app")
    @Expose
    private val urlApp: String? = null

    /**
     * Stays false when the key is absent, because Gson uses the no-arg constructor, which runs
     * this initializer.
     */
    @SerializedName("status")
    @Expose
    val status: Boolean? = false

    @SerializedName("version_name")
    @Expose
    private val versionName: String? = null

    @SerializedName("file_app_name")
    @Expose
    private val fileAppName: String? = null

    @SerializedName("version_database")
    @Expose
    private val versionDatabase: Int? = null

    @SerializedName("url_database")
    @Expose
    private val urlDatabase: String? = null

    @SerializedName("file_database_name")
    @Expose
    private val fileDatabaseName: String? = null
}
