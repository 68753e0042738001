/*
 * Shows a list of tabs, each row with a title, a remove icon and a bookmark icon. The title falls
 * back to a string resource when empty, the row's selected state mirrors the tab's isSelected
 * flag, and the bookmark icon depends on whether DBHelpers finds a folder bookmark for the tab's
 * URL. The row layout and both icons get the row position as tag and share one onClick, which maps
 * the tapped view's id to the matching ItemTabsClickListener callback.
 */
package com.prirenex.videodownload.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.listener.ItemTabsClickListener
import com.prirenex.videodownload.main.model.Tabs
import com.prirenex.videodownload.main.realm.DBHelpers

import java.util.ArrayList

class ListNewTabsAdapter(private var context: Context?, private var listTabs: ArrayList<Tabs>?, private var itemTabsClickListener: ItemTabsClickListener) : RecyclerView.Adapter<ListNewTabsAdapter.RecyclerViewHolder>(), View.OnClickListener {
    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {

        // The mutable property is copied into a local val so the null check smart-casts; a null
        // list already gives a count of zero.
        val data: ArrayList<Tabs>? = listTabs
        if (data != null) {

            val title = data[position].title

            // A null or empty title uses the new-tab string, e.g. "" shows that label. If context
            // is null, the text is set to null and the row shows no title.
            if (title != null&&title!="") {

                holder.tvTitle?.text = title

            } else {

                holder.tvTitle?.text = context?.getString(R.string.tabs_title_new_tab)

            }

            // isSelected is compared with true so that a null flag counts as not selected.
            holder.rlNewTabs?.isSelected = (data[position].isSelected == true)

            holder.rlNewTabs?.tag = position
            holder.rlNewTabs?.setOnClickListener(this)

            holder.imgRemove?.tag = position
            holder.imgRemove?.setOnClickListener(this)

            holder.imgView?.tag = position
            holder.imgView?.setOnClickListener(this)

            // Runs a database lookup for every bind of every row. A non-null result picks the
            // saved icon; otherwise the not-saved icon is set, which also overwrites any icon left
            // on a recycled holder.
            val bookmark = DBHelpers.getFolderBookmarkByUrl(data[position].url)

            if (bookmark != null) {
                //save
                holder.imgView?.setImageResource(R.mipmap.ic_bookmark_save)
            } else {
                //not save
                holder.imgView?.setImageResource(R.mipmap.ic_bookmark_not_save)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_list_new_tabs, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listTabs?.size ?: 0
    }

    inner class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgView: ImageView? = null
        var tvTitle: TextView? = null
        var rlNewTabs: RelativeLayout? = null
        var imgRemove: ImageView? = null

        init {
            imgView = itemView.findViewById(R.id.imgView)
            tvTitle = itemView.findViewById(R.id.tvTitle)
            rlNewTabs = itemView.findViewById(R.id.rlNewTabs)
            imgRemove = itemView.findViewById(R.id.imgRemove)
        }
    }

    /**
     * All three views carry the same position tag, so each callback gets the row index. Clicks
     * from any other id are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlNewTabs -> {
                itemTabsClickListener.onClickTapTabs(v.tag as Int)
            }
            R.id.imgRemove -> {
                itemTabsClickListener.onClickRemoveTabs(v.tag as Int)
            }
            R.id.imgView -> {
                itemTabsClickListener.onClickBookmarks(v.tag as Int)
            }
        }
    }


}
