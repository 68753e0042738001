/*
 * Holds one bookmark's name, thumbnail string and delete drawable, and can be passed through a
 * Parcel. Only the name crosses a Parcel: writeToParcel writes it and the Parcel constructor reads
 * it back, so a copy made through CREATOR has a null thumbnail and drawable.
 */
package com.prirenex.videodownload.main.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class ChildBookmarkModel implements Parcelable {
    /**
     * Reads fields in the order writeToParcel wrote them; a new field needs a write there and a
     * read here, in the same position.
     */
    public ChildBookmarkModel(Parcel in) {
        name = in.readString();
    }

    public static final Creator<ChildBookmarkModel> CREATOR = new Creator<ChildBookmarkModel>() {
        @Override
        public ChildBookmarkModel createFromParcel(Parcel in) {
            return new ChildBookmarkModel(in);
        }

        @Override
        public ChildBookmarkModel[] newArray(int size) {
            return new ChildBookmarkModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;
    private String imageThumbs;
    private Drawable imageDelete;

    public ChildBookmarkModel(String name, String thumbImage) {
        this.setName(name);
        this.setThumbImage(thumbImage);
    }

    public ChildBookmarkModel(String name, String thumbImage, Drawable deleteImage) {
        this.setName(name);
        this.setThumbImage(thumbImage);
        this.setDeleteImage(deleteImage);
    }

    public String getThumbImage() {
        return imageThumbs;
    }

    public void setThumbImage(String thumbImage) {
        this.imageThumbs = thumbImage;
    }

    public void setDeleteImage(Drawable deleteImage) {
        this.imageDelete = deleteImage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
