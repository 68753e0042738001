/*
 * Gathers app-wide constants in one companion object: request and result codes, download and video
 * state values, size and count limits, intent keys, and a start page URL. Most are plain vals
 * rather than const, so Java callers read them through the companion's getters.
 * IS_HOME_ACTIVITY_RUNNING is the only var, making it shared mutable state.
 */
package com.prirenex.videodownload.main.until

class Constant {

    companion object {
        val BACK_CODE_ACTIVITY = 102
        val CODE_RELOAD_WEBVIEW = 103
        val CODE_STOP_LOADING_WEBVIEW = 104
        val CODE_START_DOWNLOAD = 105
        val CODE_SWITCH_MODE_WEBVIEW = 106


        const val DEBUG = true;
        val IS_SELECTED = 0
        val IS_NOT_SELECTED = 1
        var IS_HOME_ACTIVITY_RUNNING = false
        val REQUEST_PERMISSION_READ_STORAGE = 100
        val REQUEST_PERMISSION_WRITE_STORAGE= 101

        val MAX_LIMITED_OFFSET = 20
        val MAX_LIMITED_DOWNLOAD_VIDEO_OFFSET = 20

        const val KEY_BROWSER_DATA = "KEY_BROWSER_DATA"
        val DATA_URL_GOOGLE_DRIVE = "DATA_URL_GOOGLE_DRIVE"
        val INTENT_OPEN_VIDEO_MANAGER_ACTIVITY = "INTENT_OPEN_VIDEO_MANAGER_ACTIVITY"
        val DATA_TITLE_GOOGLE_DRIVE = "DATA_TITLE_GOOGLE_DRIVE"
        val INTENT_OPEN_NOTIFICATION_ANDROID = "INTENT_OPEN_NOTIFICATION_ANDROID"
        /**
         * 300 * 1024 evaluates to 307200 bytes, that is 300 KiB.
         */
        val MIN_LENGTH_VIDEO_INVALID = 300 * 1024
        val MAX_DOWNLOAD_VIDEO = 7

        val DOWNLOAD_BEGIN = 0
        val DOWNLOAD_DOWNLOADING = 1
        val DOWNLOAD_DONE = 2
        val DOWNLOAD_FAIL = 3

        const val TIME_OUT_LOADING_WEB : Long = 30000

        val VIDEO_PUBLIC = 0
        val VIDEO_PRIVATE = 1
        val VIDEO_DOWNLOADING = 2

        /**
         * TRUE is 0 and FALSE is 1, the same ordering as IS_SELECTED and IS_NOT_SELECTED.
         */
        const val FALSE = 1
        const val TRUE = 0

        val HOME_PAGE_URL = "https://google.com.vn"





        /** Intent */
        val SEND_URL_TO_UPLOAD_GOOGLE_DRIVE = "SEND_URL_TO_UPLOAD_GOOGLE_DRIVE"
    }
}
