/*
 * Shows a list of History entries, one row per entry with its title, URL and timestamp. Each bound
 * row's clickable layout gets this adapter as its click listener and its list position as tag, so
 * one onClick turns any row tap into a position for the ItemHistoryClickListener. The list is kept
 * by reference and read at bind time, so after it changes the adapter has to be notified before
 * rows reflect it.
 */
package com.prirenex.videodownload.main.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.listener.ItemHistoryClickListener
import com.prirenex.videodownload.main.model.History

import java.util.ArrayList

class HistoryTabAdapter(private var context: Context?, private var listHistory: ArrayList<History>,
                        private var itemHistoryClickListener: ItemHistoryClickListener?) : RecyclerView.Adapter<HistoryTabAdapter.RecyclerViewHolder>(), View.OnClickListener {
    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        holder.tvTitle?.text = listHistory[position].title
        holder.tvUrl?.text = listHistory[position].url
        holder.tvTimeStamp?.text = listHistory[position].timeStamp

        // The position goes into the tag because onClick only receives the view. It is set again
        // on every bind because a recycled row still carries the previous row's tag.
        holder.llHistoryClick?.setOnClickListener(this)
        holder.llHistoryClick?.tag = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_list_history, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun getItemCount(): Int = listHistory.size

    /**
     * Looks up the row's four views once per inflated row, so binding only assigns text.
     */
    inner class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView? = null
        var tvUrl: TextView? = null
        var tvTimeStamp: TextView? = null
        var llHistoryClick: LinearLayout? = null

        init {
            tvTitle = itemView.findViewById(R.id.tvTitle)
            tvUrl = itemView.findViewById(R.id.tvUrl)
            tvTimeStamp = itemView.findViewById(R.id.tvTimeStamp)

            llHistoryClick = itemView.findViewById(R.id.llHistoryClick)
        }
    }

    /**
     * Dispatches on view id and casts the tag set in onBindViewHolder to Int. A null listener
     * makes the tap do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llHistoryClick -> {
                if (itemHistoryClickListener != null) {
                    itemHistoryClickListener?.onItemHistoryClick(v.tag as Int)
                }
            }
        }
    }
}
