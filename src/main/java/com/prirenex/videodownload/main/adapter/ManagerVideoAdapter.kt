/*
 * Shows a list of Video records in a RecyclerView, one inflated row per entry, and passes taps on
 * a row and its icons to an OnClickManagerVideo callback. onCreateViewHolder inflates a row, and
 * its holder looks up the child views once. onBindViewHolder then fills the texts, picks the lock
 * icon and stores the row position in the tag of each clickable view. The adapter is the one click
 * listener for every row, so onClick tells the views apart by id and reads the position back from
 * the tag. listVideos is read directly on every bind and count, so changes to that list appear
 * only after the adapter is notified.
 */
package com.prirenex.videodownload.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.listener.OnClickManagerVideo
import com.prirenex.videodownload.main.model.Video
import com.prirenex.videodownload.main.until.Constant

/**
 * context may be null; status labels then come out as empty text instead of failing.
 */
class ManagerVideoAdapter(private val context: Context?, private val listVideos: ArrayList<Video>, private val onClickManagerVideo: OnClickManagerVideo) : RecyclerView.Adapter<ManagerVideoAdapter.RecyclerViewHolder>(), View.OnClickListener {
    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        holder.tvTitle?.text = listVideos[position].title
        holder.tvUri?.text = listVideos[position].uri
        // The raw status code is turned into a localized label here; codes outside the four known
        // states leave the field blank.
        holder.tvStatusDownload?.text = getStatusDownloadByCode(listVideos[position].status)
        holder.tvSizeDetail?.text = listVideos[position].size
        holder.tvTimeDownload?.text = listVideos[position].timeStamp
        // Each clickable view keeps the item position in its tag for onClick
        holder.llItemVideoManager?.setOnClickListener(this)
        holder.llItemVideoManager?.tag = position
        holder.imgRemoveVideo?.setOnClickListener(this)
        holder.imgRemoveVideo?.tag = position
        holder.imgLock?.setOnClickListener(this)
        holder.imgLock?.tag = position
        holder.imgGoogleDrive?.setOnClickListener(this)
        holder.imgGoogleDrive?.tag = position
        holder.imgEditNameVideo?.setOnClickListener(this)
        holder.imgEditNameVideo?.tag = position
        // A video counts as locked only when encryptPass is set and non-empty, so both null and ""
        // show the unlocked icon. Recycled rows get the icon set on every bind, so an old row's
        // icon never carries over.
        if(listVideos[position].encryptPass != null && listVideos[position].encryptPass != ""){
            holder.imgLock?.setImageResource(R.mipmap.ic_lock_video)
        }else{
            holder.imgLock?.setImageResource(R.mipmap.ic_unlock_video)
        }
    }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
    val view =
        LayoutInflater.from(parent.context).inflate(R.layout.item_list_video_download, parent, false)
    return RecyclerViewHolder(view)
}

    override fun getItemCount(): Int {
        return listVideos.size
    }

    /**
     * The tag holds the position from the last bind, so the callback gets the index into
     * listVideos. Views whose id is not one of the five listed ones are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llItemVideoManager -> onClickManagerVideo.onClickItemVideoDownload(view.tag as Int)
            R.id.imgRemoveVideo -> onClickManagerVideo.onClickRemoveVideo(view.tag as Int)
            R.id.imgLock -> onClickManagerVideo.onClickLockUnlockVideo(view.tag as Int)
            R.id.imgGoogleDrive -> onClickManagerVideo.onClickUploadVideoDownload(view.tag as Int)
            R.id.imgEditNameVideo -> onClickManagerVideo.onClickEditFileNameVideoDownload(view.tag as Int)
        }
    }

    /**
     * Returns "" both for a null or unknown code and when context is null, so callers never get
     * null text.
     */
    private fun getStatusDownloadByCode(code: Int?): String {
        when (code) {
            Constant.DOWNLOAD_BEGIN -> {
                return context?.resources?.getString(R.string.manager_video_status_download_begin)
                    ?: ""
            }
            Constant.DOWNLOAD_DOWNLOADING -> {
                return context?.resources?.getString(R.string.manager_video_status_download_downloading)
                    ?: ""
            }
            Constant.DOWNLOAD_DONE -> {
                return context?.resources?.getString(R.string.manager_video_status_download_done)
                    ?: ""
            }
            Constant.DOWNLOAD_FAIL -> {
                return context?.resources?.getString(R.string.manager_video_status_download_fail)
                    ?: ""
            }
            else -> return ""
        }
    }

    /**
     * Fields are nullable because findViewById returns null when the inflated layout lacks that
     * id; every use in onBindViewHolder goes through a safe call.
     */
    inner class RecyclerViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        var tvUri: TextView? = null
        var tvTitle: TextView? = null
        var imgVideoThumb: ImageView? = null
        var tvStatusDownload: TextView? = null
        var tvSizeDetail: TextView? = null
        var tvTimeDownload: TextView? = null
        var imgLock: ImageView? = null
        var imgRemoveVideo: ImageView? = null
        var llItemVideoManager: LinearLayout? = null
        var imgGoogleDrive: ImageView? = null
        var imgEditNameVideo: ImageView? = null

        init {
            tvUri = item.findViewById(R.id.tvUri)
            tvTitle = item.findViewById(R.id.tvTitle)
            imgVideoThumb = item.findViewById(R.id.imgVideoThumb)
            tvStatusDownload = item.findViewById(R.id.tvStatusDownload)
            tvSizeDetail = item.findViewById(R.id.tvSizeDetail)
            tvTimeDownload = item.findViewById(R.id.tvTimeDownload)
            imgLock = item.findViewById(R.id.imgLock)
            imgRemoveVideo = item.findViewById(R.id.imgRemoveVideo)
            llItemVideoManager = item.findViewById(R.id.llItemVideoManager)
            imgGoogleDrive = item.findViewById(R.id.imgGoogleDrive)
            imgEditNameVideo = item.findViewById(R.id.imgEditNameVideo)
        }
    }
}
