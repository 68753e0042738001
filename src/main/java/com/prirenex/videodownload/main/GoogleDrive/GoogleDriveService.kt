package com.prirenex.videodownload.main.GoogleDrive

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.drive.DriveClient
import com.prirenex.videodownload.main.listener.ServiceListener
import com.prirenex.videodownload.main.until.AppHelpers

/**
 * Signs in to Google and uploads videos to Google Drive, telling the listener what happened.
 */
class GoogleDriveService(private val activity: Activity, private val config: GoogleDriveConfig) {

    companion object {
        const val REQUEST_CODE_SIGN_IN = 1501
        private const val TAG = "GoogleDriveService"
        private const val DEFAULT_MIME_TYPE = "video/mp4"

        val documentMimeTypes = arrayOf(
                "video/mp4",
                "video/3gpp",
                "video/3gpp2",
                "video/webm",
                "video/x-matroska",
                "video/quicktime",
                "video/x-msvideo",
                "video/x-flv",
                "video/mpeg")
    }

    private var serviceListener: ServiceListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val signInClient: GoogleSignInClient by lazy {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        GoogleSignIn.getClient(activity, options)
    }

    fun setServiceListener(listener: ServiceListener?) {
        serviceListener = listener
    }

    /** Tells loggedIn when an account is signed in already; nothing otherwise. */
    fun checkLoginStatus() {
        val account = GoogleSignIn.getLastSignedInAccount(activity)
        if (account != null) {
            serviceListener?.loggedIn(account)
        }
    }

    /** Opens the Google sign-in screen; its answer comes back through onActivityResult. */
    fun auth() {
        activity.startActivityForResult(signInClient.signInIntent, REQUEST_CODE_SIGN_IN)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE_SIGN_IN) {
            return
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            serviceListener?.cancelled()
            return
        }
        try {
            if (resultCode != Activity.RESULT_OK) {
                throw IllegalStateException("Sign-in failed, result $resultCode")
            }
            val account = GoogleSignIn.getSignedInAccountFromIntent(data)
            serviceListener?.loggedIn(account)
        } catch (e: Exception) {
            AppHelpers.LOGE(TAG, "sign-in failed: ${e.message}")
            serviceListener?.handleError(e)
        }
    }

    fun logout() {
        signInClient.signOut()
        serviceListener?.loggedOut()
    }

    /**
     * Reads the file at uri and uploads it to Drive under title and mimeType, off the main thread;
     * videoUploadSucess or videoUploadFail follows on the main thread.
     */
    fun saveFileToDrive(uri: Uri?, title: String?, mimeType: String?) {
        val appContext = activity.applicationContext
        val resolver = activity.contentResolver
        Thread(Runnable {
            var uploaded = false
            try {
                if (uri == null) {
                    throw IllegalArgumentException("No file to upload")
                }
                val name = if (!title.isNullOrEmpty()) title else (uri.lastPathSegment ?: "video")
                val type = mimeType ?: findMimeType(uri, resolver.getType(uri))
                val input = resolver.openInputStream(uri) ?: throw IllegalStateException("Cannot open $uri")
                DriveClient(appContext).createFile(name, type, input)
                uploaded = true
            } catch (e: Exception) {
                AppHelpers.LOGE(TAG, "upload failed: ${e.message}")
            }
            mainHandler.post {
                if (uploaded) {
                    serviceListener?.videoUploadSucess()
                } else {
                    serviceListener?.videoUploadFail()
                }
            }
        }, "GoogleDriveUpload").start()
    }

    private fun findMimeType(uri: Uri, resolverType: String?): String {
        if (!resolverType.isNullOrEmpty()) {
            return resolverType
        }
        val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        val fromExtension = if (extension.isNullOrEmpty()) null else MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
        return fromExtension ?: config.mimeTypes?.firstOrNull() ?: DEFAULT_MIME_TYPE
    }
}
