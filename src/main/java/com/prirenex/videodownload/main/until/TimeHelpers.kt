/*
 * Converts between Date or Calendar values and strings using caller-supplied SimpleDateFormat
 * patterns, such as the two held here.
 */
package com.prirenex.videodownload.main.until

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TimeHelpers {

    companion object {

        val DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
        val DATE_TIME_FORMAT_DISPLAY_HISTORY = "HH:mm:ss dd-MM-yyyy"

        /**
         * A null date yields null instead of a string, and the formatter uses the default locale.
         */
        fun formatDate(date: Date?, format: String): String? {
            var dateString: String? = null
            if (date != null) {
                val sdf = SimpleDateFormat(format)
                dateString = sdf.format(date)
            }
            return dateString
        }

        /**
         * Parses with an English locale. A string that does not match the pattern makes parse
         * throw ParseException to the caller.
         */
        fun convertStringToCalendar(date: String?, format: String?): Calendar {
            val cal = Calendar.getInstance()
            val sdf = SimpleDateFormat(format, Locale.ENGLISH)
            cal.time = sdf.parse(date)
            return cal
        }

    }

}
