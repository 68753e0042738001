/*
 * A titled group of ChildBookmarkModel items; the constructor passes title and list straight to
 * the library's ExpandableGroup.
 */
package com.prirenex.videodownload.main.model;

import android.annotation.SuppressLint;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

@SuppressLint("ParcelCreator")
public class ParentBookmarkModel extends ExpandableGroup<ChildBookmarkModel> {


    public ParentBookmarkModel(String title, List<ChildBookmarkModel> items) {
        super(title, items);
    }

}
