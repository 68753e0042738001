/*
 * Browser tab record; the isSelected argument, default false, initialises a nullable property.
 */
package com.prirenex.videodownload.main.model

class Tabs(var id: String?, var title: String?, var url: String?, var timeStamp: String?, isSelected: Boolean = false) {
    var isSelected: Boolean? = isSelected

}
