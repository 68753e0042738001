/*
 * Realm model stored in table tbl_app_setting, with the same keys used for JSON by Gson. Each
 * @RealmField name equals the Kotlin name, so the CAMEL_CASE policy changes no column. The class
 * is open because Realm subclasses models with generated proxies.
 */
package com.prirenex.videodownload.main.realm

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField
import io.realm.annotations.RealmNamingPolicy

@RealmClass(fieldNamingPolicy = RealmNamingPolicy.CAMEL_CASE, name = "tbl_app_setting")
open class AppSettingRealm : RealmObject() {
    /**
     * Primary key: two settings rows cannot share one id.
     */
    @PrimaryKey
    @RealmField(name = "id")
    @SerializedName("id")
    @Expose
    var id: String? = null

    @RealmField(name = "restoreTabs")
    @SerializedName("restoreTabs")
    @Expose
    var restoreTabs: Int? = null

    @RealmField(name = "saveHistory")
    @SerializedName("saveHistory")
    @Expose
    var saveHistory: Int? = null

    @RealmField(name = "autoDetectVideo")
    @SerializedName("autoDetectVideo")
    @Expose
    var autoDetectVideo: Int? = null

    @RealmField(name = "urlDowloaded")
    @SerializedName("urlDowloaded")
    @Expose
    var urlDowloaded: String? = null

    @RealmField(name = "encryptPass")
    @SerializedName("encryptPass")
    @Expose
    var encryptPass: String? = null
}
