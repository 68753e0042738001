package com.prirenex.videodownload.main.model

/**
 * Only timeStamp and encryptPass have defaults; the other six must be passed.
 */
class Video(
        var id: String?/*uuid*/, var title: String?/*fileName*/, var uri: String?/*Uri*/
        , var fullUri: String?, var status: Int?/*trạng thái*/, var size: String?/*dung luong file*/, var timeStamp: String? = null, var encryptPass:String?="") {
}
