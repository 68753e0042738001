// Stand-in for com.jaiselrahman.filepicker.model.MediaFile (library not served): one picked media
// file (path, name without extension, MIME type), handed back by FilePickerActivity as a Parcelable.
package com.jaiselrahman.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries only the path, the name and the MIME type through the parcel; the library's MediaFile
 * holds more fields, such as size and duration.
 */
public class MediaFile implements Parcelable {
    private final String path;
    private final String name;
    private final String mimeType;

    public MediaFile(String path, String name, String mimeType) {
        this.path = path;
        this.name = name;
        this.mimeType = mimeType;
    }

    protected MediaFile(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(mimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
