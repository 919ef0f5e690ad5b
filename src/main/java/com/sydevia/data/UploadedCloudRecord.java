/*
 * Equality and hash use file_id alone, so two entries with the same id count as one record in a
 * set even if their name or size differ.
 */
package com.sydevia.data;

/**
 * A file on the cloud disk, as the cloud-disk server lists it; one record per file id.
 */
public class UploadedCloudRecord {
    public long file_id;
    public String file_name;
    public long file_size;
    public String upload_time;

    public long getFile_id() {
        return file_id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UploadedCloudRecord && ((UploadedCloudRecord) o).file_id == file_id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(file_id);
    }
}
