/*
 * Reads input streams into text, JSON objects or JSON arrays, and copies one stream into another.
 * Each reader drains the stream line by line into a StringBuilder, adding a newline per line, and
 * closes the stream in a finally block. The JSON helpers then parse that text and return null when
 * parsing fails, while getResult returns the raw text.
 */
package com.prirenex.videodownload.main.until

import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object UtilsNetWork {
    /**
     * Copies in 1024-byte chunks. Any exception stops the copy and is rethrown to the caller, and
     * neither stream is closed here.
     */
    fun CopyStream(input: InputStream, os: OutputStream) {
        try {
            val bytes = ByteArray(1024)

            // Read bytes to the Buffer until there is nothing more to read(-1).
            var len: Int
            // A read may fill fewer than 1024 bytes, so only len bytes are written, and -1 marks
            // the end of the stream.
            while (input.read(bytes, 0, bytes.size).also { len = it } != -1) {
                os.write(bytes, 0, len)
            }
        } catch (e: Exception) {
            throw e
        }
    }

    fun getJSonObject(input: InputStream?): JSONObject? {
        var jsonObject: JSONObject? = null
        var reader: BufferedReader? = null
        try {
            // A null input throws NullPointerException here, and it propagates because only the
            // encoding error is caught.
            reader = BufferedReader(InputStreamReader(input!!, "UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            return jsonObject
        }
        val sb = StringBuilder()
        var line: String?
        try {
            line = reader.readLine()
            while (line != null) {
                sb.append("$line\n")
                line = reader.readLine()
            }
        } catch (e: IOException) {
            // A read error is only logged, and whatever lines were read before it are still parsed
            // below.
            e.printStackTrace()
        } finally {
            try {
                input!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        try {
            // Text that is not a JSON object, including an empty stream, makes the constructor
            // throw, and the catch then returns null.
            jsonObject = JSONObject(sb.toString())
            input!!.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return jsonObject
        }
        return jsonObject
    }

    fun getJSonArray(input: InputStream): JSONArray? {
        var jArray: JSONArray? = null
        // Decodes with the platform default charset, whereas getJSonObject forces UTF-8.
        val reader = BufferedReader(InputStreamReader(input))
        val sb = StringBuilder()
        var line: String?
        try {
            line = reader.readLine()
            while (line != null) {
                sb.append("$line\n")
                line = reader.readLine()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                input.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        try {
            jArray = JSONArray(sb.toString())
        } catch (e: JSONException) {
            // JSON and other parse failures are both logged here and leave jArray null.
            Log.e("getJSonObject", "getJSonObject :" + e.message)
        } catch (e: Exception) {
            Log.e("getJSonObject", "getJSonObject :" + e.message)
        }
        return jArray
    }

    /**
     * Returns the whole body with a newline after every line. An empty stream gives "", and a read
     * error is thrown to the caller.
     */
    fun getResult(input: InputStream): String {
        val reader = BufferedReader(InputStreamReader(input))
        val sb = StringBuilder()
        var line: String?
        try {
            line = reader.readLine()
            while (line != null) {
                sb.append("$line\n")
                line = reader.readLine()
            }
        } catch (e: IOException) {
            // Rethrown after the finally block has closed the input.
            throw e
        } finally {
            try {
                input.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Logs the whole body at error level under this tag on every call.
        Log.e("TAGSDT", "sdt = $sb")
        return sb.toString()
    }

}
