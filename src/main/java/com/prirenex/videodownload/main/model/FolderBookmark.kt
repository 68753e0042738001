/*
 * Named bookmark folder holding an optional list of bookmarks.
 */
package com.prirenex.videodownload.main.model

import java.util.ArrayList

class FolderBookmark {
    var id: String? = null
    var name: String? = null

    /**
     * Neither constructor sets this list, so it stays null until assigned.
     */
    var listBookMarks: ArrayList<Bookmark>? = null

    constructor() {
    }

    constructor(id: String?, name: String?) {
        this.id = id
        this.name = name
    }

}
