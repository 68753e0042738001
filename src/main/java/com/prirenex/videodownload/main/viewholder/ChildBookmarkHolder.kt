/*
 * Binds one bookmark entry in an expandable list row by showing its name and loading its thumbnail
 * through the shared ImageLoader. The remove icon is public so code outside the holder can reach
 * it.
 */
package com.prirenex.videodownload.main.viewholder

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.model.ChildBookmarkModel
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder

class ChildBookmarkHolder(itemView: View) : ChildViewHolder(itemView) {
    private val childName: TextView = itemView.findViewById(R.id.childName)

    private val imgThumb: ImageView = itemView.findViewById(R.id.imgThumbsBookmark)

    /**
     * This view is public, unlike the other views, so callers can reach the remove icon directly.
     */
    val delete: ImageView = itemView.findViewById(R.id.imgRemoveBookmark)

    fun onBind(childBookmarkModel: ChildBookmarkModel, group: ExpandableGroup<*>) {
        childName.text = childBookmarkModel.name

        loadingImageView(childBookmarkModel.thumbImage, imgThumb)
    }

    private fun loadingImageView(url: String?, img: ImageView?) {
        // A null url is passed as an empty string, and the image view is made visible whether
        // loading fails or completes.
        ImageLoader.getInstance().displayImage(url ?: "", img, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String?, view: View?) {}

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                // On failure the view is still made visible, so the row keeps its thumbnail slot.
                img?.visibility = View.VISIBLE
            }

            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                img?.visibility = View.VISIBLE
                // The loaded bitmap is set on the view here, after visibility is restored.
                img?.setImageBitmap(loadedImage)
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {}
        })
    }
}
