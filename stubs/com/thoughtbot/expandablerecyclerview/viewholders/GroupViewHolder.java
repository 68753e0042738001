// Stand-in for com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder (library not served):
// the holder of a group row; the adapter calls expand()/collapse() when the row is clicked.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class GroupViewHolder extends RecyclerView.ViewHolder {
    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    public void expand() {
    }

    public void collapse() {
    }
}
