package com.prirenex.videodownload.main.entity

import java.io.Serializable

/**
 * One video handed to DownloadService: its file name, id, status, address, size in bytes and a
 * picture. Serializable so it travels in the service's Intent.
 */
class AppInfo : Serializable {
    var name: String? = null
    var id: String? = null
    var status: Int = 0
    var url: String? = null
    var size: Int = 0
    var image: String? = null
}
