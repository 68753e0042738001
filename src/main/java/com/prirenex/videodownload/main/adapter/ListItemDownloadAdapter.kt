/*
 * Lists candidate download URLs held in a HashSet, one row per ItemUrl with a checkbox, the link,
 * a size label and a title taken from the URL. A set has no indices, so each bind walks it in
 * iteration order to find the item for the row's position. Checkbox taps report that position to
 * the ItemCheckClickListener. The adapter never writes isCheck itself, so the checkbox shows the
 * item's stored value again on the next bind.
 */
package com.prirenex.videodownload.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.listener.ItemCheckClickListener
import com.prirenex.videodownload.main.model.ItemUrl
import com.prirenex.videodownload.main.until.AppHelpers

import java.util.HashSet

class ListItemDownloadAdapter(private var context: Context?, private var mListUrl: HashSet<ItemUrl>?,
                              private var itemCheckClick: ItemCheckClickListener) : RecyclerView.Adapter<ListItemDownloadAdapter.RecyclerViewHolder>(), View.OnClickListener {
    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {

        var curItemUrl: ItemUrl? = null
        var link: String? = ""
        var file_size: Int = 0

        // Counts items while iterating and keeps the one whose count equals position; for position
        // 2 the third item reached is used. If the set is null or shorter, curItemUrl stays null
        // and the row shows an unchecked box, an empty link and the placeholder size.
        if (mListUrl != null) {
            var i: Int = 0
            for (item in mListUrl!!) {
                if (i == position) {
                    curItemUrl = item
                }
                i++

            }
        }

        holder.cbCheck?.isChecked = curItemUrl?.isCheck ?: false
        link = curItemUrl?.url ?: ""
        holder.tvLink?.text = link

        file_size = curItemUrl?.size ?: 0
        // A size of zero or below, including a missing item, counts as unknown. For example, 0
        // shows "... MB", while 2048 is formatted by AppHelpers.getFileSize.
        if (file_size > 0) {
            holder.tvSize?.text = AppHelpers.getFileSize(file_size.toLong())
        } else {
            holder.tvSize?.text = "... MB"
        }

        // onClick reads this tag to know which row was tapped, so it must be refreshed on every
        // bind of a recycled holder.
        holder.cbCheck?.tag = position

        // Derived from the same link shown above, which is empty when no item was found for this
        // position.
        holder.tvTitle?.text = AppHelpers.getFileNameFromUrl(link)

        holder.cbCheck?.setOnClickListener(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_list_download, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null set yields zero rows, so onBindViewHolder is not asked for any position.
        return mListUrl?.size ?: 0
    }

    inner class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cbCheck: CheckBox? = null
        var tvLink: TextView? = null
        var tvSize: TextView? = null
        var tvTitle: TextView? = null

        init {
            cbCheck = itemView.findViewById(R.id.cbCheck)
            tvLink = itemView.findViewById(R.id.tvLink)
            tvSize = itemView.findViewById(R.id.tvSize)
            tvTitle = itemView.findViewById(R.id.tvTitle)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cbCheck -> {
                itemCheckClick.onItemCheckClick(v.tag as Int)
            }
        }
    }

}
