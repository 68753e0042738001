// Stand-in for com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter (library not served):
// shows one row per group; a click on a group row shows its children under it (holder.expand()),
// the next click hides them (holder.collapse()).
package com.thoughtbot.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Keeps the expanded groups, by identity, in an in-memory set and offers no save or restore of
 * that state, so expansion is lost when the adapter is rebuilt. It also has no toggleGroup method
 * and no expand or collapse listeners, all of which the library's adapter provides.
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CHILD = 1;
    private static final int TYPE_GROUP = 2;

    private final List<? extends ExpandableGroup<?>> groups;
    private final Set<ExpandableGroup<?>> expanded =
            Collections.newSetFromMap(new IdentityHashMap<ExpandableGroup<?>, Boolean>());

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup<?>> groups) {
        this.groups = groups;
    }

    public List<? extends ExpandableGroup<?>> getGroups() {
        return groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup<?> group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup<?> group);

    private static int childCount(ExpandableGroup<?> group) {
        return group.getItems() == null ? 0 : group.getItems().size();
    }

    /** Returns {groupIndex, childIndex} for a flat position; childIndex is -1 for a group row. */
    private int[] locate(int flatPosition) {
        int pos = flatPosition;
        for (int g = 0; g < groups.size(); g++) {
            ExpandableGroup<?> group = groups.get(g);
            if (pos == 0) return new int[]{g, -1};
            pos--;
            if (expanded.contains(group)) {
                int n = childCount(group);
                if (pos < n) return new int[]{g, pos};
                pos -= n;
            }
        }
        throw new IndexOutOfBoundsException("flat position " + flatPosition);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (ExpandableGroup<?> group : groups) {
            count++;
            if (expanded.contains(group)) count += childCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            final GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(holder);
                }
            });
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        ExpandableGroup<?> group = groups.get(at[0]);
        if (at[1] < 0) {
            onBindGroupViewHolder((GVH) holder, position, group);
        } else {
            onBindChildViewHolder((CVH) holder, position, group, at[1]);
        }
    }

    private void toggle(GVH holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        ExpandableGroup<?> group = groups.get(locate(position)[0]);
        int n = childCount(group);
        if (expanded.remove(group)) {
            holder.collapse();
            notifyItemRangeRemoved(position + 1, n);
        } else {
            expanded.add(group);
            holder.expand();
            notifyItemRangeInserted(position + 1, n);
        }
    }
}
