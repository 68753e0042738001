/*
 * Defines a video record that Realm stores in table "tbl_video" and that Gson can read and write
 * through the same exposed fields; Realm needs the class open so it can subclass it.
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

@RealmClass(name = "tbl_video", fieldNamingPolicy = RealmNamingPolicy.CAMEL_CASE)
open class VideoRealm : RealmObject() {

    /**
     * Realm keeps id unique, so inserting a second object with the same id fails, while
     * copyToRealmOrUpdate replaces the stored row.
     */
    @PrimaryKey
    @RealmField(name = "id")
    @SerializedName("id")
    @Expose
    var id: String? = null

    @RealmField(name = "title")
    @SerializedName("title")
    @Expose
    var title: String? = null

    /**
     * Only this field's JSON name ("time_stamp") differs from its Realm column name.
     */
    @RealmField(name = "timeStamp")
    @SerializedName("time_stamp")
    @Expose
    var timeStamp: Date? = null

    @RealmField(name = "encryptPass")
    @SerializedName("encryptPass")
    @Expose
    var encryptPass: String? = null

    @RealmField(name = "fullUri")
    @SerializedName("fullUri")
    @Expose
    var fullUri: String? = null

    @RealmField(name = "uri")
    @SerializedName("uri")
    @Expose
    var uri: String? = null

    @RealmField(name = "status")
    @SerializedName("status")
    @Expose
    var status: Int? = null

    @RealmField(name = "size")
    @SerializedName("size")
    @Expose
    var size: String? = null

}
