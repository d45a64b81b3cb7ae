/*
 * A slot in a list of patrol pictures. It is either a real image with a file path, or a
 * placeholder for the take-photo icon, marked by isImage being false. Instances come only from the
 * two factories or from CREATOR, because the no-arg constructor is private. A compressed path can
 * be attached later, and once it is set, getAvailable prefers it over the original path.
 */
package com.sunmi.storepatrol.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PatrolImage implements Parcelable {
    private boolean isImage;
    private String id;
    private String path;
    private String compressedPath;

    /**
     * The placeholder has a null path and a null compressed path.
     */
    public static PatrolImage ofTakeIcon() {
        PatrolImage image = new PatrolImage();
        image.isImage = false;
        return image;
    }

    public static PatrolImage ofImage(String path) {
        PatrolImage image = new PatrolImage();
        image.isImage = true;
        image.path = path;
        return image;
    }

    private PatrolImage() {
    }

    public String getId() {
        return id;
    }

    /**
     * Returns compressedPath when it is non-null and path otherwise. For a take-icon placeholder
     * both are null, so the result is null.
     */
    public String getAvailable() {
        return compressedPath == null ? path : compressedPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressedPath() {
        return compressedPath;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }

    /**
     * Reads id, path and compressedPath, then the isImage byte. This must stay in the same order
     * as writeToParcel.
     */
    protected PatrolImage(Parcel in) {
        id = in.readString();
        path = in.readString();
        compressedPath = in.readString();
        isImage = in.readByte() != 0;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeString(compressedPath);
        dest.writeByte((byte) (isImage ? 1 : 0));
    }

    public static final Creator<PatrolImage> CREATOR = new Creator<PatrolImage>() {
        @Override
        public PatrolImage createFromParcel(Parcel in) {
            return new PatrolImage(in);
        }

        @Override
        public PatrolImage[] newArray(int size) {
            return new PatrolImage[size];
        }
    };
}
