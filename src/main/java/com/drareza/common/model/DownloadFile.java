/*
 * Holds one downloaded document as plain mutable fields, each with a getter and a setter, so a
 * folder listing can fill it in and a delete mode can mark it.
 */
package com.drareza.common.model;

import java.io.File;

/**
 * A downloaded document in the download folder, as listed by DownloadFileActivity.
 */
public class DownloadFile {
    private String name;
    private String size;
    private String time;
    /**
     * A number kept beside the text time; nothing here ties the two together, so whoever sets one
     * must set the other to keep sorting and display in step.
     */
    private long timeForSort;
    private String path;
    private String type;
    /**
     * Kept beside path; the class does not check that the two name the same file.
     */
    private File file;
    /**
     * Starts false, as any boolean field does, and only setSelectToDelete changes it.
     */
    private boolean selectToDelete;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getTimeForSort() {
        return timeForSort;
    }

    public void setTimeForSort(long timeForSort) {
        this.timeForSort = timeForSort;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isSelectToDelete() {
        return selectToDelete;
    }

    public void setSelectToDelete(boolean selectToDelete) {
        this.selectToDelete = selectToDelete;
    }
}
