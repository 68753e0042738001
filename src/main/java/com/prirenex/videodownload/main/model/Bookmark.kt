/*
 * Mutable bookmark record whose fields, timestamp included, are all nullable strings, so no
 * parsing happens here.
 */
package com.prirenex.videodownload.main.model

class Bookmark {
    var id: String? = null
    var title: String? = null
    var folderId: String? = null
    var url: String? = null
    var icon: String? = null
    var timeStamp: String? = null

    constructor() {
    }

    /**
     * Arguments are assigned in declared field order; the no-argument constructor leaves every
     * field null.
     */
    constructor(id: String?, title: String?, folderId: String?, url: String?, icon: String?, timeStamp: String?) {
        this.id = id
        this.title = title
        this.folderId = folderId
        this.url = url
        this.icon = icon
        this.timeStamp = timeStamp
    }

}
