/*
 * Header row for a bookmark group that shows the group title and rotates its folder arrow when the
 * group opens or closes. The expandable-list base class calls expand and collapse, and each one
 * starts a 100 ms rotation about the arrow's centre, from 0 to 90 degrees on expand and from 90
 * back to 0 on collapse.
 */
package com.prirenex.videodownload.main.viewholder

import android.view.View
import android.view.animation.RotateAnimation
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirenex.videodownload.main.R
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

class ParentBookmarkHolder(itemView: View) : GroupViewHolder(itemView) {
    private var groupName: TextView? = itemView.findViewById(R.id.tvTitle)
     /**
      * This layout is public so code outside the holder can reach the row.
      */
     var rlGroupItem: RelativeLayout? = itemView.findViewById(R.id.rlGroupItem)

    override fun expand() {
        animateExpand()
    }

    override fun collapse() {
        animateCollapse()
    }

    fun setGroupName(group: ExpandableGroup<*>) {
        groupName?.text = group.title
    }

    private fun animateCollapse() {
        val rotate = RotateAnimation(
            90f,
            0f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f
        )
        rotate.duration = 100
        // fillAfter keeps the end angle; without it the arrow would snap back to 0 degrees once
        // the animation ends.
        rotate.fillAfter = true
        // The arrow view is looked up again on each call instead of being cached in a field.
        itemView.findViewById<View>(R.id.imgFolderArrow).startAnimation(rotate)
    }

    private fun animateExpand() {
        val rotate = RotateAnimation(
            0f,
            90f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f
        )
        rotate.duration = 100
        rotate.fillAfter = true
        itemView.findViewById<View>(R.id.imgFolderArrow).startAnimation(rotate)
    }
}
