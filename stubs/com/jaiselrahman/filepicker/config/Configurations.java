// Stand-in for com.jaiselrahman.filepicker.config.Configurations (library not served): the settings
// HomeActivity gives FilePickerActivity (as a Parcelable extra), with the Builder calls it makes.
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaiselrahman.filepicker.model.MediaFile;

import java.util.ArrayList;
import java.util.List;

public class Configurations implements Parcelable {
    private final boolean checkPermission;
    private final boolean videoCapture;
    private final boolean showImages;
    private final int maxSelection;
    private final ArrayList<MediaFile> selectedMediaFiles;

    private Configurations(Builder b) {
        checkPermission = b.checkPermission;
        videoCapture = b.videoCapture;
        showImages = b.showImages;
        maxSelection = b.maxSelection;
        selectedMediaFiles = b.selectedMediaFiles;
    }

    protected Configurations(Parcel in) {
        checkPermission = in.readInt() != 0;
        videoCapture = in.readInt() != 0;
        showImages = in.readInt() != 0;
        maxSelection = in.readInt();
        selectedMediaFiles = in.createTypedArrayList(MediaFile.CREATOR);
    }

    public boolean isCheckPermission() {
        return checkPermission;
    }

    public boolean isVideoCapture() {
        return videoCapture;
    }

    public boolean isShowImages() {
        return showImages;
    }

    /** The most files the user may pick; -1 means no limit. */
    public int getMaxSelection() {
        return maxSelection;
    }

    public ArrayList<MediaFile> getSelectedMediaFiles() {
        return selectedMediaFiles;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(checkPermission ? 1 : 0);
        dest.writeInt(videoCapture ? 1 : 0);
        dest.writeInt(showImages ? 1 : 0);
        dest.writeInt(maxSelection);
        dest.writeTypedList(selectedMediaFiles);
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
        private boolean showImages;
        private int maxSelection = -1;
        private ArrayList<MediaFile> selectedMediaFiles = new ArrayList<>();

        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        public Builder setSelectedMediaFiles(List<MediaFile> files) {
            this.selectedMediaFiles = files == null ? new ArrayList<MediaFile>() : new ArrayList<>(files);
            return this;
        }

        public Builder enableVideoCapture(boolean enable) {
            this.videoCapture = enable;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            this.showImages = showImages;
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public Configurations build() {
            return new Configurations(this);
        }
    }
}
