/*
 * Browsing-history entry whose four fields are all mutable nullable strings.
 */
package com.prirenex.videodownload.main.model

class History(var id: String?, var title: String?, var url: String?, var timeStamp: String?) {}
