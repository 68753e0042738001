/*
 * Per-item video actions (tap, upload, rename, lock toggle, remove), each identified only by list
 * position.
 */
package com.prirenex.videodownload.main.listener

interface OnClickManagerVideo {
    fun onClickItemVideoDownload(position: Int)
    fun onClickUploadVideoDownload(position: Int)
    fun onClickEditFileNameVideoDownload(position: Int)
    fun onClickLockUnlockVideo(position: Int)
    fun onClickRemoveVideo(position: Int)
}
