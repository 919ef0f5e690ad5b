/*
 * Declares synchronous data access for upload records keyed by file path: lookup, insert, per-path
 * updates, deletion and bulk state changes.
 */
package app.upload;

import com.sydevia.data.LocalUploadRecord;

import java.util.List;

/**
 * 传统同步 DAO
 */
public interface LocalUploadRecordDao {

    List<LocalUploadRecord> queryByPath(String path);

    void insert(LocalUploadRecord record);

    void updateState(String path, int state);

    void updateProgress(String path, int progress);

    void deleteByPath(String path);

    List<LocalUploadRecord> queryByStates(int... state);

    void markWaitingAsFailed();

    void resetUploadingStates();

    void markWaitingAsUploading();

}
