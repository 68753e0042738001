package com.prirenex.videodownload.main.GoogleDrive

/**
 * What the Drive service works with: a title for it, and the MIME types an upload takes.
 */
class GoogleDriveConfig(val title: String?, val mimeTypes: Array<String>?)
