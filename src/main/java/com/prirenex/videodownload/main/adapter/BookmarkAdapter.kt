/*
 * Shows bookmarks as expandable groups, where each group is a ParentBookmarkModel and its items
 * are the child rows. A tap on a child, a tap on its delete button, and a long press on a group
 * each reach the ItemBookmarkClickListener. They pass a group index, plus the child index for
 * child events. The group index comes from calculateRealGroupPosition because the library's flat
 * position also counts the rows of expanded groups.
 */
package com.prirenex.videodownload.main.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.prirenex.videodownload.main.R
import com.prirenex.videodownload.main.listener.ItemBookmarkClickListener
import com.prirenex.videodownload.main.model.ParentBookmarkModel
import com.prirenex.videodownload.main.viewholder.ChildBookmarkHolder
import com.prirenex.videodownload.main.viewholder.ParentBookmarkHolder
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

class BookmarkAdapter(
    private val activity: Activity,
    groups: List<ExpandableGroup<*>>,
    private var itemBookmarkClickListener: ItemBookmarkClickListener
) : ExpandableRecyclerViewAdapter<ParentBookmarkHolder, ChildBookmarkHolder>(groups) {


    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): ParentBookmarkHolder {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return ParentBookmarkHolder(inflater.inflate(R.layout.item_group_view_bookmark, parent, false))
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ChildBookmarkHolder {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return ChildBookmarkHolder(inflater.inflate(R.layout.item_child_view_bookmark, parent, false))
    }

    override fun onBindChildViewHolder(
        holder: ChildBookmarkHolder,
        flatPosition: Int,
        group: ExpandableGroup<*>,
        childIndex: Int
    ) {
        // Every group must be a ParentBookmarkModel, because any other ExpandableGroup makes this
        // cast throw. childIndex counts from 0 within the group.
        val childBookmark = (group as ParentBookmarkModel).getItems()
            .get(childIndex)
        holder.onBind(childBookmark, group)

        holder.itemView.setOnClickListener { v: View? ->
            itemBookmarkClickListener.onClickItemBookmark(
                calculateRealGroupPosition(
                    group
                ), childIndex
            )
        }
        holder.delete.setOnClickListener { v: View? ->
            itemBookmarkClickListener.onClickRemoveBookmark(
                calculateRealGroupPosition(
                    group
                ), childIndex
            )
        }

    }

    override fun onBindGroupViewHolder(
        holder: ParentBookmarkHolder,
        flatPosition: Int,
        group: ExpandableGroup<*>
    ) {
        holder.setGroupName(group)
        // Returning true consumes the long press.
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                itemBookmarkClickListener.onLongItemBookmark(
                    calculateRealGroupPosition(
                        group
                    )
                )
                return true
            }
        })
    }


    /**
     * Scans the adapter's groups in order and compares them with equals. For example, with groups
     * [A, B, C] where A is expanded with three children, B has flat position 4, but this returns
     * 1. With no match, the loop returns the last index, or -1 when there are no groups.
     */
    private fun calculateRealGroupPosition(group: ExpandableGroup<*>): Int {
        var i = -1
        for (g in groups) {
            i++
            if (g == (group)) {
                return i
            }
        }
        return i
    }
}
