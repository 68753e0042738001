/*
 * Mutable settings record; the secondary constructor sets only id and encryptPass.
 */
package com.prirenex.videodownload.main.model

class AppSetting {
    var id: String? = null
    var encryptPass: String? = null

    /**
     * These Booleans stay null until assigned, so callers must handle null apart from false.
     */
    var isAutoDetectVideo: Boolean? = null
    var isSaveHistory: Boolean? = null
    var isRestoreTabs: Boolean? = null
    var urlDowloaded: String? = null

    constructor() {
    }

    constructor(id: String?, encryptPass: String?) {
        this.id = id
        this.encryptPass = encryptPass
    }

}
