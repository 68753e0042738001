/*
 * Callbacks for a finished file download, errors, cancellation, Google sign-in and sign-out, and
 * video upload success or failure; loggedIn may receive null.
 */
package com.prirenex.videodownload.main.listener

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

import java.io.File

interface ServiceListener {
    fun fileDownloaded(file: File)
    fun handleError(exception: Exception)
    fun cancelled()
    fun loggedIn(signInAccount: GoogleSignInAccount?)
    fun loggedOut()
    fun videoUploadSucess()
    fun videoUploadFail()

}
