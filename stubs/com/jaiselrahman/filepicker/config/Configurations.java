// Stand-in for com.jaiselrahman.filepicker.config.Configurations (library not served): the settings
// HomeActivity gives FilePickerActivity (as a Parcelable extra), with the Builder calls it makes. The
// picker lists videos only and preselects nothing, as the app asks, so only these two settings are kept.
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.List;

/**
 * Keeps only the permission-check and video-capture flags. The Builder's setSelectedMediaFiles,
 * setShowImages and setMaxSelection take their argument and drop it, whereas the library's
 * Configurations carries those settings to the picker.
 */
public class Configurations implements Parcelable {
    private final boolean checkPermission;
    private final boolean videoCapture;

    private Configurations(Builder b) {
        checkPermission = b.checkPermission;
        videoCapture = b.videoCapture;
    }

    protected Configurations(Parcel in) {
        checkPermission = in.readInt() != 0;
        videoCapture = in.readInt() != 0;
    }

    public boolean isCheckPermission() {
        return checkPermission;
    }

    public boolean isVideoCapture() {
        return videoCapture;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(checkPermission ? 1 : 0);
        dest.writeInt(videoCapture ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            return new Configurations(in);
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    public static class Builder {
        private boolean checkPermission;
        private boolean videoCapture;

        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        public Builder setSelectedMediaFiles(List<MediaFile> files) {
            return this;
        }

        public Builder enableVideoCapture(boolean enable) {
            this.videoCapture = enable;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            return this;
        }

        public Configurations build() {
            return new Configurations(this);
        }
    }
}
