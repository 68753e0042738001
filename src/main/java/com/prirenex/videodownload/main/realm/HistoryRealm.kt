/*
 * Realm model for one history entry in table tbl_history, holding id, title, url and time, with
 * the same fields mapped to JSON by Gson. Only id is the key, so two entries may share a url.
 */
package com.prirenex.videodownload.main.realm

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField
import io.realm.annotations.RealmNamingPolicy

import java.util.Date

@RealmClass(fieldNamingPolicy = RealmNamingPolicy.CAMEL_CASE, name = "tbl_history")
open class HistoryRealm : RealmObject() {
    @PrimaryKey
    @RealmField(name = "id")
    @SerializedName("id")
    @Expose
    var id: String? = null

    @RealmField(name = "title")
    @SerializedName("title")
    @Expose
    var title: String? = null

    @RealmField(name = "url")
    @SerializedName("url")
    @Expose
    var url: String? = null

    /**
     * The JSON key time_stamp differs from the column name timeStamp.
     */
    @RealmField(name = "timeStamp")
    @SerializedName("time_stamp")
    @Expose
    var timeStamp: Date? = null
}
