/*
 * Serializable record of one image or video entry, which also serves as a CollectionItem for the
 * collection gallery. PhotoLoadTask fills it from media-store rows. Sizes and dimensions are kept
 * as strings as read from the cursor, and date parts are kept as preformatted strings. Selection,
 * hidden, caption, location and the grid section titles are set by other code through plain
 * setters.
 */
package com.belnovex.iphonephotoalbum.model;

import com.belnovex.iphotos.collectiongallery.model.CollectionItem;

import java.io.Serializable;

public class Photo implements Serializable, CollectionItem {
    private String path;
    private String folder;
    /**
     * dateTaken holds a long localized date. dateAdded holds the spaced "yyyy - MM - dd - HH - mm
     * - ss" form, or an empty string.
     */
    private String dateTaken, width, height, size, dateAdded, title;
    /**
     * The loader sets video and hidden. checked tracks selection state.
     */
    private boolean video, hidden, checked;
    private String caption;
    /**
     * dayOfMonth is two digits, for example "05". dayOfWeek is the full weekday name.
     */
    private String dayOfMonth,dayOfWeek;
    private String month;
    private String year;
    /**
     * Locale order of day, month and year as characters, for example {'d','M','y'}.
     */
    private char[] dateFormatOrder;
    private String bucketName;
    /**
     * The section headers of the day, month and year grids.
     */
    private String dayTitle, monthTitle, yearTitle;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDayTitle() {
        return dayTitle;
    }

    public void setDayTitle(String dayTitle) {
        this.dayTitle = dayTitle;
    }

    public String getMonthTitle() {
        return monthTitle;
    }

    public void setMonthTitle(String monthTitle) {
        this.monthTitle = monthTitle;
    }

    public String getYearTitle() {
        return yearTitle;
    }

    public void setYearTitle(String yearTitle) {
        this.yearTitle = yearTitle;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setDateFormatOrder(char[] dateFormatOrder) {
        this.dateFormatOrder = dateFormatOrder;
    }

    /**
     * Free-form location text, set and read only through its accessors.
     */
    private String location;
    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isVideo() {
        return video;

    }

    public void setFolder(String folder) {
        this.folder = folder;

    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeight() {
        return height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getMonth() {
        return month;
    }

    public void setDayOfMonth(String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public String getYear() {
        return year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this photo's
     * order too.
     */
    public char[] getDateFormatOrder() {
        return dateFormatOrder;
    }
}
