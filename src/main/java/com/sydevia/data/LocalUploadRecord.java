/*
 * Mirrors one row of the upload queue, identified by its file path. The constructor takes fileType
 * last, after the two times, unlike the field order, so positional calls must follow the parameter
 * list. state and progress change through setters while equality uses only the path, so an updated
 * record stays equal to its stored copy and keeps its hash. uid is not in the constructor and is
 * attached later through setUid.
 */
package com.sydevia.data;

/**
 * One local file queued for the cloud disk: a row of the LocalUploadRecord table, keyed by path.
 */
public class LocalUploadRecord {

    public String path;
    public int state;
    public int progress;
    public boolean isBigFile;
    /**
     * A boxed Long, so unlike the other numbers it can be null.
     */
    public Long offset;
    public int fileType;
    public long createTime;
    public long updateTime;
    public String uid;

    public LocalUploadRecord(String path, int state, int progress, boolean isBigFile, Long offset,
                             long createTime, long updateTime, int fileType) {
        this.path = path;
        this.state = state;
        this.progress = progress;
        this.isBigFile = isBigFile;
        this.offset = offset;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.fileType = fileType;
    }

    public String getPath() {
        return path;
    }

    public int getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isBigFile() {
        return isBigFile;
    }

    public Long getOffset() {
        return offset;
    }

    public int getFileType() {
        return fileType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /** One record per file: the same path is the same record. */
    @Override
    public boolean equals(Object o) {
        // Two records with the same path are equal whatever their state or progress; two null
        // paths are equal too.
        return o instanceof LocalUploadRecord && java.util.Objects.equals(((LocalUploadRecord) o).path, path);
    }

    @Override
    public int hashCode() {
        // Hashes the path alone to match equals; a null path hashes to 0.
        return java.util.Objects.hashCode(path);
    }
}
