/*
 * Describes one media album: its bucket id and name, its latest date, its cover and first-photo
 * paths, and its item count, and it can be passed between Android components as a Parcelable.
 * writeToParcel and readFromParcel handle the same six fields in the same order. The photos list
 * and the fromVideos flag are not parceled, so an Album rebuilt through CREATOR has null photos
 * and fromVideos false.
 */
package com.belnovex.iphonephotoalbum.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Album implements Parcelable {
    /**
     * Used by the Android framework to rebuild an Album from a Parcel, through the Parcel
     * constructor.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
    private String latestDate;
    private String bucketName, coverPath, firstPhotoPath;
    private boolean fromVideos;
    /**
     * Held in memory only and lost when the album crosses a Parcel.
     */
    private ArrayList<Photo> photos;
    private long bucketId;
    private int itemCount;

    public Album() {
    }

    public Album(Parcel source) {
        readFromParcel(source);
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    /**
     * The read order must match writeToParcel exactly: bucketId, bucketName, latestDate,
     * coverPath, firstPhotoPath, itemCount. A mismatch would read values into the wrong fields.
     */
    public void readFromParcel(Parcel in) {
        bucketId = in.readLong();
        bucketName = in.readString();
        latestDate = in.readString();
        coverPath = in.readString();
        firstPhotoPath = in.readString();
        itemCount = in.readInt();

    }

    public void setBucketName(String name) {
        this.bucketName = name;
    }

    public void setPhotos(ArrayList<Photo> photos) {
        this.photos = photos;
    }

    public void setFromVideos(boolean fromVideos) {
        this.fromVideos = fromVideos;
    }

    public void setLatestDate(String latestDate) {
        this.latestDate = latestDate;
    }

    public boolean isFromVideos() {
        return fromVideos;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setFirstPhotoPath(String path) {
        this.firstPhotoPath = path;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getLatestDate() {
        return latestDate;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getFirstPhotoPath() {
        return firstPhotoPath;
    }

    /**
     * Any new parceled field must be written here and read in readFromParcel at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bucketId);
        dest.writeString(bucketName);
        dest.writeString(latestDate);
        dest.writeString(coverPath);
        dest.writeString(firstPhotoPath);
        dest.writeInt(itemCount);

    }
}
