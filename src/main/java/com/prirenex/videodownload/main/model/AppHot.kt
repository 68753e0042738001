/*
 * Mutable record of a promoted app whose fields are all nullable strings.
 */
package com.prirenex.videodownload.main.model

class AppHot {
    var idApp: String? = null
    var nameApp: String? = null
    var urlApp: String? = null
    var avatarApp: String? = null
    var bannerApp: String? = null
    var description: String? = null

    constructor() {}

    /**
     * Argument order differs from field order: title fills nameApp, des fills description, and
     * icon fills avatarApp.
     */
    constructor(id: String?, title: String?, des: String?, url: String?, icon: String?, banner: String?) {
        this.idApp = id
        this.nameApp = title
        this.urlApp = url
        this.avatarApp = icon
        this.bannerApp = banner
        this.description = des
    }
}
