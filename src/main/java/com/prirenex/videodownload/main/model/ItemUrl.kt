/*
 * Url entry with a check flag and a size.
 */
package com.prirenex.videodownload.main.model

class ItemUrl(var url: String?, var isCheck: Boolean) {
    var size: Int = 0
    /**
     * hashCode returns this value, 10 unless reassigned, so by default all instances share one
     * hash.
     */
    var hashValue = 10

    override fun hashCode(): Int {
        return hashValue
    }

    // Urls are compared case-insensitively
    override fun equals(other: Any?): Boolean {
        return url?.toLowerCase() == (other as ItemUrl).url?.toLowerCase()
    }

}
