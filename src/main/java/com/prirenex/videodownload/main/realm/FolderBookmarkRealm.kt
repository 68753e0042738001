/*
 * Realm model for a bookmark folder in table tbl_folder_bookmark: an id, which bookmarks keep in
 * BookmarkRealm.folderId, and a name.
 */
package com.prirenex.videodownload.main.realm

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField
import io.realm.annotations.RealmNamingPolicy

@RealmClass(fieldNamingPolicy = RealmNamingPolicy.CAMEL_CASE, name = "tbl_folder_bookmark")
open class FolderBookmarkRealm : RealmObject() {
    /**
     * Must be unique among folders.
     */
    @PrimaryKey
    @RealmField(name = "id")
    @SerializedName("id")
    @Expose
    var id: String? = null

    @RealmField(name = "name")
    @SerializedName("name")
    @Expose
    var name: String? = null
}
