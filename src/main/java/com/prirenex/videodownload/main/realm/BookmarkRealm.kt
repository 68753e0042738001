/*
 * Realm model for one bookmark in table tbl_bookmark, with the same fields mapped to JSON by Gson.
 * It refers to its folder only through the folderId string, with no Realm link to
 * FolderBookmarkRealm.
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

@RealmClass(fieldNamingPolicy = RealmNamingPolicy.CAMEL_CASE, name = "tbl_bookmark")
open class BookmarkRealm : RealmObject() {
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
     * Holds a folder id as plain text; nothing here checks that such a folder exists.
     */
    @RealmField(name = "folderId")
    @SerializedName("folderId")
    @Expose
    var folderId: String? = null

    /**
     * The JSON key time_stamp differs from the column name timeStamp.
     */
    @RealmField(name = "timeStamp")
    @SerializedName("time_stamp")
    @Expose
    var timeStamp: Date? = null

    @RealmField(name = "icon")
    @SerializedName("icon")
    @Expose
    var icon: String? = null

}
